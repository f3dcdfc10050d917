/*
 * Runs one of three jobs chosen by mode. Mode 0 finishes loading an InvoiceSalesV2 screen. Mode 1
 * resets the previous location quota for a PreviousVisit screen and then posts a DelayedTask to
 * report it. Any other mode drains queued runnables held on target. In mode 1 the TaskRunner
 * itself is passed to that DelayedTask, which reads target back from it.
 */
package app.listeners;

import android.os.Message;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesQueries;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.PreviousVisit;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import java.util.Iterator;

public final class TaskRunner implements Runnable {
    public final int mode;
    public final Object target;

    public TaskRunner(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Drains queued tasks one at a time under a state flag. On the first pass, under the lock on
     * target.a, it stops at once if the state is already RUNNING; otherwise it increments e and
     * sets RUNNING. It then polls until the queue is empty and sets IDLE, all under the same lock.
     */
    public void drainQueue() {
        boolean haveDrained = false;
        boolean interrupted = false;
        try{
            while(true) {
                Runnable task;
                synchronized (((x.h_2) this.target).a) {
                    if (!haveDrained) {
                        if (((x.h_2) this.target).d == x.g_2.RUNNING) {
                            break;
                        }

                        ((x.h_2) this.target).e++;
                        ((x.h_2) this.target).d = x.g_2.RUNNING;
                        haveDrained = true;
                    }

                    task = (Runnable) (((x.h_2) this.target).a).poll();
                    if (task == null) {
                        ((x.h_2) this.target).d = x.g_2.IDLE;
                        break;
                    }
                }

                // Interrupt status is cleared before each task so no task sees an earlier
                // interrupt, and it is restored in finally if any was seen.
                interrupted |= Thread.interrupted();

                // Tasks run outside the lock. A RuntimeException is logged and the loop moves on
                // to the next task.
                try {
                    task.run();
                } catch (RuntimeException e) {
                    task.toString();
                    SalesQueries.logError("SequentialExecutor");
                }
            }
        }finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                InvoiceSalesV2 invoiceSales = ((InvoiceSalesInitTask) this.target).owner;

                invoiceSales.loadNormsCategory();
                DbCategoryBase norm = invoiceSales.findNormsByType(invoiceSales.getString(R.string.LblText_InvoiceTaken));
                // A matching norm other than ALL becomes the only active filter. Both id lists and
                // the filter responses are cleared, then refilled with its key: in
                // stockMandatoryIds for a status norm and in excludedIds otherwise.
                if (norm != null && !(norm.categoryNumber).equalsIgnoreCase("ALL")) {
                    invoiceSales.excludedIds.clear();
                    invoiceSales.stockMandatoryIds.clear();

                    if (invoiceSales.isStatusNorm(norm)) {
                        invoiceSales.stockMandatoryIds.add(norm.categoryKey);
                    } else {
                        invoiceSales.excludedIds.add(norm.categoryKey);
                    }

                    invoiceSales.filterResponses.clear();
                    invoiceSales.filterResponses.add(new FilterResponse(7, Integer.toString(norm.categoryKey), norm.categoryDescription));
                    CommonMethods.displaySelectedFilters(invoiceSales, invoiceSales.filterLayout, invoiceSales.filterResponses, invoiceSales.filterTitle);
                }

                invoiceSales.onFilterApplied();
                invoiceSales.loadStockData();
                invoiceSales.onDataUpdated();
                AppHelper.writeLogWithLevel(4, "End - Run handler", TaskRunner.class.getSimpleName(), "NAV");

                if (invoiceSales.progressDialog != null && invoiceSales.progressDialog.isShowing()) {
                    invoiceSales.progressDialog.dismiss();
                }

                // The stock shortage alert takes precedence. Batch details are reapplied only when
                // there are no warnings and batchSelectionMode is positive.
                if (invoiceSales.warningMessages.length() > 0) {
                    invoiceSales.showAlertDialog(invoiceSales.getString(R.string.Msg_Stock_Shortage), invoiceSales.warningMessages, invoiceSales.dialogOkAction, true, false, invoiceSales.getString(R.string.Msg_Ok), "");
                } else if (LocationSettings.batchSelectionMode > 0) {
                    for (Iterator iterator = invoiceSales.orderItems.iterator(); iterator.hasNext(); ) {
                        OrderLine2 item = ((OrderLine2) iterator.next());
                        invoiceSales.batchIndex = invoiceSales.loadBatchDetails(item.itemId);
                        // An entry is updated only when the load result is 1 and batchDetail is
                        // non-null; it copies the line's balanceQty into batchDetail.
                        if (invoiceSales.batchIndex == 1) {
                            if (invoiceSales.batchDetail != null) {
                                (invoiceSales.batchDetail).balance = (item).balanceQty;
                                invoiceSales.replaceDiscountEntry((item).itemId, invoiceSales.batchDetail);
                            }
                        }
                    }
                }
                break;
            }
            case 1: {

                final PreviousVisit previousVisit = (PreviousVisit) this.target;
                Message msg = DbCommon.resetPreviousLocationQuota(CustomerData.customerId, previousVisit);
                previousVisit.itemClickListener.sendMessage(msg);
                previousVisit.handler.post(new DelayedTask(this, 1));
                break;
            }
            default: {
                try {
                    this.drainQueue();
                } catch (Error e) {
                    synchronized (((x.h_2) this.target).a) {
                        ((x.h_2) this.target).d = x.g_2.IDLE;
                    }

                    throw e;
                }
            }
        }
    }
}
