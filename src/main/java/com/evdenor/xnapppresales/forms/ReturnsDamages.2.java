package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.NormRepository;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.RouteTransactionWriter;
import app.data.SalesQueryAdapter;
import app.data.TransactionDetails;

import app.data2.InvoiceFinaliser;
import app.data2.InvoiceTransaction;

import app.print.DbCommon;
import app.print.DocumentInfo;
import app.print.ErrorLogger;

import app.otp.SyncApi;

import app.model.OrderLine2;

import app.ui2.ImageClickListener;
import app.ui2.ImageClickListener2;
import app.ui2.ItemClickListener7;
import app.ui2.ItemLongClickListener;
import app.ui2.ListItemClickListener2;
import app.ui2.ModeClickAction;
import app.ui2.ReturnsListAdapter;
import app.ui2.StatusRunnable;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.QuantityType;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class ReturnsDamages extends TransactionBase {

    public static Cursor returnsCursor = null;
    public static ArrayList uniqueDescriptions, itemList;
    public static final ArrayList allItems = new ArrayList();
    public static boolean finishOnQuit = false;
    public static final ArrayList allItems2 = new ArrayList();
    public static Cursor cachedCursorAlt = null;
    public static ListView filteredListView;
    public static ArrayList filteredItems = new ArrayList();
    public static boolean filterActive = false;
    public static boolean filterChanged = false;
    public ListView damagesListView;
    public QuantityType inputMode = QuantityType.Qty;
    public SalesQueryAdapter inventoryChecker;
    public ReturnsListAdapter itemAdapter;
    public RelativeLayout.LayoutParams buttonLayoutParams;
    public InvoiceTransaction remoteReturnsHandler;
    public LinearLayout summaryLayout, headerLayout, footerLayout, buttonLayout;
    public String searchText2, dateText;
    public int listMode = 0, selectedRow = -1, savedBottomMargin, currentItemIndex;
    public Button addButton, deleteButton, okButton, cancelButton;
    public OrderTransactionManager dbHelper;
    public InvoiceFinaliser dataHelper;
    public String barcodeText = "";
    public final int dialogOkCode;
    public ArrayAdapter listAdapter;
    public SyncApi barcodeHelper;
    public final ArrayList pendingItems = new ArrayList();
    public LinearLayout containerLayout;
    public final int actionAdd;
    public TextView totalTextView, titleTextView;
    public boolean isEditing = false;
    public VelmetixPreSalesMain mainActivity;

    public final void saveReturnsAndDamages() {
        try {
            boolean labelPrintSuccess = true;
            String printInvoiceStatus;
            String message = "";
            if (hasReturnsTaken()) {

                try {
                    mainActivity.database.beginTransaction();
                    // Route type 4 uses dbHelper and every other type uses remoteReturnsHandler.
                    // initialize creates only the one matching routeType at that time, so the type
                    // must not change in between.
                    boolean isInvoiceReturn = RouteControlRepository.routeType == 4;

                    if (isInvoiceReturn) {
                        if (selectedRow != -1) {
                            dbHelper.updatePreviousTransaction(selectedRow, allItems, true);

                            if (RouteSettings.autoNumbering != 0) {

                                // barcodeText must have the form prefix-number, e.g. "INV-42"
                                // gives invoiceTrn "INV" and number 42. A missing dash or a
                                // non-numeric number throws, which rolls back the whole save.
                                String[] parts = barcodeText.split("-");
                                String invoiceTrn = parts[0];
                                String invoiceTrnNumber = parts[1];

                                dbHelper.deletePendingInvoice(Integer.valueOf(invoiceTrnNumber), CustomerData.customerKey, invoiceTrn);
                                dbHelper.updatePendingInvoice(this, invoiceTrn, Integer.valueOf(invoiceTrnNumber));


                            }
                        } else {
                            dbHelper.submitOrder(AppHelper.printMode);

                            dbHelper.saveReturnDetail(dbHelper.getLastTransactionKey(), allItems);
                            dbHelper.saveReturnExchange(dbHelper.getLastTransactionKey(), allItems);

                            // Returns take the SR number series when it is enabled and its row
                            // exists, otherwise the order series. The in-memory counter is raised
                            // before the stored number is incremented.
                            if (LocationSettings.srPrefixEnabled == 1 && DocumentInfo.hasSrPrefixRow(this)) {
                                DocumentInfo.srNumber = DocumentInfo.srNumber + 1;
                                DocumentInfo.incrementDocumentNumber(this, "SRPrefix");
                            } else {
                                DocumentInfo.orderNumber = DocumentInfo.orderNumber + 1;
                                DocumentInfo.incrementDocumentNumber(this, "OrderPrefix");
                            }

                            if (RouteSettings.autoNumbering == 1) {
                                dbHelper.updatePendingInvoice(this, DocumentInfo.orderPrefix, DocumentInfo.orderNumber);
                            }

                        }
                        if (LocationSettings.quotaCheck == 1) {
                            // The dialog is shown before the worker thread starts, so the thread's
                            // completion can dismiss it.
                            progressDialog = ProgressDialog.show(this, "",
                                    getString(R.string.LblText_Location_QuotaLoading));
                            new Thread(new StatusRunnable(this, 2)).start();
                        }
                    } else {
                        // With an existing row selected on a non-type-4 route, nothing is written
                        // before the report is built.
                        boolean isSave = selectedRow == -1;
                        if (isSave) {
                            remoteReturnsHandler.saveInvoiceHeader(2);
                            // The header must be saved first so that maxTransactionKey refers to
                            // it. The detail, exchange and QR rows below are written under this
                            // key.
                            remoteReturnsHandler.transactionKey = RouteTransactionWriter.maxTransactionKey;
                            // qrTransactionCount, qrCode and qrSavePath are set by
                            // handleEInvoiceStatusResponse when the e-invoice call returns a QR
                            // code.
                            remoteReturnsHandler.updateQrcodeAndXml(remoteReturnsHandler.qrTransactionCount, PromotionCalculator2.qrCode, PromotionCalculator2.qrSavePath);
                            remoteReturnsHandler.setCstTrnDetailForReturn(allItems);
                            remoteReturnsHandler.saveReturnExchange(allItems);

                            if (listMode == 2 && (RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12 || RouteControlRepository.routeType == 0)) {
                                remoteReturnsHandler.updateRtCstOrderControlReturns(this);
                            }

                            if (LocationSettings.srPrefixEnabled == 1 && DocumentInfo.hasSrPrefixRow(this)) {
                                DocumentInfo.srNumber = DocumentInfo.srNumber + 1;
                                DocumentInfo.incrementDocumentNumber(this, "SRPrefix");
                            } else {
                                DocumentInfo.invoiceNumber = DocumentInfo.invoiceNumber + 1;
                                DocumentInfo.incrementDocumentNumber(this, "InvoicePrefix");
                            }

                            if (LocationSettings.finaliseEnabled == 0)
                                new InvoiceFinaliser(this).finaliseReturnInvoice();

                        }
                    }

                    if (RouteControlRepository.routeType == 4)
                        printInvoiceStatus = dbHelper.createOrderReport(this.selectedRow, this, allItems);
                    else
                        printInvoiceStatus = remoteReturnsHandler.createInvoiceReport(2, allItems, true);

                    if (AppHelper.autoEmail == 1) {
                        AppUtils.sendMail(4, AppHelper.reportEmailId, printInvoiceStatus, null);
                    }

                    // Set only after the report and e-mail succeed, so any earlier exception
                    // leaves the transaction unmarked and endTransaction rolls it back.
                    mainActivity.database.setTransactionSuccessful();

                    // The transaction is already marked successful at this point, so a failure in
                    // updateAchievements still lets endTransaction commit the save, while the user
                    // is shown the not-taken message.
                    updateAchievements(selectedRow, this, allItems);


                } catch (Exception ex1) {
                    labelPrintSuccess = false;
                    AppHelper.logException("saveReturnsDamages", ex1, getClass().getSimpleName());
                } finally {


                    // Runs whether or not the save succeeded, so the shared order or invoice state
                    // is always cleared before the transaction ends.
                    if (RouteControlRepository.routeType == 4) {
                        OrderTransactionManager.resetOrderState();
                    } else {
                        InvoiceTransaction.reset();
                    }
                    mainActivity.database.endTransaction();
                }

                // This runs after the transaction has ended and outside its try, so a PDF is
                // produced even when the save failed. An exception here goes to rethrowUnchecked.
                if (LocationSettings.pdfEnabled == 1) {

                    String pdfPath = createInvoicePdf();
                    TransactionDetails transactionHelper = new TransactionDetails(this);
                    transactionHelper.loadTransactionDetails(2);
                    if (transactionHelper.hasOrderComments(transactionHelper.transactionKey)) {
                        DbCommon.updateOrderComments(this, RouteControlRepository.routeKey, CustomerVisitControl.visitKey, transactionHelper.transactionKey, pdfPath, "TransactionDocLocalPath");
                    } else {
                        DbCommon.insertOrderCommentForInvoicePdf(this, RouteControlRepository.routeKey, CustomerVisitControl.visitKey, transactionHelper.transactionKey, pdfPath);
                    }

                    AppHelper.writeLogWithLevel(4, "Invoice Pdf creation completed", getClass().getSimpleName(), "NAV");

                }

                if (labelPrintSuccess) {
                    message = getString(R.string.Msg_ReturnsTakenSuccess);
                    // The stored e-invoice transaction id is cleared only after a successful save,
                    // so a failed attempt keeps it.
                    AppUtils.saveStringPref(this, "EInvoiceTransactionID", "");
                } else {
                    message = getString(R.string.Msg_ReturnsNotTaken);
                }

            } else {
                message = getString(R.string.Msg_ReturnsNotTaken);
            }
            this.searchText2 = message;

            String header = getString(R.string.Msg_Prompt), actionCancel = getString(R.string.Msg_Ok);
            this.showAlertDialog(header, this.searchText2, this.actionAdd, true, false, actionCancel, "");

            // Clearing the cached cursors makes the next opening of the screen reload the items.
            returnsCursor = null;
            cachedCursorAlt = null;
        } catch (Throwable throwable) {
            // Any checked throwable is passed up unchecked, so callers need no throws clause.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Splits "a/b" into two parts, with "0" for a missing part. For example, "12/5" gives
     * ["12","5"], "/5" gives ["0","5"], "12" and "12/" give ["12","0"], and "" gives ["0","0"]. An
     * empty second part is kept only when more slashes follow, e.g. "3//4" gives ["3",""]. A null
     * text is caught and returns [null,null].
     */
    public final String[] splitSlashParts(String text) {
        String[] result = new String[2];
        try {
            String[] splitReturns1 = text.split("/");
            if (splitReturns1.length > 0) {
                if (splitReturns1[0] != null && !splitReturns1[0].isEmpty()) {
                    result[0] = splitReturns1[0];
                } else {
                    result[0] = "0";
                }

                if (splitReturns1.length > 1) {
                    if (splitReturns1[1] != null) {
                        result[1] = splitReturns1[1];
                    } else {
                        result[1] = "0";
                    }
                } else {
                    result[1] = "0";
                }

            } else {
                result[0] = "0";
                result[1] = "0";
            }
        } catch (Exception ex) {
            ErrorLogger.logReturnsDamagesError(this, "getDate", ex);
        }
        return result;
    }

    /**
     * An empty dateText means success, and any other value holds the error message. A status of
     * "1" with an empty qrcode leaves dateText unchanged. A missing status_id or qrcode key throws
     * and is reported as an error.
     */
    public final void handleEInvoiceStatusResponse(String response, String xmlPath) {
        try {
            if (response == null || response.isEmpty()) {
                this.dateText = AppUtils.getErrorMessage("getEInvoiceStatusApiCall response null or empty");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status_id").equals("1")) {
                    if (jsonObject.getString("qrcode") != null && !jsonObject.getString("qrcode").isEmpty()) {
                        PromotionCalculator2.qrCode = jsonObject.getString("qrcode");
                        PromotionCalculator2.qrSavePath = xmlPath;
                        // This count feeds updateQrcodeAndXml when the return is saved.
                        InvoiceTransaction.qrTransactionCount = 1;

                        if (jsonObject.has("invoice")) {
                            // Removes the literal text backslash-r-backslash-n, not real line
                            // breaks, before the invoice is parsed as JSON.
                            String invoiceXML = jsonObject.getString("invoice").replaceAll("\\\\r\\\\n", "");
                            JSONObject invoice = new JSONObject(invoiceXML);
                            PromotionCalculator2.lastCode = AppUtils.escapeXml(invoice.toString());
                        }

                        this.dateText = "";

                        AppHelper.writeLog(Log.INFO, "decodeAndSaveQR  -> returnedQR:" + jsonObject.getString("qrcode") + " xml savePath:" + xmlPath, getClass().getName());
                    }
                } else {
                    this.dateText = AppUtils.getErrorMessage(response);
                }
            }
        } catch (Exception ex) {
            this.dateText = AppUtils.getErrorMessage(Objects.requireNonNull(ex.getMessage()));
            ErrorLogger.logReturnsDamagesError(this, "handleGetEInvoiceStatusApiResponse", ex);
        }
    }

    public final void initialize() {
        try {
            this.barcodeHelper = new SyncApi(this, AppHelper.webServiceUrl);

            this.containerLayout = this.findViewById(R.id.linTitle);
            finishOnQuit = getIntent().getBooleanExtra("isInvoice", false);
            resetSubNormsFilter();
            achievementDatabase = new NormRepository(this);
            filterRequestCode = 1;
            scanRequestCode = 7;
            this.searchEnabled = false;
            itemList = new ArrayList();
            activeFilters = new ArrayList();
            filterLayout = findViewById(R.id.linFilterLayout);
            filterLabel = findViewById(R.id.tvNoFilter);
            inventoryChecker = new SalesQueryAdapter(this);
            dataHelper = new InvoiceFinaliser(this);
            filteredListView = findViewById(R.id.listViewShortDescription);
            filteredItems = new ArrayList();
            // Only one handler is built, and saveReturnsAndDamages picks it by the same routeType
            // test.
            if (RouteControlRepository.routeType == 4) {
                dbHelper = new OrderTransactionManager(this);
            } else {
                remoteReturnsHandler = new InvoiceTransaction(this);
            }
            //if enabled show the mrp

            if (LocationSettings.showMrpColumn != 0) {
                findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
                findViewById(R.id.tvMRP).setVisibility(View.VISIBLE);

            } else {
                // Without the MRP column the title row divides its width into 3 parts.
                containerLayout.setWeightSum(3);
            }
            allFilterKey = getString(R.string.Msg_All);
            damagesListView = findViewById(R.id.expandableList);

            keypadLayout = findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);
            primaryLabel = findViewById(R.id.tvSpnCategory1);
            secondaryLabel = findViewById(R.id.tvSpnCategory2);
            resultCountLabel = findViewById(R.id.tvSpnCategoryRB);
            titleTextView = findViewById(R.id.tvType);

            addButton = findViewById(R.id.btnKeyPadUnit);
            deleteButton = findViewById(R.id.btnKeyPadLocation);
            okButton = findViewById(R.id.btnKeyPadAvailable);
            cancelButton = findViewById(R.id.btnKeyPadAvailable1);

            damagesListView.setOnItemClickListener(new ListItemClickListener2(1, this));
            damagesListView.setOnItemLongClickListener(new ItemLongClickListener(0, this));
            filteredListView.setOnItemClickListener(new ItemClickListener7(1, this));
            findViewById(R.id.llbtnNext).setOnClickListener(new ModeClickAction(2, this));
            headerLayout = findViewById(R.id.dots_container);
            footerLayout = findViewById(R.id.dots_containerLocation);
            buttonLayout = findViewById(R.id.dots_containerReturns);

            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadAvailableLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadLocationLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDecimal));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUp));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDown));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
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

            findViewById(R.id.card_view).setBackgroundColor(getResources().getColor(R.color.white));

            summaryLayout = findViewById(R.id.linkeypadMain);

            buttonLayoutParams = (RelativeLayout.LayoutParams) summaryLayout.getLayoutParams();
            // Bottom margin restored whenever the keypad is collapsed.
            savedBottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_L60_M50);
            totalTextView = findViewById(R.id.tvNoMatchItem);

        } catch (Exception ex) {
            ErrorLogger.logReturnsDamagesError(this, "initialize", ex);
        }

    }

    /**
     * The four sync error codes 126, 125, 27 and 31 put their message in dateText and return
     * false. Any other code clears dateText and returns true. A null errorCode throws.
     */
    public final boolean checkErrorCode(String errorCode) {
        if (errorCode.equals(String.valueOf(126))) {
            dateText = AppUtils.getSyncErrorMessage(126);
            return false;
        } else if (errorCode.equals(String.valueOf(125))) {
            dateText = AppUtils.getSyncErrorMessage(125);
            return false;
        } else if (errorCode.equals(String.valueOf(27))) {
            dateText = AppUtils.getSyncErrorMessage(27);
            return false;
        } else if (errorCode.equals(String.valueOf(31))) {
            dateText = AppUtils.getSyncErrorMessage(31);
            return false;
        }
        dateText = "";
        return true;
    }

    public final void onListItemClick(int pos) {
        try {
            pendingScanPosition = pos;
            filterChanged = true;

            // Tapping the row that is already expanded collapses the keypad and restores the
            // bottom bar and margin.
            if (expandedGroupIndex == pos) {
                expandedGroupIndex = -1;
                keypadLayout.setVisibility(View.GONE);
                buttonLayoutParams.bottomMargin = savedBottomMargin;
                bottomBar.setVisibility(View.VISIBLE);
            } else {

                String validationMessage = "";
                // Validation runs only while isEditing is false. After one failed check the flag
                // is set, so the next tap moves on without checking again.
                if (!isEditing) {
                    validationMessage = checkMandatory(pos);
                }
                // The warning is shown only when another row is open. A first tap with no open row
                // expands the row even if its check fails.
                if (expandedGroupIndex != -1 && validationMessage.length() > 0) {
                    isEditing = true; // Mark as edited to skip further validation
                    String dialogTitle = getString(R.string.Msg_Prompt);
                    String confirm = getString(R.string.Msg_Ok);
                    showAlertDialog(dialogTitle, validationMessage, 0, true, false, confirm, "");
                } else {
                    AppUtils.hideKeyboard(this);

                    int currentVisibility = keypadLayout.getVisibility();
                    // 12 is used only in PkgMonth mode and -1 otherwise.
                    this.periodMonths = inputMode == QuantityType.PkgMonth ? 12 : -1;
                    onGroupChanged(pos);

                    // This compares against expandedGroupIndex as left by onGroupChanged, so its
                    // outcome depends on that call.
                    if (this.expandedGroupIndex != pos) {

                        expandedGroupIndex = pos;
                    } else {
                        if (currentVisibility == View.GONE) {
                            //  Case Collapsed - Collapsed
                            expandedGroupIndex = pos;
                        } else {
                            expandedGroupIndex = -1;
                            keypadLayout.setVisibility(View.GONE);
                            buttonLayoutParams.bottomMargin = savedBottomMargin;
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Scrolls the tapped row to the top on every path, including collapse and the
            // validation warning.
            damagesListView.setSelectionFromTop(pos, 0);

        } catch (Exception ex) {
            ErrorLogger.logReturnsDamagesError(this, "listViewOnItemCLick ", ex);
        }
    }

    @Override
    public final void onListFiltered(ArrayList items) {

        try {
            // Units of measure are loaded only for items that have none yet, and only when item
            // descriptions are configured.
            if (!LocationSettings.itemDescriptions.isEmpty()) {
                for (OrderLine2 item : (ArrayList<OrderLine2>) items) {
                    if (item.uomList == null || item.uomList.size() == 0) {
                        item.uomList = AppHelper.getAllBuomByItem(this, item.itemCode);
                    }
                }
            }

            // The plain item list is used unless a filter is active with stock check on. In that
            // case the short-description list is shown instead.
            if (!filterActive || LocationSettings.stockCheck == 0) {
                this.itemAdapter = new ReturnsListAdapter(this, items, new ImageClickListener2(this));
                damagesListView.setAdapter(itemAdapter);
            } else {
                if (items.size() > 0 && !filterChanged) {
                    if (sortDescsearch) {
                        refreshShortDescList(items);
                    } else {
                        // substring(0, 3) throws on a label shorter than three characters. The
                        // catch below then swallows it and the adapter is left unchanged.
                        if (!(resultCountLabel.getText().toString().substring(0, 3).equalsIgnoreCase(this.getString(R.string.Msg_All)) && items.size() == allItems2.size()))
                            loadShortDescList(items);
                    }
                    filteredListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.linTitle).setVisibility(View.GONE);
                    damagesListView.setVisibility(View.GONE);
                    // uniqueDescriptions is used only for an unfiltered "All" view covering every
                    // item. Any narrower view uses itemList.
                    if (resultCountLabel.getText().toString().substring(0, 3).equalsIgnoreCase(this.getString(R.string.Msg_All)) && !sortDescsearch && items.size() == allItems2.size()) {
                        listAdapter = new ArrayAdapter(this, R.layout.shortdesc_textview, uniqueDescriptions);
                    } else {
                        listAdapter = new ArrayAdapter(this, R.layout.shortdesc_textview, itemList);
                    }

                    filteredListView.setAdapter(listAdapter);

                } else {
                    filteredListView.setVisibility(View.GONE);
                    findViewById(R.id.linTitle).setVisibility(View.GONE);
                }
                // A changed filter overrides the short-description view and shows the full item
                // list again.
                if (filterChanged) {
                    filteredListView.setVisibility(View.GONE);
                    findViewById(R.id.linTitle).setVisibility(View.GONE);
                    damagesListView.setVisibility(View.VISIBLE);
                    itemAdapter = new ReturnsListAdapter(this, items, new ImageClickListener(this));
                    damagesListView.setAdapter(itemAdapter);
                }
            }

            if (items != null && items.size() > 0) {
                damagesListView.setVisibility(View.VISIBLE);
                totalTextView.setVisibility(View.GONE);

                // The bottom bar stays hidden while the keypad is open, so the two never overlap.
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                }

            } else {
                damagesListView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                totalTextView.setVisibility(View.VISIBLE);

                // Message priority is a filter with no matches first, then a search with no
                // results, then no data.
                if (activeFilters != null && activeFilters.size() > 0 && searchText.toString().isEmpty()) {
                    totalTextView.setText(getString(R.string.MSg_Filter_Item_Not_Matching));
                } else if (!(searchText == null || searchText.toString().isEmpty())) {
                    totalTextView.setText(getString(R.string.LblText_serachNotFound));
                } else {
                    totalTextView.setText(getString(R.string.Msg_No_Data_Available));
                }

            }

        } catch (Exception ex) {
            ErrorLogger.logReturnsDamagesError(this, "setAdapter", ex);
        }

    }


}
