/*
 * TimerTask whose job depends on kind. Kind 0 copies the GPS fix into the customer edit screen and
 * signals once both coordinates are set. Every other kind hands a runnable to the activity with
 * runOnUiThread, because a Timer calls run on its own thread. The activity is cast per kind, so
 * each kind must be built with its matching screen.
 */
package app.ui2;

import n5.TaskRunnable;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.ConfigAdvancedSettings;
import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnapppresales.forms.PromotionQuota;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.TimerTask;

public final class DelayedUiTask extends TimerTask {
    public final VelmetixBaseActivity activity;
    public final int kind;

    public DelayedUiTask(int kind, VelmetixBaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
                CustomerAddEdit ref = (CustomerAddEdit) activity;
                try {
                    ref.latitude = ref.gpsHelper.latitude;
                    ref.longitude = ref.gpsHelper.longitude;
                } catch (Exception ex) {
                    AppHelper.logException("TimerTask", ex, DelayedUiTask.class.getSimpleName());
                }

                try {

                    // A coordinate of exactly 0 counts as no fix. Every run that finds both
                    // coordinates non-zero sends the message again.
                    if (ref.latitude != 0 && ref.longitude != 0) {
                        ref.dismissListener.sendEmptyMessage(0);

                    }
                } catch (Exception ex) {
                    AppHelper.logException("TimerTask1", ex, DelayedUiTask.class.getSimpleName());
                }
                break;
            case 1:
                Runnable task = new DeferredUiTask(this, 1);
                ((ConfigAdvancedSettings) activity).runOnUiThread(task);
                break;
            case 2:
                ((MerchandiseStockCheck) activity).runOnUiThread(new ActionRunnable5(this, 1));
                break;
            case 3:
                ((PromotionQuota) activity).runOnUiThread(new TaskRunnable(this, 1));
                break;
            default:
                Runnable task2 = new ApprovalCancelTask(this, 2);
                activity.runOnUiThread(task2);
                break;
        }
    }
}
