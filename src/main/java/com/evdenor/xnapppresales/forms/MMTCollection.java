/*
 * Activity that records one collection, an amount plus a reference number, against a balance for
 * payment type code 3 (labelled MMT), 4 (MQR) or 5 (digital transfer). onCreate reads the type and
 * edit flag from the intent, initViews fills the balance labels and rounds the incoming total, and
 * loadExistingDetails then preloads an existing entry when editing. onNextClicked and the
 * toolbar's next item both go to validateAndSubmit, which rounds and checks the amount and the
 * reference, then either saves at once or asks through a dialog whose answer comes back in
 * onDialogAction. updateRTCCD then appends to or edits the shared CollectionsV2.paymentEntries
 * list and finishes with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.data.PaymentCollector;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data2.InvoiceTransaction;
import app.print.DrawableHelper;
import app.ui2.AmountTextWatcher;
import app.ui2.ClickHandler2;
import app.ui2.FocusHandler;
import app.ui2.ParsedRecord;
import app.ui2.SearchFocusTouchListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import graphics.TintUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class MMTCollection extends CustomKeypad {
    /**
     * Balance passed in as the TotalBalanceAmount extra, rounded in initViews according to
     * LocationSettings.roundingType.
     */
    public double totalBalanceAmount=0.0;
    /**
     * Amount parsed from amountField in validateAndSubmit and parsed again in updateRTCCD;
     * onDialogAction uses it to work out the excess.
     */
    public double enteredAmount = 0.0;
    /**
     * Position in CollectionsV2.paymentEntries of the entry being edited, or -1 when none was
     * found; setEditCustomerData writes through this index.
     */
    public int entryIndex;
    /**
     * Cleared in initViews when a type 4 or type 5 entry already exists for this payment type, so
     * updateRTCCD edits that entry instead of appending a second one.
     */
    public boolean newEntry = true;
    public TextView dueAmountText;
    public TextView documentNoText;
    public TextView netPayableText;
    public TextView customerCrBalanceText;
    public TextView salesmanExposureText;
    public TextView payViaText;
    public EditText amountField;
    public EditText referenceNoField;
    public TextView salesManCrBalanceText;
    public VelmetixPreSalesMain appContext;
    public FrameLayout doneButton;
    public final String defaultReference = "";
    public ParsedRecord pendingEntry;
    /**
     * Overwritten in onCreate by the MMTEditState extra, which defaults to false, so the true
     * initial value does not survive a normal start.
     */
    public boolean editMode = true;
    /**
     * Payment type: 3, 4 or 5, read from the PAYMENT_TYPE_CODE extra and stored as the count of a
     * new ParsedRecord.
     */
    public int paymentTypeCode = 3;
    /**
     * Request codes passed to showAlertDialog and matched again in onDialogAction to tell the
     * over-balance prompt from the under-balance prompt.
     */
    public final int CONFIRM_OVER_CODE = 1;
    public final int CONFIRM_UNDER_CODE = 2;
    /**
     * Rounded balance before any existing entry is added back; loadExistingDetails adds the edited
     * entry's amount to it.
     */
    public double baseBalance=0.0;
    /**
     * Ceiling that the entered amount is compared against, starting as the rounded total and
     * raised by loadExistingDetails when editing.
     */
    public double availableBalance=0.0;
    /**
     * Either "," or another separator; it decides how setNewRTCCDData and setEditCustomerData
     * strip grouping characters before parsing.
     */
    public String decimalSeparator;
    public static final int DEFAULT_FLAG;

    /**
     * Finishes without calling setResult, so the caller gets Android's default RESULT_CANCELED and
     * nothing is saved.
     */
    @Override
    public final void onBackPressed() {
        finish();
    }

    /**
     * Runs the same validation path as the toolbar's next item.
     */
    public final void onNextClicked(){
        validateAndSubmit();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        // Logged for every item before the id check, including items this screen does not handle.
        AnalyticsHelper.logSelectContent(menuItem.getTitle().toString(),String.valueOf(menuItem.getItemId()));
        try {
            // Returning false for other ids leaves them unconsumed so other handlers can process
            // them.
            if (menuItem.getItemId() != R.id.item_next) {
                return false;
            }
            validateAndSubmit();
            return true;
        }
        catch (Exception e){
            AppHelper.logError("onToolBarMenuItemSelected", e, getClass().getSimpleName());
        }
        // Reached only when validateAndSubmit threw, so the item still counts as handled after the
        // error is logged.
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When this returns true the activity finishes before any layout is set; onDestroy's
            // removeLoadedActivity is the matching call.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.mmt_collection);
            this.appContext = (VelmetixPreSalesMain) getApplicationContext();
            // getExtras() is null when the intent carries no extras, and getInt then throws; the
            // outer catch logs it and skips all the setup below.
            this.paymentTypeCode = getIntent().getExtras().getInt("PAYMENT_TYPE_CODE", 3);
            payViaText = (TextView) findViewById(R.id.tvPayVia);
            setupCustomToolbar(null, null, getString(R.string.LblText_Collection));
            // Code 3 shows the MMT label, 4 the MQR label and 5 the digital transfer label; any
            // other code leaves the label as the layout defines it.
            if (this.paymentTypeCode != 3) {
                if (this.paymentTypeCode == 4) {
                    payViaText.setText(getString(R.string.LblText_MQR));
                } else if (this.paymentTypeCode == 5) {
                    payViaText.setText(getString(R.string.TitleText_DigitalTransfer));
                }
            } else {
                payViaText.setText(getString(R.string.LblText_MMT));
            }
            // initViews has to run before loadExistingDetails, because loadExistingDetails reads
            // baseBalance and writes to the fields that initViews looks up.
            initViews();
            boolean booleanExtra = getIntent().getBooleanExtra("MMTEditState", false);
            this.editMode = booleanExtra;
            if (booleanExtra) {
                loadExistingDetails(getIntent().getStringExtra("ReferenceNumber"));
            }
            // Read after initViews but before any save, which is the first point where
            // setNewRTCCDData and setEditCustomerData need it.
            this.decimalSeparator = AppUtils.getDecimalSeparator2();

            // mutate() lets the tint change this view's copy of the drawable without touching
            // other users of the same background.
            TintUtils.setTint(DrawableHelper.wrap(findViewById(R.id.llAmount).getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            findViewById(R.id.viewSeparator).setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception e) {
            AppHelper.logError("onCreate", e, getClass().getSimpleName());
        }
    }

    /**
     * Binds the views, fills the read-only balance labels, prepares the amount and due fields, and
     * wires the input listeners. It also records in entryIndex and newEntry whether a type 4 or 5
     * entry already exists. Every failure is caught here and logged under "initialize", so a
     * failure partway through leaves the later views unbound.
     */
    public final void initViews() {
        try {
            this.keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            // The custom keypad starts hidden; btnKeyPadOk hides it again and shows the toolbar
            // footer.
            this.keypadLayout.setVisibility(View.GONE);
            this.amountField = (EditText) findViewById(R.id.etAmountData);
            amountField.requestFocus();
            this.referenceNoField = (EditText) findViewById(R.id.etMMTReferenceNo);
            this.dueAmountText = (TextView) findViewById(R.id.tvDueAmt);
            this.documentNoText = (TextView) findViewById(R.id.tvDocumentNo);
            this.netPayableText = (TextView) findViewById(R.id.tvNetPayable);
            this.customerCrBalanceText = (TextView) findViewById(R.id.txtCustomerCrBalance);
            this.salesManCrBalanceText = (TextView) findViewById(R.id.txtSalesManCrBalance);
            this.salesmanExposureText = (TextView) findViewById(R.id.txtSalesmanExposureBalance);
            Intent intent = getIntent();
            TextView chequeAmountTextView = CollectionSummaryV1.chequeAmountView;
            // When opened with IS_FROM_COLLECTION the header block is hidden.
            if (intent.getBooleanExtra("IS_FROM_COLLECTION", false)) {
                findViewById(R.id.llHeader).setVisibility(View.GONE);
            }
            this.doneButton = (FrameLayout) findViewById(R.id.btnDone);
            this.documentNoText.setText(getIntent().getStringExtra("DOCUMENT_NUMBER"));
            StringBuilder sb = new StringBuilder();
            sb.append(this.appContext.currencySymbol);
            // The InvoiceAmt extra defaults to 0.0 when absent, so the net payable then shows the
            // currency symbol followed by a formatted zero.
            double doubleExtra = getIntent().getDoubleExtra("InvoiceAmt", 0.0d);
            VelmetixBaseActivity currentActivity = AppUtils.activity;
            sb.append(AppUtils.formatAmount(doubleExtra, StartupLoader.version));
            this.netPayableText.setText(sb.toString());
            StringBuilder sb2 = new StringBuilder();
            sb2.append(this.appContext.currencySymbol);
            sb2.append(AppUtils.formatAmount(AppUtils.roundDecimal(getIntent().getDoubleExtra("CreditBal", 0.0d), StartupLoader.version), StartupLoader.version));
            this.customerCrBalanceText.setText(sb2.toString());
            StringBuilder sb3 = new StringBuilder();
            sb3.append(this.appContext.currencySymbol);
            // Salesman credit balance is the route credit limit minus the route credit already
            // used, rounded and formatted to StartupLoader.version decimals.
            sb3.append(AppUtils.formatAmount(AppUtils.roundDecimal(RouteSettings.creditLimit - RouteSettings.getUsedRouteCredit(), StartupLoader.version), StartupLoader.version));
            this.salesManCrBalanceText.setText(sb3.toString());
            // The exposure row shows only when exposureLimit is zero or more; its value is the
            // limit minus DivisionInfo's total credit balance.
            if (SalesmanRepository.exposureLimit >= 0.0) {
                this.salesmanExposureText.setText(String.valueOf(this.appContext.currencySymbol + AppUtils.formatDecimal(SalesmanRepository.exposureLimit - DivisionInfo.getTotalCreditBalance())));
                findViewById(R.id.linExposure).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.linExposure).setVisibility(View.GONE);
            }
            this.entryIndex = -1;
            this.totalBalanceAmount = getIntent().getDoubleExtra("TotalBalanceAmount", 0.0d);
            // Rounding mode 0 keeps StartupLoader.version decimals, 1 floors, 2 ceils and 3 rounds
            // to whole units; for example 12.6 becomes 12 under mode 1 and 13 under mode 2. Any
            // other value leaves the total unrounded.
            int roundingType = LocationSettings.roundingType;
            if (roundingType != 0) {
                if (roundingType == 1) {
                    this.totalBalanceAmount = Math.floor(this.totalBalanceAmount);
                } else if (roundingType == 2) {
                    this.totalBalanceAmount = Math.ceil(this.totalBalanceAmount);
                } else if (roundingType == 3) {
                    this.totalBalanceAmount = AppUtils.roundDecimal(this.totalBalanceAmount, 0);
                }
            } else {
                this.totalBalanceAmount = AppUtils.roundDecimal(this.totalBalanceAmount, StartupLoader.version);
            }
            try {
                // There is no break, so if several entries match, the last one sets entryIndex.
                // Code 3 never matches here, so MMT entries keep newEntry true.
                for (int i3 = 0; i3 < CollectionsV2.paymentEntries.size(); i3++) {
                    int entryType = ((ParsedRecord) CollectionsV2.paymentEntries.get(i3)).count;
                    // && binds tighter than ||, so this reads as (type 4 and code 4) or (type 5
                    // and code 5).
                    if (entryType == 4 && this.paymentTypeCode == 4 || entryType == 5 && this.paymentTypeCode == 5) {
                        this.newEntry = false;
                        this.entryIndex = i3;
                    }
                }
            } catch (Exception e) {
                AppHelper.logError("getRTCCDData", e, getClass().getSimpleName());
            }
            double d = this.totalBalanceAmount;
            this.baseBalance = d;
            // On-account payments start with an empty amount and an empty due label, and the
            // reference field is not reset.
            if (CollectionsV2.onAccountPayment) {
                this.dueAmountText.setText("");
                this.amountField.setText("");
            } else {
                // With autoFillAmount 1 the amount is prefilled with the full balance and the due
                // label shows zero; otherwise the amount is empty and the due label shows the
                // whole balance.
                if (RouteSettings.autoFillAmount == 1) {
                    this.amountField.setText(AppUtils.formatAmount(d, StartupLoader.version));
                    StringBuilder sb6 = new StringBuilder();
                    sb6.append(this.appContext.currencySymbol);
                    sb6.append(AppUtils.formatAmount(0.0d, StartupLoader.version));
                    this.dueAmountText.setText(sb6.toString());
                } else {
                    this.amountField.setText("");
                    StringBuilder sb7 = new StringBuilder();
                    sb7.append(this.appContext.currencySymbol);
                    sb7.append(AppUtils.formatAmount(this.baseBalance, StartupLoader.version));
                    this.dueAmountText.setText(sb7.toString());
                }
                this.referenceNoField.setText(this.defaultReference);
            }
            // Done gets the enabled look only when the prefilled text is not empty, ".", or "0"; a
            // prefilled amount such as "0.00" still passes this check.
            if (!this.amountField.getText().toString().isEmpty()
                    && !this.amountField.getText().toString().equalsIgnoreCase(".")
                    && !this.amountField.getText().toString().equalsIgnoreCase("0")) {
                this.doneButton.setBackground(getResources().getDrawable(R.drawable.bg_send_invoice));
                TintUtils.setTint(DrawableHelper.wrap(this.doneButton.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                this.doneButton.setEnabled(true);
            } else {
                this.doneButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));
            }
            // Compared against the entered amount in validateAndSubmit; loadExistingDetails may
            // replace it when editing.
            this.availableBalance = AppUtils.roundDecimal(this.totalBalanceAmount, StartupLoader.version);
            this.amountField.setOnTouchListener(new SearchFocusTouchListener(this, 0));
            this.amountField.addTextChangedListener(new AmountTextWatcher(0, this));
            this.amountField.setOnFocusChangeListener(new FocusHandler(2, this));
            this.referenceNoField.setOnTouchListener(new SearchFocusTouchListener(this, 1));
            findViewById(R.id.btnDone).setOnClickListener(new ClickHandler2(2, this));
            bindKeypadButtons();

            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnDone));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDecimal));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnSaleKeyPadMultiply));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad0));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad1));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad2));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad3));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad4));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad5));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad6));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad7));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad8));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad9));
        } catch (Exception e3) {
            AppHelper.logError("initialize", e3, getClass().getSimpleName());
        }
    }

    /**
     * Looks for the entry whose name equals refNo, with an exact and case-sensitive match, and
     * loads it into the fields; the first match wins. The entry's own amount is added back to the
     * balance so that re-entering it is not counted as excess: with baseBalance 50 and an entry of
     * 30, availableBalance becomes 80.
     */
    public final void loadExistingDetails(String refNo) {
        try {
            AppHelper.writeLogWithLevel(4, "loadMMTDetails in MMTCollection class", getClass().getSimpleName(), "NAV");
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                ParsedRecord rTCCDData = (ParsedRecord) CollectionsV2.paymentEntries.get(i);
                if (rTCCDData.name.equals(refNo)) {
                    this.entryIndex = i;
                    this.referenceNoField.setText(String.valueOf(rTCCDData.name));
                    this.availableBalance = this.baseBalance + rTCCDData.amount;
                    // String.valueOf on a double gives text such as "30.0", not the
                    // locale-formatted amount that initViews writes.
                    this.amountField.setText(String.valueOf(rTCCDData.amount));
                    this.editMode = true;
                    return;
                }
            }
        } catch (Exception e) {
            AppHelper.logError("loadMMTDetails", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Pairs with the markActivityLoaded check in onCreate.
        AppUtils.removeLoadedActivity(this, "MMTCollection - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Writes the parsed and rounded amount and the reference into the entry at entryIndex. With an
     * entryIndex of -1 the list's get throws, the catch only logs it, and the list is left
     * unchanged.
     */
    public final void setEditCustomerData() {
        try {
            double mmtAmount;
            // With "," as the decimal separator, dots are grouping marks: "1.234,5" becomes
            // "1234.5". Otherwise commas are dropped: "1,234.5" becomes "1234.5".
            if (decimalSeparator.equals(",")) {
                mmtAmount = AppUtils.toDouble(this.amountField.getText().toString().replace(".", "").replace(",", "."));
            } else {
                mmtAmount = AppUtils.toDouble(this.amountField.getText().toString().replace(",", ""));
            }
            int roundingType = LocationSettings.roundingType;
            // Same mapping of rounding modes as in initViews, but mode 0 leaves the amount as
            // typed, and each other mode shows a message with the rounded value.
            if (roundingType != 0) {
                if (roundingType == 1) {
                    mmtAmount = Math.floor(mmtAmount);
                    MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedDown) + " " + mmtAmount).show();
                } else if (roundingType == 2) {
                    mmtAmount = Math.ceil(mmtAmount);
                    MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedUp) + " " + mmtAmount).show();
                } else if (roundingType == 3) {
                    mmtAmount = AppUtils.roundDecimal(mmtAmount, 0);
                    MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedNatural) + " " + mmtAmount).show();
                }
            }
            ((ParsedRecord) CollectionsV2.paymentEntries.get(this.entryIndex)).amount = mmtAmount;
            ((ParsedRecord) CollectionsV2.paymentEntries.get(this.entryIndex)).name = this.referenceNoField.getText().toString();
        } catch (Exception e) {
            AppHelper.logError("setEditCustomerData", e, getClass().getSimpleName());
        }
    }

    /**
     * Receives the answer to one of the prompts from validateAndSubmit. Over-balance stores the
     * excess, for example 120 entered against 100 available stores 20. Under-balance stores 0. Any
     * other code leaves amountPaidTotal as it was. All three cases then save through updateRTCCD.
     */
    @Override
    public final void onDialogAction(int i) {
        try {
            if (i == this.CONFIRM_OVER_CODE) {
                InvoiceTransaction.amountPaidTotal = this.enteredAmount - this.availableBalance;
            } else if (i == this.CONFIRM_UNDER_CODE) {
                InvoiceTransaction.amountPaidTotal = 0.0d;
            }
            updateRTCCD();
        } catch (Exception e) {
            AppHelper.logError("doOkClick", e, getClass().getSimpleName());
        }
    }

    /**
     * Saves the entry and closes the screen. It appends a new record only when newEntry is true
     * and editMode is false; every other combination edits the record at entryIndex.
     */
    public final void updateRTCCD() {
        try {
            AppHelper.writeLogWithLevel(4, "updateRTCCD  mmt collection screen", getClass().getSimpleName(), "NAV");
            // Parsed again from the raw text with the locale's NumberFormat, so enteredAmount here
            // carries no rounding; the stored amount is parsed and rounded separately by the
            // method called next.
            this.enteredAmount = NumberFormat.getInstance(new Locale(LocationSettings.localeLanguage)).parse(this.amountField.getText().toString()).doubleValue();
            if (this.newEntry && !this.editMode) {
                setNewRTCCDData();
            } else if (this.newEntry && this.editMode) {
                setEditCustomerData();
            } else {
                setEditCustomerData();
            }
        } catch (Exception e) {
            AppHelper.logError("updateRTCCD", e, getClass().getSimpleName());
        }
        // Placed after the try, so the caller receives RESULT_OK and the screen closes even when
        // saving threw.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Builds a ParsedRecord for a new payment and appends it to CollectionsV2.paymentEntries.
     * count holds the payment type code, name holds the reference, and the amount is parsed and
     * rounded the same way as in setEditCustomerData.
     */
    public final void setNewRTCCDData() {
        try {
            AppHelper.writeLogWithLevel(4, "setNewRTCCDData in  mmt collection screen", getClass().getSimpleName(), "NAV");
            new CollectionsV2();
            this.pendingEntry = new ParsedRecord();
            this.pendingEntry.count = this.paymentTypeCode;
            this.pendingEntry.name = this.referenceNoField.getText().toString();
            this.pendingEntry.type = "";
            this.pendingEntry.code = "";
            this.pendingEntry.label = "";
            // Codes 3, 4 and 5 map to flags 'M', 'Q' and 'E'; any other code leaves the flag at
            // its default value.
            if (this.paymentTypeCode == 3) {
                this.pendingEntry.flag = 'M';
            } else if (this.paymentTypeCode == 4) {
                this.pendingEntry.flag = 'Q';
            } else if (this.paymentTypeCode == 5) {
                this.pendingEntry.flag = 'E';
            }
            double amount;
            if (decimalSeparator.equals(",")) {
                amount = AppUtils.toDouble(this.amountField.getText().toString().replace(".", "").replace(",", "."));
            } else {
                amount = AppUtils.toDouble(this.amountField.getText().toString().replace(",", ""));
            }
            int roundingType = LocationSettings.roundingType;
            if (roundingType != 0) {
                if (roundingType == 1) {
                    amount = Math.floor(amount);
                    MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedDown) + " " + amount).show();
                } else if (roundingType == 2) {
                    amount = Math.ceil(amount);
                    MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedUp) + " " + amount).show();
                } else if (roundingType == 3) {
                    amount = AppUtils.roundDecimal(amount, 0);
                    MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedNatural) + " " + amount).show();
                }
            }
            this.pendingEntry.amount = amount;
            this.pendingEntry.text = "";
            CollectionsV2.paymentEntries.add(this.pendingEntry);
            // The record now belongs to the shared list, and the field is cleared so this activity
            // holds no further reference to it.
            this.pendingEntry = null;
        } catch (Exception e) {
            AppHelper.logError("setNewRTCCDData", e, getClass().getSimpleName());
        }
    }

    /**
     * Checks run in order: zero amount, empty reference, empty amount, the MQR reference, then the
     * amount against availableBalance.
     */
    public final void validateAndSubmit(){
        try {
            AppHelper.writeLogWithLevel(4, "btnAdd MMT collection screen", getClass().getSimpleName(), "NAV");
            // Uses the language from LocationSettings only, with no country, to build the locale.
            NumberFormat nf = NumberFormat.getInstance(new Locale(LocationSettings.localeLanguage));

            try {
                // If the text does not parse, enteredAmount keeps its earlier value, 0.0 on first
                // use, and the zero check below then usually rejects it.
                this.enteredAmount = nf.parse(this.amountField.getText().toString()).doubleValue();
            } catch (Exception e) {
                AppHelper.logError("btnAdd - parse amount", e, getClass().getSimpleName());
            }

            // Rounded before the checks so that a value rounded down to zero is rejected and the
            // balance comparison uses the rounded figure; each rounding mode shows its own
            // message.
            int roundType = LocationSettings.roundingType;
            if (roundType != 0) {
                if (roundType == 1) {
                    this.enteredAmount = Math.floor(this.enteredAmount);
                    MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedDown) + " " + this.enteredAmount).show();
                } else if (roundType == 2) {
                    this.enteredAmount = Math.ceil(this.enteredAmount);
                    MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedUp) + " " + this.enteredAmount).show();
                } else if (roundType == 3) {
                    this.enteredAmount = AppUtils.roundDecimal(this.enteredAmount, 0);
                    MessageBuilder.create(this, 0, 1, getString(R.string.Msg_AmtIsRoundedNatural) + " " + this.enteredAmount).show();
                }
            }

            if (this.enteredAmount == 0.0d) {
                AppHelper.writeLogWithLevel(4, "Validation (amount collected should not be 0) in MMT collection screen", getClass().getSimpleName(), "NAV");
                MessageBuilder.create(this, 0, 3, getString(R.string.Msg_CollectAmtShouldNotZero)).show();
                return;
            } else if (this.referenceNoField.getText().toString().equalsIgnoreCase("")) {
                AppHelper.writeLogWithLevel(4, "Reference no. should not be empty in  MMT collection screen", getClass().getSimpleName(), "NAV");
                MessageBuilder.create(this, 0, 3, getString(R.string.Msg_MMTReferenceNo)).show();
                return;
            } else if (this.amountField.getText().toString().equalsIgnoreCase("")) {
                AppHelper.writeLogWithLevel(4, "Amount should not be empty in  MMT collection screen", getClass().getSimpleName(), "NAV");
                MessageBuilder.create(this, 0, 3, getString(R.string.Msg_AmtNotEmpty)).show();
                return;
            }
            // With allowExcessCollection not equal to 1, an amount above the balance is rejected
            // here, before the reference check runs.
            if (this.enteredAmount > this.availableBalance + 0.0 && RouteSettings.allowExcessCollection != 1) {
                AppHelper.writeLogWithLevel(4, "TotalAmt 0.0is greater than TotalBalanceAmountMMT " + this.availableBalance + " MMT collection screen", getClass().getSimpleName(), "NAV");
                MessageBuilder.create(this, 0, 3, getString(R.string.Msg_AmtGreaterBalAmt)).show();
                return;
            } else {
                // An MQR reference number may not already be used by another MQR payment
                if (this.paymentTypeCode == 4) {
                    PaymentCollector pc = new PaymentCollector(this);
                    // For a new entry, the reference is looked up through
                    // PaymentCollector.mqrReferenceExists. For an existing entry that lookup is
                    // skipped, and the loop below checks the in-memory list instead.
                    if (!this.newEntry || !pc.mqrReferenceExists(referenceNoField.getText().toString())) {
                        if (!newEntry) {
                            String refize = referenceNoField.getText().toString();
                            for (int i = 0; ; i++) {
                                try {
                                    if (i >= CollectionsV2.paymentEntries.size()) {
                                        break;
                                    }
                                    ParsedRecord pc2 = (ParsedRecord) CollectionsV2.paymentEntries.get(i);
                                    // Only type 4 entries other than the one being edited are
                                    // compared. The match ignores case, so "ab12" clashes with
                                    // "AB12".
                                    if (pc2.count == 4 && (this.entryIndex == -1 || (this.entryIndex >= 0 && this.entryIndex != i))) {
                                        if (pc2.name.equalsIgnoreCase(refize)) {
                                            AppHelper.writeLogWithLevel(4, "MQR ref no already exist in  mmt collection screen", getClass().getSimpleName(), "NAV");
                                            MessageBuilder.create(this, 0, 2, getString(R.string.Msg_MQRRefNoExists)).show();
                                            return;
                                        }
                                    }
                                } catch (Exception e2) {
                                    // An exception while scanning stops the submit after logging,
                                    // with no message shown to the user.
                                    AppHelper.logError("mqrRefNoExists", e2, getClass().getSimpleName());
                                    return;
                                }
                            }
                        }
                    } else {
                        AppHelper.writeLogWithLevel(4, "MQR ref no already exist in  mmt collection screen", getClass().getSimpleName(), "NAV");
                        MessageBuilder.create(this, 0, 2, getString(R.string.Msg_MQRRefNoExists)).show();
                        return;
                    }
                }
            }
            // Reached only when the earlier checks pass. Above the balance, with excess allowed,
            // asks for confirmation under CONFIRM_OVER_CODE; below it, asks under
            // CONFIRM_UNDER_CODE; equal saves at once. For example, 80 entered against 100
            // prompts, while 100 against 100 saves.
            if (this.enteredAmount > this.availableBalance) {
                AppHelper.writeLogWithLevel(4, "dblNewAmount " + this.enteredAmount + "is greater than dblBalance" + this.availableBalance + " in Cheque collection screen", getClass().getSimpleName(), "NAV");
                if (RouteSettings.allowExcessCollection != 1) {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_AmtGreaterBalAmt)).show();
                    return;
                }
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_AmtGreaterBalAmt) + "." + getString(R.string.Msg_DoUWantToContinue), this.CONFIRM_OVER_CODE, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
            } else if (this.enteredAmount < this.availableBalance) {
                AppHelper.writeLogWithLevel(4, "dblNewAmount " + this.enteredAmount + "is less than dblBalance" + this.availableBalance + " in MMT collection screen", getClass().getSimpleName(), "NAV");
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_AmtLessBalAmt) + "." + getString(R.string.Msg_DoUWantToContinue), this.CONFIRM_UNDER_CODE, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
            } else if (this.enteredAmount == this.availableBalance || this.amountField.getText().toString().length() == 0) {
                AppHelper.writeLogWithLevel(4, "dblNewAmount " + this.enteredAmount + " is equal to dblBalance " + this.availableBalance + " in MMT collection screen", getClass().getSimpleName(), "NAV");
                updateRTCCD();
            }

        } catch (Exception e3) {
            AppHelper.logError("btnAdd", e3, getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadOk(View view){
        try{
            // The base class handles the key first; this override then hides the keypad, shows the
            // footer again and refreshes how Done looks.
            super.btnKeyPadOk(view);
            this.keypadLayout.setVisibility(View.GONE);
            findViewById(R.id.toolbar_footer).setVisibility(View.VISIBLE);
            // Parsed with the locale's number format, so text such as "12.5" is accepted.
            // Unparsable text throws, the catch logs it, and Done keeps its previous look.
            if(!amountField.getText().toString().isEmpty() && !(NumberFormat.getInstance(new Locale(LocationSettings.localeLanguage)).parse(amountField.getText().toString()).doubleValue()<=0)){
                doneButton.setBackground(getResources().getDrawable(R.drawable.bg_send_invoice));
                TintUtils.setTint(DrawableHelper.wrap(this.doneButton.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                doneButton.setEnabled(true);
            }
            else
                doneButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_disabled));
        }
        catch (Exception e){
            AppHelper.logError("btnKeyPadOk", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void setValue(String text) {
        try {
            amountField.setText(text);
            amountField.setSelection(text.length());
        } catch (Exception e) {
            AppHelper.logError("setValue", e, getClass().getSimpleName());
        }
    }

    static {
        DEFAULT_FLAG = 0;
    }
}
