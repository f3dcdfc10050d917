/*
 * Runnable that runs one of three jobs against an untyped target, chosen by mode. Mode 0 fetches
 * the clear-data status through SyncApi for ClearDataActivity, stores it on the activity and posts
 * a follow-up to that activity's handler. Mode 1 moves a PendingValueLiveData's pending value into
 * setValue. Any other mode uploads the SalesManImagePopUp image.
 */
package app.ui2;

import android.os.Handler;

import androidx.lifecycle.PendingValueLiveData;

import app.otp.SyncApi;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.ClearDataActivity;
import com.evdenor.xnapppresales.forms.SalesManImagePopUp;

public final class DeferredRunnable implements Runnable {

    public final int mode;
    public final Object target;

    public DeferredRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public final void run() {

        switch (mode) {

            case 0:
                ClearDataActivity clearDataActivity = (ClearDataActivity)target;
                try {
                    SyncApi syncApi = new SyncApi(clearDataActivity, AppHelper.webServiceUrl);
                    // The status is stored on the activity before posting, so the follow-up
                    // runnable finds it when it runs on the handler's thread. If the call throws,
                    // nothing is posted.
                    clearDataActivity.pendingMessage = syncApi.checkClearAppDataStatus();
                    clearDataActivity.handler.post(new DelayedActionRunnable(this, 0));
                } catch (Exception e) {
                    AppHelper.logException("CheckClearAppDataStatus->RunMethod Exception",
                            e, DeferredRunnable.class.getSimpleName());
                }
                break;
            case 1:
                PendingValueLiveData extCom = (PendingValueLiveData)target;
                Object object;
                // Under the lock, the pending value is taken and reset to NOT_SET in a single
                // step, so a value posted afterwards starts a new pending slot. setValue then runs
                // outside the lock.
                synchronized (extCom.mDataLock) {
                    object = extCom.mPendingData;
                    extCom.mPendingData = PendingValueLiveData.NOT_SET;
                }
                extCom.setValue(object);
                break;

            default:
                Handler handler = SalesManImagePopUp.handler;
                ((SalesManImagePopUp)target).uploadImage();
                break;
        }
    }
}
