/*
 * Runs one of three deferred actions chosen by the mode given at construction, casting the shared
 * target to the type that mode expects. Mode 0 asks the sync service for salesman notifications
 * for a MainMenu and passes any returned array to MainMenu.downloadNotificationData. Mode 1
 * switches the window of the Contracts screen held by an ActionTimerTask to full screen, and every
 * other mode does the same for a VanStock window. If the target does not match the mode, run
 * throws ClassCastException, because each cast sits outside any try block.
 */
package app.ui2;

import android.view.WindowManager;

import com.evdenor.xnapppresales.forms.Contracts;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.inventory.VanStock;

import app.otp.SyncApi;
import org.json.JSONArray;
import org.json.JSONObject;
import app.util4.AppHelper;

public final class DeferredActionRunnable implements Runnable {

    public final Object target;
    public final int mode;

    public DeferredActionRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                MainMenu self = (MainMenu) this.target;
                try {
                    SyncApi syncApi = new SyncApi(self, AppHelper.webServiceUrl);
                    String response = syncApi.getSalesmanNotifications();
                    // The contains check skips JSON parsing for replies without a status field,
                    // and an empty reply also stops here.
                    if (!response.isEmpty() && response.contains("status_id")) {
                        JSONObject responseObject = new JSONObject(response);
                        String statusId = responseObject.optString("status_id");
                        // parseInt throws on a blank or non-numeric status, and the catch below
                        // logs it. A download happens only when the status is 1 and a
                        // notifications array is present.
                        final int processingStatus = Integer.parseInt(statusId);
                        if ((processingStatus == 1) && (responseObject.has("notifications"))) {
                            JSONArray notifications = responseObject.getJSONArray("notifications");
                            MainMenu.downloadNotificationData(self, notifications);
                        }
                    }
                } catch (final Exception ex) {
                    AppHelper.logException("callGetSalesManNotificationAPI->serviceCall", ex, DeferredActionRunnable.class.getSimpleName());
                }

                break;
            }
            case 1: {
                // Adding FLAG_FULLSCREEN and clearing FLAG_FORCE_NOT_FULLSCREEN go together,
                // because the second flag overrides the first while it is set.
                final ActionTimerTask timerTask = (ActionTimerTask) this.target;
                ((Contracts) timerTask.host).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Contracts) timerTask.host).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            }
            // Any mode other than 0 or 1 lands here, so the target must then be a VanStock.
            default: {
                final VanStock stock = (VanStock) this.target;
                stock.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                stock.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            }
        }
    }
}
