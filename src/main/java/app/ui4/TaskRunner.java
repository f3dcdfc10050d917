/*
 * Runnable whose action depends on the type given at construction; target is cast to the class
 * that action needs. Type 0 builds the combined promotion list for a PromotionSummaryFragment and
 * hands it to the UI thread through an app.ui2.TaskRunner with case 3. It then posts a
 * DialogTaskRunnable with case 2 on the fragment's handler. Type 1 switches a ReportsCollection
 * window to full screen. Any other type runs a Worker's doWork on the calling thread and logs the
 * result.
 */
package app.ui4;

import android.view.WindowManager;
import androidx.work.ListenableWorker;
import androidx.work.Worker;

import app.ui2.DialogTaskRunnable;
import app.ui2.UiTimerTask;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.ReportsCollection;

import java.util.ArrayList;

public final class TaskRunner implements Runnable {

    public TaskRunner(Object push, int type) {
        this.type = type;
        target = push;
    }

    public void run() {
        switch (type) {
            case 0:
                // The cast sits outside the try, so a target of another class throws out of run().
                PromotionSummaryFragment rpt = (PromotionSummaryFragment) target;
                try {
                    ArrayList adb = PromotionSummaryFragment.getCombinedPromotion(rpt);
                    try {
                        // A failure handing the list to the UI thread is logged here, so the
                        // dialog runnable below is still posted.
                        rpt.getActivity().runOnUiThread(new app.ui2.TaskRunner(3, rpt, adb));
                    } catch (Exception ex) {
                        AppHelper.logException("loadOrderSummaryData", ex, rpt.getClass().getSimpleName());
                    }
                    rpt.mainHandler.post(new DialogTaskRunnable(this, 2));
                } catch (Exception ex) {
                    // If building the list fails, neither the list nor the dialog runnable is
                    // posted.
                    AppHelper.logException("onCreate - run", ex, TaskRunner.class.getSimpleName());
                    return;
                }
                return;
            case 1:
                // Adds the full-screen flag and clears the force-not-full-screen flag on the
                // activity's window; nothing in this case catches a failure.
                UiTimerTask task = (UiTimerTask) target;
                ((ReportsCollection) task.activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((ReportsCollection) task.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            default:
                // doWork runs synchronously on whatever thread executes run(); this cast also sits
                // outside the try.
                Worker runnableWorker = (Worker) target;
                try {
                    // doWork's result is what the worker reports once its work has run.
                    ListenableWorker.Result result = runnableWorker.doWork();
                    AppHelper.writeLogWithLevel(4, "work result: " + result, TaskRunner.class.getSimpleName(), "TRACE");
                } catch (Throwable ex) {
                    // Any Throwable from the work is logged instead of escaping run().
                    AppHelper.logException("doWork", new Exception(ex), TaskRunner.class.getSimpleName());
                }

        }

    }

    /**
     * The object each case casts: a PromotionSummaryFragment, a UiTimerTask or a Worker.
     */
    public final Object target;
    private final int type;
}
