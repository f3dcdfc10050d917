/*
 * Captures a signature drawn on the SignCapture view, crops it to the inked area and saves it as a
 * JPEG under the POD folder of AppConstants.storagePath. The "callingClass" intent extra drives
 * every step: the toolbar title, whether the transaction header is shown, the file name, where the
 * saved path is recorded and how the back key behaves. onCreate loads the TransactionDetails that
 * the header and the default file name read. The next menu item calls saveSignature, and menu id
 * 118 opens a clear prompt that onDialogAction answers. A "GateKeeperSign" caller is treated as a
 * gatekeeper only while RouteSettings.gateKeeperEnabled is 1; otherwise it takes the default POD
 * path.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.TransactionDetails;
import app.print.DbCommon;
import app.print.RtDocumentPrinter;
import app.print.TransactionControl;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.SignCapture;

import java.io.File;
import java.io.FileOutputStream;

public class CapturePOD extends VelmetixBaseActivity {

    /**
     * Loaded in onCreate with the route-type-dependent key, then read by updateHeaderViews and by
     * the default and NoSales branches of saveSignature.
     */
    public TransactionDetails transaction;
    public SignCapture signCapture;
    public LinearLayout infoLayout1;
    public LinearLayout infoLayout2;
    /**
     * Set to true once saveSignature has stored a signature, and checked in onCreate so that a
     * loaded activity with done set finishes at once.
     */
    public boolean done = false;
    /**
     * Read from the "transactiontype" extra and defaulting to 0; it goes into the gatekeeper,
     * checker, salesman and cashier file names, and 1 or 3 also adds the OUTLOAD or INLOAD label.
     */
    public int transactionType = 0;
    /**
     * Dialog ids passed to showAlertDialog and matched again in onDialogAction to tell the clear
     * prompt from the back prompt.
     */
    public final int alertClearSign = 1;
    public final int alertBackPrompt = 2;


    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Every selection is logged to analytics before dispatch, including ids that are not
        // handled here and return false.
        AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
        try {
            int itemId = item.getItemId();
            if (itemId == R.id.item_next) {
                saveSignature();
            } else if (itemId == 118) {
                try {
                    // Only asks for confirmation; the points are cleared in onDialogAction when
                    // the user accepts.
                    showAlertDialog(this.getString(R.string.Alert_Clear_Sign),
                            "", alertClearSign, false, true,
                            this.getString(R.string.Msg_Ok),
                            this.getString(R.string.Msg_Cancel));

                } catch (Exception e) {
                    AppHelper.logException("onBtnClear", e, getClass().getSimpleName());
                }
            } else {
                // Returning false for other ids lets default menu handling run; handled ids and
                // caught exceptions both return true.
                return false;
            }
        } catch (Exception e) {
            AppHelper.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Fills the four header text views from transaction and CustomerData, so it must run only
     * after transaction has been loaded; onCreate calls it only for the plain POD case.
     */
    public final void updateHeaderViews() {

        TextView txtCustCode = (TextView) findViewById(R.id.txtCustCode);
        TextView txtInvNo = (TextView) findViewById(R.id.txtInvNumber);
        TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
        TextView txtTotalVal = (TextView) findViewById(R.id.txtTotalValue);

        String strTotalValue = AppUtils.formatDouble(transaction.balanceDueAmount, StartupLoader.version);
        // amountDisplayMode picks the text for the balance due: 1 rounds down, 2 uses the cents
        // rounding, 3 rounds to 0 decimals before formatting, 4 uses roundDecimalDown25, and 0 or
        // any other value keeps the plain formatDouble text from the line above.
        switch (LocationSettings.amountDisplayMode) {
            case 1:
                strTotalValue = AppUtils.roundDecimalDown(transaction.balanceDueAmount);
                break;
            case 2:
                strTotalValue = CommonMethods.getCentsRoundValue(transaction.balanceDueAmount);
                break;
            case 3:
                strTotalValue = AppUtils.formatDouble(AppUtils.roundDecimal(transaction.balanceDueAmount, 0), StartupLoader.version);
                break;
            case 4:
                strTotalValue = AppUtils.formatDouble(AppUtils.roundDecimalDown25(transaction.balanceDueAmount), StartupLoader.version);
                break;
            case 0:
            default:
                break;
        }

        // Html.fromHtml renders the <b> tags, so only the value after each label appears in bold.
        txtCustCode.setText(Html.fromHtml(getString(R.string.LblText_CustCode)
                + " <b>" + CustomerData.customerCode + "</b>"));

        txtTotalQty.setText(Html.fromHtml(getString(R.string.LblText_Qty)
                + ": " + "<b>" + AppUtils.convertDoubleToStrTrimZero(transaction.totalQuantity, StartupLoader.version) + "</b>"));

        txtTotalVal.setText(Html.fromHtml(getString(R.string.LblText_TotalVal)
                + " <b>" + strTotalValue + "</b>"));

        // The document is shown as prefix, hyphen, number; prefix "INV" with number 42 shows
        // "INV-42".
        txtInvNo.setText(Html.fromHtml(getString(R.string.AdvList_InvNo)
                + ": <b>" + transaction.documentPrefix + "-"
                + transaction.documentNumber + "</b>"));
    }

    /**
     * Validates the pad, snapshots and crops the drawing, writes it to a caller-specific file,
     * records the path for that caller and closes the activity; any exception is only logged and
     * the activity stays open.
     */
    public final void saveSignature() {
        try {

            // An empty pad never reaches the save for the default caller: it only shows an alert
            // and returns, leaving the user on the screen.
            if (signCapture.getSignPointCount() == 0) {
                String msgTitle = getString(R.string.TitleText_POD);
                // Signature callers get a title built from the extra, so "CashierSign" becomes
                // "Cashier Sign"; NoSales and the default keep TitleText_POD.
                if (getIntent().getStringExtra("callingClass") != null && (getIntent().getStringExtra("callingClass").equals("CheckerSign")
                        || (getIntent().getStringExtra("callingClass").equals("GateKeeperSign") && RouteSettings.gateKeeperEnabled == 1)
                        || (getIntent().getStringExtra("callingClass").equals("SalesmanSign")))
                        || (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("CashierSign"))) {
                    msgTitle = getIntent().getStringExtra("callingClass").replace("Sign", " Sign");
                }

                // When either sign mode setting for this signer is 1, an empty pad closes the
                // screen with RESULT_CANCELED instead of showing the alert.
                if ("CheckerSign".equals(getIntent().getStringExtra("callingClass")) && (RouteSettings.checkerSignModeA == 1 || RouteSettings.checkerSignModeB == 1)) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else if ("GateKeeperSign".equals(getIntent().getStringExtra("callingClass"))
                        && RouteSettings.gateKeeperEnabled == 1 && (RouteSettings.gateKeeperSignModeA == 1 || RouteSettings.gateKeeperSignModeB == 1)) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else if ("SalesmanSign".equals(getIntent().getStringExtra("callingClass")) && (RouteSettings.salesmanSignModeA == 1 || RouteSettings.salesmanSignModeB == 1)) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    AppUtils.showAlertDialog(this, msgTitle, getString(R.string.Alert_Cust_Sign));
                    return;
                }
            }

            // The drawing cache is turned on only long enough to copy it, and Bitmap.createBitmap
            // makes a separate bitmap that stays valid after the cache is turned off.
            View view = findViewById(R.id.signCapture1);
            view.setDrawingCacheEnabled(true);
            Bitmap orgBitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            //Get the dimensions for croping the signature.
            int PixelSum = orgBitmap.getWidth() * orgBitmap.getHeight();
            // The bounding box starts inverted, with the minima at the full size and the maxima at
            // 0, and widens on every pixel that is not pure white; for a width of 400, index 805
            // gives x = 5 and y = 2.
            int[] pixels = new int[PixelSum];
            int minX = orgBitmap.getWidth();
            int minY = orgBitmap.getHeight();
            int maxY = 0;
            int maxX = 0;
            orgBitmap.getPixels(pixels, 0, orgBitmap.getWidth(), 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight());
            for (int pixCounter = 0; pixCounter < PixelSum; pixCounter++) {
                if (pixels[pixCounter] != Color.WHITE) {
                    int x = pixCounter % orgBitmap.getWidth();
                    int y = pixCounter / orgBitmap.getWidth();

                    // The max and min checks are independent, so every pixel is tested against
                    // both bounds.
                    if (x > maxX)
                        maxX = x;
                    if (x < minX)
                        minX = x;

                    if (y > maxY)
                        maxY = y;
                    if (y < minY) {
                        minY = y;
                    }
                }
            }

            //Set padding for the signature.
            int padding = 10;
            // Ten pixels of margin are added on every side, and the minima are then clamped to 0
            // so the crop never starts outside the bitmap.
            minX -= padding;
            minY -= padding;
            maxX += padding;
            maxY += padding;

            minX = minX < 0 ? 0 : minX;
            minY = minY < 0 ? 0 : minY;

            // The maxima are clamped inside this call: with width 400 and ink from x 50 to 395,
            // minX is 40, maxX of 405 becomes 399, and the crop is 359 wide.
            Bitmap dst = Bitmap.createBitmap(orgBitmap, minX, minY, (maxX < orgBitmap.getWidth() ? maxX : orgBitmap.getWidth() - 1) - minX, (maxY < orgBitmap.getHeight() ? maxY : orgBitmap.getHeight() - 1) - minY);

            //Create directory if it does not exist
            final String DIRECTORY_NAME = AppConstants.storagePath + "/POD/";
            File folder = new File(DIRECTORY_NAME);
            if (!folder.exists()) {
                // mkdir creates only the last directory level, so storagePath itself must already
                // exist.
                folder.mkdir();
            }

            // Other transaction types leave the label empty, which gives two underscores in a row
            // in the file name.
            String transactionTypeText = "";
            if (transactionType == 1)
                transactionTypeText = "OUTLOAD";
            else if (transactionType == 3)
                transactionTypeText = "INLOAD";

            // Checker, gatekeeper and salesman names use routeKey, inventoryNumber + 1 and
            // transactionType; for example a checker with type 1, routeKey 7 and inventoryNumber
            // 11 gives Sign_Checker_OUTLOAD_7_12_1.jpg. Cashier names use the "CashierID" extra,
            // and all other callers use the transaction's route, visit and transaction keys.
            File file = null;
            if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("CheckerSign")) {
                file = new File(AppConstants.storagePath
                        + "/POD/"
                        + "/" + "Sign_Checker_" + transactionTypeText + "_" + RouteControlRepository.routeKey + "_" + (RtDocumentPrinter.inventoryNumber + 1) + "_" + transactionType + ".jpg");
            } else if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("GateKeeperSign")
                    && RouteSettings.gateKeeperEnabled == 1) {
                file = new File(AppConstants.storagePath
                        + "/POD/"
                        + "/" + "Sign_GateKeeper_" + transactionTypeText + "_" + RouteControlRepository.routeKey + "_" + (RtDocumentPrinter.inventoryNumber + 1) + "_" + transactionType + ".jpg");
            } else if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("SalesmanSign")) {
                file = new File(AppConstants.storagePath
                        + "/POD/"
                        + "/" + "Sign_Salesman_" + transactionTypeText + "_" + RouteControlRepository.routeKey + "_" + (RtDocumentPrinter.inventoryNumber + 1) + "_" + transactionType + ".jpg");
            } else if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("CashierSign")) {
                file = new File(AppConstants.storagePath
                        + "/POD/"
                        + "/" + "Sign_Cashier_" + RouteControlRepository.routeKey + "_" + getIntent().getExtras().getInt("CashierID") + "_" + transactionType + ".jpg");
            } else {
                file = new File(AppConstants.storagePath
                        + "/POD/"
                        + "/" + "Sign_" + transaction.routeKey + "_" + transaction.visitKey + "_" + transaction.transactionKey + ".jpg");
            }
            // Any earlier file of the same name is deleted first so the new capture replaces it;
            // the result of delete is not checked.
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
                AppHelper.writeLog(4, "Already existing File Deleted " + file.getName(), getClass().getName());
            }
            // The cropped image is written at JPEG quality 100, and both bitmaps are recycled
            // after compress, so neither may be used after this point.
            FileOutputStream ostream = new FileOutputStream(file);
            dst.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            dst.recycle();
            orgBitmap.recycle();
            ostream.close();

            // NoSales and the default caller store the path in the order tables. They update the
            // SignaturePath column when the transaction already has an order comments row and
            // insert a signature row otherwise. Only NoSales sets RESULT_OK here.
            if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("NoSales")) {
                if (file.exists()) {
                    if (transaction.hasOrderComments(transaction.transactionKey)) {
                        DbCommon.updateOrderComments(this, RouteControlRepository.routeKey,
                                CustomerVisitControl.visitKey, transaction.transactionKey, file.getPath(), "SignaturePath");
                    } else {
                        DbCommon.insertOrderSignature(this, RouteControlRepository.routeKey,
                                CustomerVisitControl.visitKey, transaction.transactionKey, file.getPath());
                    }
                }

                done = true;
                setResult(Activity.RESULT_OK);
            } else if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("CheckerSign")) {
                if (file.exists()) {
                    // The checker path is kept in a static field of TransactionControl instead of
                    // the database, so other code in the process can read it after this screen
                    // closes.
                    TransactionControl.checkerSignPath = file.getAbsolutePath();
                }

                done = true;
                setResult(Activity.RESULT_OK);
            } else if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("GateKeeperSign") && RouteSettings.gateKeeperEnabled == 1) {
                if (file.exists()) {
                    TransactionControl.gateKeeperSignPath = file.getAbsolutePath();
                }

                done = true;
                setResult(Activity.RESULT_OK);
            } else if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("SalesmanSign")) {
                if (file.exists()) {
                    TransactionControl.salesmanSignPath = file.getAbsolutePath();
                }

                done = true;
                setResult(Activity.RESULT_OK);
            } else if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("CashierSign")) {
                if (file.exists()) {
                    // A cashier signature is stored as the start-of-day sign path for the current
                    // route.
                    DbCommon.updateStartDaySignUrl(this, RouteControlRepository.routeKey, file.getPath());
                }

                done = true;
                setResult(Activity.RESULT_OK);
            } else {
                if (file.exists()) {
                    if (transaction.hasOrderComments(transaction.transactionKey)) {
                        DbCommon.updateOrderComments(this, RouteControlRepository.routeKey,
                                CustomerVisitControl.visitKey, transaction.transactionKey, file.getPath(), "SignaturePath");
                    } else {
                        DbCommon.insertOrderSignature(this, RouteControlRepository.routeKey,
                                CustomerVisitControl.visitKey, transaction.transactionKey, file.getPath());
                    }
                }

                done = true;
            }

            // Every branch that saves a file closes the screen here.
            finish();

        } catch (Exception e) {
            AppHelper.logException("Capture POD onBtnDone", e, getClass().getName());
        }
    }

    /**
     * Choosing Yes comes back through onDialogAction with alertBackPrompt, which cancels and
     * closes the screen.
     */
    public final void showBackPrompt() {
        try {
            showAlertDialog(this.getString(R.string.Msg_Prompt),
                    this.getString(R.string.Msg_DoUWantGoBack), alertBackPrompt, false, false,
                    this.getString(R.string.Msg_Yes),
                    this.getString(R.string.Msg_No));

        } catch (Exception e) {
            AppHelper.logException("setBackView", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogAction(int iAlertMsgType) {
        if (iAlertMsgType == alertClearSign) {
            AppHelper.writeLogWithLevel(3, "Clear Sign - ok clicked :: iAlertMsgType ->" + iAlertMsgType, getClass().getSimpleName(), "NAV");
            SignCapture capture = signCapture;
            capture.points.clear();
            capture.invalidate();
        } else if (iAlertMsgType == alertBackPrompt) {
            AppHelper.writeLogWithLevel(3, "On back - Yes clicked :: iAlertMsgType ->" + iAlertMsgType, getClass().getSimpleName(), "NAV");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle icicle) {
        // The language is set before super.onCreate so the layout and strings loaded afterwards
        // use it.
        AppUtils.setLanguage(this);
        super.onCreate(icicle);
        try {
            // A loaded activity with done already true finishes before any layout is set.
            if (AppUtils.markActivityLoaded(this)) {
                if (done) {
                    finish();
                    return;
                }
            }
            setContentView(R.layout.capturepod);
            AppHelper.writeLogWithLevel(4, "OnCreate", getClass().getSimpleName(), "NAV");
            // Every caller gets the same two toolbar actions, 118 and item_next, and only the
            // title changes with the caller.
            if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("CheckerSign")) {
                setupToolbars(true, false, true, false, false, new int[]{118, R.id.item_next},
                        new int[]{}, getString(R.string.TitleText_CheckerSign));
            } else if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("GateKeeperSign")
                    && RouteSettings.gateKeeperEnabled == 1) {
                setupToolbars(true, false, true, false, false, new int[]{118, R.id.item_next},
                        new int[]{}, getString(R.string.TitleText_GateKeeperSign));
            } else if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("SalesmanSign")) {
                setupToolbars(true, false, true, false, false, new int[]{118, R.id.item_next},
                        new int[]{}, getString(R.string.TitleText_SalesmanSign));
            } else if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("CashierSign")) {
                setupToolbars(true, false, true, false, false, new int[]{118, R.id.item_next},
                        new int[]{}, getString(R.string.TitleText_CashierSign));
            } else {
                setupToolbars(true, false, true, false, false, new int[]{118, R.id.item_next},
                        new int[]{}, getString(R.string.TitleText_POD));
            }

            int routeType = RouteControlRepository.routeType;
            int transactionKey = 0;
            // Only route type 4 reads the transaction key extra; every other route loads
            // transaction key 0.
            if (routeType == 4) {
                transactionKey = getIntent().getExtras().getInt("com.evdenor.xnapppresales.intentdata.transactionkey");
            }

            // Without extras transactionType stays 0, so the file name gets no OUTLOAD or INLOAD
            // label.
            if (getIntent().getExtras() != null) {
                transactionType = getIntent().getExtras().getInt("transactiontype");
            } else {
                transactionType = 0;
            }

            try {
                infoLayout1 = (LinearLayout) findViewById(R.id.linInfo1);
                infoLayout2 = (LinearLayout) findViewById(R.id.linInfo2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            transaction = new TransactionDetails(this);
            transaction.loadTransactionDetails(transactionKey);

            // Signature callers and NoSales hide both info rows; only the plain POD case shows
            // them and fills the header, which reads the transaction loaded above.
            if ((getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("NoSales")) ||
                    (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("CheckerSign")) ||
                    (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("GateKeeperSign")
                            && RouteSettings.gateKeeperEnabled == 1) || (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("SalesmanSign"))
                    || (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("CashierSign"))) {
                infoLayout1.setVisibility(View.GONE);
                infoLayout2.setVisibility(View.GONE);
            } else {
                infoLayout1.setVisibility(View.VISIBLE);
                infoLayout2.setVisibility(View.VISIBLE);

                updateHeaderViews();
            }

            // bringToFront keeps the signature pad drawn above the other views in its parent.
            signCapture = findViewById(R.id.signCapture1);
            signCapture.bringToFront();
            signCapture.setVisibility(View.VISIBLE);


        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getName());
        }

    }

    @Override
    public final void onDestroy() {
        // Removes this activity from the loaded list that markActivityLoaded checks in onCreate.
        AppUtils.removeLoadedActivity(this, "CapturePOD - onDestroy");
        super.onDestroy();
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, and repeats from a held key fall through to return
        // false. Every handled back press is consumed, so back never closes the screen directly
        // and closing goes through the prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (getIntent().getStringExtra("callingClass") != null && getIntent().getStringExtra("callingClass").equals("NoSales")) {
                // For NoSales the back key does nothing unless noSalesBackPromptEnabled is 1.
                if (RouteSettings.noSalesBackPromptEnabled == 1) {
                    showBackPrompt();
                }
                return true;
            } else if (getIntent().getStringExtra("callingClass") != null && (getIntent().getStringExtra("callingClass").equals("CheckerSign")
                    || (getIntent().getStringExtra("callingClass").equals("GateKeeperSign") && RouteSettings.gateKeeperEnabled == 1)
                    || (getIntent().getStringExtra("callingClass").equals("SalesmanSign"))) || (getIntent().getStringExtra("callingClass") != null
                    && getIntent().getStringExtra("callingClass").equals("CashierSign"))) {
                // If either sign mode for this signer is 2, or cashierSignMode is 2 for a cashier,
                // back shows a mandatory-signature message and the screen stays open; otherwise
                // the Yes/No prompt is shown.
                if (getIntent().getStringExtra("callingClass").equals("CheckerSign")
                        && (RouteSettings.checkerSignModeA == 2 || RouteSettings.checkerSignModeB == 2)) {
                    MessageBuilder.create(this, 1, 3, this.getString(R.string.Msg_CheckerSign_Mandatory)).show();
                    return true;
                } else if (getIntent().getStringExtra("callingClass").equals("GateKeeperSign")
                        && RouteSettings.gateKeeperEnabled == 1 && (RouteSettings.gateKeeperSignModeA == 2 || RouteSettings.gateKeeperSignModeB == 2)) {
                    MessageBuilder.create(this, 1, 3, this.getString(R.string.Msg_GatekeeperSign_Mandatory)).show();
                    return true;
                } else if (getIntent().getStringExtra("callingClass").equals("SalesmanSign")
                        && (RouteSettings.salesmanSignModeA == 2 || RouteSettings.salesmanSignModeB == 2)) {
                    MessageBuilder.create(this, 1, 3, this.getString(R.string.Msg_SalesmanSign_Mandatory)).show();
                    return true;
                } else if (getIntent().getStringExtra("callingClass").equals("CashierSign")
                        && RouteSettings.cashierSignMode == 2) {
                    MessageBuilder.create(this, 1, 3, this.getString(R.string.Msg_CashierSign_Mandatory)).show();
                    return true;
                } else {
                    showBackPrompt();
                    return true;
                }

            } else {
                // For the default POD caller the prompt appears only when backPromptEnabled is 1.
                if (RouteSettings.backPromptEnabled == 1) {
                    showBackPrompt();
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The class's simple name is used as both the screen name and the screen class in the
        // analytics view event.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
