/*
 * Runs one Android screen where a salesman records a cheque or a card payment against an invoice
 * collection, either as a new entry or as an edit of an existing one. The first step, initViews,
 * reads intent extras and static settings to fill the header and work out the payable balance, and
 * loads the bank and branch lists. When editing, loadChequeDetails then copies the matching entry
 * from the static CollectionsV2.paymentEntries list into the fields. Saving goes
 * saveChequeDetails, validateData, an optional confirmation answered through onDialogAction, then
 * checkAndSave, which writes to that shared list and sets InvoiceTransaction.amountPaidTotal
 * before finishing with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.analytics.AnalyticsHelper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PaymentCollector;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;

import app.data2.InvoiceTransaction;

import app.print.DbCommon;
import app.print.DrawableHelper;

import app.ui2.DateSetListener;
import app.ui2.IdNameHolder;
import app.ui2.ParsedRecord;

import app.ui4.OptionMenuPopup;

import app.ui5.DropDownOptionAdapter;

import app.listeners.BankSelectListener;
import app.listeners.BranchSelectListener;
import app.listeners.InvoiceTextWatcher;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import graphics.TintUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.ChequeCollection;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.ImageViewer;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity behind the cheque_collection layout. It keeps the entered payment in view fields until
 * save time and hands results back only through the shared static payment list and the activity
 * result.
 */
public class ChequeCollectionInvoice extends VelmetixBaseActivity{

    public Button btnDate , btnBank , btnBranch;

    public EditText etRemarks , etChequeNo , etAmount , etBank,etBranch;
    /**
     * Set from the "ChequeOrCard" extra; true switches the screen to card mode, which relabels the
     * number field, stores entries with count 6 and flag 'B', and skips the cheque number length
     * check.
     */
    public boolean isCard;
    /**
     * Cheque date in the form kept in ParsedRecord.type; it is compared with today through
     * AppUtils.getDateDifference when validating and when choosing the 'P' or 'C' flag.
     */
    public String chequeDate;
    public TextView lblChequeNo , tvDueAmt;
    /**
     * Number of days ahead of today a cheque may be dated before it counts as post-dated; copied
     * from LocationSettings.chequeDateLimit in initViews.
     */
    public int dateLimit;
    public long chequeNumber;
    /**
     * dueAmount is the raw total due, balance is the amount the entry is checked against after
     * rounding (plus the edited entry's own amount when editing), and newAmount is the parsed
     * entry amount kept for onDialogAction.
     */
    public double dueAmount, balance, newAmount;
    /**
     * editIndex is the position in CollectionsV2.paymentEntries being edited, with -1 meaning none
     * was found; editState selects add or edit in checkAndSave.
     */
    public int editIndex, editState;
    /**
     * Both lists hold IdNameHolder items built from the database cursors in loadBankData; when one
     * is empty the matching button is hidden and a free-text field is used instead.
     */
    public ArrayList bankList = new ArrayList<>(), branchList = new ArrayList<>();
    public FrameLayout frmDone;
    public VelmetixPreSalesMain app;
    /**
     * Bank name taken at save time, either from the bank button or the free-text bank field; it is
     * the bank key for both duplicate cheque number checks.
     */
    public String paymentRef = "";
    public int dateViewId;
    /**
     * Position of the current choice in the bank or branch list, used to preselect a row in the
     * popup; it stays at 0 until a label matches the button text.
     */
    public int selectedBankIndex = 0, selectedBranchIndex = 0;
    /**
     * Fixed once when the activity is created, so a screen left open past midnight keeps comparing
     * dates with the earlier day.
     */
    public final String today = AppUtils.formatCurrentDate("yyyy-MM-dd");
    public String decimalSeparator , payModeLabel;
    /**
     * Path returned by the ImageViewer screen for request code 4; addNewCheque attaches it to the
     * new entry as its note when it is not empty.
     */
    public String pdfPath = "";
    public TextView tvDocumentNo, tvNetPayable , tvCustomerCrBalance ,tvSalesmanCrBalance , tvSalesmanExposure;
    /**
     * Entry being built in addNewCheque; it is cleared after being added, so the list becomes its
     * only holder.
     */
    public ParsedRecord newRTCCD;
    public double totalBalance;
    /**
     * Request codes passed to showAlertDialog and matched again in onDialogAction to tell an
     * overpayment prompt from a partial payment prompt.
     */
    public final int requestGreaterAmt = 1 , requestLessAmt = 2;
    /**
     * Single listener reused by every date dialog this screen creates.
     */
    public final DateSetListener dateSetListener = new DateSetListener(3, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Card or cheque mode must be known before initViews runs, because initViews relabels the
        // number field based on isCard.
        super.onCreate(savedInstanceState);

        isCard = this.getIntent().getBooleanExtra("ChequeOrCard", false);
        setContentView(R.layout.cheque_collection);
        app = (VelmetixPreSalesMain) getApplicationContext();

        if (isCard){
            payModeLabel = getString(R.string.LblText_Card);
        } else {
            payModeLabel = getString(R.string.LblText_Cheque);
        }
        TextView tvPayVia = findViewById(R.id.tvPayVia);
        tvPayVia.setText(payModeLabel);

        setupCustomToolbar(null, null, 
                getString(R.string.LblText_Collection));
        try {
            // The result starts as cancelled, so leaving by back or any path other than a
            // successful save reports RESULT_CANCELED to the caller.
            setResult(RESULT_CANCELED, new Intent());
            // initViews has to run before loadChequeDetails below, because it sets dueAmount and
            // fills bankList and branchList, which loadChequeDetails reads to rebuild balance and
            // to match the stored bank and branch names.
            initViews();

            // 0 = adding a new cheque, 1 = editing an existing one
            editState = getIntent().getIntExtra("ChequeEditState", 0);

            // In edit mode the entry is located by its numeric cheque number from the
            // "ChequeNumber" extra, defaulting to 0 when absent.
            if (editState == 1) {
                chequeNumber = this.getIntent().getLongExtra("ChequeNumber", 0);
                loadChequeDetails(chequeNumber);
            }

            // With no cheque number format configured, the number field only gets a hard cap of 13
            // characters; with a format set, validateData instead demands an exact length for
            // cheques.
            if(LocationSettings.chequeNoFormat.length() == 0) {
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(13);
                etChequeNo.setFilters(FilterArray);
            }
            // Read once here and used by every amount parse on this screen to decide which
            // character is the decimal mark.
            decimalSeparator = AppUtils.getDecimalSeparator2();

            // An amount that is empty, a lone ".", or not above zero gives the done button the
            // disabled background; only the look changes, and the click listener below is still
            // attached.
            if (etAmount.getText().toString().isEmpty() || etAmount.getText().toString().equalsIgnoreCase(".") || AppUtils.toDoubleLocale(etAmount.getText().toString())<=0){
                frmDone.setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));
            }
            findViewById(R.id.frmLayoutDone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveChequeDetails();
                }
            });

            // The amount container's background is wrapped, mutated and tinted with the primary
            // colour so the tint applies to this view's own drawable copy.
            Drawable modBackground = DrawableHelper.wrap(findViewById(R.id.llAmount).getBackground()).mutate();
            TintUtils.applyTint(modBackground, appResources.getColor(R.color.xva_App_Primary_Color,null));

            findViewById(R.id.viewSeparator).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color,null));

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public void populateFooterOneClickMenu(Menu menu) {
        try {
            menu.clear();
            menu.add(1, 1, 0, getString(R.string.LblText_add_document));
            menu.findItem(1).setIcon(R.drawable.ic_camera_black_24dp);
        } catch (Exception e) {
            AppHelper.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Id 1 opens the document screen with request code 4, which onActivityResult uses to store
        // pdfPath; item_done runs the same save path as the done button.
        switch (item.getItemId()) {
            case 1:
                startActivityForResult(new Intent(this, ImageViewer.class), 4);
                break;
            case R.id.item_done:
                saveChequeDetails();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Entry point of every save. After validation it parses and rounds the amount, then compares
     * it with balance to decide between saving at once, asking for confirmation, or refusing.
     */
    public void saveChequeDetails() {
        try {

            if (validateData()) {

                AppHelper.writeLogWithLevel(Log.INFO, "data is valid in Cheque collection screen", getClass().getSimpleName(), "NAV");

                // The visible control decides where the bank name comes from; loadBankData shows
                // the free-text field only when no banks were loaded.
                if(btnBank.getVisibility() == View.VISIBLE){
                    paymentRef = btnBank.getText().toString();
                } else {
                    paymentRef = etBank.getText().toString();
                }

                // Grouping marks are removed before parsing. With "," as the decimal mark,
                // "1.234,50" becomes "1234.50"; otherwise "1,234.50" becomes "1234.50"; both parse
                // to 1234.5.
                if (decimalSeparator.equals(",")) {
                    newAmount = AppUtils.toDouble(etAmount.getText().toString().replace(".", "").replace(",", "."));
                } else {
                    newAmount = AppUtils.toDouble(etAmount.getText().toString().replace(",", ""));
                }

                // The same rounding mode was applied to balance in initViews, so both sides of the
                // comparison below are rounded alike; for 12.6, mode 1 gives 12 and mode 2 gives
                // 13, and the user is told the rounded value.
                if(LocationSettings.roundingMode!=0) {
                    if(LocationSettings.roundingMode == 1) {
                        newAmount = Math.floor(newAmount);
                        MessageBuilder.create(ChequeCollectionInvoice.this, 0, 1, getString(R.string.Msg_AmtIsRoundedDown)+" "+newAmount).show();
                    } else if(LocationSettings.roundingMode == 2) {
                        newAmount = Math.ceil(newAmount);
                        MessageBuilder.create(ChequeCollectionInvoice.this, 0, 1, getString(R.string.Msg_AmtIsRoundedUp)+" "+newAmount).show();
                    } else if(LocationSettings.roundingMode == 3) {
                        newAmount = AppUtils.roundValue(newAmount,0);
                        MessageBuilder.create(ChequeCollectionInvoice.this, 0, 1, getString(R.string.Msg_AmtIsRoundedNatural)+" "+newAmount).show();
                    }
                }

                // An overpayment is only allowed when overpayPromptMode is 1 and the user
                // confirms; any other mode shows an error and nothing is saved.
                if (newAmount > balance) {
                    AppHelper.writeLogWithLevel(Log.INFO, "dblNewAmount " + newAmount + "is greater than dblBalance" + balance + " in Cheque collection screen",
                            getClass().getSimpleName(), "NAV");

                    if (RouteSettings.overpayPromptMode == 1) {
                        showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_AmtGreaterBalAmt) + "." + getString(R.string.Msg_DoUWantToContinue), requestGreaterAmt, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                    } else {
                        MessageBuilder.create(ChequeCollectionInvoice.this, 0, 3, getString(R.string.Msg_AmtGreaterBalAmt)).show();
                    }
                } else {
                    // The equal case uses an exact double comparison, so it depends on amount and
                    // balance having been rounded the same way; it then saves straight away with
                    // no overpayment recorded.
                    if(newAmount == balance || etAmount.getText().toString().length() == 0) {
                        AppHelper.writeLogWithLevel(Log.INFO, "dblNewAmount " + newAmount + "is equal to dblBalance" + balance + " in Cheque collection screen", getClass().getSimpleName(), "NAV");

                        InvoiceTransaction.amountPaidTotal = 0.00;
                        checkAndSave(paymentRef);
                    } else {
                        AppHelper.writeLogWithLevel(Log.INFO, "dblNewAmount " + newAmount + "is less than dblBalance" + balance + " in Cheque collection screen", getClass().getSimpleName(), "NAV");

                        // A smaller amount needs confirmation; onDialogAction completes the save
                        // when the dialog reports back with requestLessAmt.
                        showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_AmtLessBalAmt) + "." + getString(R.string.Msg_DoUWantToContinue), requestLessAmt, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));

                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("btnAdd", e, getClass().getSimpleName());
        }
    }

    /**
     * Final gate before writing. It blocks post-dated cheques when the settings forbid them,
     * rejects duplicate numbers, then adds or updates the entry and closes the screen with
     * RESULT_OK.
     */
    public void checkAndSave(String refName){
        try {
            // As validateData treats a negative difference as a past date, a value above dateLimit
            // means the cheque is dated more than dateLimit days after today.
            if (AppUtils.getDateDifference(chequeDate, today) > dateLimit) {

                // A post-dated cheque passes only when parameter101Value and currentDateAllowed
                // are both non-zero and it is not the case that salesMode and
                // routeCurrentDateAllowed are both 0.
                if(CustomerData.salesMode == 0 && RouteSettings.routeCurrentDateAllowed==0){
                    MessageBuilder.create(ChequeCollectionInvoice.this, 0, 3, getString(R.string.Msg_CurrentDateChq)).show();
                    return;
                }

                if(CustomerData.parameter101Value == 0 || LocationSettings.currentDateAllowed==0){
                    MessageBuilder.create(ChequeCollectionInvoice.this, 0, 3, getString(R.string.Msg_CurrentDateChq)).show();
                    return;
                }

            }
            PaymentCollector pgCommon = new PaymentCollector(this);
            // Only states 0 and 1 are handled; any other editState saves nothing and leaves the
            // screen open.
            switch (editState) {
                case 0:
                    // A new number is refused if PaymentCollector reports it for this bank or if
                    // an entry already in the in-memory list matches it.
                    if (pgCommon.chequeNumberExists(etChequeNo.getText().toString() , refName) || chequeNoExists(etChequeNo.getText().toString(), refName)) {
                        AppHelper.writeLogWithLevel(Log.INFO, " adding Cheque no already present in Cheque collection screen", getClass().getSimpleName(), "NAV");

                        MessageBuilder.create(ChequeCollectionInvoice.this, 0, 2, getString(R.string.Msg_ChequeNoExists)).show();

                        return;
                    } else {
                        AppHelper.writeLogWithLevel(Log.INFO, "Save card details added in Cheque collection screen", getClass().getSimpleName(), "NAV");
                        addNewCheque();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                    break;
                case 1:
                    // Editing may keep the entry's own number; the duplicate checks apply only
                    // when the number was changed. editIndex must have been set by
                    // loadChequeDetails for these lookups to work.
                    if ((!((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).name.equals(etChequeNo.getText().toString()) && chequeNoExists(etChequeNo.getText().toString() , refName)) ||
                            (!((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).name.equals(etChequeNo.getText().toString()) && pgCommon.chequeNumberExists(etChequeNo.getText().toString() , refName))) {
                        AppHelper.writeLogWithLevel(Log.INFO, " edit Cheque no already present in Cheque collection screen", getClass().getSimpleName(), "NAV");
                        MessageBuilder.create(ChequeCollectionInvoice.this, 0, 2, getString(R.string.Msg_ChequeNoExists)).show();
                        return;
                    } else {
                        AppHelper.writeLogWithLevel(Log.INFO, "Save card details edited in Cheque collection screen", getClass().getSimpleName(), "NAV");
                        updateEditedCheque();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                    break;
            }
        } catch (Exception e) {
            AppHelper.logException("checkChequeDetails", e, getClass().getSimpleName());
        }
    }

    /**
     * Scans the shared payment list for a cheque entry (count 2) with the same number and bank
     * name. Numbers are compared as longs, so "007" matches "7"; card entries (count 6) are never
     * matched.
     */
    public boolean chequeNoExists(String chequeNo, String bankName) {
        try {
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                ParsedRecord row = ((ParsedRecord) CollectionsV2.paymentEntries.get(i));

                // If either number is not a whole number, Long.valueOf throws, the catch logs it,
                // and the method returns false without checking the remaining rows.
                if (row.count == 2 && Long.valueOf(row.name).equals(Long.valueOf(chequeNo)) && row.code.equals(bankName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("chequeNoExists", e, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Binds the views, fills the header from intent extras and static settings, loads the bank and
     * branch lists and works out balance. It also sets the done button's look for the starting
     * amount.
     */
    public void initViews() {
        try {
            dateLimit = LocationSettings.chequeDateLimit;
            // -1 marks that no existing entry is being edited until loadChequeDetails finds one.
            editIndex = -1;
            // Missing "TotalBalanceAmount" gives 0, which makes the balance 0 and any positive
            // amount an overpayment.
            totalBalance = getIntent().getDoubleExtra("TotalBalanceAmount", 0.0);

            etRemarks = (EditText) findViewById(R.id.etRemarksData);
            etChequeNo = (EditText) findViewById(R.id.etChequeNoData);
            etAmount = (EditText) findViewById(R.id.etAmountData);
            btnDate = (Button) findViewById(R.id.btnDate);
            etBank = (EditText) findViewById(R.id.etBank);
            etBranch = (EditText) findViewById(R.id.etBranch);
            frmDone = (FrameLayout) findViewById(R.id.frmLayoutDone);

            tvDueAmt = (TextView) findViewById(R.id.tvDueAmt);

            lblChequeNo = (TextView) findViewById(R.id.txt2);
            TextView textView = (TextView) findViewById(R.id.textView2);
            if(isCard){
                lblChequeNo.setText(getString(R.string.LblText_TransactionNo));
                etChequeNo.setHint(getString(R.string.lbltxt_Enter_Transaction_Id));
            }

            tvDocumentNo = findViewById(R.id.tvDocumentNo);
            tvNetPayable=findViewById(R.id.tvNetPayable);
            tvCustomerCrBalance = findViewById(R.id.txtCustomerCrBalance);
            tvSalesmanCrBalance = findViewById(R.id.txtSalesManCrBalance);
            tvSalesmanExposure = findViewById(R.id.txtSalesmanExposureBalance);

            tvDocumentNo.setText(getIntent().getStringExtra("DOCUMENT_NUMBER"));
            tvNetPayable.setText(app.currencySymbol + AppUtils.formatDouble(getIntent().getDoubleExtra("InvoiceAmt",0),StartupLoader.version));
            tvCustomerCrBalance.setText(app.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(getIntent().getDoubleExtra("CreditBal", 0.0), StartupLoader.version),StartupLoader.version));
            // Remaining salesman credit is the route credit limit minus the route credit already
            // used.
            tvSalesmanCrBalance.setText(app.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal((RouteSettings.creditLimit - RouteSettings.getUsedRouteCredit()), StartupLoader.version),StartupLoader.version));

            // A negative exposure limit hides the exposure row; otherwise it shows the limit minus
            // the total division credit balance.
            if (SalesmanRepository.exposureLimit >= 0) {
                tvSalesmanExposure.setText(app.currencySymbol + AppUtils.formatDecimal(SalesmanRepository.exposureLimit - DivisionInfo.getTotalCreditBalance()));
                findViewById(R.id.linExposure).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.linExposure).setVisibility(View.GONE);
            }

            // Bank and branch names
            btnBank = (Button) findViewById(R.id.btnSpinnerBank);
            btnBranch = (Button) findViewById(R.id.btnSpinnerBranch);

            // The first cursor fills the bank list and the second the branch list; both are closed
            // by loadBankData.
            Cursor c1 = DbCommon.getReasonList(28, this);
            Cursor c2 = DbCommon.getReasonList(29, this);
            loadBankData(c1, c2);

            dueAmount = totalBalance;
            tvDueAmt.setText(app.currencySymbol + AppUtils.formatDouble(dueAmount, StartupLoader.version));
            // balance is the due amount after roundDecimal and then the location rounding mode; if
            // roundDecimal leaves 250.75, mode 1 gives 250, mode 2 gives 251, and mode 0 keeps
            // 250.75.
            balance = AppUtils.roundDecimal(dueAmount, StartupLoader.version);

            if(LocationSettings.roundingMode!=0) {
                if(LocationSettings.roundingMode == 1) {
                    balance = Math.floor(balance);
                } else if(LocationSettings.roundingMode == 2) {
                    balance = Math.ceil(balance);
                } else if(LocationSettings.roundingMode == 3) {
                    balance = AppUtils.roundValue(balance,0);
                }
            }

            // The watcher is attached before the send-invoice prefill below, so the prefilled text
            // also goes through it.
            etAmount.addTextChangedListener(new InvoiceTextWatcher(0, this));

            // In send-invoice mode the amount is prefilled with the full total, the due label
            // shows zero and the done button gets the send-invoice background with the primary
            // tint.
            if (RouteSettings.sendInvoiceMode == 1) {
                etAmount.setText(AppUtils.formatDouble(totalBalance, StartupLoader.version));
                tvDueAmt.setText(app.currencySymbol + AppUtils.formatDouble(0, StartupLoader.version));
                frmDone.setBackground(getResources().getDrawable(R.drawable.bg_send_invoice));
                Drawable modBackground = DrawableHelper.wrap(findViewById(R.id.frmLayoutDone).getBackground()).mutate();
                TintUtils.applyTint(modBackground, appResources.getColor(R.color.xva_App_Primary_Color,null));
            }

            // When no usable amount is present, the due label shows the full rounded balance
            // instead.
            if (etAmount.getText().toString().isEmpty() || etAmount.getText().toString().equalsIgnoreCase(".") || AppUtils.toDoubleLocale(etAmount.getText().toString()) <= 0) {
                tvDueAmt.setText(app.currencySymbol + AppUtils.formatDouble(balance, StartupLoader.version));
                frmDone.setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));
            }
        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    /**
     * Turns two database cursors into IdNameHolder lists, using column 0 parsed as an integer for
     * the key and column 3 for the label. Either cursor being empty switches that field to
     * free-text entry.
     */
    public void loadBankData(Cursor bank, Cursor branch) {
        try {
            bankList = new ArrayList();
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            if (bank.moveToFirst()) {
                do {
                    final ChequeCollection min = new ChequeCollection();
                    IdNameHolder bankDetails = new IdNameHolder();

                    // A non-numeric column 0 makes Integer.valueOf throw; the catch logs it and
                    // the list keeps only the rows read before that point.
                    bankDetails.key = Integer.valueOf(bank.getString(0));
                    bankDetails.label = bank.getString(3);

                    spinnerArrayAdapter.add(bank.getString(3));
                    bankList.add(bankDetails);
                } while (bank.moveToNext());
                bank.close();
            }

            // With no banks the button is hidden and the text field shown; this visibility later
            // decides, in every save method, which control supplies the bank name.
            if (bankList.size() == 0) {
                btnBank.setVisibility(View.GONE);
                etBank.setVisibility(View.VISIBLE);
            }

            branchList = new ArrayList();
            ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
            spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            if (branch.moveToFirst()) {
                do {
                    final ChequeCollection min = new ChequeCollection();
                    IdNameHolder branchDetails = new IdNameHolder();

                    branchDetails.key = Integer.valueOf(branch.getString(0));
                    branchDetails.label = branch.getString(3);

                    spinnerArrayAdapter1.add(branch.getString(3));
                    branchList.add(branchDetails);
                } while (branch.moveToNext());
                branch.close();
            }

            if (branchList.size() == 0) {
                btnBranch.setVisibility(View.GONE);
                etBranch.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppHelper.logException("loadBankData", e, getClass().getSimpleName());
        } finally {
            // The finally block closes both cursors on every path, including when an exception
            // stopped the loops early.
            if (bank != null) bank.close();
            if (branch != null) branch.close();
        }
    }


    /**
     * Finds the first cheque entry (count 2) whose number equals chequeNum and copies it into the
     * fields, recording its index in editIndex; with no match the fields stay empty and editIndex
     * stays -1.
     */
    public void loadChequeDetails(long chequeNum) {
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "loadChequeDetails in Cheque collection screen", getClass().getSimpleName(), "NAV");
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                ParsedRecord row = (ParsedRecord) CollectionsV2.paymentEntries.get(i);
                if (row.count == 2 && Long.parseLong(row.name) == chequeNum) {
                    editIndex = i;
                    etRemarks.setText(row.text);
                    etChequeNo.setText(row.name);
                    // The entry's own amount is added back, since it was already counted against
                    // the due amount; with 300 due and an entry of 200, up to 500 can be entered
                    // without an overpayment prompt.
                    balance = dueAmount + row.amount;
                    etAmount.setText(AppUtils.formatDouble(row.amount, StartupLoader.version));
                    String bank = row.code;
                    int bankPosition = -1;
                    try {
                        for (int j = 0; j < bankList.size(); j++) {
                            if (((IdNameHolder) bankList.get(j)).label.equals(bank)) {
                                bankPosition = j;
                                break;
                            }
                        }
                    } catch (Exception e1) {
                        AppHelper.logException("getBankNamePosition", e1, getClass().getSimpleName());
                    }
                    // A stored bank name that matches a loaded label goes to the bank button;
                    // otherwise it is put in the free-text bank field.
                    if (bankPosition != -1) {
                        btnBank.setText(((IdNameHolder) bankList.get(bankPosition)).label);
                    } else {
                        etBank.setText(row.code);
                    }
                    String branch = row.label;
                    int branchPosition = -1;
                    try {
                        for (int j = 0; j < branchList.size(); j++) {
                            if (((IdNameHolder) branchList.get(j)).label.equals(branch)) {
                                branchPosition = j;
                                break;
                            }
                        }
                    } catch (Exception e2) {
                        AppHelper.logException("getBranchNamePosition", e2, getClass().getSimpleName());
                    }
                    // The branch is restored the same way, matching the stored label against the
                    // loaded branch labels.
                    if (branchPosition != -1) {
                        btnBranch.setText(((IdNameHolder) branchList.get(branchPosition)).label);
                    } else {
                        etBranch.setText(row.label);
                    }
                    btnDate.setText(AppUtils.formatDate(row.type, StartupLoader.dateFormat));
                    // The raw stored date is kept for comparisons, while the button shows it in
                    // the app's display format.
                    chequeDate = row.type;
                    editState = 1;
                    return;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("loadChequeDetails", e, getClass().getSimpleName());
        }
    }

    /**
     * Writes the edited values straight into the shared list entry at editIndex, so the caller
     * sees the change without a new object. It parses and rounds the amount the same way as
     * saveChequeDetails and recomputes the flag.
     */
    public void updateEditedCheque() {
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "setEditRTCCDData in Cheque collection screen", getClass().getSimpleName(), "NAV");
            ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).name = etChequeNo.getText().toString();
            ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).type = chequeDate;

            // As in addNewCheque, the visible control is the source of the bank name, and below of
            // the branch name.
            if(btnBank.getVisibility() == View.VISIBLE){
                ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).code = btnBank.getText().toString();
            } else {
                ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).code = etBank.getText().toString();
            }


            if(btnBranch.getVisibility() == View.VISIBLE) {
                ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).label = btnBranch.getText().toString();
            } else {
                ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).label = etBranch.getText().toString();
            }

            double amount = 0;

            // Same grouping-mark handling as saveChequeDetails: "1.234,50" with a "," decimal mark
            // and "1,234.50" otherwise both become 1234.5.
            if(decimalSeparator.equals(",")) {
                amount = AppUtils.toDouble(etAmount.getText().toString().replace(".", "").replace(",", "."));
            } else
            {
                amount = AppUtils.toDouble(etAmount.getText().toString().replace(",", ""));
            }

            if (LocationSettings.roundingMode != 0) {
                if (LocationSettings.roundingMode == 1) {
                    amount = Math.floor(amount);
                    MessageBuilder.create(ChequeCollectionInvoice.this, 0, 1, ( getString(R.string.Msg_AmtIsRoundedDown) + " " + amount)).show();
                } else if (LocationSettings.roundingMode == 2) {
                    amount = Math.ceil(amount);
                    MessageBuilder.create(ChequeCollectionInvoice.this, 0, 1, (getString(R.string.Msg_AmtIsRoundedUp) + " " + amount)).show();
                } else if (LocationSettings.roundingMode == 3) {
                    amount = AppUtils.roundValue(amount, 0);
                    MessageBuilder.create(ChequeCollectionInvoice.this, 0, 1, (getString(R.string.Msg_AmtIsRoundedNatural) + " " + amount)).show();
                }
            }

            ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).amount = amount;
            ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).text = AppUtils.removeMarkers(etRemarks.getText().toString());
            // The flag is recalculated from the possibly changed date: 'P' when the cheque is
            // dated more than dateLimit days after today, otherwise 'C'.
            if (AppUtils.getDateDifference(chequeDate, today) >  dateLimit) {
                ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).flag = 'P';
            } else {
                ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).flag = 'C';
            }
        } catch (Exception e) {
            AppHelper.logException("setEditCustomerData", e, getClass().getSimpleName());
        }
    }

    /**
     * Builds a new ParsedRecord from the fields and appends it to the payment list: count 6 and
     * flag 'B' for a card, count 2 with flag 'P' or 'C' for a cheque, plus any attached document
     * path as the note.
     */
    public void addNewCheque() {
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "setNewRTCCDData in Cheque collection screen", getClass().getSimpleName(), "NAV");
            // paymentEntries is reached through this instance, but it is the same static list the
            // other methods read as CollectionsV2.paymentEntries.
            CollectionsV2 collections = new CollectionsV2();
            newRTCCD = new ParsedRecord();

            if(isCard){
                newRTCCD.count = 6;
            } else {
                newRTCCD.count = 2;
            }
            newRTCCD.name = etChequeNo.getText().toString();
            newRTCCD.type = chequeDate;

            if(btnBank.getVisibility() == View.VISIBLE){
                newRTCCD.code = btnBank.getText().toString();
            } else {
                newRTCCD.code = etBank.getText().toString();
            }

            if(btnBranch.getVisibility() == View.VISIBLE) {
                newRTCCD.label = btnBranch.getText().toString();
            } else {
                newRTCCD.label = etBranch.getText().toString();
            }

            if(isCard){
                newRTCCD.flag = 'B';
            } else {
                // A cheque dated more than dateLimit days after today is stored with 'P', any
                // other date with 'C'; card entries always get 'B' regardless of date.
                if (AppUtils.getDateDifference(chequeDate, today) > dateLimit) {
                    newRTCCD.flag = 'P';
                } else {
                    newRTCCD.flag = 'C';
                }
            }

            double amount = 0;
            if(decimalSeparator.equals(",")) {
                amount = AppUtils.toDouble(etAmount.getText().toString().replace(".", "").replace(",", "."));
            } else
            {
                amount = AppUtils.toDouble(etAmount.getText().toString().replace(",", ""));
            }

            if (LocationSettings.roundingMode != 0) {
                if (LocationSettings.roundingMode == 1) {
                    amount = Math.floor(amount);
                    MessageBuilder.create(ChequeCollectionInvoice.this, 0, 1, ( getString(R.string.Msg_AmtIsRoundedDown) + " " + amount)).show();
                } else if (LocationSettings.roundingMode == 2) {
                    amount = Math.ceil(amount);
                    MessageBuilder.create(ChequeCollectionInvoice.this, 0, 1, (getString(R.string.Msg_AmtIsRoundedUp) + " " + amount)).show();
                } else if (LocationSettings.roundingMode == 3) {
                    amount = AppUtils.roundValue(amount, 0);
                    MessageBuilder.create(ChequeCollectionInvoice.this, 0, 1, (getString(R.string.Msg_AmtIsRoundedNatural) + " " + amount)).show();
                }
            }

            newRTCCD.amount = amount;
            newRTCCD.text = AppUtils.removeMarkers(etRemarks.getText().toString());

            // The note is set only when a document was attached, so entries without one keep the
            // note ParsedRecord gives by default.
            if (pdfPath != null && !pdfPath.isEmpty()) {
                newRTCCD.note = pdfPath;
            }

            collections.paymentEntries.add(newRTCCD);
            newRTCCD = null;

        } catch (Exception e) {
            AppHelper.logException("setNewRTCCDData", e, getClass().getSimpleName());
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its message and
     * returning false.
     */
    public boolean validateData() {
        try {

            // Only the exact texts "" and "0" are caught here; values like "0.00" pass and are
            // rejected by the parsed check below.
            if (etAmount.getText().toString().equals("") || etAmount.getText().toString().equals("0")) {
                AppHelper.writeLogWithLevel(Log.INFO, "Validation (amount should not be empty) in Cheque collection screen", getClass().getSimpleName(), "NAV");

                MessageBuilder.create(ChequeCollectionInvoice.this, 0, 3, getString(R.string.Msg_AmtNotEmpty)).show();

                return false;
            }

            double collectedAmount = 0;

            // Unlike the save methods this parse uses Double.valueOf directly; text that does not
            // parse counts as 0 and is rejected as a zero amount.
            try {
                if (decimalSeparator.equals(",")) {
                    collectedAmount = Double.valueOf(etAmount.getText().toString().replace(".", "").replace(",", ".")).doubleValue();
                } else {
                    collectedAmount = Double.valueOf(etAmount.getText().toString().replace(",", "")).doubleValue();
                }

            } catch (Exception e) {
                collectedAmount = 0;
            }

            if (collectedAmount <= 0) {
                AppHelper.writeLogWithLevel(Log.INFO, "Validation (amount collected should not be 0) in Cheque collection screen", getClass().getSimpleName(), "NAV");

                MessageBuilder.create(ChequeCollectionInvoice.this, 0, 3, getString(R.string.Msg_CollectAmtShouldNotZero)).show();

                return false;
            }

            if (etChequeNo.getText().toString().equals("")) {
                AppHelper.writeLogWithLevel(Log.INFO, "Validation (cheque no should not be empty) in Cheque collection screen", getClass().getSimpleName(), "NAV");

                MessageBuilder.create(ChequeCollectionInvoice.this, 0, 3, getString(R.string.Msg_ChqNoNotEmpty)).show();

                return false;
            }

            if (btnDate.getText().toString().equals("")) {
                AppHelper.writeLogWithLevel(Log.INFO, "Validation (cheque date should not be empty) in Cheque collection screen", getClass().getSimpleName(), "NAV");

                MessageBuilder.create(ChequeCollectionInvoice.this, 0, 3, getString(R.string.Msg_ChqDateNotEmpty)).show();

                return false;
            }

            if(LocationSettings.remarkMandatory == 1 && TextUtils.isEmpty(etRemarks.getText().toString())) {
                AppHelper.writeLogWithLevel(Log.INFO, "Validation (Remark is mandatory) in Cheque collection screen", getClass().getSimpleName(), "NAV");

                MessageBuilder.create(ChequeCollectionInvoice.this, 0, 1, getString(R.string.Msg_CollectRemarkMandetory)).show();

                return false;
            }

            // Rejected only when all four bank and branch inputs are empty, so filling any one of
            // them passes.
            if (TextUtils.isEmpty(btnBank.getText()) && TextUtils.isEmpty(btnBranch.getText()) && etBank.getText().toString().equals("") && etBranch.getText().toString().equals("")) {
                AppHelper.writeLogWithLevel(Log.INFO, "Validation (Enter bank and branch) in Cheque collection screen", getClass().getSimpleName(), "NAV");

                MessageBuilder.create(ChequeCollectionInvoice.this, 0, 3, getString(R.string.Msg_BankNotEmpty)).show();

                return false;
            }

            // A past date is allowed only when previousDateDays is positive and the cheque is at
            // most that many days back; with a limit of 3, two days back passes and five days back
            // fails.
            if(AppUtils.getDateDifference(chequeDate, today)<0) {
                if(LocationSettings.previousDateDays > 0) {
                    if( AppUtils.getDateDifference(today, chequeDate) > LocationSettings.previousDateDays) {
                        AppHelper.writeLogWithLevel(Log.INFO, "Validation (Previous date not allowed , diffdays is greater) in Cheque collection screen", getClass().getSimpleName(), "NAV");

                        MessageBuilder.create(ChequeCollectionInvoice.this, 0, 2, getString(R.string.Msg_NotAllowPreviousDate)).show();

                        return false;
                    }
                } else {
                    AppHelper.writeLogWithLevel(Log.INFO, "Validation (Previous date not allowed) in Cheque collection screen", getClass().getSimpleName(), "NAV");

                    MessageBuilder.create(ChequeCollectionInvoice.this, 0, 2, getString(R.string.Msg_NotAllowPreviousDate)).show();

                    return false;
                }
            }

            // When a format is configured, a cheque number must have exactly its length after
            // trimming; with a 6-character format, "12345" is rejected. Card numbers skip this
            // check.
            if(LocationSettings.chequeNoFormat.length() != 0) {
                if (!isCard && (etChequeNo.getText().toString().trim().length()!= LocationSettings.chequeNoFormat.length())) {
                    AppHelper.writeLogWithLevel(Log.INFO, "Validation (Cheque no format does not match) in Cheque collection screen", getClass().getSimpleName(), "NAV");

                    MessageBuilder.create(ChequeCollectionInvoice.this, 0, 2, (getString(R.string.Msg_ChequeNoFormatNotMatch))).show();

                    return false;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("validateData", e, getClass().getSimpleName());
        }
        return true;
    }

    /**
     * The clicked view's id is kept in dateViewId and used as the managed dialog id.
     */
    public void getDateDialog(View view) {
        this.dateViewId = view.getId();
        showDialog(view.getId());
    }

    @Override
    public Dialog onCreateDialog(int id) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(this, dateSetListener, year, month, day);
    }

    @Override
    public void onBackRequested() {
        // Leaving this way keeps the RESULT_CANCELED set in onCreate, so nothing is reported as
        // saved.
        finish();
    }

    public void onDoneAction() {
        saveChequeDetails();
    }

    @Override
    public void onDialogAction(int action) {
        try {

            if (action == requestGreaterAmt) {
                // For an overpayment the excess is stored in the shared total; with a balance of
                // 100 and an amount of 120 it becomes 20.
                InvoiceTransaction.amountPaidTotal = (newAmount - balance);
                checkAndSave(paymentRef);
            } else if (action == requestLessAmt) {
                InvoiceTransaction.amountPaidTotal = 0.00;
                checkAndSave(paymentRef);
            }

        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "OnActivityResult req:" + requestCode + ",res:" + resultCode, getClass().getSimpleName(), "NAV");
            // Only request code 4 from the document menu item is handled; its path is kept for
            // addNewCheque.
            switch (requestCode) {
                case 4:
                    if (resultCode == RESULT_OK) {
                        pdfPath = data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");
                    }
                    break;
            }
        } catch (Exception e) {
            AppHelper.logException("onActivityResult",e,getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    /**
     * Opens a popup listing the bank labels with the current button text preselected. The chosen
     * row is handled by BankSelectListener, which gets this activity, the names and the popup.
     */
    public  void spinnerBankClick(View view) {
        try {
            if (bankList == null || bankList.isEmpty()) {
                MessageBuilder.create(this, 0, 1, getResources().getString(R.string.msgNoDataFound)).show();
                return;
            }

            ArrayList<String> names = new ArrayList<>();

            for(int i=0;i<bankList.size();i++)
            {
                names.add(((IdNameHolder) bankList.get(i)).label);
                // If several labels equal the button text, the last one wins; if none matches, the
                // previous index is kept.
                if(((IdNameHolder) bankList.get(i)).label.equals(btnBank.getText().toString())) {
                    selectedBankIndex = i;
                }
            }

            final View viewParent = findViewById(android.R.id.content).getRootView();
            final String title=  getResources().getString(R.string.Lbl_Text_SelectBank);
            final OptionMenuPopup popup = new OptionMenuPopup(this, viewParent,title,false,false);

            BankSelectListener adapter = new BankSelectListener();
            adapter.activity = this;
            adapter.banks = names;
            adapter.listener = popup;

            DropDownOptionAdapter ddAdapter = new DropDownOptionAdapter(names, adapter);
            ddAdapter.setSelectedPosition(selectedBankIndex);// opens the popup with the current bank selected
            popup.setAdapter(ddAdapter);
            popup.showMenu();

        } catch (Exception e) {
            AppHelper.logException("spinnerBankClick", e, getClass().getSimpleName());
        }

    }

    /**
     * Same flow as spinnerBankClick, using the branch list, BranchSelectListener and the branch
     * title.
     */
    public  void spinnerBranchClick(View view) {
        try {
            if (branchList == null || branchList.isEmpty()) {
                MessageBuilder.create(this, 0, 1, getResources().getString(R.string.msgNoDataFound)).show();
                return;
            }

            ArrayList<String> names = new ArrayList<>();

            for(int i=0;i<branchList.size();i++)
            {
                names.add(((IdNameHolder) branchList.get(i)).label);
                // Preselects the last branch label equal to the button text, or keeps the previous
                // index when none matches.
                if(((IdNameHolder) branchList.get(i)).label.equals(btnBranch.getText().toString())) {
                    selectedBranchIndex = i;
                }
            }

            final View viewParent = findViewById(android.R.id.content).getRootView();
            final String title=  getResources().getString(R.string.Lbl_Text_SelectBranch);
            final OptionMenuPopup popup = new OptionMenuPopup(this, viewParent,title,false,false);

            BranchSelectListener adapter = new BranchSelectListener();
            adapter.activity = this;
            adapter.branches = names;
            adapter.listener = popup;

            DropDownOptionAdapter ddAdapter = new DropDownOptionAdapter(names, adapter);
            ddAdapter.setSelectedPosition(selectedBranchIndex);// opens the popup with the current branch selected
            popup.setAdapter(ddAdapter);
            popup.showMenu();
        }
        catch (Exception e) {
            AppHelper.logException("spinnerBranchClick", e, getClass().getSimpleName());
        }
    }
}
