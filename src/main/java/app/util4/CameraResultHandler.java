/*
 * Message handler that closes a camera activity. On any message it dismisses the activity's
 * progress dialog if it is showing, sets RESULT_OK and finishes the activity. Exceptions are
 * logged, not rethrown.
 */
package app.util4;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evdenor.xnapppresales.common.VelmetixCamera;

public final class CameraResultHandler extends Handler {
    public final VelmetixCamera activity;

    public CameraResultHandler(VelmetixCamera activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            if(activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();

            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }catch (Exception e){
            AppHelper.logError("handler", e, CameraResultHandler.class.getSimpleName());
        }
    }
}
