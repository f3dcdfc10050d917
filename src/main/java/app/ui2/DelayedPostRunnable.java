package app.ui2;

import android.app.NotificationManager;
import android.content.Context;

import androidx.work.impl.foreground.SystemForegroundService;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerProfileCreditDetails;

/**
 * DelayedPostRunnable either posts the credit details task to the main handler or cancels a
 * foreground service notification, chosen by {@code mode}.
 */
public final class DelayedPostRunnable implements Runnable
{
    /** Selects which existing branch of this class is executed. */
    public final int mode;
    /**
     * For any mode other than 0, target must be a SystemForegroundService.
     */
    public final Object target;
    public final int notificationId;

    public DelayedPostRunnable(int notificationId, int mode, Object target)
    {
        this.mode = mode;
        this.target = target;
        this.notificationId = notificationId;
    }

    /** Executes the selected operation using the fields captured when this object was constructed. */
    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
                try
                {
                    // An exception thrown while posting is only logged.
                    CustomerProfileCreditDetails.mainHandler.post(new TaskRunnable2(this, 0));
                }
                catch (Exception ex)
                {
                    AppHelper.logException("onPayClicked - run", ex, DelayedPostRunnable.class.getSimpleName());
                }
                break;
            default:
            {
                SystemForegroundService service = (SystemForegroundService) target;
                // notificationId is read only in this branch.
                ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            }
        }
    }
}
