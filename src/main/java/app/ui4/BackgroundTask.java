/*
 * Runs one of three background jobs, chosen by kind, on the given target. Kind 0 loads a
 * fragment's unapplied promotions, orders them newest first, hands the list to the UI thread and
 * then posts a follow-up action on the fragment's handler. Kind 1 sends the message built by a
 * quota reset for the current customer. Any other kind runs target as a Runnable at background
 * priority. target must be the type its kind casts to.
 */
package app.ui4;

import app.ui2.UiRunnable;
import app.ui3.DeferredAction;
import app.report.RecordDateComparator;
import app.print.DbCommon;
import app.data.CustomerData;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.ReportsCollection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;

    public BackgroundTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                PromotionSummaryFragment2 fragment = (PromotionSummaryFragment2) target;
                try {
                    PromotionSummaryFragment2.loadUnappliedPromotions(fragment);
                    ArrayList promotions = fragment.promotions;
                    // Sorting ascending by date and then reversing leaves the newest first; the
                    // comparator is given a day-month-year pattern for reading dates.
                    RecordDateComparator comparator = new RecordDateComparator(2);
                    comparator.format = new SimpleDateFormat("dd-MM-yyyy");
                    Collections.sort(promotions, comparator);
                    Collections.reverse(fragment.promotions);
                    ArrayList promotionList = fragment.promotions;
                    try {
                        fragment.getActivity().runOnUiThread(new UiRunnable(3, fragment, promotionList));
                    } catch (Exception e) {
                        // A UI-thread failure is logged here on its own, so the handler post below
                        // still runs.
                        AppHelper.logException("loadOrderSummaryData", e, fragment.getClass().getSimpleName());
                    }
                    fragment.handler.post(new DeferredAction(this, 2));
                } catch (Exception e) {
                    AppHelper.logException("onCreate - run", e, BackgroundTask.class.getSimpleName());
                }
                return;
            }
            case 1: {
                ReportsCollection reports = (ReportsCollection) target;
                reports.listenerHelper.sendMessage(DbCommon.resetPreviousLocationQuota(CustomerData.customerId, reports));
                return;
            }
            default: {
                // Priority 10 is Android's background thread priority, set before target runs.
                android.os.Process.setThreadPriority(10);
                ((Runnable) target).run();
            }
        }
    }
}
