/*
 * Runs as a java.util.Timer task and, depending on kind, either stops a CancellableRequest or
 * posts a follow-up Runnable onto the UI thread of a screen object. The target is cast on each run
 * to the type that kind selects, so kind and target must be paired at construction; a mismatch
 * throws ClassCastException inside run. Each posted Runnable receives this task and a fixed code,
 * and does the actual UI work itself.
 */
package app.devicereport;

import com.evdenor.xnapppresales.forms.CheckListMain;
import com.evdenor.xnapppresales.forms.CustomerProfile;
import com.evdenor.xnapppresales.forms.PromotionMinMax;
import com.evdenor.xnapppresales.forms.ScoreCard;
import com.evdenor.xnapppresales.scratchcard.ScratchCardGame;

import app.ui2.ActivityStartupTask;
import app.ui2.ApprovalCancelTask;
import app.ui2.BackgroundRunnable2;
import app.listeners.ViewLoadRunnable;
import app.util4.AppHelper;
import scratchcard.ScratchCardTask;

import java.util.TimerTask;

public final class DelayedUiTask extends TimerTask {

    /**
     * Selects the branch in run: 0 to 4 have their own cases, and any other value falls to the
     * scratch card case.
     */
    public final int kind;

    public final Object target;

    public DelayedUiTask(Object target, int i) {
        kind = i;
        this.target = target;
    }

    /**
     * Same as the other constructor with the arguments swapped; both store the same two fields.
     */
    public DelayedUiTask(int i, Object target) {
        this(target, i);
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
                // Only this case catches and logs its errors; an exception in the other cases
                // leaves run, and an exception escaping a TimerTask ends the thread of the Timer
                // that runs it.
                try {
                    CancellableRequest.stop((CancellableRequest) target);
                } catch (Exception exception) {
                    AppHelper.logException("Task", exception, DelayedUiTask.class.getSimpleName());
                }
                break;

            case 1: {
                CheckListMain dialog = (CheckListMain) target;
                ApprovalCancelTask cannotSmsLabel = new ApprovalCancelTask(this, 1);
                dialog.runOnUiThread(cannotSmsLabel);
            }
            break;

            case 2: {
                CustomerProfile dialog = (CustomerProfile) target;
                ActivityStartupTask cannotSmsLabel = new ActivityStartupTask(this, 1);
                dialog.runOnUiThread(cannotSmsLabel);
            }
            break;

            case 3: {
                PromotionMinMax dialog = (PromotionMinMax) target;
                ViewLoadRunnable cannotSmsLabel = new ViewLoadRunnable(this, 1);
                dialog.runOnUiThread(cannotSmsLabel);
            }
            break;

            case 4: {
                ScoreCard dialog = (ScoreCard) target;
                BackgroundRunnable2 cannotSmsLabel = new BackgroundRunnable2(this, 2);
                dialog.runOnUiThread(cannotSmsLabel);
            }
            break;

            default: {
                ScratchCardGame dialog = (ScratchCardGame) target;
                ScratchCardTask cannotSmsLabel = new ScratchCardTask(this, 0);
                dialog.runOnUiThread(cannotSmsLabel);
            }
            break;
        }
    }
}
