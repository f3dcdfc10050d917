/*
 * Runs one of three follow-up actions, chosen by kind, and casts target to the type each action
 * needs. Kind 0 reads the approval response stored on a CollectionSummaryV1 reached through a
 * TaskRunnable. It reports the outcome, records a successful request and calls getApprovalStatus.
 * Kind 1 passes the target to c.d on that same target. Any other kind finishes loading a StockTake
 * reached through a ViewUpdateTask: it refreshes the list, rebuilds the shared
 * TransactionBase.categoryBases, selects a starting category and dismisses the progress dialog.
 */
package app.ui2;

import android.app.Dialog;
import android.widget.ArrayAdapter;

import app.data.LocationSettings;
import app.data.PaymentCollector;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.error.ViewUtils2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.StockTake;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public final class ActionRunnable2 implements Runnable {

    /**
     * Cast differently per kind: a TaskRunnable for 0, a com.bumptech.glide.n_2 for 1, and a
     * ViewUpdateTask for every other value.
     */
    public final Object target;
    /**
     * Only 0 and 1 have their own branches; any other value takes the stock-take path in the
     * default branch.
     */
    public final int kind;

    public ActionRunnable2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CollectionSummaryV1 collectionSummaryV1 = (CollectionSummaryV1) ((TaskRunnable) this.target).target;
                try {
                    // A null or empty response shows only the failure message, and nothing is
                    // recorded or saved to preferences.
                    String approvalResponse = collectionSummaryV1.approvalStatusMessage;
                    if (approvalResponse == null || approvalResponse.isEmpty()) {
                        MessageBuilder.create(collectionSummaryV1, 0, 2, collectionSummaryV1.getString(R.string.msg_Approval_Failed)).show();
                    } else {
                        // The sent message is shown before the response is checked, so each later
                        // failure branch shows a second, failure message after it.
                        MessageBuilder.create(collectionSummaryV1, 0, 1, collectionSummaryV1.getString(R.string.Msg_Request_Approval_sent)).show();
                        // Only a response accepted by isEInvoiceStatusOk is parsed as JSON; a body
                        // that still fails to parse throws a JSONException, which the catch below
                        // only logs.
                        if (collectionSummaryV1.isEInvoiceStatusOk(collectionSummaryV1.approvalStatusMessage)) {
                            JSONObject response = new JSONObject(collectionSummaryV1.approvalStatusMessage);
                            // Success needs status_id to be present and to read as the string "1"
                            // through getString, so a numeric 1 also passes while a missing key or
                            // any other value fails.
                            if (!response.has("status_id") || !response.getString("status_id").equals("1")) {
                                MessageBuilder.create(collectionSummaryV1, 0, 2, collectionSummaryV1.getString(R.string.msg_Approval_Failed)).show();
                            } else {
                                // optString yields an empty string instead of throwing when
                                // request_id is absent, and that value is then recorded and saved
                                // below.
                                collectionSummaryV1.lastReceiptNo = response.optString("request_id");
                                PaymentCollector paymentCollector = collectionSummaryV1.collectionReport;
                                String requestId = collectionSummaryV1.lastReceiptNo;
                                int routeKey = RouteControlRepository.routeKey;
                                int routeNumber = RouteSettings.routeNumber;
                                // The request is stored with its reason codes and texts, the
                                // generated request parameters and the current route key and
                                // number before getApprovalStatus is called.
                                paymentCollector.insertRtApprovalRequest(requestId, collectionSummaryV1.reasonCodes, collectionSummaryV1.reasonTexts, CollectionSummaryV1.generateRequestParameters(collectionSummaryV1), routeKey, routeNumber);
                                collectionSummaryV1.approvalRequestTime = System.currentTimeMillis();
                                collectionSummaryV1.getApprovalStatus(false);
                            }
                            // This runs after either status outcome, so when status_id is not "1"
                            // the preference receives whatever lastReceiptNo held before this
                            // response.
                            AppUtils.saveStringPref(collectionSummaryV1, "Prev_Request_ID", collectionSummaryV1.lastReceiptNo);
                        } else {
                            MessageBuilder.create(collectionSummaryV1, 0, 2, collectionSummaryV1.getString(R.string.msg_Approval_Failed)).show();
                        }
                    }
                    return;
                } catch (Exception e) {
                    AppHelper.logException("requestApproval-> Handler Exception", e, ActionRunnable2.class.getSimpleName());
                    return;
                }
            case 1:
                com.bumptech.glide.n_2 glideManager = (com.bumptech.glide.n_2) this.target;
                glideManager.c.d(glideManager);
                return;
            default:
                StockTake stockTake = (StockTake) ((ViewUpdateTask) this.target).target;
                // The list is filtered and refreshed before the categories are rebuilt, so these
                // two calls take effect even if the category load below fails.
                stockTake.onListFiltered(stockTake.stockItems);
                stockTake.onListRefreshed();
                try {
                    // The old list is cleared before the field is replaced, so any other holder of
                    // that same list object sees it emptied.
                    ArrayList oldCategories = TransactionBase.categoryBases;
                    if (oldCategories != null) {
                        oldCategories.clear();
                    }
                    TransactionBase.categoryBases = TransactionBase.achievementDatabase.getModuleNormCategories("STOCKTAKE");
                    TransactionBase.achievementDatabase.reset();
                    ArrayList categories = TransactionBase.categoryBases;
                    // With no stored categories, the built-in entries get fixed keys: 3 for
                    // must-stock (mustStockFlag 1 and stock-take items present), otherwise 2 for
                    // All, then 4 for history and 5 for mandatory when stockHistoryFlag is 1, and
                    // 1 for stock-taken last.
                    if (categories == null || categories.size() == 0) {
                        if (LocationSettings.mustStockFlag == 1) {
                            if (TransactionBase.achievementDatabase.hasStockTakeItems()) {
                                DbCategoryBase mustStockCategory = new DbCategoryBase();
                                mustStockCategory.categoryKey = 3;
                                mustStockCategory.categoryNumber = stockTake.getString(R.string.LblText_MSTCK);
                                mustStockCategory.categoryDescription = stockTake.getString(R.string.LblText_MSTCK);
                                TransactionBase.categoryBases.add(mustStockCategory);
                            }
                        } else {
                            DbCategoryBase allCategory = new DbCategoryBase();
                            allCategory.categoryKey = 2;
                            allCategory.categoryNumber = stockTake.getString(R.string.Msg_All);
                            allCategory.categoryDescription = stockTake.getString(R.string.Msg_All);
                            TransactionBase.categoryBases.add(allCategory);
                        }
                        if (LocationSettings.stockHistoryFlag == 1) {
                            DbCategoryBase historyCategory = new DbCategoryBase();
                            historyCategory.categoryKey = 4;
                            historyCategory.categoryNumber = stockTake.getString(R.string.Msg_StockHistory);
                            historyCategory.categoryDescription = stockTake.getString(R.string.Msg_StockHistory);
                            TransactionBase.categoryBases.add(historyCategory);
                            DbCategoryBase mandatoryCategory = new DbCategoryBase();
                            mandatoryCategory.categoryKey = 5;
                            mandatoryCategory.categoryNumber = stockTake.getString(R.string.Lbl_StockMandatory);
                            mandatoryCategory.categoryDescription = stockTake.getString(R.string.Lbl_StockMandatory);
                            TransactionBase.categoryBases.add(mandatoryCategory);
                        }
                        // Unlike the other entries, which use the localized label for both number
                        // and description, stock-taken uses the fixed code StkTake as its
                        // categoryNumber.
                        DbCategoryBase stockTakenCategory = new DbCategoryBase();
                        stockTakenCategory.categoryKey = 1;
                        stockTakenCategory.categoryNumber = "StkTake";
                        stockTakenCategory.categoryDescription = stockTake.getString(R.string.Msg_StockTaken);
                        TransactionBase.categoryBases.add(stockTakenCategory);
                    } else {
                        // With stored categories, each extra key is getMaxId of the list as it
                        // stands plus an offset (+4 must-stock, +2 history, +3 mandatory, +1
                        // stock-taken). Because getMaxId is read again after every add, each key
                        // depends on the entries added before it.
                        if (LocationSettings.mustStockFlag == 1) {
                            if (TransactionBase.achievementDatabase.hasStockTakeItems()) {
                                DbCategoryBase mustStockCategory = new DbCategoryBase();
                                mustStockCategory.categoryKey = stockTake.getMaxId(TransactionBase.categoryBases) + 4;
                                mustStockCategory.categoryNumber = stockTake.getString(R.string.LblText_MSTCK);
                                mustStockCategory.categoryDescription = stockTake.getString(R.string.LblText_MSTCK);
                                TransactionBase.categoryBases.add(mustStockCategory);
                            }
                        }
                        if (LocationSettings.stockHistoryFlag == 1) {
                            DbCategoryBase historyCategory = new DbCategoryBase();
                            historyCategory.categoryKey = stockTake.getMaxId(TransactionBase.categoryBases) + 2;
                            historyCategory.categoryNumber = stockTake.getString(R.string.Msg_StockHistory);
                            historyCategory.categoryDescription = stockTake.getString(R.string.Msg_StockHistory);
                            TransactionBase.categoryBases.add(historyCategory);
                            DbCategoryBase mandatoryCategory = new DbCategoryBase();
                            mandatoryCategory.categoryKey = stockTake.getMaxId(TransactionBase.categoryBases) + 3;
                            mandatoryCategory.categoryNumber = stockTake.getString(R.string.Lbl_StockMandatory);
                            mandatoryCategory.categoryDescription = stockTake.getString(R.string.Lbl_StockMandatory);
                            TransactionBase.categoryBases.add(mandatoryCategory);
                        }
                        // Stock-taken is appended last in both branches, so after a successful
                        // load it sits at the final index used in the hasDisplayQuantities case
                        // below.
                        DbCategoryBase stockTakenCategory = new DbCategoryBase();
                        stockTakenCategory.categoryKey = stockTake.getMaxId(TransactionBase.categoryBases) + 1;
                        stockTakenCategory.categoryNumber = "StkTake";
                        stockTakenCategory.categoryDescription = stockTake.getString(R.string.Msg_StockTaken);
                        TransactionBase.categoryBases.add(stockTakenCategory);
                    }
                    ArrayAdapter arrayAdapter = new ArrayAdapter(stockTake, android.R.layout.simple_spinner_item);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    Iterator it = TransactionBase.categoryBases.iterator();
                    while (it.hasNext()) {
                        arrayAdapter.add(((DbCategoryBase) it.next()).categoryNumber);
                    }
                    // An initial selection of index 0 is applied here with its own catch, and the
                    // selection after this try block then overwrites it.
                    try {
                        DbCategoryBase normsDetails = stockTake.getNormsDetails(0);
                        stockTake.firstHierarchyId = normsDetails.categoryKey;
                        stockTake.promoFilterMode = normsDetails.categoryNumber;
                        String description = normsDetails.categoryDescription;
                        stockTake.allFilterKey = description;
                        stockTake.lastSearchQuery = normsDetails.categoryAlias;
                        stockTake.resultCountLabel.setText(description);
                    } catch (Exception e) {
                        ViewUtils2.logTransactionError(stockTake, "setAdvanceSpinner3", e);
                    }
                } catch (Exception e) {
                    // A failure anywhere in the rebuild is logged under loadNormsCategory, and the
                    // method continues to the selection below.
                    FormHelpers.logStockTakeError(stockTake, "loadNormsCategory", e);
                }
                // These selections run outside every try block, so an exception from
                // getNormsDetails or the label update leaves run before the progress dialog is
                // dismissed.
                if (stockTake.hasDisplayQuantities) {
                    DbCategoryBase normsDetails = stockTake.getNormsDetails(TransactionBase.categoryBases.size() - 1);
                    stockTake.firstHierarchyId = normsDetails.categoryKey;
                    String description = normsDetails.categoryDescription;
                    stockTake.allFilterKey = description;
                    stockTake.promoFilterMode = normsDetails.categoryNumber;
                    stockTake.lastSearchQuery = normsDetails.categoryAlias;
                    stockTake.resultCountLabel.setText(description);
                } else {
                    // With mustStockFlag 1 the index is size()-2, the entry just before
                    // stock-taken; otherwise it is 0. Example: 3 stored categories plus must-stock
                    // and stock-taken, with history off, give size 5 and index 3, the must-stock
                    // entry.
                    DbCategoryBase normsDetails = stockTake.getNormsDetails(LocationSettings.mustStockFlag == 1 ? TransactionBase.categoryBases.size() - 2 : 0);
                    stockTake.firstHierarchyId = normsDetails.categoryKey;
                    String description = normsDetails.categoryDescription;
                    stockTake.allFilterKey = description;
                    stockTake.promoFilterMode = normsDetails.categoryNumber;
                    stockTake.lastSearchQuery = normsDetails.categoryAlias;
                    stockTake.resultCountLabel.setText(description);
                }
                stockTake.onFilterApplied();
                Dialog dialog = stockTake.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    stockTake.progressDialog.dismiss();
                    return;
                }
                return;
        }
    }
}
