/*
 * A TimerTask whose work is chosen by `mode`, and which runs on the Timer's thread. Mode 0 copies
 * the GPS tracker's coordinates into the add-customer screen. Once both coordinates are nonzero,
 * it sends message 0 to connectionCallback and cancels gpsTimer, so the polling stops. Every other
 * mode hands a runnable holding this task to the activity's UI thread, since views must not be
 * touched from the timer thread. The activity must be the type the mode expects, or the cast
 * throws.
 */
package app.ui2;

import android.app.Activity;

import app.ui3.DeferredTask1;
import app.ui4.TaskRunner;
import app.util4.AppHelper;
import app.util4.LocationTracker;
import com.evdenor.xnapppresales.forms.ConfigAdvancedSettingsV1;
import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.PromotionCustQuota;
import com.evdenor.xnapppresales.forms.ReportsCollection;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;

import java.util.TimerTask;

public final class UiTimerTask extends TimerTask {
    /**
     * Fixed at construction: 0 polls GPS, 1 to 3 target specific screens, and any other value
     * targets a VelmetixBaseFragmentActivity.
     */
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
                final CustomerAddEditV1 addEditV1 = (CustomerAddEditV1) this.activity;

                try {
                    final LocationTracker tracker = addEditV1.gpsTracker;
                    // If the tracker is missing, the error is logged and the previously stored
                    // coordinates remain.
                    addEditV1.latitude = tracker.latitude;
                    addEditV1.longitude = tracker.longitude;
                } catch (final Exception ex) {
                    AppHelper.logException("TimerTask", ex, UiTimerTask.class.getSimpleName());
                }
                try {
                    // A coordinate of exactly 0.0 counts as no fix, so both must be nonzero before
                    // the screen is notified.
                    if (addEditV1.latitude != 0.0 && addEditV1.longitude != 0.0) {
                        addEditV1.connectionCallback.sendEmptyMessage(0);
                        // The timer is cancelled only after the message is sent, so this task
                        // never runs again after the first fix.
                        addEditV1.gpsTimer.cancel();
                    }
                } catch (final Exception ex) {
                    AppHelper.logException("TimerTask1", ex, UiTimerTask.class.getSimpleName());
                }
                break;
            case 1:
                ((ConfigAdvancedSettingsV1) this.activity).runOnUiThread(new DeferredTask2(this, 1));
                break;
            case 2:
                ((PromotionCustQuota) this.activity).runOnUiThread(new DeferredTask1(this, 1));
                break;
            case 3:
                ((ReportsCollection) this.activity).runOnUiThread(new TaskRunner(this, 1));
                break;
            default:
                ((VelmetixBaseFragmentActivity) this.activity).runOnUiThread(new CreditNoteHolder(this, 2));
                break;
        }
    }
}
