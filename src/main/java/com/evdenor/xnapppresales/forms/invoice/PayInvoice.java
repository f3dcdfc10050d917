/*
 * Runs the pay-invoice screen: it shows the document number, the rounded payable total and the
 * customer, route and exposure credit balances, then lets the user record partial payments by
 * opening one collection screen per method. onCreate calls initializeViews, which resets the
 * static per-method totals, the shared payment entry list and the credit note selection, then
 * calls bindPaymentOptions, which hides rows and attaches click listeners according to customer
 * and location settings. Collection screens are started with request code 1, and when one returns
 * OK, setCashChqAmount sums CollectionsV2.paymentEntries and the selected credit notes into the
 * totals and refreshes the labels. submitInvoice checks the collected total against the invoice
 * and forwards to CollectionSummaryV1 with request code 3, and that result closes this screen.
 */
package com.evdenor.xnapppresales.forms.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;

import app.data.DivisionInfo;
import app.data.CreditFlags;
import app.data.CustomerData;
import app.data.AppSettings2;
import app.data.LocationSettings;
import app.data.PromotionCalculator;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.SalesmanRepository;
import app.data.StartupLoader;

import app.data2.InvoiceTransaction;

import app.print.RtDocumentPrinter;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.CollectionCreditNotesV2;
import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.DigitalQRPayment;
import com.evdenor.xnapppresales.forms.MMTCollection;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.ui2.ParsedRecord;

import java.util.ArrayList;

import app.listeners.ClickActionListener2;
import app.listeners.ActivityClickListener;
import app.listeners.BackOrDoneClickListener;
import app.listeners.CardPaymentClickListener;
import app.listeners.MmtCollectionClickListener;
import app.listeners.DynamicQrClickListener;
import app.listeners.PaymentOptionClickListener;
import app.listeners.CreditNotesClickListener;
import app.listeners.NextClickListener;

import app.util4.AppConstants;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import app.model2.OptionItem;

/**
 * Activity that holds the collected amount for each payment method. All the totals except credit
 * notes are static, so they outlive an instance until initializeViews or setCashChqAmount zeroes
 * them.
 */
public class PayInvoice extends VelmetixBaseActivity {
    /**
     * Customer credit left, clamped at zero in initializeViews.
     */
    public double customerCreditRemaining = 0.0d;
    public TextView txtCashPayment;
    public TextView txtCardPayment;
    public TextView txtCreditNotesPayment;
    public TextView txtCustomerCrBalance;
    public TextView txtDocumentNo;
    public TextView txtInvAmount;
    public TextView txtMMTPayment;
    public TextView txtSalesManCrBalance;
    public TextView txtQrPaymentValue;
    public TextView txtPaymentType;
    /**
     * Delivery payment type from the PAYMENT_TYPE extra, defaulting to 0. Value 1 hides both QR
     * options and picks the buy-now-pay-later label instead of the cash/cheque one.
     */
    public int paymentType;
    /**
     * Static per-method totals. submitInvoice adds them up, and each collection screen is opened
     * with invoiceAmount minus some of them as its balance.
     */
    public static double invoiceAmount, cashAmount, chequeAmount, digitalTransferAmount, mmtAmount, cardAmount,mqrAmount;
    public static final int NO_ALERT_CODE = 0;
    /**
     * Instance field, unlike the other totals. setCashChqAmount caps it so credit notes cover no
     * more than the invoice amount left after the other payments.
     */
    public double creditNotesAmount = 0.0;
    /**
     * Alert type that confirmGoBack passes to showAlertDialog and that onDialogAction matches to
     * cancel the invoice.
     */
    public final int CANCEL_ALERT_TYPE = 1;

    public TextView txtSalesmanExposureBalance;
    public LinearLayout linPay;
    public LinearLayout linExposure;
    public TextView txtMQRPayment;

    public TextView txtChequePayment;



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the language setting is applied
        // before the layout is inflated.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collections_invoice);
        AppHelper.writeLogWithLevel(Log.INFO, "PayInvoice", getClass().getSimpleName(), "NAV");
        setupToolbars(true, false, true, false, false, new int[]{}, new int[]{}, getString(R.string.LblText_PayInvoice));

        // initializeViews runs first because it looks up the text views and resets the shared
        // state. An exception in either call is only logged, and the screen stays partly set up.
        try {
            initializeViews();
            bindPaymentOptions();
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }

    }

    /**
     * Hides payment rows according to settings and attaches a listener to each row. The checks run
     * in sequence, so a row hidden by any rule stays hidden. llMQR is only ever made visible here,
     * never hidden.
     */
    public final void bindPaymentOptions() {
        try {
            // When collections are disabled for the customer, every row except cash is hidden.
            // Cash can still be hidden by the sales mode rule below.
            if(CustomerData.collectionsEnabled == 0){
                findViewById(R.id.llCheque).setVisibility(View.GONE);
                findViewById(R.id.MMT).setVisibility(View.GONE);
                findViewById(R.id.llDigital).setVisibility(View.GONE);
                findViewById(R.id.llCrdtNotes).setVisibility(View.GONE);
                findViewById(R.id.llCard).setVisibility(View.GONE);
                findViewById(R.id.llDynQRCode).setVisibility(View.GONE);
                findViewById(R.id.llDigQR).setVisibility(View.GONE);

            }

            if (CustomerData.paymentType == 0){
                findViewById(R.id.llCheque).setVisibility(View.GONE);
            }

          // Sales mode 1 together with parameter 131 set to 1 removes both the cash and the cheque
          // rows.
          if (CustomerData.salesMode == 1 && CustomerData.parameter131Value == 1) {
          findViewById(R.id.llCash).setVisibility(View.GONE);
          findViewById(R.id.llCheque).setVisibility(View.GONE);
          }

            if(AppSettings2.mmtEnabled == 0){
                findViewById(R.id.MMT).setVisibility(View.GONE);
        }

            if(AppSettings2.digitalEnabled == 0){
                findViewById(R.id.llDigital).setVisibility(View.GONE);
            }

            if(LocationSettings.creditNotesEnabled == 0){
                findViewById(R.id.llCrdtNotes).setVisibility(View.GONE);
            }

            // llMQR is shown only when bank credit is enabled. Otherwise it keeps the visibility
            // set in the layout.
            if(CreditFlags.bankCreditEnabled == 1){
                findViewById(R.id.llMQR).setVisibility(View.VISIBLE);
            }

            if (AppSettings2.cardEnabled == 0) {
                findViewById(R.id.llCard).setVisibility(View.GONE);
            }

          // PAYMENT_TYPE is read from the intent again, giving the same value initializeViews
          // read.
          paymentType = getIntent().getIntExtra("PAYMENT_TYPE", 0);


            // Hide the QR code options for payment type 1 or when QR payment isn't configured
            if (paymentType == 1 || LocationSettings.qrPaymentCode.isEmpty()){
            findViewById(R.id.llDynQRCode).setVisibility(View.GONE);
            }
            // The digital QR row needs digitalQrMode 2 and a payment type other than 1.
            if (paymentType == 1 || LocationSettings.digitalQrMode != 2){
            findViewById(R.id.llDigQR).setVisibility(View.GONE);
            }

            // A listener is attached to every row, hidden or not. Each is constructed with this
            // activity and 0.
            findViewById(R.id.llCash).setOnClickListener(new ClickActionListener2(this, 0));
            findViewById(R.id.llCheque).setOnClickListener(new ActivityClickListener(this, 0));
            findViewById(R.id.llDigital).setOnClickListener(new BackOrDoneClickListener(0,this));
            findViewById(R.id.llCard).setOnClickListener(new CardPaymentClickListener(this, 0));
            findViewById(R.id.MMT).setOnClickListener(new MmtCollectionClickListener(this,0));

            findViewById(R.id.llDynQRCode).setOnClickListener(new DynamicQrClickListener(this, 0));
            findViewById(R.id.llDigQR).setOnClickListener(new PaymentOptionClickListener(0,this));
            findViewById(R.id.llCrdtNotes).setOnClickListener(new CreditNotesClickListener(this, 0));


        } catch (Exception e) {
            AppHelper.logException("menuOptions", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onBackRequested() {
        confirmGoBack();
    }

    /**
     * Prompts with CANCEL_ALERT_TYPE. onDialogAction handles that type by optionally cancelling
     * the promotion and finishing as cancelled.
     */
    public final void confirmGoBack() {
        try {
            showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantGoBack), CANCEL_ALERT_TYPE, false, false, getResources().getString(R.string.Msg_Yes), getResources().getString(R.string.Msg_No));
        } catch (Exception e) {
            AppHelper.logException("setBackView", e, getClass().getSimpleName());
        }
    }

    /**
     * Prepares a fresh payment: reads the payment type, zeroes the totals, binds the views, builds
     * the document number, computes the invoice amount, fills the credit balance labels and
     * finally loads the denominations.
     */
    public final void initializeViews() {
        try {
          paymentType = getIntent().getIntExtra("PAYMENT_TYPE", 0);

            // The totals are static, so without this reset they would carry amounts over from an
            // earlier invoice.
            cashAmount = 0.0d;
            chequeAmount = 0.0d;
            digitalTransferAmount = 0.0d;
            mmtAmount = 0.0d;
            mqrAmount = 0.0d;
            creditNotesAmount = 0.0d;
            cardAmount = 0.0d;

            // The credit note selection and the payment entries are shared with the collection
            // screens. Clearing them keeps setCashChqAmount from counting entries left from a
            // previous invoice.
            CollectionCreditNotesV2.selectedCreditNotes.clear();
            CollectionsV2.paymentEntries = new ArrayList<>();

            txtDocumentNo = (TextView) findViewById(R.id.txtDocumentNo);
            txtPaymentType = findViewById(R.id.txtPaymentType);
            txtInvAmount = (TextView) findViewById(R.id.txtInvAmount);

            txtCashPayment = (TextView) findViewById(R.id.txtCashPayment);
            txtCardPayment = (TextView) findViewById(R.id.txtCardPayment);
            txtMMTPayment = (TextView) findViewById(R.id.txtMMTPayment);
            txtCreditNotesPayment = (TextView) findViewById(R.id.txtCreditNotesPayment);
            txtQrPaymentValue = findViewById(R.id.txtQrPaymentValue);
            txtMQRPayment = (TextView) findViewById(R.id.txtMQRPayment);
            txtChequePayment = (TextView) findViewById(R.id.txtChequePayment);
            txtCustomerCrBalance = (TextView) findViewById(R.id.txtCustomerCrBalance);
            txtSalesManCrBalance = (TextView) findViewById(R.id.txtSalesManCrBalance);
            txtSalesmanExposureBalance = (TextView) findViewById(R.id.txtSalesmanExposureBalance);
            TextView txtExposure = (TextView) findViewById(R.id.txtExposure);

            linPay = findViewById(R.id.linPay);
            linExposure = findViewById(R.id.linExposure);

            FrameLayout btnNext = (FrameLayout) findViewById(R.id.btnNext);
            btnNext.setOnClickListener(new NextClickListener(this,0));
            // Route type 12 shows the stored order prefix and number as they are. Other routes
            // show the next printer number, so an invoiceNumber of 41 is displayed as prefix-42.
            if (RouteControlRepository.routeType == 12) {

                txtDocumentNo.setText(InvoiceTransaction.orderPrefix + "-" + InvoiceTransaction.orderNumber);
            }
            else if (RouteControlRepository.routeType == 6) {
                // On route 6, a customer whose invoice flag is 1 gets the next delivery note
                // number instead of the next invoice number.
                if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, this) == 1)
                    txtDocumentNo.setText(RtDocumentPrinter.deliveryNotePrefix + "-" + (RtDocumentPrinter.deliveryNoteNumber + 1));
                else
                    txtDocumentNo.setText(RtDocumentPrinter.invoicePrefix + "-" + (RtDocumentPrinter.invoiceNumber + 1));
            }
            else
                txtDocumentNo.setText(RtDocumentPrinter.invoicePrefix + "-" + (RtDocumentPrinter.invoiceNumber + 1));


            // Rounding mode 4 uses roundDecimalDown25, and any other mode rounds using
            // StartupLoader.version. The result is the target that every balance passed to a
            // collection screen, and the submit checks, are measured against.
            if (LocationSettings.roundingMode == 4)
                invoiceAmount = AppUtils.roundDecimalDown25(PromotionCalculator2.payableTotal);
            else
                invoiceAmount = AppUtils.roundDecimal(PromotionCalculator2.payableTotal, StartupLoader.version);

            // The payment type row appears only when the LblText_CR string is non-empty in the
            // current resources. Otherwise linPay keeps the visibility set in the layout.
            if (!getResources().getString(R.string.LblText_CR).isEmpty()) {
                linPay.setVisibility(View.VISIBLE);
                if (paymentType == 0)
                    txtPaymentType.setText(getResources().getString(R.string.LblText_CaCq));
                else
                    txtPaymentType.setText(getResources().getString(R.string.LblText_Buynowpaylater));
            }
            txtInvAmount.setText(AppUtils.formatDouble(invoiceAmount, StartupLoader.version));

            // Labels start at "0". onKeyDown and the two QR menu options compare the QR label text
            // with this exact string before they let the user go back or open a QR screen.
            txtCashPayment.setText("0");
            txtChequePayment.setText("0");
            txtCardPayment.setText("0");
            txtMMTPayment.setText("0");
            txtCreditNotesPayment.setText("0");
            txtMQRPayment.setText("0");
            txtQrPaymentValue.setText("0");

            if (AppSettings2.mmtEnabled == 1) {
                findViewById(R.id.llMMT).setVisibility(View.VISIBLE);
            }
            if(CreditFlags.bankCreditEnabled == 1){
                findViewById(R.id.llMQR).setVisibility(View.VISIBLE);
            }
            // Because && binds tighter than ||, this reads as (no QR code and digital QR mode not
            // 2) or payment type 1. The QR row therefore stays when either QR kind is configured
            // and the payment type is not 1.
            if(LocationSettings.qrPaymentCode.isEmpty() && LocationSettings.digitalQrMode != 2 || paymentType == 1){
                findViewById(R.id.llQRPayment).setVisibility(View.GONE);
            }
            if (LocationSettings.creditNotesEnabled == 1) {
                findViewById(R.id.llCreditNotes).setVisibility(View.VISIBLE);
            }

            // Remaining customer credit never goes below zero. A limit of 1000 with 1200 due gives
            // 0; the same limit with 300 due gives 700.
            if (DivisionInfo.customerBalanceDue > DivisionInfo.creditLimit)
                customerCreditRemaining = 0.0;
            else
                customerCreditRemaining = (DivisionInfo.creditLimit - DivisionInfo.customerBalanceDue);

            txtCustomerCrBalance.setText(AppUtils.formatDouble(AppUtils.roundDecimal(customerCreditRemaining, StartupLoader.version), StartupLoader.version));
            // Remaining route credit is not clamped, so a negative value is displayed when the
            // used credit exceeds the limit.
            double remainingRouteCredit = AppSettings2.creditLimit - AppSettings2.getUsedRouteCredit();
            txtSalesManCrBalance.setText(AppUtils.formatDouble(AppUtils.roundDecimal(remainingRouteCredit, StartupLoader.version), StartupLoader.version));



            // A negative exposure limit hides the exposure row. A limit of zero or more shows the
            // limit minus the total credit balance, which can come out negative.
            if (SalesmanRepository.exposureLimit >= 0) {
                txtSalesmanExposureBalance.setText(String.valueOf(AppUtils.formatDecimal(SalesmanRepository.exposureLimit - DivisionInfo.getTotalCreditBalance())));
            } else {
                linExposure.setVisibility(View.GONE);
            }
            loadDenominations();
        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    /**
     * Publishes the location's denominations to CollectionsV2 and fills the quantity and value
     * arrays from AppConstants. The copy loop runs over the location array's length, so the
     * AppConstants arrays need at least that many elements. If they are shorter, the exception is
     * logged and the arrays stay partly filled.
     */
    public final void loadDenominations() {
        try {
            double[] doubleDenoms = LocationSettings.getDenominations();
            CollectionsV2.denominations = doubleDenoms;
            CollectionsV2.denominationQuantities = new int[doubleDenoms.length];
            CollectionsV2.denominationValues = new double[doubleDenoms.length];
            for (int i = 0; i < CollectionsV2.denominations.length; i++) {
                CollectionsV2.denominationQuantities[i] = AppConstants.denominationQuantities[i];
                CollectionsV2.denominationValues[i] = AppConstants.denominationValues[i];
            }
        } catch (Exception e) {
            AppHelper.logException("setDenomination", e, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds every total from the shared payment entries when a collection screen returns OK,
     * then refreshes the labels. Each entry's count field holds its payment type code.
     */
    public final void setCashChqAmount() {
        try {
            AppHelper.writeLogWithLevel(Log.INFO,"Setting cash /cheque amount value.", getClass().getSimpleName(), "NAV");
            cashAmount = 0.0;
            chequeAmount = 0.0;
            digitalTransferAmount = 0.0;
            mmtAmount = 0.0;
            mqrAmount = 0.0;
            cardAmount = 0.0;
            creditNotesAmount = 0.0;

            // Sum the collected amounts per payment type
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                ParsedRecord od = CollectionsV2.paymentEntries.get(i);
                // The type codes are 1 cash, 2 cheque, 6 digital transfer, 3 MMT, 4 MQR and 7
                // card. An entry with any other code adds to no total.
                if (od.count == 1)
                    cashAmount += od.amount;
                if (od.count == 2)
                    chequeAmount += od.amount;
                if (od.count == 6)
                    digitalTransferAmount += od.amount;
                if (od.count == 3)
                    mmtAmount += od.amount;
                if (od.count == 4)
                    mqrAmount += od.amount;
                if (od.count == 7)
                    cardAmount += od.amount;
            }
            // Credit notes are summed by absolute value, so a note stored as a negative value
            // still counts toward the payment.
            if (CollectionCreditNotesV2.selectedCreditNotes != null && CollectionCreditNotesV2.selectedCreditNotes.size() > 0) {
                creditNotesAmount = 0;
                for (OptionItem optionItem : CollectionCreditNotesV2.selectedCreditNotes) {
                    creditNotesAmount = creditNotesAmount + Math.abs(optionItem.value);
                }

                // When the other payments leave a gap, the credit note amount is capped at that
                // gap. With an invoice of 500, other payments of 350 and notes of 200, it becomes
                // 150. When the other payments already meet or exceed the invoice, the full note
                // sum is kept.
                double other = cashAmount + chequeAmount + digitalTransferAmount + mmtAmount + mqrAmount + cardAmount;
                if (invoiceAmount > other)
                    creditNotesAmount = invoiceAmount - other < creditNotesAmount ? invoiceAmount - other : creditNotesAmount;
            }
            // The first three labels are rounded with roundValue before formatting. The remaining
            // labels are formatted straight from the sums.
            txtCashPayment.setText(AppUtils.formatDouble(AppUtils.roundValue(cashAmount, StartupLoader.version), StartupLoader.version));
            txtChequePayment.setText(AppUtils.formatDouble(AppUtils.roundValue(chequeAmount, StartupLoader.version), StartupLoader.version));
            txtCardPayment.setText(AppUtils.formatDouble(AppUtils.roundValue(digitalTransferAmount, StartupLoader.version), StartupLoader.version));
            txtMMTPayment.setText(AppUtils.formatDouble(mmtAmount, StartupLoader.version));
            txtMQRPayment.setText(AppUtils.formatDouble(mqrAmount, StartupLoader.version));
            txtCreditNotesPayment.setText(AppUtils.formatDouble(creditNotesAmount, StartupLoader.version));
            txtQrPaymentValue.setText(AppUtils.formatDouble(cardAmount, StartupLoader.version));
        } catch (Exception e) {
            AppHelper.logException("setCashChqAmount", e, getClass().getSimpleName());
        }

    }

    /**
     * Checks the collected total against the rules for the sales mode, then opens the collection
     * summary.
     */
    public final void submitInvoice() {
        try {

            // The total includes the capped credit note amount, so a credit note selection on its
            // own can pass the checks below.
            double totalCollectionAmount = cashAmount + chequeAmount + mmtAmount + mqrAmount + creditNotesAmount + digitalTransferAmount + cardAmount;

            // In sales mode 1 with nothing collected, a credit message is shown but the method
            // does not return, so it still goes on to the summary.
            if (CustomerData.salesMode == 1 && totalCollectionAmount == 0.0) {
                MessageBuilder.create(PayInvoice.this, 1, 1,PayInvoice.this.getString(R.string.Msg_Invoice_take_Credit)).show();
            }
            // Sales mode 0 needs a nonzero total that is at least the invoice amount. An invoice
            // of 500 with 480 collected stops here with a message. Overpayment passes.
            if (CustomerData.salesMode == 0) {

                if (totalCollectionAmount == 0.0) {
                    MessageBuilder.create(PayInvoice.this, 1, 1,PayInvoice.this.getString(R.string.Msg_No_Collections_done)).show();
                    return;
                }
                if (PayInvoice.invoiceAmount > totalCollectionAmount) {
                    MessageBuilder.create(PayInvoice.this, 1, 3,PayInvoice.this.getString(R.string.Msg_Collections_less_invoice)).show();
                    return;
                }
            }

          int ct_paymentType = getIntent().getIntExtra("PAYMENT_TYPE", 0);

            // The document number is passed as the displayed text, so the summary gets exactly
            // what the user saw. Request code 3 is the code onActivityResult treats as the summary
            // result.
            Intent intent = new Intent(this, CollectionSummaryV1.class);
            intent.putExtra("INVOICE", true);
            intent.putExtra("INVOICE_AMOUNT", invoiceAmount);
            intent.putExtra("PAYMENT_TYPE", ct_paymentType);
            intent.putExtra("DOCUMENT_NUMBER", txtDocumentNo.getText().toString());
            CommonMethods.startPendingIntent(PayInvoice.this,intent,3);
        } catch (Exception e) {
            AppHelper.logException("btnAdd", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 3) {
                if(resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else if(resultCode == 1) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
            else if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    setCashChqAmount();
                }
            }
        } catch (Exception e) {
            AppHelper.logException("onActivityResult", e, getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == R.id.item_done) {
                AppHelper.writeLogWithLevel(Log.INFO, "Selected : MENU_ITEM_DONE", getClass().getSimpleName(), "NAV");
                submitInvoice();
            } else {
                switch (itemId) {
                    case 1: // start collection screen
                        AppHelper.writeLogWithLevel(Log.INFO, "Selected : MENU_ITEM_OPTIONS_CASH", getClass().getSimpleName(), "NAV");
                        try {
                            openCashCollection();
                        } catch (Exception e) {
                            AppHelper.logException("btncash", e, getClass().getSimpleName());
                        }
                        break;
                    case 2: // start collection screen
                        AppHelper.writeLogWithLevel(Log.INFO, "Selected : MENU_ITEM_OPTIONS_CHEQUE", getClass().getSimpleName(), "NAV");
                        try {
                            openChequeCollection(false);
                        } catch (Exception e) {
                            AppHelper.logException("btncheque", e, getClass().getSimpleName());
                        }
                        break;
                    // Card payment opens the cheque screen with the card flag set to true.
                    case 7:
                        AppHelper.writeLogWithLevel(Log.INFO, "Selected : MENU_ITEM_OPTIONS_CARD", getClass().getSimpleName(), "NAV");
                        try {
                            openChequeCollection(true);
                        } catch (Exception e) {
                            AppHelper.logException("btncheque", e, getClass().getSimpleName());
                        }
                        break;
                    case 3:
                        AppHelper.writeLogWithLevel(Log.INFO, "Selected : MENU_ITEM_OPTIONS_MMTCOLLECTION", getClass().getSimpleName(), "NAV");
                        openMmtCollection();
                        break;
                    case 4:
                        AppHelper.writeLogWithLevel(Log.INFO, "Selected : MENU_ITEM_OPTIONS_MQRCOLLECTION", getClass().getSimpleName(), "NAV");
                        openMqrCollection();
                        break;
                    case 5:
                        AppHelper.writeLogWithLevel(Log.INFO, "Selected : MENU_ITEM_OPTIONS_DIGITAL", getClass().getSimpleName(), "NAV");
                        openDigitalCollection();
                        break;
                    case 6:
                        AppHelper.writeLogWithLevel(Log.INFO, "Selected : MENU_ITEM_OPTIONS_CREDIT_NOTES", getClass().getSimpleName(), "NAV");
                        // The balance sent here subtracts every other total but not
                        // creditNotesAmount. An invoice of 500 with 200 cash and a 100 note sends
                        // 300.
                        Intent intent = new Intent(this, CollectionCreditNotesV2.class);
                        intent.putExtra("PAYMENT_TYPE", 5);
                        intent.putExtra(CollectionCreditNotesV2.EXTRA_EDIT_CREDIT_NOTES, true);
                        intent.putExtra("TotalBalanceAmount", invoiceAmount - cashAmount - chequeAmount - digitalTransferAmount - mmtAmount - mqrAmount - cardAmount);
                        startActivityForResult(intent, 1);
                        break;
                    case 11:
                        AppHelper.writeLogWithLevel(Log.INFO, "Selected : MENU_ITEM_OPTIONS_DYNAMIC_QR_CODE", getClass().getSimpleName(), "NAV");
                        // The dynamic QR screen opens only while the QR label is empty or exactly
                        // "0". Otherwise a message is shown instead.
                        if (txtQrPaymentValue.getText().toString().isEmpty() || txtQrPaymentValue.getText().toString().equals("0")) {
                            Intent qrIntent = new Intent(this, CollectionDynamicQRCodeV2.class);
                            qrIntent.putExtra("OrderNumber",txtDocumentNo.getText().toString());
                            qrIntent.putExtra("TotalBalanceAmount", invoiceAmount - cashAmount - chequeAmount - digitalTransferAmount - mmtAmount - mqrAmount - creditNotesAmount - cardAmount);
                            startActivityForResult(qrIntent, 1);
                        } else {
                            MessageBuilder.create(PayInvoice.this, 1, 3,PayInvoice.this.getString(R.string.Msg_QR_PaymentNxtBtn)).show();
                        }
                        break;
                    case 12:
                        AppHelper.writeLogWithLevel(Log.INFO, "Selected : MENU_ITEM_OPTIONS_DIGITAL_QR_CODE", getClass().getSimpleName(), "NAV");
                        // Uses the same label check as option 11, so one label value blocks both
                        // QR options.
                        if (txtQrPaymentValue.getText().toString().isEmpty() || txtQrPaymentValue.getText().toString().equals("0")) {
                            Intent qrIntent = new Intent(this, DigitalQRPayment.class);
                            qrIntent.putExtra("OrderNumber",txtDocumentNo.getText().toString());
                            qrIntent.putExtra("TotalBalanceAmount", invoiceAmount - cashAmount - chequeAmount - digitalTransferAmount - mmtAmount - mqrAmount - creditNotesAmount - cardAmount);
                            startActivityForResult(qrIntent, 1);
                        } else {
                            MessageBuilder.create(PayInvoice.this, 1, 3,PayInvoice.this.getString(R.string.Msg_QR_PaymentNxtBtn)).show();
                        }
                        break;
                    default:
                        return false;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (txtQrPaymentValue.getText().toString().isEmpty() || txtQrPaymentValue.getText().toString().equals("0")) {
                confirmGoBack();
                return true;
            } else {
                MessageBuilder.create(PayInvoice.this, 1, 3,PayInvoice.this.getString(R.string.Msg_QR_PaymentNxtBtn)).show();
            }
        }
        return false;
    }

    /**
     * In one-payment mode, reports whether any entry already has the given type code and shows a
     * message for each matching entry. In any other mode it returns false without looking at the
     * entries.
     */
    public final boolean hasExistingPaymentOfType(int typeId) {
        boolean hasExisting = false;
        if(AppSettings2.onePaymentMode == 1) {
            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                ParsedRecord od = CollectionsV2.paymentEntries.get(i);
                if (od.count == typeId) {
                    MessageBuilder.create(PayInvoice.this, 0, 3,PayInvoice.this.getString(R.string.Msg_OneModeOfPayment)).show();
                    hasExisting = true;
                }
            }
        }
        return hasExisting;
    }

    @Override
    public final void onDialogAction(int alertType) {
        try {
            if (alertType == CANCEL_ALERT_TYPE) {
                AppHelper.writeLogWithLevel(Log.DEBUG, "Cancel Invoice - Yes clicked -iAlertMsgType ->" + alertType, getClass().getSimpleName(), "NAV");
                boolean fromPromotionAvailable = getIntent().getBooleanExtra(AppConstants.EXTRA_KEEP_PROMOTION, false);
                if (!fromPromotionAvailable) {
                    PromotionCalculator pc = new PromotionCalculator(this);
                    pc.cancelPreviousPromotion();
                }
                AppHelper.writeLogWithLevel(Log.INFO, "setBackView: Finish - Cancelled", getClass().getSimpleName(), "NAV");
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (Exception e1) {
            AppHelper.logException("doOkClick", e1, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogDismiss(int alertType) {   }

    /**
     * MMT and MQR both open MMTCollection with request code 1. MQR adds PAYMENT_TYPE_CODE 4, while
     * MMT sends no code.
     */
    public final void openMmtCollection() {
        AppHelper.writeLogWithLevel(Log.INFO, "Loading MMT collection screen", getClass().getSimpleName(), "NAV");
        Intent intent = new Intent(this, MMTCollection.class);
        intent.putExtra("TotalBalanceAmount", invoiceAmount - cashAmount - chequeAmount - mmtAmount - mqrAmount - creditNotesAmount - cardAmount);
        CommonMethods.startPendingIntent(PayInvoice.this,intent,1);
    }

    public final void openMqrCollection() {
        AppHelper.writeLogWithLevel(Log.INFO, "Loading MQR collection screen", getClass().getSimpleName(), "NAV");
        Intent intent = new Intent(this, MMTCollection.class);
        intent.putExtra("PAYMENT_TYPE_CODE",4);
        intent.putExtra("TotalBalanceAmount", invoiceAmount - cashAmount - chequeAmount - mmtAmount - mqrAmount - creditNotesAmount - cardAmount);
        CommonMethods.startPendingIntent(PayInvoice.this,intent,1);
    }

    /**
     * Digital transfer also uses MMTCollection, with code 5, and starts it with
     * startActivityForResult and request code 1. An OK result therefore re-sums the totals the
     * same way as the other collection screens.
     */
    public final void openDigitalCollection() {
        AppHelper.writeLogWithLevel(Log.INFO, "Loading Digital collection screen", getClass().getSimpleName(), "NAV");
        Intent intent = new Intent(this, MMTCollection.class);
        intent.putExtra("PAYMENT_TYPE_CODE",5);
        intent.putExtra("TotalBalanceAmount", invoiceAmount - cashAmount - chequeAmount - digitalTransferAmount - mmtAmount - mqrAmount - creditNotesAmount - cardAmount);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens cash entry unless hasExistingPaymentOfType(2) finds a type-2 entry in one-payment
     * mode. With an invoice of 500 and 200 already collected by cheque, the balance sent is 300.
     */
    public final void openCashCollection(){
        if(!hasExistingPaymentOfType(2)){
            AppHelper.writeLogWithLevel(Log.INFO,"Loading cash collection screen", getClass().getSimpleName(), "NAV");
            Intent intent = new Intent(this, CashCollectionInvoice.class);
            intent.putExtra("TotalBalanceAmount", invoiceAmount - cashAmount - chequeAmount - digitalTransferAmount - mmtAmount - mqrAmount - creditNotesAmount - cardAmount);
            intent.putExtra("CCDId", 0);
            intent.putExtra("CreditNoteAmt", creditNotesAmount);
            intent.putExtra("DeliveryPaymentType", paymentType);
            CommonMethods.startPendingIntent(PayInvoice.this,intent,1);
        }
    }

    /**
     * Opens cheque or card entry unless one-payment mode already has a type-1 entry. It passes the
     * card flag, ChequeEditState 0 and the remaining balance.
     */
    public final void openChequeCollection(boolean isCard){
        if(!hasExistingPaymentOfType(1)){
            AppHelper.writeLogWithLevel(Log.INFO, "Loading Cheque collection screen", getClass().getSimpleName(), "NAV");
            Intent intent = new Intent(this, ChequeCollectionInvoice.class);
            intent.putExtra("ChequeOrCard", isCard);
            intent.putExtra("ChequeEditState", 0);
            intent.putExtra("TotalBalanceAmount", invoiceAmount - cashAmount - chequeAmount - mmtAmount - mqrAmount - creditNotesAmount - cardAmount);
            CommonMethods.startPendingIntent(PayInvoice.this,intent,1);
        }
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        try {
            menu.clear();
            try {
                // These ids are the ones onMenuItemSelected switches on. The second argument is
                // the item id and the third is its position in the menu.
                menu.add(Menu.FIRST, 1, 0, R.string.TitleText_CashCollection);
                menu.add(Menu.FIRST, 2, 1, R.string.TitleText_ChequeCollection);
                menu.add(Menu.FIRST, 3, 2, R.string.TitleText_MMTCollection);
                menu.add(Menu.FIRST, 5, 3, R.string.TitleText_DigitalTransfer);
                menu.add(Menu.FIRST, 6, 4, R.string.LblText_CreditNotes);
                menu.add(Menu.FIRST, 7, 5, R.string.LblText_CardPayment);
                menu.add(Menu.FIRST,11, 6, R.string.TitleText_DynamicQRCode);
                menu.add(Menu.FIRST,12, 7, R.string.TitleText_DigitalQRCode);


                menu.findItem(1).setIcon(R.drawable.btn_icon_cash);
                menu.findItem(2).setIcon(R.drawable.btn_icon_cheque);
                menu.findItem(3).setIcon(R.drawable.btn_icon_credit_note);
                menu.findItem(5).setIcon(R.drawable.btn_icon_credit_note);
                menu.findItem(6).setIcon(R.drawable.btn_icon_edit);
                menu.findItem(7).setIcon(R.drawable.btn_icon_cheque);
                menu.findItem(11).setIcon(R.drawable.btn_icon_url_brand);
                menu.findItem(12).setIcon(R.drawable.btn_icon_url_brand);

                // Removes every option except cash (id 1). Cash can still go under the sales mode
                // rule, and MQR can still be added below.
                if (CustomerData.collectionsEnabled == 0) {
                    menu.removeItem(2);
                    menu.removeItem(3);
                    menu.removeItem(5);
                    menu.removeItem(6);
                    menu.removeItem(7);
                    menu.removeItem(11);
                    menu.removeItem(12);
                }

                if (CustomerData.paymentType == 0) {
                    menu.removeItem(2);
                }
                if (CustomerData.salesMode == 1 && CustomerData.parameter131Value == 1) {
                menu.removeItem(2);
                menu.removeItem(1);
                }

                if(AppSettings2.mmtEnabled == 0){
                    menu.removeItem(3);
                }
                if(AppSettings2.digitalEnabled == 0){
                    menu.removeItem(5);
                }
                if (LocationSettings.creditNotesEnabled == 0) {
                    menu.removeItem(6);
                }
                if(CreditFlags.bankCreditEnabled == 1){
                    menu.add(Menu.FIRST, 4, 3, R.string.TitleText_MQRCollection);
                    menu.findItem(4).setIcon(R.drawable.btn_icon_credit_note);
                }
                if (AppSettings2.cardEnabled == 0) {
                    menu.removeItem(7);
                }

              paymentType = getIntent().getIntExtra("PAYMENT_TYPE", 0);
              if (paymentType == 1 || LocationSettings.qrPaymentCode.isEmpty()){
                  menu.removeItem(11);
              }
              if (paymentType == 1 || LocationSettings.digitalQrMode != 2){
                  menu.removeItem(12);
              }
                // This runs after the card and QR removals, so only the items left count as
                // visible here.
                if (!menu.hasVisibleItems()){
                    // When no items are left, the one-click entry itself is removed from the
                    // footer toolbar.
                    footerToolbar.getMenu().removeItem(R.id.item_one_click);
                }

            } catch (Exception e) {
                AppHelper.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        // Logs a screen view on every resume, including returns from the collection screens.
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
    }
}
