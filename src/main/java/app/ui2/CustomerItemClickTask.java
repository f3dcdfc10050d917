/*
 * A Runnable that follows a customer item click. It checks the device time through CommonMethods,
 * using the CustomerSelectionV2 held in `owner.block`, then posts follow-up work that receives
 * this task. The fields carry the click's owner, selected flag, customer and position to that
 * follow-up work.
 */
package app.ui2;

import app.util4.AppHelper;
import app.util4.CommonMethods;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.structures.CustomerDetails;

public final class CustomerItemClickTask implements Runnable {
    public final CollectWrapper owner;
    public final boolean selected;
    public final CustomerDetails customer;
    public final int position;

    public CustomerItemClickTask(final CollectWrapper owner, final boolean selected, final CustomerDetails customer, final int position) {
        super();
        this.owner = owner;
        this.selected = selected;
        this.customer = customer;
        this.position = position;
    }

    @Override
    public final void run() {
        final CollectWrapper owner = this.owner;
        final boolean validateDeviceTime;
        try {
            // If the time check throws, the error is logged and neither follow-up runnable is
            // posted.
            validateDeviceTime = CommonMethods.validateDeviceTime((CustomerSelectionV2) owner.block);
        }
        catch (Exception ex) {
            AppHelper.logException("onCustomItemClick", ex, CustomerItemClickTask.class.getSimpleName());
            return;
        }

        final CustomerSelectionV2 selection = (CustomerSelectionV2) owner.block;
        try {
            if (validateDeviceTime) {
                // TaskRunnable6 kind 0 runs only when the time is valid, while BackgroundTask6
                // kind 1 is posted on uiHandler either way. runOnUiThread runs at once when
                // already on the UI thread, whereas post always queues.
                selection.runOnUiThread(new TaskRunnable6(this, 0));
            }

            selection.uiHandler.post(new BackgroundTask6(this, 1));
        }
        catch (Exception ex3) {
            AppHelper.logException("onCustomItemClick", ex3, CustomerItemClickTask.class.getSimpleName());
        }
    }
}
