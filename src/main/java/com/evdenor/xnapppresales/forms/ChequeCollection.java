/*
 * Lets the user enter one cheque or card payment, or edit a stored cheque, and writes it into the
 * static list CollectionsV2.paymentEntries. onCreate reads the intent extras, and initialize works
 * out the balance, payable and due amounts under the location rounding rule and loads the bank and
 * branch choices. In edit mode, loadChequeDetails then fills the form from the stored entry. The
 * add action runs validateData and compares the entered amount with dueAmount; a confirmation
 * prompt, when shown, is answered through onDialogAction. checkChequeDetails then checks the date
 * cutoff and duplicate numbers, and setNewChequeData or setEditChequeData writes the entry and
 * returns RESULT_OK. Settings come from static classes, and the visibility of each spinner button
 * decides whether the bank and branch come from the lists or from free text.
 */
package com.evdenor.xnapppresales.forms;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui5.DropDownOptionAdapter;
import app.analytics.AnalyticsHelper;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PaymentCollector;
import app.data.RouteSettings;
import app.data.StartupLoader;
import graphics.TintUtils;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.data2.InvoiceTransaction;
import app.ui4.OptionMenuPopup;
import app.ui2.ActionClickListener6;
import app.ui2.ChequeCallbackHandler;
import app.ui2.DateSetHandler;
import app.ui2.FieldTextWatcher2;
import app.ui2.FileDescriptorImageLoader;
import app.ui2.IdNameHolder;
import app.ui2.ParsedRecord;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The entry list it changes is static on CollectionsV2, so a saved cheque is still in that list
 * after finish() returns control to the caller.
 */
public class ChequeCollection extends VelmetixBaseActivity {
    public EditText etRemarks, etChequeNo, etAmount, etBank, etBranch;
    public Button btnDate, btnBankSpinner, btnBranchSpinner;
    public TextView tvDueAmount, tvTransactionLabel;
    /**
     * Cheque number taken from the "ChequeNumber" extra in edit mode, or 0 when the extra is
     * absent.
     */
    public long editChequeNumber;
    /**
     * editState 0 adds a cheque and 1 edits one; it comes from the intent extra and is set to 1
     * again by loadChequeDetails. editIndex is the position of the edited entry in paymentEntries
     * and stays -1 until a match is found.
     */
    public int editState, editIndex, dateFieldId, cutoffDays;
    /**
     * Popup positions remembered between openings of the bank and branch pickers; both start at 0.
     */
    public int selectedBankIndex = 0, selectedBranchIndex = 0;
    /**
     * Date text compared with todayDate for the cutoff and past-date rules; in edit mode it is
     * copied from the stored entry.
     */
    public String chequeDate;
    public ParsedRecord newCheque;
    public FrameLayout doneButtonFrame;
    /**
     * payableAmount is the rounded balance, and dueAmount is the limit that btnAdd compares the
     * entered amount against.
     */
    public double payableAmount, dueAmount, totalChecked = 0, totalPaid = 0, balanceAmount;
    /**
     * Request codes passed to showAlertDialog and matched in onDialogAction to tell the excess
     * prompt from the shortfall prompt.
     */
    public final int requestOk = 1;
    public final int requestLess = 2;
    /**
     * Raw lists of IdNameHolder items, so each get needs a cast; they are rebuilt by loadBankData.
     */
    public ArrayList bankList = new ArrayList();
    public ArrayList branchList = new ArrayList();
    public String selectedBank = "";
    public VelmetixPreSalesMain appMain;
    /**
     * Fixed when the activity instance is built, in yyyy-MM-dd form, and used as the second
     * argument of every getDateDifference call.
     */
    public final String todayDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
    public double enteredAmount;
    /**
     * Read from the "ChequeOrCard" extra. When true, the number field is relabelled as a
     * transaction number and new entries get count 6 and flag 'B'.
     */
    public boolean isCardMode;
    public String titleText;
    /**
     * Set in onCreate only after initialize and loadChequeDetails; the amount parsing in btnAdd
     * and in both setters relies on it.
     */
    public String decimalSeparator;
    /**
     * Filled from the ImageViewer result; only a non-empty value is copied into a new entry.
     */
    public String pdfPath = "";

    @Override
    public final void onBackPressed() {
        finish();
    }

    /**
     * Same path as the Done button: validation first, then saving.
     */
    public final void onNextButton() {
        btnAdd(null);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            // item_next saves. Id 1 is the add-document item built in populateFooterOneClickMenu;
            // it opens ImageViewer with request code 4, which onActivityResult handles.
            int itemId = item.getItemId();
            if (itemId == R.id.item_next) {
                btnAdd(null);
            } else if (itemId == 1) {
                startActivityForResult(new Intent(this, ImageViewer.class), 4);
            } else {
                return false;
            }
        } catch (Exception e) {
            AppHelper.logException("onOptionsItemSelected2", e, this.getClass().getSimpleName());
        }
        // Returns true for a handled item even if its action threw and was only logged.
        return true;
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        try {
            // The menu is rebuilt from scratch each time, so it always holds one item, with id 1,
            // which onMenuItemSelected matches.
            menu.clear();
            menu.add(1, 1, 0, getString(R.string.LblText_add_document));
            menu.findItem(1).setIcon(2131230985);
        } catch (Exception e) {
            AppHelper.logException("onPrepareOptionsMenu", e, this.getClass().getSimpleName());
        }
    }

    public final void checkChequeDetails(String bank) {
        try {
            // Date gate: when the difference exceeds cutoffDays, saving is refused if both
            // salesMode and postDatedChequeMode are 0, or if parameter101Value is 0. With
            // cutoffDays 30, a difference of 45 runs these checks; a difference of exactly 30
            // skips them, because the test is strict.
            if (AppUtils.getDateDifference(chequeDate, todayDate) > cutoffDays) {
                if (CustomerData.salesMode == 0 && RouteSettings.postDatedChequeMode == 0) {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_CurrentDateChq)).show();
                    return;
                }
                if (CustomerData.parameter101Value == 0) {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_CurrentDateChq)).show();
                    return;
                }
            }
            // The duplicate rule depends on editState; any other editState value saves nothing and
            // leaves the screen open.
            PaymentCollector paymentCollectorObj = new PaymentCollector(this);
            switch (editState) {
                case 0: //Add new cheque
                    // A new number is refused if the same number and bank already exist in
                    // PaymentCollector's records or in the current entry list.
                    if (paymentCollectorObj.chequeNumberExists(etChequeNo.getText().toString(), bank) || chequeNoExists(etChequeNo.getText().toString(), bank)) {
                        MessageBuilder.create(this, 0, 2, getString(R.string.Msg_ChequeNoExists)).show();
                        return;
                    }
                    // The entry is appended before RESULT_OK and finish, so the caller's list
                    // already holds it when the result arrives.
                    setNewChequeData();
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
                case 1: //Edit existing cheque
                    // In edit mode the duplicate checks run only when the number differs from the
                    // stored one, so keeping the same number never matches the entry itself.
                    if (!(((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).name.equals(etChequeNo.getText().toString()))
                            && chequeNoExists(etChequeNo.getText().toString(), bank)
                            || (!(((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).name.equals(etChequeNo.getText().toString()))
                            && paymentCollectorObj.chequeNumberExists(etChequeNo.getText().toString(), bank))) {
                        MessageBuilder.create(this, 0, 2, getString(R.string.Msg_ChequeNoExists)).show();
                        return;
                    }
                    setEditChequeData();
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
            }
        } catch (Exception e) {
            AppHelper.logException("checkChequeDetails", e, this.getClass().getSimpleName());
        }
    }

    public final boolean chequeNoExists(String chequeNo, String bankName) {
        try {
            // Only entries with count 2 are compared. Numbers are compared as Long values, so
            // "0123" matches "123", and the bank name must match exactly. Text that fails to parse
            // ends the scan in the catch, which returns false.
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                ParsedRecord entry = (ParsedRecord) CollectionsV2.paymentEntries.get(i);
                if (entry.count == 2 && Long.valueOf(entry.name).equals(Long.valueOf(chequeNo))) {
                    if (entry.code.equals(bankName)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("chequeNoExists", ex, this.getClass().getSimpleName());
        }
        return false;
    }

    public final void initialize() {
        try {
            // cutoffDays is fixed here from the location setting and used by both the save gate
            // and the flag choice.
            cutoffDays = LocationSettings.postDatedDaysLimit;
            editIndex = -1;
            Intent intentObj = getIntent();
            // The balance comes from the intent and defaults to 0. When collectionMode is not 1,
            // it is replaced by the rounded checked total.
            balanceAmount = intentObj.getDoubleExtra("TotalBalanceAmount", 0);
            if (RouteSettings.collectionMode != 1) {
                totalPaid = intentObj.getDoubleExtra("TotalPaidAmount", 0);
                totalChecked = intentObj.getDoubleExtra("TotalCheckedAmount", 0);
                totalPaid = AppUtils.roundDecimal(totalPaid, StartupLoader.version);
                totalChecked = AppUtils.roundDecimal(totalChecked, StartupLoader.version);
                balanceAmount = totalChecked;
            }
            // Rounding modes: 1 floors and 2 ceils, so 99.6 becomes 99 or 100; 3 calls
            // roundDecimal with 0; 0 leaves the value as read.
            if (LocationSettings.roundingMode != 0) {
                if (LocationSettings.roundingMode == 1) {
                    balanceAmount = Math.floor(balanceAmount);
                } else if (LocationSettings.roundingMode == 2) {
                    balanceAmount = Math.ceil(balanceAmount);
                } else if (LocationSettings.roundingMode == 3) {
                    balanceAmount = AppUtils.roundDecimal(balanceAmount, 0);
                }
            }
            etRemarks = findViewById(R.id.etRemarksData);
            etChequeNo = findViewById(R.id.etChequeNoData);
            etAmount = findViewById(R.id.etAmountData);
            btnDate = findViewById(R.id.btnDate);
            etBank = findViewById(R.id.etBank);
            etBranch = findViewById(R.id.etBranch);
            tvDueAmount = findViewById(R.id.tvDueAmt);
            TextView tvTitle = findViewById(R.id.textView2);
            tvTransactionLabel = findViewById(R.id.txt2);
            doneButtonFrame = findViewById(R.id.frmLayoutDone);
            // The header block is hidden for this screen.
            findViewById(R.id.llHeader).setVisibility(View.GONE);
            TextView tvNetPayable = findViewById(R.id.tvNetPayable);
            // The net payable label shows the "InvoiceAmt" extra and is only displayed, not used
            // in any calculation.
            tvNetPayable.setText(appMain.currencySymbol + AppUtils.formatDouble(getIntent().getDoubleExtra("InvoiceAmt", 0), StartupLoader.version));
            // Card mode keeps the same field but relabels it for a transaction number.
            if (isCardMode) {
                tvTransactionLabel.setText(getString(R.string.LblText_TransactionNo));
                etChequeNo.setHint(getString(R.string.lbltxt_Enter_Transaction_Id));
            }

            // Hide the balance amount during on-account payment
            if (CollectionsV2.onAccountPayment) {
                tvDueAmount.setVisibility(View.INVISIBLE);
            }

            // In collectionMode 2, outside on-account payment, the amount is fixed to the balance
            // and cannot be focused or edited.
            if (RouteSettings.collectionMode == 2 && !CollectionsV2.onAccountPayment) {
                etAmount.setFocusable(false);
                etAmount.setFocusableInTouchMode(false);
                etAmount.setLongClickable(false);
                etAmount.setText(AppUtils.formatDouble(balanceAmount, StartupLoader.version));
            }
            // amountEntryMode 0 prefills the balance and tints the Done frame with the primary
            // colour.
            if (RouteSettings.amountEntryMode == 0 && !CollectionsV2.onAccountPayment) {
                etAmount.setText(AppUtils.formatDouble(balanceAmount, StartupLoader.version));
                doneButtonFrame.setBackground(getResources().getDrawable(R.drawable.bg_send_invoice));
                TintUtils.setTint(DrawableHelper.wrap(doneButtonFrame.getBackground()).mutate(), appResources.getColor(R.color.xva_App_Primary_Color, null));
            }

            // The watcher is attached after any prefill, so setting the text above does not pass
            // through it.
            etAmount.addTextChangedListener(new FieldTextWatcher2(0, this));
            btnBankSpinner = findViewById(R.id.btnSpinnerBank);
            btnBranchSpinner = findViewById(R.id.btnSpinnerBranch);
            // Reason lists 28 and 29 supply the bank and branch rows that loadBankData reads.
            loadBankData(DbCommon.getReasonList(28, this), DbCommon.getReasonList(29, this));
            // Mode 2 bases the payable amount on the checked total; other modes use the already
            // rounded balance.
            if (RouteSettings.collectionMode == 2) {
                payableAmount = totalChecked;
            } else {
                payableAmount = balanceAmount;
            }
            // The label shows payableAmount before the rounding below, so it can differ from
            // dueAmount: with mode 1, 120.75 is shown while dueAmount becomes 120.
            tvDueAmount.setText(appMain.currencySymbol + AppUtils.formatDouble(payableAmount, StartupLoader.version));

            if (LocationSettings.roundingMode != 0) {
                if (LocationSettings.roundingMode == 1) {
                    payableAmount = Math.floor(payableAmount);
                } else if (LocationSettings.roundingMode == 2) {
                    payableAmount = Math.ceil(payableAmount);
                } else if (LocationSettings.roundingMode == 3) {
                    payableAmount = AppUtils.roundDecimal(payableAmount, 0);
                }
            } else {
                payableAmount = AppUtils.roundDecimal(payableAmount, StartupLoader.version);
            }
            // dueAmount starts equal to payableAmount; loadChequeDetails can raise it in edit
            // mode.
            dueAmount = payableAmount;

            // Due amount is shown in the amount field
            if (RouteSettings.prefillDueAmount == 1 && RouteSettings.amountEntryMode == 0 && !CollectionsV2.onAccountPayment) {
                etAmount.setText(AppUtils.formatDouble(balanceAmount, StartupLoader.version));
            }

            // Limit the cheque number length when no cheque format is configured
            if (LocationSettings.chequeNumberFormat.length() == 0) {
                InputFilter[] FilterArray3 = new InputFilter[1];
                FilterArray3[0] = new InputFilter.LengthFilter(13);
                etChequeNo.setFilters(FilterArray3);
            }
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Column 0 is parsed as the integer key and column 3 is the label. A row whose column 0 is not
     * an integer throws, is logged, and leaves the lists partly filled. The finally block closes
     * both cursors on every path.
     */
    public final void loadBankData(Cursor bankCursor, Cursor branchCursor) {
        try {
            bankList = new ArrayList();
            if (bankCursor.moveToFirst()) {
                do {
                    IdNameHolder bank = new IdNameHolder();
                    bank.key = Integer.valueOf(bankCursor.getString(0));
                    bank.label = bankCursor.getString(3);
                    bankList.add(bank);
                }
                while (bankCursor.moveToNext());
                bankCursor.close();
            }
            // An empty list hides the picker button and shows a free-text field; that visibility
            // later decides which field is read as the bank or branch.
            if (bankList.isEmpty()) {
                btnBankSpinner.setVisibility(View.GONE);
                etBank.setVisibility(View.VISIBLE);
            }

            branchList = new ArrayList();
            if (branchCursor.moveToFirst()) {
                do {
                    IdNameHolder branch = new IdNameHolder();
                    branch.key = Integer.valueOf(branchCursor.getString(0));
                    branch.label = branchCursor.getString(3);
                    branchList.add(branch);
                }
                while (branchCursor.moveToNext());
                branchCursor.close();
            }
            if (branchList.isEmpty()) {
                btnBranchSpinner.setVisibility(View.GONE);
                etBranch.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            AppHelper.logException("loadBankData", ex, this.getClass().getSimpleName());
        } finally {
            if (bankCursor != null) bankCursor.close();
            if (branchCursor != null) branchCursor.close();
        }
    }

    /**
     * Runs validateData first. For a normal payment it then parses, rounds and compares the
     * amount; on-account payments skip straight to checkChequeDetails.
     */
    public void btnAdd(View view) {
        try {
            if (validateData()) {
                // The bank name used for the duplicate check comes from whichever source is
                // visible.
                if (btnBankSpinner.getVisibility() == View.VISIBLE) {
                    selectedBank = btnBankSpinner.getText().toString();
                } else {
                    selectedBank = etBank.getText().toString();
                }
                if (!CollectionsV2.onAccountPayment) {
                    // With a comma separator, "1.234,50" loses its dots and becomes "1234.50";
                    // otherwise "1,234.50" loses its commas and becomes "1234.50".
                    if (decimalSeparator.equals(",")) {
                        enteredAmount = AppUtils.toDouble(etAmount.getText().toString().replace(".", "").replace(",", "."));
                    } else {
                        enteredAmount = AppUtils.toDouble(etAmount.getText().toString().replace(",", ""));
                    }
                    // Each rounding mode shows a message with the rounded value. setNewChequeData
                    // later parses and rounds the field text again on its own.
                    if (LocationSettings.roundingMode != 0) {
                        if (LocationSettings.roundingMode == 1) {
                            enteredAmount = Math.floor(enteredAmount);
                            MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedDown) + " " + enteredAmount).show();
                        } else if (LocationSettings.roundingMode == 2) {
                            enteredAmount = Math.ceil(enteredAmount);
                            MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedUp) + " " + enteredAmount).show();
                        } else if (LocationSettings.roundingMode == 3) {
                            enteredAmount = AppUtils.roundDecimal(enteredAmount, 0);
                            MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedNatural) + " " + enteredAmount).show();
                        }
                    } else {
                        enteredAmount = AppUtils.roundDecimal(enteredAmount, StartupLoader.version);
                    }

                    // A value that validateData accepted can round to zero: 0.4 under mode 1
                    // becomes 0, so the field is rewritten as 0 and the amount is refused.
                    if (enteredAmount == 0) {
                        etAmount.setText(AppUtils.formatDouble(enteredAmount, StartupLoader.version));
                        MessageBuilder.create(this, 0, 3, getString(R.string.Msg_CollectAmtShouldNotZero)).show();
                    } else if (enteredAmount > dueAmount) {
                        if (RouteSettings.allowExcessAmount == 1) {
                            showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_AmtGreaterBalAmt) + "." + getString(R.string.Msg_DoUWantToContinue), requestOk, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                        } else {
                            // Allow a higher amount during on-account payment
                            if (RouteSettings.amountEntryMode == 1 && CollectionsV2.onAccountPayment) {
                                InvoiceTransaction.amountPaidTotal = 0;
                                checkChequeDetails(selectedBank);
                            } else {
                                InvoiceTransaction.amountPaidTotal = 0;
                                MessageBuilder.create(this, 0, 3, getString(R.string.Msg_AmtGreaterBalAmt)).show();
                            }
                        }
                    } else if (enteredAmount != dueAmount && etAmount.getText().toString().length() != 0) {
                        showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_AmtLessBalAmt) + "." + getString(R.string.Msg_DoUWantToContinue), requestLess, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                    } else { // Amount equals the due amount
                        InvoiceTransaction.amountPaidTotal = 0;
                        checkChequeDetails(selectedBank);
                    }
                } else {
                    // On-account payments skip every amount comparison here.
                    checkChequeDetails(selectedBank);
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("btnAdd", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Looks for the first entry with count 2 whose number parses to chequeNo. editIndex and
     * editState 1 are set only on a match; without one, the screen stays in add mode with
     * editIndex -1.
     */
    public final void loadChequeDetails(long chequeNo) {
        try {
            int bankId = -1, branchId = -1;
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                ParsedRecord entry = (ParsedRecord) CollectionsV2.paymentEntries.get(i);
                if (entry.count == 2 && Long.parseLong(entry.name) == chequeNo) {
                    editIndex = i;
                    etRemarks.setText(entry.text);
                    etChequeNo.setText(entry.name);
                    if (RouteSettings.collectionMode == 2) {
                        // Outside mode 2, the stored amount is added back to the payable amount:
                        // payable 80 with a stored 20 gives a dueAmount of 100.
                        dueAmount = payableAmount;
                    } else {
                        dueAmount = payableAmount + entry.amount;
                    }
                    etAmount.setText(AppUtils.formatDouble(entry.amount, StartupLoader.version));

                    // Use the spinners when the stored bank and branch are in the lists
                    bankId = getBankNamePosition(entry.code);
                    branchId = getBranchNamePosition(entry.label);

                    if (bankId != -1) {
                        btnBankSpinner.setText(((IdNameHolder) bankList.get(bankId)).label);
                    } else {
                        etBank.setText(entry.code);
                    }

                    if (branchId != -1) {
                        btnBranchSpinner.setText(((IdNameHolder) branchList.get(branchId)).label);
                    } else {
                        etBranch.setText(entry.label);
                    }

                    // The stored date text fills both the button and chequeDate, which validation
                    // and the flag rule read.
                    btnDate.setText(entry.type);
                    chequeDate = entry.type;
                    editState = 1;
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("loadChequeDetails", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Overwrites the entry at editIndex in place; every line depends on loadChequeDetails having
     * found a match.
     */
    public final void setEditChequeData() {
        try {
            ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).name = etChequeNo.getText().toString();
            ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).type = chequeDate;
            if (btnBankSpinner.getVisibility() == View.VISIBLE) {
                ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).code = btnBankSpinner.getText().toString();
            } else {
                ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).code = etBank.getText().toString();
            }

            if (btnBranchSpinner.getVisibility() == View.VISIBLE) {
                ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).label = btnBranchSpinner.getText().toString();
            } else {
                ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).label = etBranch.getText().toString();
            }

            // Uses the same parsing and rounding as btnAdd, but without the rounding messages.
            double editedAmount;
            if (decimalSeparator.equals(",")) {
                editedAmount = AppUtils.toDouble(etAmount.getText().toString().replace(".", "").replace(",", "."));
            } else {
                editedAmount = AppUtils.toDouble(etAmount.getText().toString().replace(",", ""));
            }
            if (LocationSettings.roundingMode != 0) {
                if (LocationSettings.roundingMode == 1) {
                    editedAmount = Math.floor(editedAmount);
                } else if (LocationSettings.roundingMode == 2) {
                    editedAmount = Math.ceil(editedAmount);
                } else if (LocationSettings.roundingMode == 3) {
                    editedAmount = AppUtils.roundDecimal(editedAmount, 0);
                }
            } else {
                editedAmount = AppUtils.roundDecimal(editedAmount, StartupLoader.version);
            }
            ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).amount = editedAmount;
            ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).text = AppUtils.removeMarkers(etRemarks.getText().toString());

            // The flag is recomputed from the possibly changed date. The note field is left
            // untouched, so an earlier attachment stays.
            if (AppUtils.getDateDifference(chequeDate, todayDate) > cutoffDays) {
                ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).flag = 'P';
            } else {
                ((ParsedRecord) CollectionsV2.paymentEntries.get(editIndex)).flag = 'C';
            }
        } catch (Exception ex) {
            AppHelper.logException("setEditCustomerData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds a new entry from the form fields and appends it to the static list.
     */
    public final void setNewChequeData() {
        try {
            new CollectionsV2();
            newCheque = new ParsedRecord();

            // Card entries get count 6; chequeNoExists and loadChequeDetails only look at count 2,
            // so card numbers never count as duplicates and cannot be loaded for editing.
            if (isCardMode) {
                newCheque.count = 6;
            } else {
                newCheque.count = 2;
            }

            newCheque.name = etChequeNo.getText().toString();
            newCheque.type = chequeDate;

            if (btnBankSpinner.getVisibility() == View.VISIBLE) {
                newCheque.code = btnBankSpinner.getText().toString();
            } else {
                newCheque.code = etBank.getText().toString();
            }

            if (btnBranchSpinner.getVisibility() == View.VISIBLE) {
                newCheque.label = btnBranchSpinner.getText().toString();
            } else {
                newCheque.label = etBranch.getText().toString();
            }

            // Card entries always get flag 'B'. Cheques get 'P' when the date difference exceeds
            // cutoffDays and 'C' otherwise.
            if (isCardMode) {
                newCheque.flag = 'B';
            } else {
                if (AppUtils.getDateDifference(chequeDate, todayDate) > cutoffDays) {
                    newCheque.flag = 'P';
                } else {
                    newCheque.flag = 'C';
                }
            }

            // Same separator handling as btnAdd: with "," the text "1.234,50" is read as 1234.5.
            if (decimalSeparator.equals(",")) {
                newCheque.amount = AppUtils.toDouble(etAmount.getText().toString().replace(".", "").replace(",", "."));
            } else {
                newCheque.amount = AppUtils.toDouble(etAmount.getText().toString().replace(",", ""));
            }

            if (LocationSettings.roundingMode != 0) {
                if (LocationSettings.roundingMode == 1) {
                    newCheque.amount = Math.floor(newCheque.amount);
                    MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedDown) + " " + newCheque.amount).show();
                } else if (LocationSettings.roundingMode == 2) {
                    newCheque.amount = Math.ceil(newCheque.amount);
                    MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedUp) + " " + newCheque.amount).show();
                } else if (LocationSettings.roundingMode == 3) {
                    newCheque.amount = AppUtils.roundDecimal(newCheque.amount, 0);
                    MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedNatural) + " " + newCheque.amount).show();
                }
            } else {
                newCheque.amount = AppUtils.roundDecimal(newCheque.amount, StartupLoader.version);
            }

            newCheque.text = AppUtils.removeMarkers(etRemarks.getText().toString());
            // The attachment path is stored only when the user chose a document.
            if (pdfPath != null && !pdfPath.isEmpty())
                newCheque.note = pdfPath;
            CollectionsV2.paymentEntries.add(newCheque);
            // The list keeps the appended object; only this field is cleared.
            newCheque = null;
        } catch (Exception ex) {
            AppHelper.logException("setNewRTCCDData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its message and returns false.
     */
    public final boolean validateData() {
        try {
            if (etAmount.getText().toString().equals("") && (etAmount.getText().toString().equals("0"))) {
                MessageBuilder.create(this, 0, 3, getString(R.string.Msg_AmtNotEmpty)).show();
                return false;
            } else {
                // Commas are stripped before parsing. Text that cannot parse, such as "abc",
                // leaves the value at 0 and is refused.
                double checkZeroAmount = 0.00;
                try {
                    checkZeroAmount = Double.valueOf(etAmount.getText().toString().replace(",", ""));
                } catch (Exception ex) {
                }
                if (checkZeroAmount <= 0) {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_CollectAmtShouldNotZero)).show();
                    return false;
                } else if (etChequeNo.getText().toString().equals("")) {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_ChqNoNotEmpty)).show();
                    return false;
                } else if (btnDate.getText().toString().equals("")) {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_ChqDateNotEmpty)).show();
                    return false;
                } else if (TextUtils.isEmpty(btnBankSpinner.getText()) && TextUtils.isEmpty(btnBranchSpinner.getText()) && etBank.getText().toString().isEmpty() && etBranch.getText().toString().isEmpty()) {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_BankNotEmpty)).show();
                    return false;
                } else if ((LocationSettings.remarksMandatory == 1) && TextUtils.isEmpty(etRemarks.getText().toString())) {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_CollectRemarkMandetory)).show();
                    return false;
                } else if ((AppUtils.getDateDifference(chequeDate, todayDate) < 0)) {
                    //If cheque date is before today's date....
                    if (LocationSettings.previousDateDaysLimit <= 0) {
                        MessageBuilder.create(this, 0, 3, getString(R.string.Msg_NotAllowPreviousDate)).show();
                        return false;
                    } else if ((AppUtils.getDateDifference(todayDate, chequeDate) > LocationSettings.previousDateDaysLimit)) {
                        MessageBuilder.create(this, 0, 3, getString(R.string.Msg_NotAllowPreviousDate)).show();
                        return false;
                    }
                }
                // Only the length of the format is compared: a 6-character format needs a trimmed
                // number of exactly 6 characters.
                if (LocationSettings.chequeNumberFormat.length() != 0 && etChequeNo.getText().toString().trim().length() != LocationSettings.chequeNumberFormat.length()) {
                    MessageBuilder.create(this, 0, 2, getString(R.string.Msg_ChequeNoFormatNotMatch)).show();
                    return false;
                }
                return true;
            }
        } catch (Exception ex) {
            AppHelper.logException("validateData", ex, this.getClass().getSimpleName());
            return true;
        }
    }

    /**
     * Stores which view asked for a date. showDialog builds a dialog once per id through
     * onCreateDialog and reuses it on later calls.
     */
    public void getDateDialog(View view) {
        dateFieldId = view.getId();
        showDialog(view.getId());
    }

    /**
     * Receives the picked date; the DatePickerDialog in onCreateDialog is wired to it.
     */
    public final DateSetHandler dateSetListener = new DateSetHandler(1, this);

    @Override
    public final Dialog onCreateDialog(int id) {
        // The picker first opens on the current date, whatever the id.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = null;
        datePickerDialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay);
        return datePickerDialog;
    }

    @Override
    public final void onDialogAction(int requestCode) {
        try {
            if (requestCode == requestOk) {
                InvoiceTransaction.amountPaidTotal = enteredAmount - dueAmount;
                checkChequeDetails(selectedBank);
            } else if (requestCode == requestLess) {
                InvoiceTransaction.amountPaidTotal = 0;
                checkChequeDetails(selectedBank);
            }
        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            AppHelper.writeLogWithLevel(4, "OnActivityResult req:" + requestCode + ",res:" + resultCode, getClass().getSimpleName(), "NAV");
            // Request 4 is the ImageViewer launched from the add-document item; a cancelled result
            // keeps the earlier path.
            if (requestCode == 4) {
                if (resultCode == RESULT_OK) {
                    pdfPath = data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("onActivityResult", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppUtils.markActivityLoaded returns true, the screen closes before any layout or
        // state is set up; onDestroy calls removeLoadedActivity.
        if(AppUtils.markActivityLoaded(this))
        {
            finish();
            return;
        }
        isCardMode = getIntent().getBooleanExtra("ChequeOrCard", false);
        setContentView(R.layout.cheque_collection);
        appMain = (VelmetixPreSalesMain) getApplicationContext();

        if (isCardMode) {
            titleText = getString(R.string.TitleText_CardCollection);
        } else {
            titleText = getString(R.string.TitleText_ChequeCollection);
        }
        TextView tvTitleLabel = findViewById(R.id.tvPayVia);
        tvTitleLabel.setText(titleText);
        setupCustomToolbar(null, null, getString(R.string.LblText_Collection));
        try {
            // The default result is cancelled, so every exit except a successful save reports no
            // change.
            setResult(RESULT_CANCELED, new Intent());
            // initialize must run first, because loadChequeDetails reads payableAmount and the
            // bank and branch lists that it fills.
            initialize();
            editState = getIntent().getIntExtra("ChequeEditState", 0);

            if (editState == 1) {
                editChequeNumber = getIntent().getLongExtra("ChequeNumber", 0);
                loadChequeDetails(editChequeNumber);
            }
            decimalSeparator = AppUtils.getDecimalSeparator2();

            // An empty, "." or non-positive amount gives the Done frame the disabled background.
            // Only its look changes; the click listener below is attached either way.
            if (etAmount.getText().toString().isEmpty() || etAmount.getText().toString().equalsIgnoreCase(".") || AppUtils.toDoubleLocale(etAmount.getText().toString()) <= 0)
                findViewById(R.id.frmLayoutDone).setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));

            findViewById(R.id.frmLayoutDone).setOnClickListener(new ActionClickListener6(this, 1));

            TintUtils.setTint(DrawableHelper.wrap(findViewById(R.id.llAmount).getBackground()).mutate(), appResources.getColor(R.color.xva_App_Primary_Color, null));
            findViewById(R.id.viewSeparator).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Undoes the mark set by markActivityLoaded in onCreate.
        AppUtils.removeLoadedActivity(this, "ChequeCollection - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // The language is reapplied each time the screen returns to the foreground.
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }

    /**
     * Builds the label list and preselects the label that matches the button text. If none
     * matches, the index from the last opening is kept.
     */
    public void spinnerBankClick(View v) {
        try {
            if (bankList == null || bankList.isEmpty()) {
                MessageBuilder.create(this, 0, 1, getResources().getString(R.string.msgNoDataFound)).show();
            } else {
                ArrayList arrayBank = new ArrayList();
                for (int i = 0; i < bankList.size(); i++) {
                    arrayBank.add(((IdNameHolder) bankList.get(i)).label);
                    if (((IdNameHolder) bankList.get(i)).label.equals(btnBankSpinner.getText().toString())) {
                        selectedBankIndex = i;
                    }
                }
                OptionMenuPopup menuPopup = new OptionMenuPopup(this, findViewById(android.R.id.content).getRootView()
                        , getResources().getString(R.string.Lbl_Text_SelectBank), false, false);
                // The callback receives the same label list and popup that the adapter shows.
                DropDownOptionAdapter adapter = new DropDownOptionAdapter(arrayBank, new ChequeCallbackHandler(this, arrayBank, menuPopup));
                adapter.setSelectedPosition(selectedBankIndex);
                menuPopup.setAdapter(adapter);
                menuPopup.showMenu();
            }
        } catch (Exception ex) {
            AppHelper.logException("spinnerBankClick", ex, this.getClass().getSimpleName());
        }
    }

    public void spinnerBranchClick(View v) {
        try {
            if (branchList == null || branchList.isEmpty()) {
                MessageBuilder.create(this, 0, 1, getResources().getString(R.string.msgNoDataFound)).show();
            } else {
                ArrayList arrayBranch = new ArrayList();
                for (int i = 0; i < branchList.size(); i++) {
                    arrayBranch.add(((IdNameHolder) branchList.get(i)).label);
                    if (((IdNameHolder) branchList.get(i)).label.equals(btnBranchSpinner.getText().toString()))
                        selectedBranchIndex = i;
                }
                OptionMenuPopup menuPopup = new OptionMenuPopup(this, findViewById(android.R.id.content).getRootView()
                        , getResources().getString(R.string.Lbl_Text_SelectBranch), false, false);
                // The branch picker follows the same pattern, with FileDescriptorImageLoader as
                // its callback.
                DropDownOptionAdapter adapter = new DropDownOptionAdapter(arrayBranch, new FileDescriptorImageLoader(this, arrayBranch, menuPopup));
                adapter.setSelectedPosition(selectedBranchIndex);
                menuPopup.setAdapter(adapter);
                menuPopup.showMenu();
            }
        } catch (Exception ex) {
            AppHelper.logException("spinnerBranchClick", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Returns the first exact label match, or -1; loadChequeDetails uses -1 to fall back to the
     * free-text field.
     */
    private int getBankNamePosition(String bankName) {
        int position = -1;
        try {
            for (int BankCounter = 0; BankCounter < bankList.size(); BankCounter++) {
                if (((IdNameHolder) bankList.get(BankCounter)).label.equals(bankName)) {
                    position = BankCounter;
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getBankNamePosition", ex, this.getClass().getSimpleName());
        }
        return position;
    }

    /**
     * Same search over branchList, returning -1 when no label matches.
     */
    private int getBranchNamePosition(String branchName) {
        int position = -1;
        try {
            for (int BankCounter = 0; BankCounter < branchList.size(); BankCounter++) {
                if (((IdNameHolder) branchList.get(BankCounter)).label.equals(branchName)) {
                    position = BankCounter;
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getBranchNamePosition", ex, this.getClass().getSimpleName());
        }
        return position;
    }
}
