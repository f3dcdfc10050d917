/*
 * Runs one of three background jobs, picked by the constructor's action value, with target cast to
 * the type that job needs. Action 0 asks eInvoiceApi for approval of a collection under a new
 * random receipt number. It then posts ActionRunnable2 to CollectionSummaryV1.uiHandler and calls
 * showProgressMessage with false. Action 1 refreshes isConnected on an s_2 object and registers
 * its connectivityReceiver. Any other action rebuilds the static TransactionBase.categoryBases for
 * a stock-take screen, selects one category as the active filter, applies it and dismisses the
 * progress dialog.
 */
package app.ui2;

import android.content.IntentFilter;
import android.util.Log;

import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import com.bumptech.glide.manager.s_2;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import java.util.UUID;

public final class TaskRunnable implements Runnable{
    public final int action;
    /**
     * Cast to CollectionSummaryV1, s_2 or SummaryLoadRunnable depending on action. A mismatch
     * throws ClassCastException at the cast, which is outside every try.
     */
    public final Object target;


    public TaskRunnable(Object r,int action)
    {
        this.action=action;
        this.target = r;

    }
    @Override
    public final void run() {
        switch (action){
            case 0:
            {
                CollectionSummaryV1 obj = (CollectionSummaryV1) target;
                try {
                    // Each run makes a new receipt number, set before the service call, so it
                    // changes even when that call fails.
                    obj.lastReceiptNo = UUID.randomUUID().toString();
                    CollectionSummaryV1.loadReasonList(obj);
                    // If requestApproval throws, approvalStatusMessage keeps its earlier value,
                    // and the exception is only logged.
                    obj.approvalStatusMessage = obj.eInvoiceApi.requestApproval(obj.lastReceiptNo,obj.reasonCodes,obj.reasonTexts, CollectionSummaryV1.generateRequestParameters(obj));
                    AppHelper.writeLogWithLevel(Log.VERBOSE, "requestApproval AuthenticateResult : " + obj.approvalStatusMessage, TaskRunnable.class.getSimpleName(), "TRACE");

                } catch (Exception ex) {
                    AppHelper.logException("requestApproval->serviceCall", ex,  TaskRunnable.class.getSimpleName());
                }
                // This try is separate, so ActionRunnable2 is still posted after a failed service
                // call.
                try {
                    // ActionRunnable2 is queued on uiHandler with this runnable and action 0, so
                    // it runs on that handler's thread, not here.
                    CollectionSummaryV1.uiHandler.post(new ActionRunnable2(this, 0));
                } catch (Exception ex) {
                    AppHelper.logException("requestApproval->RunMethod Exception", ex, TaskRunnable.class.getSimpleName());
                } finally {
                    // finally makes this call run whether or not the post throws.
                    obj.showProgressMessage(PromotionCalculator2.app.getResources().getString(R.string.Msg_Request_Approval), false);
                }
            }
            break;
            case 1:{
                final s_2 r = (s_2) target;
                // The connection state is read before the receiver is registered.
                r.isConnected = r.isConnected();
                try{
                    // r.isRegistered records whether registration worked: true once
                    // registerReceiver returns, false when it throws SecurityException.
                    r.context.registerReceiver(r.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                    r.isRegistered = true;
                } catch (SecurityException e) {
                    Log.isLoggable("ConnectivityMonitor", Log.WARN);
                    r.isRegistered = false;
                }
            }
            break;
            default:{
                // For any other action, target must be a SummaryLoadRunnable whose activity is a
                // StockTakeV2.
                final SummaryLoadRunnable r = (SummaryLoadRunnable) target;
                final StockTakeV2 summary = (StockTakeV2) r.activity;
                boolean normsDataPresent = false;
                DbCategoryBase categoryBase = null;
                DbCategoryBase selectedDbCategoryBase = null;
                summary.onDataUpdated();
                try {
                    // Clearing empties the old list object before the static field is replaced, so
                    // any other holder of that list sees it empty.
                    if (TransactionBase.categoryBases != null) {
                        TransactionBase.categoryBases.clear();
                    }

                    // Norm categories for "STOCKTAKE" come from the database, and reset() on the
                    // database follows once the list is read.
                    TransactionBase.categoryBases = TransactionBase.achievementDatabase.getModuleNormCategories("STOCKTAKE");
                    TransactionBase.achievementDatabase.reset();

                    if (TransactionBase.categoryBases != null && TransactionBase.categoryBases.size() != 0) {
                        normsDataPresent = true;
                    }

                    // With norms present, the added categories get keys offset from getMaxId of
                    // the list as it stands at each call. Each later call also sees the entries
                    // just appended. Offsets are +4 for MST, +2 for stock history, +3 for stock
                    // mandatory, +1 for stock taken and +5 for other items.
                    if (normsDataPresent) {
                        // MST is added only when h3 is 1 and hasStockTakeItems is true.
                        if (LocationSettings.h3 == 1) {
                            if (TransactionBase.achievementDatabase.hasStockTakeItems()){
                                //MST
                                categoryBase = new DbCategoryBase();
                                categoryBase.categoryKey = summary.getMaxId(TransactionBase.categoryBases) + 4;
                                categoryBase.categoryNumber = summary.getString(R.string.LblText_MSTCK);
                                categoryBase.categoryDescription = summary.getString(R.string.LblText_MSTCK);
                                TransactionBase.categoryBases.add(categoryBase);
                            }
                        }
                        if (LocationSettings.t1 == 1) {
                            //stock spn
                            categoryBase = new DbCategoryBase();
                            categoryBase.categoryKey = summary.getMaxId(TransactionBase.categoryBases) + 2;
                            categoryBase.categoryNumber = summary.getString(R.string.Msg_StockHistory);
                            categoryBase.categoryDescription = summary.getString(R.string.Msg_StockHistory);
                            TransactionBase.categoryBases.add(categoryBase);

                            //stock Mandatory
                            categoryBase = new DbCategoryBase();
                            categoryBase.categoryKey = summary.getMaxId(TransactionBase.categoryBases) + 3;
                            categoryBase.categoryNumber = summary.getString(R.string.Lbl_StockMandatory);
                            categoryBase.categoryDescription = summary.getString(R.string.Lbl_StockMandatory);
                            TransactionBase.categoryBases.add(categoryBase);
                        }
                        // Stock Taken and Other Item are always appended last, in that order, in
                        // both branches.
                        categoryBase = new DbCategoryBase();
                        categoryBase.categoryKey = summary.getMaxId(TransactionBase.categoryBases) + 1;
                        categoryBase.categoryNumber = "StkTake";
                        categoryBase.categoryDescription = summary.getString(R.string.Msg_StockTaken);
                        TransactionBase.categoryBases.add(categoryBase);

                        categoryBase = new DbCategoryBase();
                        categoryBase.categoryKey = summary.getMaxId(TransactionBase.categoryBases) + 5;
                        categoryBase.categoryNumber = "OtherItem";
                        categoryBase.categoryDescription = summary.getString(R.string.TitleText_PremiumItems);
                        TransactionBase.categoryBases.add(categoryBase);
                    } else {
                        // When h3 is 1 but there are no stock take items, neither MST nor ALL is
                        // added.
                        if (LocationSettings.h3 == 1) {
                            if (TransactionBase.achievementDatabase.hasStockTakeItems()){
                                // Add MST
                                categoryBase = new DbCategoryBase();
                                categoryBase.categoryKey = 3;
                                categoryBase.categoryNumber = summary.getString(R.string.LblText_MSTCK);
                                categoryBase.categoryDescription = summary.getString(R.string.LblText_MSTCK);
                                TransactionBase.categoryBases.add(categoryBase);
                            }
                        } else {
                            // Add ALL
                            categoryBase = new DbCategoryBase();
                            // ALL is added only when h3 is not 1, so with h3 at 1 allNormId is not
                            // set from this list.
                            categoryBase.categoryKey = 2;
                            categoryBase.categoryNumber = "ALL";
                            categoryBase.categoryDescription = summary.getString(R.string.Msg_All);
                            TransactionBase.categoryBases.add(categoryBase);
                        }
                        if (LocationSettings.t1 == 1) {
                            //stock spn
                            categoryBase = new DbCategoryBase();
                            categoryBase.categoryKey = 4;
                            categoryBase.categoryNumber = summary.getString(R.string.Msg_StockHistory);
                            categoryBase.categoryDescription = summary.getString(R.string.Msg_StockHistory);
                            TransactionBase.categoryBases.add(categoryBase);

                            //stock Mandatory
                            categoryBase = new DbCategoryBase();
                            categoryBase.categoryKey = 5;
                            categoryBase.categoryNumber = summary.getString(R.string.Lbl_StockMandatory);
                            categoryBase.categoryDescription = summary.getString(R.string.Lbl_StockMandatory);
                            TransactionBase.categoryBases.add(categoryBase);
                        }
                        // Add Stock Taken
                        categoryBase = new DbCategoryBase();
                        categoryBase.categoryKey = 1;
                        categoryBase.categoryNumber = "StkTake";
                        categoryBase.categoryDescription = summary.getString(R.string.Msg_StockTaken);
                        TransactionBase.categoryBases.add(categoryBase);

                        // Add Other Item
                        categoryBase = new DbCategoryBase();
                        categoryBase.categoryKey = 6;
                        categoryBase.categoryNumber = "OtherItem";
                        categoryBase.categoryDescription = summary.getString(R.string.TitleText_PremiumItems);
                        TransactionBase.categoryBases.add(categoryBase);
                    }
                    // setThirdFilter runs after the list is complete and before allNormId is
                    // looked up.
                    summary.setThirdFilter(summary);
                    // allNormId is set only if an "ALL" entry exists; otherwise it keeps its
                    // previous value.
                    for (DbCategoryBase dbCategoryBase : TransactionBase.categoryBases) {
                        if (dbCategoryBase.categoryNumber.equals("ALL")) {
                            summary.allNormId = Integer.toString(dbCategoryBase.categoryKey);
                            break;
                        }
                    }
                } catch (Exception ex) {
                    FormHelpers.logStockTakeV2Error(summary, "loadNormsCategory", ex);
                }
                // With h3 at 1, index size - 2 points at StkTake, which is always second to last.
                // Otherwise index 0 is used, for example ALL in the no-norms branch: [ALL,
                // StkTake, OtherItem] gives ALL.
                if (summary.selectStockTaken) {
                    selectedDbCategoryBase = summary.findNormsByType("StkTake");
                } else {
                    selectedDbCategoryBase = summary.getNormsDetails(LocationSettings.h3 == 1 ? TransactionBase.categoryBases.size() - 2 : 0);
                }

                // Any category other than ALL becomes the one active filter. All three collections
                // are cleared first, so earlier filters do not remain. Choosing ALL leaves the
                // existing filters as they were.
                if (!selectedDbCategoryBase.categoryNumber.equalsIgnoreCase("ALL")) {
                    summary.filterResponses.clear();
                    summary.excludedIds.clear();
                    summary.stockMandatoryIds.clear();
                    // Status norms go into stockMandatoryIds instead of excludedIds.
                    if (summary.isStatusNorm(selectedDbCategoryBase)) {
                        summary.stockMandatoryIds.add(selectedDbCategoryBase.categoryKey);
                    } else {
                        summary.excludedIds.add(selectedDbCategoryBase.categoryKey);
                    }
                    // The filter entry uses type 7 and carries the category key as text and its
                    // description.
                    summary.filterResponses.add(new FilterResponse(7, Integer.toString(selectedDbCategoryBase.categoryKey), selectedDbCategoryBase.categoryDescription));
                    CommonMethods.displaySelectedFilters(summary, summary.filterLayout, summary.filterResponses, summary.filterTitle);

                }
                // This search runs again outside the try, so allNormId is still updated when the
                // try failed after the list was built.
                for (DbCategoryBase dbCategoryBase : TransactionBase.categoryBases) {
                    if (dbCategoryBase.categoryNumber.equals("ALL")) {
                        summary.allNormId = Integer.toString(dbCategoryBase.categoryKey);
                        break;
                    }
                }
                summary.onFilterApplied();
                // The dialog is dismissed only when it exists and is showing, so a missing dialog
                // needs no special handling.
                if (summary.progressDialog != null && summary.progressDialog.isShowing()) {
                    summary.progressDialog.dismiss();
                }
            }

        }
    }
}
