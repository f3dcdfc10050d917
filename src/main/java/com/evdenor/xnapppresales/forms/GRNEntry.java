/*
 * Collects a GRN number for a customer transaction and backs it with either a photo or a reason
 * code, then writes both to the route database. onCreate takes the visit and transaction keys from
 * the intent. When either key is zero it uses the values held in CustomerVisitControl and
 * RouteTransactionWriter instead; otherwise loadPreviousGRNData restores the saved photo, reason
 * and document number. Footer items 1 and 2 start photo capture (startCapturePhoto, then
 * onActivityResult with request 100) or open the reason picker. Header item 107 prints, and
 * item_next validates the entry and saves it through updateGrnDocNo then updateGrnDetails. The
 * photo and the reason exclude each other through the shared fields imageFile, imageFileName,
 * imagePath and reasonId.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.ProspectStore;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.CustomerVisitControl;
import app.data.RouteTransactionWriter;
import app.error.ViewUtils2;
import app.model2.Track;
import app.print.DbCommon;
import app.printer.PrinterHelper;
import app.report.OrderReportBuilder2;
import app.report.OrderReportPrinter7;
import app.ui2.DialogOptionListener;
import app.ui2.TextChangeListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;

import java.io.File;
import java.util.ArrayList;

public class GRNEntry extends VelmetixBaseActivity {
    /**
     * Zero means the caller supplied no key; onCreate then replaces it with the value from the
     * static holders.
     */
    public int visitKey;
    public int transactionKey;
    public EditText grnInput;
    /**
     * PO reference and comments taken from intent extras; both are passed to the report builders
     * when printing and may be null if the extras are absent.
     */
    public String summaryExtra1 = "", summaryExtra2 = "";
    /**
     * imageFileName keeps its leading slash and is built as slash + GRN text + "_" + customer code
     * + ".jpg", so GRN "A12" with customer code "C7" gives "/A12_C7.jpg"; imagePath is filled from
     * imageFile only when item_next saves.
     */
    public String imagePath = "", imageFileName;
    public ImageView grnImageView;
    /**
     * Non-null while a photo file for this GRN is held; it also forces reasonId back to -1 on
     * save.
     */
    public File imageFile = null;
    public File photoDir;
    /**
     * Mode passed to showAlertDialog for the replace-photo prompt and matched again in
     * onDialogAction.
     */
    public final int promptOkCode = 1;
    /**
     * Zero serves both as a loop start and as the "not set" threshold for keys, lengths and
     * reasonId.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * -1 means no reason chosen and no preselected row in the single-choice dialog.
     */
    public int reasonId = -1, selectedReasonIndex = -1;
    public LinearLayout reasonLayout;
    public TextView reasonText;
    public String reasonDescription = "";
    /**
     * Filled by loadGrnReasonCodes in step with reasonNames, so index i refers to the same row in
     * both.
     */
    public ArrayList reasonList;
    public String[] reasonNames;
    /**
     * Taken from the EDITGRN extra and defaults to true when the extra is absent; false gives a
     * read-only view.
     */
    public boolean editMode = false;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When the helper returns true the screen closes at once and none of the setup below
            // runs.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            //get visit and transaction key received
            visitKey = getIntent().getIntExtra("VISITKEY", 0);
            transactionKey = getIntent().getIntExtra("TRANSACTIONKEY", 0);
            editMode = getIntent().getBooleanExtra("EDITGRN", true);

            setContentView(R.layout.grn_entry);
            grnInput = findViewById(R.id.etGRN);
            reasonLayout = findViewById(R.id.linGRNReason);
            reasonText = findViewById(R.id.reasonGRN);
            grnImageView = findViewById(R.id.imageGRN);
            // App-specific external directory for GRN photos; it is reused for capture, reload and
            // delete, so every path in this screen is rooted here.
            photoDir = getExternalFilesDir("/GRNPhoto/");
            // Read-only mode leaves 103 out of the toolbar, stops the GRN field taking focus and
            // shows the reason row.
            if (!editMode) {
                setupToolbars(true, true, true, false, false, new int[]{107, R.id.item_next,},
                        new int[]{}, getString(R.string.Title_GRN_Entry));
                grnInput.setFocusable(false);
                reasonLayout.setVisibility(View.VISIBLE);
            } else {
                setupToolbars(true, true, true, false, false, new int[]{103, 107,
                        R.id.item_next,}, new int[]{}, getString(R.string.Title_GRN_Entry));
            }

            // A zero in either key is read as a call from the invoice summary, so no saved GRN
            // data is loaded.
            if (visitKey == 0 || transactionKey == 0) {
                AppHelper.writeLogWithLevel(3, "GRN screen called from Invoice Summary screen.",
                        getClass().getSimpleName(), "TRACE");
                visitKey = CustomerVisitControl.visitKey;
                transactionKey = RouteTransactionWriter.maxTransactionKey;

            } else {
                AppHelper.writeLogWithLevel(3, "GRN screen called from PrintTransaction screen.",
                        getClass().getSimpleName(), "TRACE");
                loadPreviousGRNData();
                // A saved photo was found on disk, so the reason menu item is hidden.
                if (imageFile != null) {
                    headerToolbar.getMenu().findItem(2).setVisible(false);
                }
            }

            // Runs after loadPreviousGRNData so a stored reasonId can preselect its row. In edit
            // mode that method has already reset reasonId to -1, so preselection only happens when
            // the view is read-only.
            loadGrnReasonCodes();
            if (reasonDescription != null && !reasonDescription.isEmpty()) {
                reasonText.setText(reasonDescription);
            }

            summaryExtra1 = getIntent().getStringExtra(InvoiceSummaryV2.PO_REFERENCE_KEY);
            summaryExtra2 = getIntent().getStringExtra(InvoiceSummaryV2.COMMENTS_KEY);

            grnInput.addTextChangedListener(new TextChangeListener(0, this));

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Pairs with markActivityLoaded in onCreate.
        AppUtils.removeLoadedActivity(this, "ConfigV1 - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a not-allowed message, and super is not called for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MessageBuilder.create(this, 0, 3, getString(R.string.Msg_BackNotAllowed)).show();
        }
        return false;
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Handle menu item selection
        int resId = ViewUtils2.logItemClick(item, item.getTitle().toString());
        switch (resId) {
            case 107:
                try {
                    // Printing happens only in the primary or secondary print mode; in any other
                    // mode this item does nothing.
                    if (LocationSettings.printMode.equalsIgnoreCase(AppConstants.PRINT_MODE_PRIMARY) || LocationSettings.printMode.equalsIgnoreCase(AppConstants.PRINT_MODE_SECONDARY)) {
                        AppHelper.writeLogWithLevel(2, "btnPrint", getClass().getSimpleName(), "NAV");
                        // Printer type 23 prints items from getSummaryItems, which come from the
                        // database or from memory depending on the keys. Other printer types print
                        // InvoiceSummaryV2.summaryList directly.
                        if (RouteSettings.printerType == 23) {
                            ArrayList summaryItems = getSummaryItems();
                            final OrderReportPrinter7 orderPrint = new OrderReportPrinter7();
                            orderPrint.entry = null;
                            orderPrint.totalCases = 0;
                            orderPrint.totalUnits = 0;
                            orderPrint.distributed = false;
                            orderPrint.showDates = false;
                            orderPrint.compact = false;
                            orderPrint.showItems = false;
                            orderPrint.useFullHeader = false;
                            orderPrint.showGst = false;
                            orderPrint.explanation = "";
                            orderPrint.poNumber = "";

                            String docNo = getIntent().getStringExtra("DOC_NO");

                            if (docNo.isEmpty()) {
                                docNo = "";
                            }
                            // The report combines the summary items with the PO reference, the
                            // comments and the DOC_NO extra.
                            String strData = orderPrint.generateOrderReport(this, summaryItems, summaryExtra1, summaryExtra2, docNo);
                            PrinterHelper ph = new PrinterHelper(this);
                            ph.printText(strData, "", "");
                        } else {
                            String strData = new OrderReportBuilder2().buildOrderReport(this, InvoiceSummaryV2.summaryList, summaryExtra1, summaryExtra2);
                            PrinterHelper ps = new PrinterHelper(this);
                            ps.printText(strData, "", "");
                        }
                    }
                } catch (Exception e) {
                    AppHelper.logException("btnPrint", e, getClass().getSimpleName());
                }
                break;

            case 1:
               // Proceeds only when the permission helper returns true; 2 is the request code it
               // is given.
               if ( CommonMethods.requestMissingPermissions(this,new String[] { Manifest.permission.CAMERA},2)) {
                    AppHelper.writeLogWithLevel(3, "Action capturing photo",
                            getClass().getSimpleName(), "TRACE");
                    try {
                        // A GRN number is required first because it forms part of the photo file
                        // name.
                        if (grnInput.getText().length() == 0) {
                            MessageBuilder.create(GRNEntry.this, 1,
                                    3, getString(R.string.MessageTxt_EnterGRNNumber)).show();
                        } else {
                            if (!photoDir.exists()) {
                                photoDir.mkdirs();
                            }
                            // Example: GRN text "A12" and customer code "C7" give "/A12_C7.jpg"
                            // inside photoDir.
                            imageFileName = "/" + grnInput.getText() + "_" + CustomerData.customerCode + ".jpg";
                            imageFile = new File(photoDir.getPath(), imageFileName);
                            // A photo already exists under this name, so the user is asked to
                            // confirm; OK reaches onDialogAction, which deletes it and captures
                            // again.
                            if (imageFile.exists()) {
                                showAlertDialog("", getString(R.string.Msg_GRNCurentPictureDelete), promptOkCode, false, true, getString(R.string.LblText_Ok), getString(R.string.LblText_cancel));
                            } else {
                                startCapturePhoto();
                            }
                        }
                    } catch (Exception e) {
                        AppHelper.logException("startPhotoCapture ", e, getClass().getSimpleName());
                    }
                }
                break;

            case 2:
                AppHelper.writeLogWithLevel(3, "Action capturing GRN reason", getClass().getSimpleName(), "TRACE");
                try {
                    AlertDialog.Builder mbuilder = new AlertDialog.Builder(GRNEntry.this);
                    mbuilder.setTitle(getString(R.string.LblText_SelectGRNReason));
                    // Uses reasonNames and selectedReasonIndex from loadGrnReasonCodes, so the
                    // list must be loaded before this item is used.
                    mbuilder.setSingleChoiceItems(reasonNames, selectedReasonIndex, new DialogOptionListener(1, this));
                    AlertDialog popup = mbuilder.create();
                    popup.show();
                } catch (Exception e) {
                    AppHelper.logException("popUpReason", e, getClass().getSimpleName());
                }
                break;

            case R.id.item_next:
                if (editMode) {
                    try {
                        // The photo takes precedence: holding a file clears any chosen reason, so
                        // updateGrnDetails writes only the path.
                        if (imageFile != null) {
                            imagePath = imageFile.getAbsolutePath();
                            reasonId = -1;
                        }

                        // Saves when the trimmed GRN is non-empty and there is either a photo path
                        // or a reason above zero. GRN "A12" with reasonId 5 and no photo saves;
                        // GRN "A12" with reasonId -1 and no photo falls to the prompt.
                        if (grnInput.getText().toString().trim().length() > DEFAULT_VALUE && (imagePath != null && !imagePath.isEmpty() || reasonId > DEFAULT_VALUE)) {
                            AppHelper.writeLogWithLevel(3, "GRN all condition satisfied saving details.", getClass().getSimpleName(), "TRACE");
                            // The header document number is written before the comment row, then
                            // the screen closes.
                            updateGrnDocNo(grnInput.getText().toString());
                            updateGrnDetails();
                            finish();
                        } else {
                            String msg;
                            // This length test uses the untrimmed text, so a GRN made only of
                            // spaces reaches the reason message instead of the GRN message.
                            if (grnInput.getText().length() == DEFAULT_VALUE) {
                                msg = getString(R.string.Msg_GRN_Entry);
                            } else if (reasonId <= DEFAULT_VALUE || imageFile == null) {
                                msg = getString(R.string.MessageTxt_GRNReason);
                            } else {
                                msg = "";
                            }
                            showAlertDialog(getString(R.string.Msg_Prompt), msg, 0, true, false, getString(R.string.Msg_Ok), "");
                        }
                    } catch (Exception e) {
                        AppHelper.writeLog(4, "Exception in btnDone :" + e, "AppConfig");
                    }
                } else {
                    // In read-only mode Next only closes the screen.
                    finish();
                }
                break;

            default:
                // Unhandled ids return false so other handlers can process them.
                return false;
        }
        return true;
    }

    public final void startCapturePhoto() {
        try {
            AppHelper.writeLogWithLevel(3, "captureImage", getClass().getSimpleName(), "TRACE");
            Intent takePictureIntent;
            // Camera mode 0 uses the system camera with an output URI; any other value opens
            // CameraXActivity with the target file path.
            if (LocationSettings.cameraMode == DEFAULT_VALUE) {
                takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Above Lollipop the output is a FileProvider content URI with a read grant; on
                // older releases it is a plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCaptureImageOutputUri());
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                }
            } else {
                takePictureIntent = new Intent(GRNEntry.this, CameraXActivity.class);
                takePictureIntent.putExtra("imageFilePath", getOutputDirectory().getPath());
            }
            // Request code 100 is the one onActivityResult checks.
            startActivityForResult(takePictureIntent, 100);
        } catch (Exception e) {
            AppHelper.logException("startCapturePhoto ", e, getClass().getSimpleName());
        }
    }

    /**
     * Depends on imageFileName having been set by the photo menu item; the authority string has to
     * match the FileProvider declared for the app, and any exception leaves the result null.
     */
    public final Uri getCaptureImageOutputUri() {
        Uri imageCaptureFilePaturi = null;
        try {
            AppHelper.writeLogWithLevel(3, "captureImage filename" + imageFileName,
                    getClass().getSimpleName(), "TRACE");
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            if (photoDir != null) {
                imageCaptureFilePaturi = FileProvider.getUriForFile(
                        this, "com.evdenor.xnappsales.provider", new File(photoDir.getPath(), imageFileName));
                AppHelper.writeLogWithLevel(3, "captureImage File Uri" + imageCaptureFilePaturi,
                        getClass().getSimpleName(), "TRACE");
            }
        } catch (Exception e) {
            AppHelper.logException("getCaptureImageOutputUri", e, getClass().getSimpleName());
        }
        return imageCaptureFilePaturi;
    }

    public final void loadGrnReasonCodes() {
        try {
            reasonList = new ArrayList();
            DbCategoryBase data;
            // Reads the reason list for type 60 from the local database.
            Cursor reasonCursor = DbCommon.getReasonList(60, this);
            if (reasonCursor != null) {
                int i = DEFAULT_VALUE;
                // The array is sized to the row count so that index i lines up with the cursor
                // row.
                reasonNames = new String[reasonCursor.getCount()];
                if (reasonCursor.moveToFirst()) {
                    do {
                        data = new DbCategoryBase();
                        data.categoryKey = reasonCursor.getInt(reasonCursor.getColumnIndex("ListIDCode"));
                        data.categoryNumber = reasonCursor.getString(reasonCursor.getColumnIndex("Code"));
                        data.categoryDescription = reasonCursor.getString(reasonCursor.getColumnIndex("Description"));
                        data.listTypeCode = reasonCursor.getInt(reasonCursor.getColumnIndex("ListTypeCode"));

                        reasonNames[i] = data.categoryDescription;
                        reasonList.add(data);

                        // Marks the row whose key matches the stored reasonId. If reasonId 5 is
                        // the third row, selectedReasonIndex becomes 2 and its description is
                        // shown.
                        if (reasonId != -1 && reasonId == data.categoryKey) {
                            selectedReasonIndex = i;
                            reasonDescription = data.categoryDescription;
                        }
                        i++;
                    } while (reasonCursor.moveToNext());
                }
                reasonCursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("getGRNReasonCode", e, getClass().getSimpleName());
        }
    }

    /**
     * Returns the full target file for CameraXActivity and rebuilds imageFileName from the current
     * GRN text, so onActivityResult looks for the same name.
     */
    public final File getOutputDirectory() {
        File outputPath = null;
        try {
            AppHelper.writeLogWithLevel(2, "getOutputDirectory", getClass().getSimpleName(), "TRACE");
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            imageFileName = "/" + grnInput.getText() + "_" + CustomerData.customerCode + ".jpg";
            if (photoDir != null) {
                outputPath = new File(photoDir.getPath(), imageFileName);
            }
        } catch (Exception e) {
            AppHelper.logException("getOutputDirectory", e, getClass().getSimpleName());
        }
        return outputPath;
    }

    /**
     * Picks its source the same way onCreate does. Because onCreate has already replaced zero keys
     * from the static holders, the in-memory branch runs only when those values were zero as well.
     */
    public final ArrayList getSummaryItems() {
        ArrayList itemList = new ArrayList();
        Track summaryItem;
        if (visitKey == DEFAULT_VALUE || transactionKey == DEFAULT_VALUE) {
            SummaryItemDetails item;
            for (int i = DEFAULT_VALUE; i < InvoiceSummaryV2.summaryList.size(); i++) {
                item = (SummaryItemDetails) InvoiceSummaryV2.summaryList.get(i);
                summaryItem = new Track(0);
                summaryItem.itemNumber = item.itemNumber;
                summaryItem.itemCode = item.itemCode;
                summaryItem.itemDescription = item.itemName;
                summaryItem.quantity = item.quantity;
                // Converts the boolean flag to the 1/0 integer form that the database branch reads
                // from IsFreeGood.
                summaryItem.isFreeGood = item.isFreeGood ? 1 : 0;
                itemList.add(summaryItem);
            }
        } else {
            VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) getApplicationContext();
            // Joins the transaction details to the products to get the item code and description
            // for this route, visit and transaction.
            String query = "SELECT CTD.ItemNumber, P.ItemCode, P.ItemDescription, CTD.ItemQuantity, CTD.IsFreeGood " +
                    "FROM RtCstTrnDetail AS CTD " +
                    "INNER JOIN RtProduct AS P ON P.ItemNumber = CTD.ItemNumber " +
                    "WHERE RouteKey = " + RouteControlRepository.routeKey + " AND VisitKey = " + visitKey + " AND TransactionKey = " + transactionKey;
            Cursor cursor = mainApp.database.rawQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    summaryItem = new Track(0);
                    summaryItem.itemNumber = cursor.getString(cursor.getColumnIndex("ItemNumber"));
                    summaryItem.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                    summaryItem.itemDescription = cursor.getString(cursor.getColumnIndex("ItemDescription"));
                    summaryItem.quantity = cursor.getDouble(cursor.getColumnIndex("ItemQuantity"));
                    summaryItem.isFreeGood = cursor.getInt(cursor.getColumnIndex("IsFreeGood"));
                    itemList.add(summaryItem);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemList;
    }

    public final void loadPreviousGRNData() {
        try {
            AppHelper.writeLogWithLevel(3, "loadPreviousGRNData called.", getClass().getSimpleName(), "TRACE");
            String query;
            File imagePath;
            VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) getApplicationContext();
            query = "SELECT GRNImagePath, GRNReasonID FROM RtOrderComments WHERE RouteKey =" +
                    RouteControlRepository.routeKey + " AND VisitKey = " + visitKey + " AND TransactionKey = " + transactionKey;
            Cursor cursor = mainApp.database.rawQuery(query);
            if (cursor != null && cursor.moveToFirst()) {
                // Restores the stored reason and image name for this transaction from its comment
                // row.
                reasonId = cursor.getInt(cursor.getColumnIndex("GRNReasonID"));
                imageFileName = cursor.getString(cursor.getColumnIndex("GRNImagePath"));
                if (!imageFileName.isEmpty()) {
                    // Keeps only the part from the last slash on, so a stored absolute path is
                    // re-rooted in the current photoDir; "/x/y/A12_C7.jpg" becomes "/A12_C7.jpg".
                    imageFileName = imageFileName.substring(imageFileName.lastIndexOf("/"));
                    imagePath = new File(photoDir.getPath(), imageFileName);
                    // The photo is shown only if the file is still on disk; otherwise imageFile
                    // stays null and the reason item stays visible.
                    if (imagePath.exists()) {
                        imageFile = imagePath;
                        ImageView view = grnImageView;
                        String fullPath = photoDir.getPath() + imageFileName;
                        Display defaultDisplay = getWindowManager().getDefaultDisplay();
                        // The bitmap is decoded at a sample size bounded by the display width and
                        // height.
                        view.setImageBitmap(SubTask.decodeSampledBitmap(defaultDisplay.getWidth(), defaultDisplay.getHeight(), fullPath));
                    }
                }
            }

            cursor.close();

            // The document number comes from the transaction header, which is also matched on the
            // current customer id.
            query = "SELECT ExternalDocNo FROM RtCstTrnHeader  WHERE RouteKey =" + RouteControlRepository.routeKey + " AND VisitKey = " +
                    visitKey + " AND TransactionKey = " + transactionKey + " AND CustomerID = " + CustomerData.customerId;
            String docNo = mainApp.database.queryString(query);
            grnInput.setText(docNo);
            // In edit mode the stored reason is dropped, so saving needs either a photo or a newly
            // chosen reason.
            if (editMode) {
                reasonId = -1;
            }
        } catch (Exception e) {
            AppHelper.logException("loadPreviousGRNData", e, getClass().getSimpleName());
        }
    }


    /**
     * Writes the entered number as ExternalDocNo on the header row matched by route, visit,
     * transaction and customer, the same row loadPreviousGRNData reads.
     */
    public final void updateGrnDocNo(String docNo) {
        try {
            String query;
            VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) getApplicationContext();
            // Quotes are doubled so the entered number stays inside the SQL literal
            query = "UPDATE RtCstTrnHeader SET ExternalDocNo = '" + docNo.replace("'", "''") + "' WHERE RouteKey =" + RouteControlRepository.routeKey + " AND VisitKey = " +
                    visitKey + " AND TransactionKey = " + transactionKey + " AND CustomerID = " + CustomerData.customerId;
            mainApp.database.executeSql(query);
        } catch (Exception ex) {
            AppHelper.logException("updateGRN", ex, getClass().getSimpleName());
        }
    }

    public final void updateGrnDetails() {
        try {

            AppHelper.writeLogWithLevel(3, "updateGRNDetails called.", getClass().getSimpleName(), "TRACE");
            // The image path is always written and is empty when only a reason was chosen; its
            // quotes are doubled like the document number.
            String query = "UPDATE RtOrderComments SET GRNImagePath = '" + imagePath.replace("'", "''") + "'";
            VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) getApplicationContext();

            // Trace: with a photo, item_next has set reasonId to -1, so only the NULL clause is
            // added: SET GRNImagePath = '<path>', GRNReasonID = NULL. With no photo and reason 5,
            // the path is empty and only GRNReasonID = 5 is added.
            if (reasonId > 0) {
                query += ", GRNReasonID = " + reasonId;
            }

            if (!imagePath.isEmpty()) {
                query += ", GRNReasonID = NULL ";
            }

            query += " WHERE RouteKey =" + RouteControlRepository.routeKey + " AND VisitKey = " + visitKey + " AND TransactionKey = " + transactionKey;
            mainApp.database.executeSql(query);
        } catch (Exception ex) {
            AppHelper.logException("updateGRNDetails", ex, getClass().getSimpleName());
        }
    }


    @Override
    public final void onDialogAction(int mode) {
        try {
            // Confirmation of the replace prompt: the old file is deleted, the preview is cleared
            // and capture restarts under the same imageFileName.
            if (mode == promptOkCode) {
                try {
                    imageFile.delete();
                    imageFile = null;
                    grnImageView.setImageBitmap(null);
                    startCapturePhoto();
                } catch (Exception e1) {
                    AppHelper.logException("onOptionsitemSelected 3", e1, getClass().getSimpleName());
                }
            }
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            try {
                // The captured file is checked under imageFileName; if present it is shown, the
                // reason is cleared and the reason item is hidden.
                if (resultCode == RESULT_OK ) {
                    if (!photoDir.exists()) {
                        photoDir.mkdirs();
                    }
                    File imgPath = new File(photoDir.getPath(), imageFileName);
                    if (imgPath.exists()) {
                        imageFile = imgPath;
                        ImageView view = grnImageView;
                        String path = imgPath.getPath();
                        Display defaultDisplay = getWindowManager().getDefaultDisplay();
                        view.setImageBitmap(SubTask.decodeSampledBitmap(defaultDisplay.getWidth(), defaultDisplay.getHeight(), path));
                        reasonId = -1;
                        headerToolbar.getMenu().findItem(2).setVisible(false);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    headerToolbar.getMenu().findItem(2).setVisible(true);
                    if (imageFile != null && imageFile.exists()) {
                        imageFile.delete();
                    }
                    imageFile = null;
                }
            } catch (Exception e) {
                AppHelper.logException("onActivityResult", e, getClass().getSimpleName());
            }
        }
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        menu.clear();
        // Item ids 1 and 2 are the photo and reason cases handled in onMenuItemSelected.
        menu.add(1, 1, 0, R.string.TitleText_GRNImage);
        menu.findItem(1).setIcon(2131230839);
        menu.add(2, 2, 1, R.string.TitleText_GRNReasonCode);
        menu.findItem(2).setIcon(2131230901);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view on every resume, using the class name as both the screen name and the
        // class.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

}
