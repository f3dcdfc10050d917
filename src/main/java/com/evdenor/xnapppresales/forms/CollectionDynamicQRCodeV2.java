/*
 * A collection screen that requests a dynamic payment QR code for the customer's balance, draws
 * it, and lets the salesman check payment status, attach a photo or comment, or cancel. onCreate
 * rounds the incoming balance into receiptAmount, sends it in a POST request through
 * loadQRCodeData, and then fills the summary views in initialize. handlePaymentResponse reads the
 * reply into paymentStatusCode and paymentLogId, and the status check, the toolbar items and the
 * photo file name all depend on those two fields. The QR payment entry in the shared
 * CollectionsV2.paymentEntries list is found in initialize and written by updateRTCCD.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.analytics.AnalyticsHelper;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data2.InvoiceTransaction;
import app.print.RtDocumentPrinter;
import app.print.DrawableHelper;
import app.ui2.BackgroundRunnable2;
import app.ui2.CommentDialog;
import app.ui2.MultiTaskRunnable3;
import app.ui2.NavClickListener2;
import app.ui2.ParsedRecord;
import app.ui2.PaymentResultHandler;
import app.ui2.ResponseHandler;
import app.ui2.StatusClickListener;
import app.ui2.TaskRunnable5;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import velmetix.tasks.PaymentRequestTask;

public class CollectionDynamicQRCodeV2 extends VelmetixBaseActivity {

    public static final int DEFAULT_CODE = 0;

    public ProgressDialog progressDialog;
    /**
     * createRtccdEntry starts true and is cleared only in initialize when a QR entry already
     * exists, so updateRTCCD edits that entry instead of adding a second one. firstTotalPending
     * lets only the first setTotalAmount call reuse a stored amount, and exitAfterAlert decides
     * whether the error alert closes the screen.
     */
    public boolean okClicked, createRtccdEntry = true, firstTotalPending = true, exitAfterAlert;
    public Button refreshButton;
    /**
     * selectedRtccdIndex is -1 when no QR entry exists in paymentEntries. paymentStatusCode and
     * paymentLogId hold the last values parsed by handlePaymentResponse and stay 0 until a
     * response is parsed.
     */
    public int selectedRtccdIndex, paymentStatusCode, paymentLogId, lastErrorCode = 0;
    public int retryCount;
    public FrameLayout doneButton;

    public TextView customerCrBalanceView, salesmanCrBalanceView, dueAmountView, documentNoView, netPayableView, salesmanExposureView;

    /**
     * receiptAmount is the rounded balance sent in the payment request; rtccdTotalAmount is the
     * amount written into the QR payment entry.
     */
    public double rtccdTotalAmount = 0, receiptAmount = 0;
    public String pendingMessage = "", pendingStatusText = "", pendingUploadAction = "";
    public ImageView qrCodeImage;
    public final String[] emptyArgs = new String[]{""};
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which for
     * an activity is the main thread.
     */
    public final Handler uiHandler = new Handler();

    public VelmetixPreSalesMain appContext;
    /**
     * These dialog type codes are passed to showAlertDialog and come back in onDialogAction to
     * pick the follow-up action.
     */
    public final int ALERT_OK_TYPE = 1, ALERT_EXIT_TYPE = 2, cancelAlertType = 3;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built only when AppUtils.markActivityLoaded returns false; otherwise the
        // activity finishes at once. onDestroy undoes the mark with removeLoadedActivity.
        if (!AppUtils.markActivityLoaded(this)) {
            setContentView(R.layout.activity_collection_dynamic_qr_code);
            appContext = ((VelmetixPreSalesMain) getApplicationContext());
            footerToolbar = findViewById(R.id.toolbar_footer);
            // The toolbar starts with no menu items, because buildMenuCodes(false, false) returns
            // an empty list. It is rebuilt once a response gives a paymentLogId.
            setupCustomToolbar(buildMenuCodes(false, false), null, getString(R.string.LblText_Collection));
            try {
                receiptAmount = getIntent().getDoubleExtra("TotalBalanceAmount", DEFAULT_CODE);
                // The balance is rounded to the app's decimal setting before any whole-unit
                // rounding below. The request and the entry amount both use this value.
                receiptAmount = AppUtils.roundDecimal(receiptAmount, StartupLoader.version);

                // Rounding type 1 floors, 2 ceils and 3 uses roundValue with 0 decimals; any other
                // value keeps the decimal amount. For example, 12.6 becomes 12 under type 1 and 13
                // under type 2.
                int roundOption = LocationSettings.amountRoundingType;
                if (roundOption != 0) {
                    switch (roundOption) {
                        case 1:
                            receiptAmount = Math.floor(receiptAmount);
                            break;
                        case 2:
                            receiptAmount = Math.ceil(receiptAmount);
                            break;
                        case 3:
                            receiptAmount = AppUtils.roundValue(receiptAmount, DEFAULT_CODE);
                            break;
                    }
                }

                // The request must go out after the rounding above, because it sends
                // receiptAmount. initialize runs next because setTotalAmount also reads
                // receiptAmount.
                loadQRCodeData();

                initialize();

                AppHelper.writeLogWithLevel(4, "loaded collection Dynamic QR CODE screen", getClass().getSimpleName(), "NAV");
                // Each background is wrapped and mutated before tinting, so the primary color
                // applies to this view's drawable and not to a drawable shared with other views.
                Drawable headerDrawable = DrawableHelper.wrap(findViewById(R.id.header).getBackground()).mutate();
                TintUtils.setTint(headerDrawable, appResources.getColor(R.color.xva_App_Primary_Color, null));

                Drawable refreshDrawable = DrawableHelper.wrap(findViewById(R.id.refreshButton).getBackground()).mutate();
                TintUtils.setTint(refreshDrawable, appResources.getColor(R.color.xva_App_Primary_Color, null));

                Drawable payDrawable = DrawableHelper.wrap(findViewById(R.id.btnDone).getBackground()).mutate();
                TintUtils.setTint(payDrawable, appResources.getColor(R.color.xva_App_Primary_Color, null));
                findViewById(R.id.viewSeparator).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null)
                );

            } catch (Exception e) {
                AppHelper.logException("onCreate", e, getClass().getSimpleName());
            }
        } else
            finish();
    }

    public final void initialize() {
        try {
            documentNoView = findViewById(R.id.tvDocumentNo);
            netPayableView = findViewById(R.id.tvNetPayable);
            customerCrBalanceView = findViewById(R.id.txtCustomerCrBalance);
            dueAmountView = findViewById(R.id.tvDueAmt);
            salesmanCrBalanceView = findViewById(R.id.txtSalesManCrBalance);
            salesmanExposureView = findViewById(R.id.txtSalesmanExposureBalance);

            documentNoView.setText(getIntent().getStringExtra("DOCUMENT_NUMBER"));
            String currencySymbol = appContext.currencySymbol;
            double payingAmount = getIntent().getDoubleExtra("InvoiceAmt", DEFAULT_CODE);
            // The net payable value comes from the "InvoiceAmt" extra. The due amount below comes
            // from "TotalBalanceAmount" rounded only by decimals, so it can differ from
            // receiptAmount when whole-unit rounding applied.
            netPayableView.setText("" + currencySymbol + AppUtils.formatDouble(payingAmount, StartupLoader.version));

            dueAmountView.setText("" +
                    currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(getIntent().getDoubleExtra("TotalBalanceAmount", DEFAULT_CODE), StartupLoader.version), StartupLoader.version));

            customerCrBalanceView.setText(
                    currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(getIntent().getDoubleExtra("CreditBal", DEFAULT_CODE), StartupLoader.version), StartupLoader.version));

            // Remaining salesman credit is the route's credit limit minus the credit already used;
            // for example, 5000 - 1200 shows 3800.
            double salesManBalanceCredit = AppUtils.roundDecimal(RouteSettings.creditLimit - RouteSettings.getUsedCredit(), StartupLoader.version);
            salesmanCrBalanceView.setText(
                    currencySymbol + AppUtils.formatDouble(salesManBalanceCredit, StartupLoader.version));

            // The exposure row is shown only when the exposure limit is zero or more. It displays
            // the limit minus the division's total credit balance, and any negative limit hides
            // the row.
            if (SalesmanRepository.exposureLimit >= 0) {
                salesmanExposureView.setText(currencySymbol + AppUtils.formatDecimal(SalesmanRepository.exposureLimit - DivisionInfo.getTotalCreditBalance()));
                findViewById(R.id.linExposure).setVisibility(View.VISIBLE);
            } else findViewById(R.id.linExposure).setVisibility(View.GONE);
            qrCodeImage = findViewById(R.id.qrcodeImage);
            refreshButton = findViewById(R.id.refreshButton);
            doneButton = findViewById(R.id.btnDone);
            refreshButton.setBackgroundColor(getResources().getColor(R.color.bgclr_tbar_title));

            if (getIntent().getBooleanExtra("IS_FROM_COLLECTION", false))
                findViewById(R.id.llHeader1).setVisibility(View.GONE);

            // StatusClickListener with mode 1 handles the refresh tap; its code is not in this
            // document.
            refreshButton.setOnClickListener(new StatusClickListener(CollectionDynamicQRCodeV2.this, 1));
            rtccdTotalAmount = 0;
            selectedRtccdIndex = -1;
            try {
                // Entries with count 7 are the QR payment records that setNewRTCCDData creates.
                // The loop does not stop at a match, so if several exist the last one is selected
                // for editing.
                for (int entryIndex = 0; entryIndex < CollectionsV2.paymentEntries.size(); entryIndex++) {
                    if (CollectionsV2.paymentEntries.get(entryIndex).count == 7) {
                        createRtccdEntry = false;
                        selectedRtccdIndex = entryIndex;

                    }
                }
            } catch (Exception e) {
                AppHelper.logException("getRTCCDData", e, getClass().getSimpleName());
            }
            // This runs after the scan so that selectedRtccdIndex is already set when
            // setTotalAmount looks up the existing entry's amount.
            setTotalAmount();
            doneButton.setOnClickListener(new NavClickListener2(1, CollectionDynamicQRCodeV2.this));
        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    public final void loadQRCodeData() {
        try {
            // The reference number is the current local time from year down to milliseconds as 17
            // digits, so two requests within the same millisecond would share it.
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            Date date = Calendar.getInstance().getTime();
            String requestID = dateFormat.format(date);
            JSONObject requestBody = new JSONObject();
            requestBody.put("connectionName", AppHelper.sqlConnectionName);
            requestBody.put("principleCode", LocationSettings.principleCode);
            requestBody.put("locationCode", LocationSettings.locationCode);
            requestBody.put("currencyCode", LocationSettings.currencyCode);
            requestBody.put("customerCode", CustomerData.customerCode);
            requestBody.put("routeCode", RouteSettings.routeCode);
            requestBody.put("routeNumber", RouteSettings.routeNumber);
            requestBody.put("merchantID", "" + "MERCHANT_ID_PLACEHOLDER");
            requestBody.put("salesmanCode", SalesmanRepository.salesmanCode);
            requestBody.put("orderNo", InvoiceTransaction.orderNumber);
            requestBody.put("referenceNo", "" + requestID);
            // The amount is sent as formatted text with any grouping commas removed; for example,
            // "1,234.50" becomes "1234.50".
            requestBody.put("receiptAmount", "" + AppUtils.formatDouble(receiptAmount, StartupLoader.version).replace(",", ""));
            // The description joins the order number, the invoice prefix with the invoice number,
            // and the customer code, separated by spaces.
            requestBody.put("paymentDescription", "" + InvoiceTransaction.orderNumber + " " + RtDocumentPrinter.invoicePrefix + RtDocumentPrinter.invoiceNumber + " " + CustomerData.customerCode);
            AppHelper.writeLogWithLevel(4, "Payment Request JSON: " + requestBody.toString(), getClass().getSimpleName(), "NAV");
            AppHelper.writeLogWithLevel(4, "Payment API URL: " + LocationSettings.paymentApiUrl, getClass().getSimpleName(), "NAV");
            String loadingMessage = getString(R.string.Msg_LoadingQRCode);
            PaymentRequestTask paymentTask = new PaymentRequestTask();
            paymentTask.activity = this;
            paymentTask.message = loadingMessage;
            paymentTask.progress = new ProgressDialog(this);
            // The task receives the URL, the HTTP method and the JSON body as its three arguments,
            // and gets a fresh ProgressDialog and a loading message to show while it runs.
            paymentTask.execute(LocationSettings.paymentApiUrl, "POST", requestBody.toString());
            AppHelper.writeLogWithLevel(4, "Payment QR code", getClass().getSimpleName(), "NAV");
        } catch (Exception je) {
            AppHelper.logException("loadQRCodeData JSONException:", je, getClass().getSimpleName());
        }
    }

    public final PaymentResultHandler actionListener = new PaymentResultHandler(this);

    public final void refreshPaymentStatus() {
        try {
            // Only a status code of 200 from the last QR response starts a status check; any other
            // code, including 0 before any response arrives, closes the screen.
            if (paymentStatusCode == 200) {
                // The dialog is kept in the field so the background work or onDestroy can dismiss
                // it.
                progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_PaymentStatusChk));
                new Thread(new BackgroundRunnable2(CollectionDynamicQRCodeV2.this, 0)).start();
            } else {
                finish();
            }
        } catch (Exception e) {
            AppHelper.logException("refreshBtn", e, getClass().getSimpleName());
        }
    }

    // Shows a progress dialog with the given message and runs the background task
    public static void runWithProgress(CollectionDynamicQRCodeV2 activity, String message, String payload) {
        // The progress dialog is shown on the calling thread, and MultiTaskRunnable3 then runs on
        // its own thread with the same message and payload.
        activity.progressDialog = ProgressDialog.show(activity, "", message);
        new Thread(new MultiTaskRunnable3(activity, 0, message, payload)).start();
    }

    public final ResponseHandler paymentListener = new ResponseHandler(1, this);

    public final void handlePaymentResponse(String response) {
        try {
            AppHelper.writeLogWithLevel(4, "Payment API Response : " + response, getClass().getSimpleName(), "NAV");

            // Responses that AppUtils.isSpecialKeyCode flags skip JSON parsing; they are turned
            // into a readable error in the else branch.
            if (!AppUtils.isSpecialKeyCode(response)) {
                JSONObject responseJson = new JSONObject(response);
                paymentStatusCode = responseJson.optInt("statusCode");
                // optString yields an empty string when "paymentLogID" is absent, and
                // Integer.parseInt then throws. The outer catch logs it, so no QR code or alert is
                // shown.
                paymentLogId = Integer.parseInt(responseJson.optString("paymentLogID"));

                // A nonzero paymentLogId adds only the cancel item 118 to the toolbar; a zero id
                // leaves it empty.
                if (paymentLogId != 0)
                    setupCustomToolbar(buildMenuCodes(false, true), null, getString(R.string.LblText_Collection));
                else
                    setupCustomToolbar(buildMenuCodes(false, false), null, getString(R.string.LblText_Collection));

                if (responseJson.optInt("statusCode") == 200) {
                    JSONObject data = responseJson.optJSONObject("responsedata");
                    String qrCodeData = data.optString("qrCode");
                    QRCodeWriter qrCodeWriter = new QRCodeWriter();
                    try {
                        // The QR code is encoded at 100 by 100 modules and copied pixel by pixel
                        // into a bitmap of the same size. Set bits become black and clear bits
                        // white.
                        BitMatrix bitMatrix = qrCodeWriter.encode(qrCodeData, BarcodeFormat.QR_CODE, 100, 100);

                        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
                        for (int x = 0; x < 100; x++) {
                            for (int y = 0; y < 100; y++) {
                                bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                            }
                        }
                        qrCodeImage.setImageBitmap(bitmap);
                    } catch (Exception ignored) {
                        AppHelper.logException("getQRCode", ignored, getClass().getSimpleName());
                    }
                } else {
                    // Error replies carry an "errors" object whose shortDescription is shown.
                    // Passing false means tapping OK leaves the screen open.
                    JSONObject errorObj = responseJson.optJSONObject("errors");
                    String shortDesc = errorObj.optString("shortDescription");
                        showAlertMessage(shortDesc,false);
                }
            } else {
                String alertMessage = AppUtils.formatErrorMessage(response);
                // Type DEFAULT_CODE (0) matches none of the cases in onDialogAction, so this
                // dialog triggers no follow-up action.
                showAlertDialog(getString(R.string.Msg_Prompt), alertMessage, DEFAULT_CODE, true, true, getString(R.string.Msg_Ok), "");
            }
        } catch (Exception e) {
            AppHelper.logException("getQrCodeDetails", e, getClass().getSimpleName());
        }
    }

    public final void setEditRTCCDData() {
        try {
            AppHelper.writeLogWithLevel(4, "Set EditRTCCDData data. TotalAmount as : " + rtccdTotalAmount, getClass().getSimpleName(), "NAV");
            // With selectedRtccdIndex at -1, get throws; the exception is only logged and no entry
            // changes.
            ParsedRecord parsedRecord = CollectionsV2.paymentEntries.get(selectedRtccdIndex);
            parsedRecord.amount = (rtccdTotalAmount);
        } catch (Exception e) {
            AppHelper.logException("setEditRTCCDData", e, getClass().getSimpleName());
        }
    }

    public final void setTotalAmount() {
        try {
            rtccdTotalAmount = 0;
            // Only the first call can take a stored positive amount from the selected entry; every
            // other case and every later call uses receiptAmount. For example, with a stored 50
            // and a receipt of 80, the first call gives 50 and later calls give 80.
            if (firstTotalPending) {
                firstTotalPending = false;

                if (CollectionsV2.paymentEntries.size() > 0) {
                    if (selectedRtccdIndex >= 0 && CollectionsV2.paymentEntries.get(selectedRtccdIndex).amount > 0) {
                        rtccdTotalAmount = CollectionsV2.paymentEntries.get(selectedRtccdIndex).amount;
                    } else rtccdTotalAmount = receiptAmount;
                } else rtccdTotalAmount = receiptAmount;
            } else rtccdTotalAmount = receiptAmount;
        } catch (Exception e) {
            AppHelper.logException("setTotalAmount", e, getClass().getSimpleName());
        }
    }

    public final void setNewRTCCDData() {
        try {
            AppHelper.writeLogWithLevel(4, "New RTCCDData data is set.", getClass().getSimpleName(), "NAV");
            new CollectionsV2();
            ParsedRecord parsedrecord = new ParsedRecord();
            // Count 7 and flag 'Q' mark this record as the QR payment, which is how initialize
            // finds it on the next visit.
            parsedrecord.count = 7;
            parsedrecord.name = "";
            parsedrecord.type = "";
            parsedrecord.code = "";
            parsedrecord.label = "";
            parsedrecord.flag = 'Q';
            parsedrecord.amount = rtccdTotalAmount;
            parsedrecord.text = "";
            CollectionsV2.paymentEntries.add(parsedrecord);
        } catch (Exception e) {
            AppHelper.logException("setNewRTCCDData", e, getClass().getSimpleName());
        }
    }

    public final void updateRTCCD() {
        try {
            // createRtccdEntry is changed only in initialize, so repeated calls while the screen
            // stays open all take the same branch.
            if (createRtccdEntry)
                setNewRTCCDData();
            else setEditRTCCDData();
        } catch (Exception e) {
            AppHelper.logException("updateRTCCD", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onMenuIconSelected(int selectedItem) {

        switch (selectedItem) {
            // Codes 112, 119 and 118 match the values buildMenuCodes adds for image, comments and
            // cancel.
            case 112:
                try {
                    pendingUploadAction = "UploadImage";
                    // captureImage runs here only when the camera permission is already granted.
                    // Otherwise the request uses code 2, and onRequestPermissionsResult starts the
                    // capture after the user grants it.
                    if (CommonMethods.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA}, 2))
                        captureImage();
                } catch (Exception e) {
                    AppHelper.logException("onToolBarMenuItemSelected()", e, getClass().getSimpleName());
                }
                break;
            case 119:
                try {
                    pendingUploadAction = "UploadComments";
                    new CommentDialog(this, CollectionDynamicQRCodeV2.this).show();
                } catch (Exception e1) {
                    AppHelper.logException("onToolBarMenuItemSelected()", e1, getClass().getSimpleName());
                }
                break;
            case 118:
                try {
                    // Answering Yes returns ALERT_OK_TYPE, which makes onDialogAction call
                    // refreshPaymentStatus rather than closing the screen directly.
                    showAlertDialog(getString(R.string.Msg_Title_Alert),
                            "Do you want to Cancel Transaction?", ALERT_OK_TYPE, false, true,
                            getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                } catch (Exception e) {
                    try {
                        String s = "Cancel Transaction";
                        AppHelper.logException(s, e, getClass().getSimpleName());
                    } catch (Exception e2) {
                        AppHelper.logException("onToolBarMenuItemSelected()", e2, getClass().getSimpleName());
                    }
                }
                break;
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // Dismissing a dialog that is still showing keeps it from outliving its window when
            // the activity is destroyed.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            AppHelper.writeLogWithLevel(4, "QR -OnDestroy", getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("onDestroy", e, getClass().getSimpleName());
        }
        // This releases the loaded-activity mark taken in onCreate, so a later launch of the
        // screen is not finished immediately.
        AppUtils.removeLoadedActivity(this, "CollectionDynamicQRCode - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    public final void captureImage() {
        try {
            Intent intent = null;
            /**
             * Camera mode 0 uses the device camera app, any other value uses CameraX
             */
            if (LocationSettings.cameraMode == 0) {

                AppHelper.writeLogWithLevel(3, "captureImage", getClass().getSimpleName(), "TRACE");

                // The file name joins the principle, location, salesman and customer codes with
                // paymentLogId; for example, codes P1, L2, S3, C4 and id 55 give
                // P1_L2_S3_C4_55.jpg. onActivityResult rebuilds the same name to find the photo.
                File outdir = new File(AppConstants.storagePath + "/QRPAYMENT/");

                if (!outdir.exists()) {
                    outdir.mkdir();
                }

                String imageFileName = LocationSettings.principleCode
                        + "_" + LocationSettings.locationCode + "_" + SalesmanRepository.salesmanCode
                        + "_" + CustomerData.customerCode + "_" + paymentLogId + ".jpg";
                File captureFile = new File(outdir.getPath(), imageFileName);

                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Above Lollipop, the camera app gets a FileProvider content URI with read
                // permission granted, because a plain file URI is not accepted across apps on
                // newer Android versions.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                    Uri imageUri = FileProvider.getUriForFile(this, "com.evdenor.xnappsales.provider", captureFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    Uri imageUri = Uri.fromFile(captureFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }


            } else {

                // In CameraX mode, the target path comes from getOutputDirectory, which builds the
                // same file name as the branch above.
                intent = new Intent(this, CameraXActivity.class);

                /**
                 * The path of the file the captured image is stored in is passed to the CameraX activity.
                 */
                intent.putExtra("imageFilePath", getOutputDirectory().getPath());

            }
            // Request code 100 is the value onActivityResult checks before processing the photo.
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            AppHelper.logException("captureImage", e, getClass().getSimpleName());
        }
    }

    //returns the file the image captured from camera is stored in
    public final File getOutputDirectory() {

        // The returned value is the target image file, not the directory. It stays null if
        // building the path throws.
        File directory = null;
        try {
            AppHelper.writeLogWithLevel(2, "getOutputDirectory", getClass().getSimpleName(), "TRACE");

            File outdir = new File(AppConstants.storagePath + "/QRPAYMENT/");

            if (!outdir.exists()) {
                outdir.mkdir();
            }
            String imageFileName = LocationSettings.principleCode
                    + "_" + LocationSettings.locationCode + "_" + SalesmanRepository.salesmanCode
                    + "_" + CustomerData.customerCode + "_" + paymentLogId + ".jpg";
            directory = new File(outdir.getPath(), imageFileName);
        } catch (Exception e) {
            AppHelper.logException("getOutputDirectory", e, getClass().getSimpleName());
        }
        return directory;
    }

    //receive image captured response from camera when returns result
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data2) {

        super.onActivityResult(requestCode, resultCode, data2);
        // The file is found by rebuilding its name, so paymentLogId must not change between
        // starting the capture and receiving this result.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    File imageDir = new File(AppConstants.storagePath + "/QRPAYMENT/");
                    if (!imageDir.exists()) {
                        imageDir.mkdir();
                    }

                    String imageFileName = LocationSettings.principleCode
                            + "_" + LocationSettings.locationCode + "_" + SalesmanRepository.salesmanCode
                            + "_" + CustomerData.customerCode + "_" + paymentLogId + ".jpg";
                    File imageFile = new File(imageDir.getPath(), imageFileName);
                    if (imageFile.exists()) {
                        // The dialog is indeterminate and cannot be cancelled while TaskRunnable5
                        // handles the image file on a background thread.
                        progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
                        new Thread(new TaskRunnable5(this, 0, imageFile, imageFileName)).start();
                    } else
                        MessageBuilder.create(this, 0, 1, getString(R.string.Msg_FileNotExist)).show();
                } catch (Exception e) {
                    AppHelper.logException("onActivityResult", e, getClass().getSimpleName());
                }
            }
        }
    }

    // Menu codes: 119 send comments, 112 take image, 118 cancel
    public static ArrayList buildMenuCodes(boolean addUploadItems, boolean addCancel) {
        // For example, (false, true) returns [118], and (true, true) returns [119, 112, 118].
        // Every call shown in this class passes false for addUploadItems.
        ArrayList codeList = new ArrayList();
        if (addUploadItems) {
            codeList.add(119);
            codeList.add(112);
        }
        if (addCancel)
            codeList.add(118);
        return codeList;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            // Only the camera request made with code 2 is handled, and only its first result is
            // checked; a denial does nothing.
            if (grantResults.length > 0 && requestCode == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureImage();
                }
            }
        } catch (Exception e) {
            AppHelper.logException("onRequestPermissionsResult", e, getClass().getName());
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // A Yes answer comes back as cancelAlertType, which sets RESULT_CANCELED and finishes;
            // a No answer leaves the screen open.
            showAlertDialog(
                    getString(R.string.Msg_Prompt),
                    getString(R.string.Msg_DoUWantGoBack),
                    cancelAlertType, false, true,
                    getString(R.string.Msg_Yes),
                    getString(R.string.Msg_No));
        } catch (Exception e) {
            try {
                AppHelper.logException("setBackView", e, getClass().getSimpleName());
            } catch (Exception ex) {
                AppHelper.logException("onBackPressed", ex, getClass().getSimpleName());
            }
        }
    }

    @Override
    public final void onDialogAction(int alertType) {
        try {
            if (alertType == ALERT_OK_TYPE) {
                okClicked = true;
                refreshPaymentStatus();
            } else if (alertType == ALERT_EXIT_TYPE) {
                // The error alert closes the screen only when showAlertMessage was called with
                // pIsExitWithErr set to true.
                if (exitAfterAlert)
                    finish();

            } else if (alertType == cancelAlertType) {
                AppHelper.writeLogWithLevel(3, "Cancel dynamic QR Payment - Yes clicked :: iAlertMsgType ->" + alertType, getClass().getSimpleName(), "NAV");
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, getClass().getSimpleName());
        }
    }

    public final void showAlertMessage(String pStrAlertMsg, boolean pIsExitWithErr) {
        try {
            exitAfterAlert = pIsExitWithErr;
            // The title and the single button both use the Msg_Prompt text, and there is no second
            // button.
            showAlertDialog(getString(R.string.Msg_Prompt), pStrAlertMsg, ALERT_EXIT_TYPE,
                    true,
                    false, getString(R.string.Msg_Prompt), "");
        } catch (Exception e) {
            AppHelper.logException("showAlertMessage", e, getClass().getSimpleName());
        }
    }

}
