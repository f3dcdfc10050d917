/*
 * Shows a QR code for paying the balance passed in the intent, collects a transaction id, and
 * records it as an entry in the shared CollectionsV2.paymentEntries list. onCreate rounds the
 * amount by the location's round-off type. It then either encodes the fixed UPI string from
 * location settings or builds a UPI payment URI from the bank master row and GST totals, and
 * showQrCode draws the result. initialize binds the views, finds an existing entry whose count is
 * 7, and lets setTotalAmount choose the amount. The done menu item requires a transaction id, adds
 * or edits that entry, sets RESULT_OK with the id, and shows a prompt that finishes the activity
 * on OK.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.PromotionCalculator2;
import app.data.DivisionInfo;
import app.data.AmountFormat;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.model2.GstBreakdown;
import app.print.DrawableHelper;
import app.print.RtDocumentPrinter;
import app.ui2.FieldTextWatcher3;
import app.ui2.FocusOnTouchListener;
import app.ui2.PaymentClickListener;
import app.ui2.ParsedRecord;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import graphics.TintUtils;

import java.util.ArrayList;

public class DigitalQRPayment extends VelmetixBaseActivity {
    public VelmetixPreSalesMain app;
    public TextView netPayableView, documentNoView, customerCreditView, salesmanCreditView, salesmanExposureView;
    public EditText transIdInput, commentInput;
    public FrameLayout doneButton;
    public ImageView qrCodeImage;
    /**
     * Only the first setTotalAmount call may reuse the amount already stored in an existing entry;
     * the flag is cleared on that call.
     */
    public boolean firstLoad = true;
    public double totalAmount = 0.0, payableAmount = 0.0;
    public ParsedRecord rtccdData;
    /**
     * Position in CollectionsV2.paymentEntries of the entry with count 7, or -1 when initialize
     * found none.
     */
    public int rtccdIndex;
    /**
     * Cleared by initialize when a count-7 entry exists, which makes updateRtccd edit that entry
     * instead of adding a new one.
     */
    public boolean isNewRecord = true;
    /**
     * Alert codes passed to showAlertDialog and returned to onDialogAction, so that the OK prompt
     * and the go-back prompt are handled differently.
     */
    public final int alertOkType = 1, alertCancelType = 2;
    /**
     * Set by showAlertMessage and read later in onDialogAction, because the dialog result arrives
     * only after the user responds.
     */
    public boolean finishOnOk;
    public double salesCreditBalance = 0.0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppUtils.markActivityLoaded returns true, the activity closes before any layout or
        // state is set up; onDestroy makes the matching removeLoadedActivity call.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_digital_qr_code);
        app = (VelmetixPreSalesMain) this.getApplicationContext();

        setupCustomToolbar(null, null, getString(R.string.LblText_Collection));

        try {
            // The intent amount is rounded to the configured decimals and then adjusted by the
            // round-off type, so 123.46 becomes 123 under floor (1) and 124 under ceil (2); type 3
            // rounds to zero decimals, and any other value keeps 123.46.
            totalAmount = AppUtils.roundDecimal(getIntent().getDoubleExtra("TotalBalanceAmount", 0.0), AmountFormat.decimalPlaces);

            switch (LocationSettings.roundOffType) {
                case 1: //floor
                    totalAmount = Math.floor(totalAmount);
                    break;
                case 2: //ceil
                    totalAmount = Math.ceil(totalAmount);
                    break;
                case 3: //round
                    totalAmount = AppUtils.roundValue(totalAmount, 0);
                    break;
                default://roundoff:0
                    break;
            }

            String strUpiQrCodeString = LocationSettings.upiQrCode;
            // A non-empty fixed UPI string is encoded exactly as stored; otherwise the payment URI
            // is built from the current transaction and bank details.
            if (!strUpiQrCodeString.isEmpty()) {
                showQrCode(strUpiQrCodeString);
            } else {
                generateQRCode(TransactionBase.filterIds);
            }

            // This must come after the QR step, because initialize shows the transaction-id row
            // only when qrCodeImage has been assigned, which happens only when showQrCode ran.
            initialize();

            // mutate() gives this view its own drawable state, so the primary-colour tint does not
            // carry over to other views sharing the same background drawable.
            TintUtils.setTint(
                    DrawableHelper.wrap(findViewById(R.id.llAmount).getBackground()).mutate(),
                    appResources.getColor(R.color.xva_App_Primary_Color, null));

            View viewSeparator = findViewById(R.id.viewSeparator);
            viewSeparator.setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));

            AppHelper.writeLogWithLevel(4, "loaded  Digital QR CODE screen", this.getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Builds a UPI pay URI and shows it as a QR code, but only when qrPaymentMode is 2 and all
     * three bank fields are present; otherwise nothing is drawn and qrCodeImage stays unset.
     */
    public final void generateQRCode(ArrayList filterIds) {
        String upiId = "", iFSCCode = "", accountNo = "";
        Cursor c = null;

        try {
            GstBreakdown gstBreakdown = new GstBreakdown(this);
            // The IGST, CGST, SGST and cess totals computed here for the filtered items are
            // appended to the URI below.
            gstBreakdown.calculateBreakdown(filterIds, PromotionCalculator2.taxDetails);

            if (LocationSettings.qrPaymentMode == 2) {
                c = app.database.executeQuery("SELECT UPIID, AccountNo, IFSCCode FROM xdBankMaster ");

                // Only the first row of xdBankMaster is read, and each value is trimmed before the
                // emptiness check.
                if (c != null && c.moveToFirst()) {
                    upiId = c.getString(c.getColumnIndexOrThrow("UPIID")).trim();
                    iFSCCode = c.getString(c.getColumnIndexOrThrow("IFSCCode")).trim();
                    accountNo = c.getString(c.getColumnIndexOrThrow("AccountNo")).trim();
                }

                // If any bank field is empty, only a log entry is written, no QR code is shown,
                // and initialize later hides the transaction-id row.
                if (upiId == null || upiId.isEmpty()
                        || iFSCCode == null || iFSCCode.isEmpty()
                        || accountNo == null || accountNo.isEmpty()) {
                    AppHelper.writeLogWithLevel(2, "UpiID , iFSCCode and accountNo are empty", getClass().getSimpleName(), getClass().getSimpleName());
                } else {
                    String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
                    // A literal "1" is appended after the invoice number, so prefix "INV" and
                    // number "42" give "INV421".
                    String invoiceNo = RtDocumentPrinter.invoicePrefix + RtDocumentPrinter.invoiceNumber + "1";

                    String obsmTranRefId;
                    // Grouping commas are removed from the formatted amount, so "1,234.50" becomes
                    // "1234.50" in the am parameter.
                    String amount = AppUtils.formatDouble(totalAmount, AmountFormat.decimalPlaces).replace(",", "");

                    // The tn parameter carries the account number and IFSC code joined by a
                    // hyphen.
                    obsmTranRefId = AppUtils.nullToEmpty(accountNo) + "-" + AppUtils.nullToEmpty(iFSCCode);
                    String qrCodeString = "upi://pay?cu=INR" +
                            "&tn=" + obsmTranRefId +
                            "&pa=" + AppUtils.nullToEmpty(upiId) +
                            "&pn=" + LocationSettings.locationName +
                            "&am=" + amount +
                            "&tr=" + invoiceNo +
                            "&Dt=" + currentDate +
                            "&No=" + AppUtils.nullToEmpty(LocationSettings.gstNumber) +
                            "&IgstAmt=" + gstBreakdown.totalIgst +
                            "&CgstAmt= " + AppUtils.roundDecimal(gstBreakdown.totalCgst, AmountFormat.decimalPlaces) +
                            "&SgstAmt= " + AppUtils.roundDecimal(gstBreakdown.totalSgst, AmountFormat.decimalPlaces) +
                            "&CesAmt=" + AppUtils.roundDecimal(gstBreakdown.totalCess, AmountFormat.decimalPlaces);

                    AppHelper.logTrace(qrCodeString);

                    showQrCode(qrCodeString);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("generateQRCode", e, this.getClass().getSimpleName());
        } finally {
            // The cursor is closed on every path, including when the query or a column lookup
            // throws.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Encodes the text into a 200x200 ZXing bit matrix and copies it pixel by pixel into an
     * RGB_565 bitmap, black for set modules and white elsewhere.
     */
    public final void showQrCode(String qrCodeString) {
        // qrCodeImage is assigned before encoding, so it is set even when encoding fails, and
        // initialize then still treats a QR code as present.
        qrCodeImage = findViewById(R.id.qrcodeImage);
        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix bitMatrix = writer.encode(qrCodeString, BarcodeFormat.QR_CODE, 200, 200);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            if (bmp != null) {
                qrCodeImage.setImageBitmap(bmp);
            }
        } catch (Exception e) {
            AppHelper.logException("getQRCode", e, this.getClass().getSimpleName());
        }
    }

    public final void initialize() {
        try {
            LinearLayout llComment = findViewById(R.id.llComment);
            commentInput = findViewById(R.id.etComment);
            netPayableView = findViewById(R.id.tvDueAmt);
            transIdInput = findViewById(R.id.transID);
            // The due-amount view shows the rounded totalAmount; the field is then rebound to
            // tvNetPayable, which shows the intent's InvoiceAmt instead.
            netPayableView.setText(app.currencySymbol + AppUtils.formatDouble(totalAmount, AmountFormat.decimalPlaces));

            documentNoView = findViewById(R.id.tvDocumentNo);
            netPayableView = findViewById(R.id.tvNetPayable);
            customerCreditView = findViewById(R.id.txtCustomerCrBalance);
            salesmanCreditView = findViewById(R.id.txtSalesManCrBalance);
            salesmanExposureView = findViewById(R.id.txtSalesmanExposureBalance);
            doneButton = findViewById(R.id.btnDone);

            documentNoView.setText(this.getIntent().getStringExtra("DOCUMENT_NUMBER"));

            netPayableView.setText(app.currencySymbol + (AppUtils.formatDouble(this.getIntent().getDoubleExtra("InvoiceAmt", 0.0), AmountFormat.decimalPlaces)));
            customerCreditView.setText(app.currencySymbol + (AppUtils.formatDouble(AppUtils.roundDecimal(this.getIntent().getDoubleExtra("CreditBal", 0.0), AmountFormat.decimalPlaces), AmountFormat.decimalPlaces)));

            // Remaining route credit is the limit minus the credit already used, for example 5000
            // - 1200 = 3800.
            salesCreditBalance = RouteSettings.creditLimit - RouteSettings.getUsedRouteCredit();
            AppHelper.writeLogWithLevel(Log.INFO, "SalesCreditBalance " + salesCreditBalance + "  Collection Summary v1 screen", this.getClass().getSimpleName(), "NAV");
            salesmanCreditView.setText(app.currencySymbol + (AppUtils.formatDouble((AppUtils.roundDecimal(salesCreditBalance, AmountFormat.decimalPlaces)), AmountFormat.decimalPlaces)));

            // A negative exposure limit hides the exposure row; a limit of 10000 with a total
            // credit balance of 2500 shows 7500.
            if (SalesmanRepository.exposureLimit >= 0) {
                double exposureBalance = SalesmanRepository.exposureLimit - DivisionInfo.getTotalCreditBalance();
                salesmanExposureView.setText(app.currencySymbol + (AppUtils.formatDecimal(exposureBalance)));
                findViewById(R.id.linExposure).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.linExposure).setVisibility(View.GONE);
            }

            if (this.getIntent().getBooleanExtra("IS_FROM_COLLECTION", false))
                findViewById(R.id.llHeader).setVisibility(View.GONE);

            // The transaction-id row appears only when a QR code view was assigned, and the
            // comment row also requires the fixed UPI string, which is the only case in which the
            // comment is saved.
            if (qrCodeImage != null) {
                findViewById(R.id.llTransID).setVisibility(View.VISIBLE);
                if (!LocationSettings.upiQrCode.isEmpty())
                    llComment.setVisibility(View.VISIBLE);
                else
                    llComment.setVisibility(View.GONE);
            } else {
                findViewById(R.id.llTransID).setVisibility(View.GONE);
                llComment.setVisibility(View.GONE);
            }

            transIdInput.setOnTouchListener(new FocusOnTouchListener(this, 0));
            transIdInput.addTextChangedListener(new FieldTextWatcher3(0, this));
            if (!LocationSettings.upiQrCode.isEmpty())
                commentInput.setOnTouchListener(new FocusOnTouchListener(this, 1));

            payableAmount = 0;

            rtccdIndex = -1;
            try {
                // The scan keeps the last entry marked with count 7, the value createRtccdData
                // writes, so one QR entry is edited rather than duplicated.
                for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                    if (CollectionsV2.paymentEntries.get(i).count == 7) {
                        isNewRecord = false;
                        rtccdIndex = i;
                    }
                }
            } catch (Exception e) {
                AppHelper.logException("getRTCCDData", e, this.getClass().getSimpleName());
            }

            // This must run after the scan, because setTotalAmount reads rtccdIndex.
            setTotalAmount();


            // An empty transaction id only gives the button a disabled background; the click
            // listener below is still attached.
            if (transIdInput.getText().toString().isEmpty()) {
                doneButton.setBackground(this.getResources().getDrawable(R.drawable.bg_btn_disabled));
            }
            doneButton.setOnClickListener(new PaymentClickListener(this, 0));


        } catch (Exception e) {
            AppHelper.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Update the RTCCD row data to the list
     **/
    public final void updateRtccdData() {
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "Set EditRTCCDData data. TotalAmount as : " + payableAmount, this.getClass().getSimpleName(), "NAV");

            // This runs only when initialize found an entry, so rtccdIndex points at it; the id,
            // amount and, in fixed-UPI mode, the comment are overwritten.
            CollectionsV2.paymentEntries.get(rtccdIndex).name = transIdInput.getText().toString();
            CollectionsV2.paymentEntries.get(rtccdIndex).amount = payableAmount;

            if (!LocationSettings.upiQrCode.isEmpty())
                CollectionsV2.paymentEntries.get(rtccdIndex).text = commentInput.getText().toString();

        } catch (Exception e) {
            AppHelper.logException("setEditRTCCDData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Add a new RTCCD row to the list
     **/
    public final void createRtccdData() {
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "New RTCCDData data is set.", this.getClass().getSimpleName(), "NAV");

            CollectionsV2 entryData = new CollectionsV2();

            rtccdData = new ParsedRecord();
            // Count 7 is the marker that initialize searches for on the next visit, and flag 'Q'
            // is stored with the entry.
            rtccdData.count = 7;
            rtccdData.name = transIdInput.getText().toString();
            rtccdData.type = "";
            rtccdData.code = "";
            rtccdData.label = "";
            rtccdData.flag = 'Q';
            rtccdData.amount = payableAmount;
            if (!LocationSettings.upiQrCode.isEmpty())
                rtccdData.text = commentInput.getText().toString();
            else rtccdData.text = "";

            CollectionsV2.paymentEntries.add(rtccdData);

            // Only this field is cleared; the shared list still holds the new entry.
            rtccdData = null;
        } catch (Exception e) {
            AppHelper.logException("setNewRTCCDData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * On the first call, a positive amount in an existing entry takes priority over the screen
     * total; an entry holding 250 against a total of 300 gives 250. Every later call uses
     * totalAmount.
     */
    public final void setTotalAmount() {
        try {
            payableAmount = 0;

            if (firstLoad) {
                firstLoad = false;

                if (CollectionsV2.paymentEntries.size() > 0 && rtccdIndex >= 0 && CollectionsV2.paymentEntries.get(rtccdIndex).amount > 0) {
                    payableAmount = CollectionsV2.paymentEntries.get(rtccdIndex).amount;
                } else {
                    payableAmount = totalAmount;
                }

            } else {
                payableAmount = totalAmount;
            }
        } catch (Exception e) {
            AppHelper.logException("setTotalAmount", e, this.getClass().getSimpleName());
        }
    }

    public final void showAlertMessage(String title, boolean finishOnOk) {
        try {
            this.finishOnOk = finishOnOk;
            showAlertDialog(getString(R.string.Msg_Prompt), title, alertOkType, true, false, getString(R.string.Msg_Ok), "");
        } catch (Exception e) {
            AppHelper.logException("showAlertMessage", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogAction(int iAlertMsgType) {
        try {
            // OK closes the screen only when the prompt was opened with finishOnOk, as after a
            // successful save; a missing-id prompt leaves the screen open.
            if (iAlertMsgType == alertOkType) {
                //Ok button is clicked
                if (finishOnOk)
                    finish();

            } else if (iAlertMsgType == alertCancelType) {
                //Yes button of the go-back prompt is clicked
                AppHelper.writeLogWithLevel(Log.DEBUG, "Cancel Digital QR Payment - Yes clicked :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");

                // Confirming the go-back prompt returns RESULT_CANCELED, so the caller receives no
                // transaction id.
                setResult(RESULT_CANCELED);
                finish();
            }

        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // Back does not close the screen at once; it opens a Yes/No prompt whose Yes reaches
            // onDialogAction with alertCancelType.
            showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantGoBack), alertCancelType, false, true, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
        } catch (Exception ex) {
            try {
                AppHelper.logException("setBackView", ex, this.getClass().getSimpleName());
            } catch (Exception e) {
                AppHelper.logException("onBackPressed", e, this.getClass().getSimpleName());
            }
        }
    }

    public final void updateRtccd() {
        try {
            if (isNewRecord) {
                createRtccdData();
            } else {
                updateRtccdData();
            }
        } catch (Exception e) {
            AppHelper.logException("updateRTCCD", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.item_done:
                    // An id that is empty or only whitespace is rejected, and focus moves back to
                    // the input.
                    if (transIdInput.getText().toString().trim().equals("") || TextUtils.isEmpty(transIdInput.getText().toString())) {
                        showAlertMessage("Transaction ID is Mandatory", false);
                        transIdInput.requestFocus();
                        return true;
                    } else {
                        // The entry is saved and the result set before the prompt appears, so the
                        // result is in place when OK finishes the activity.
                        updateRtccd();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("digitalQrPaymentTransactionId", transIdInput.getText().toString());
                        setResult(Activity.RESULT_OK, returnIntent);
                        showAlertMessage(getString(R.string.Msg_PaymentAckStsSucessNxtBtn), true);
                        return true;
                    }
                default:
                    return false;
            }
        } catch (Exception e) {
            AppHelper.logException("onToolBarMenuItemSelected()", e, this.getClass().getSimpleName());
        }
        // Reached only after an exception, and reports the item as handled.
        return true;
    }

    // Destroy call
    @Override
    public final void onDestroy() {
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "Digital QR -OnDestroy", this.getClass().getSimpleName(), "NAV");

        } catch (Exception e) {
            AppHelper.logException("onDestroy", e, this.getClass().getSimpleName());
        }

        // Runs after the logging try block, so the loaded-activity mark is removed even if logging
        // fails.
        AppUtils.removeLoadedActivity(this, "DigitalQRPayment - onDestroy");
        super.onDestroy();
    }
}
