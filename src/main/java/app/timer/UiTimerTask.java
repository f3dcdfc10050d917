/*
 * Timer work for several screens, chosen by mode. Mode 0 polls for a GPS fix by copying the
 * tracker's coordinates into StartRound. Once both are non-zero it sends message 0 through the
 * activity's callbacks and cancels gpsTimer. With no fix it waits for the next tick until
 * gpsDeadline has passed, then sends 1 and cancels. The other modes post a runnable, built with
 * this task and a number, to their activity's UI thread, because run executes on the Timer's own
 * thread.
 */
package app.timer;

import android.app.Activity;

import app.devicereport.TaskRunner;
import app.listeners.BackgroundRunnable;
import ui.BatchHolder2;
import app.util4.AppHelper;
import app.util4.LocationTracker;

import com.evdenor.xnapppresales.forms.ContractsMain;
import com.evdenor.xnapppresales.forms.PromotionDetailsMain;
import com.evdenor.xnapppresales.forms.ReportsOrder;
import com.evdenor.xnapppresales.forms.startendday.StartRound;
import com.evdenor.xnapppresales.scratchcard.ScratchCardGame;

import scratchcard.ScratchCardTask;

import java.util.Calendar;
import java.util.TimerTask;

public final class UiTimerTask extends TimerTask {
    public final int mode;
    public final Activity activity;

    public UiTimerTask(Activity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    StartRound round = (StartRound) this.activity;
                    LocationTracker locationTracker = round.gpsTracker;
                    // If the tracker is null or the copy fails, the error is logged and the check
                    // below runs on the values already stored.
                    round.latitude = locationTracker.latitude;
                    round.longitude = locationTracker.longitude;
                } catch (Exception e) {
                    AppHelper.logError("TimerTask", e, UiTimerTask.class.getSimpleName());
                }
                try {
                    StartRound round2 = (StartRound) this.activity;
                    // A coordinate of exactly 0.0 counts as no fix, so a reading on the equator or
                    // the prime meridian also keeps polling.
                    if (round2.latitude == 0.0d || round2.longitude == 0.0d) {
                        // no fix yet: give up once the deadline has passed
                        Calendar currentTime = Calendar.getInstance();
                        StartRound round3 = (StartRound) this.activity;
                        Calendar futureTime = round3.gpsDeadline;
                        // With a null deadline the task never times out and keeps polling until a
                        // fix arrives.
                        if (futureTime != null && currentTime.after(futureTime)) {
                            // Cancelling gpsTimer from inside its own task stops later runs, while
                            // this run still returns normally.
                            round3.callbacks.sendEmptyMessage(1);
                            ((StartRound) this.activity).gpsTimer.cancel();
                            return;
                        }
                        return;
                    }
                    round2.callbacks.sendEmptyMessage(0);
                    ((StartRound) this.activity).gpsTimer.cancel();
                    return;
                } catch (Exception e2) {
                    AppHelper.logError("TimerTask1", e2, UiTimerTask.class.getSimpleName());
                    return;
                }
            // Modes 1 to 3 and the default cast activity to one particular screen, so the task
            // must be built with that screen for its mode; these casts have no catch.
            case 1:
                ((ContractsMain) this.activity).runOnUiThread(new BatchHolder2(this, 1));
                return;
            case 2:
                ((PromotionDetailsMain) this.activity).runOnUiThread(new BackgroundRunnable(this, 1));
                return;
            case 3:
                ((ReportsOrder) this.activity).runOnUiThread(new ScratchCardTask(this, 1));
                return;
            default:
                ScratchCardGame scratchCardGame = (ScratchCardGame) this.activity;
                scratchCardGame.runOnUiThread(new TaskRunner(this, 3));
                return;
        }
    }
}
