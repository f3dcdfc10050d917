/*
 * Runs one of three jobs, chosen by `mode`, against a shared `target` whose runtime type must
 * match that mode. Mode 0 rebuilds the static returns-and-damages item lists and then posts a
 * follow-up to the UI handler. Mode 1 switches the stock-check screen's window to full screen. Any
 * other mode checks connectivity and fetches the location promotion quota. It then sends the
 * outcome to the invoice screen's `changeListener` as a `Message` code and posts a follow-up to
 * its handler.
 */
package app.ui2;

import android.os.Message;

import android.view.WindowManager;
import app.data.CommonUtils;
import app.data.LocationSettings;
import app.otp.SyncApi;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnappsales.R;

public final class ActionRunnable5 implements Runnable {

    /**
     * Must be a `ReturnsDamages` for mode 0, a `DelayedUiTask` for mode 1 and an `InvoiceSalesV2`
     * otherwise; any other type fails with `ClassCastException` at the cast.
     */
    public final Object target;
    public final int mode;

    public ActionRunnable5(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {

        switch (this.mode) {
            case 0:
                ReturnsDamages damages = (ReturnsDamages) this.target;
                try {
                    // Cleared first so a repeated run does not append onto items left by an
                    // earlier run.
                    ReturnsDamages.allItems2.clear();
                    ReturnsDamages.loadReturnsAndDamages(damages);

                    // Only when `showAllItems` is nonzero is the full `allItems` list copied in
                    // and the short description list rebuilt from it; otherwise `allItems2` is
                    // left as `loadReturnsAndDamages` leaves it.
                    if (LocationSettings.showAllItems != 0) {
                        ReturnsDamages.allItems2.addAll(ReturnsDamages.allItems);
                        damages.loadShortDescList(ReturnsDamages.allItems2);
                    }

                    // The follow-up runs on the handler's thread. It is skipped when any earlier
                    // step throws, because the catch only logs.
                    damages.uiHandler.post(new TaskRunnable3(this, 2));
                } catch (Exception ex) {
                    AppHelper.logException("onCreate - run", ex, ActionRunnable5.class.getSimpleName());
                }

                return;
            case 1:
                // Setting FLAG_FULLSCREEN and clearing FLAG_FORCE_NOT_FULLSCREEN puts the screen
                // in full screen.
                DelayedUiTask activityRef = (DelayedUiTask) this.target;
                ((MerchandiseStockCheck) activityRef.activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((MerchandiseStockCheck) activityRef.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            default:
                String serviceUrl = AppHelper.webServiceUrl;
                InvoiceSalesV2 activityContext = (InvoiceSalesV2) this.target;
                // Success is recognised only by equality with the localized
                // `LblText_InternetPassed` string.
                String status = CommonUtils.fetchConnectionStatus(activityContext, serviceUrl);
                Message message = Message.obtain();
                if (status.equals(activityContext.getString(R.string.LblText_InternetPassed))) {
                    String uploadHeldOrderResponse = new SyncApi(activityContext, AppHelper.webServiceUrl).getLocationPromotionQuota();
                    activityContext.responseText = uploadHeldOrderResponse;
                    // Result codes: 1 for a non-empty reply that is not "null" in any letter case,
                    // -1 for an empty or "Null" reply, and 31 when the connectivity check does not
                    // pass.
                    if (!uploadHeldOrderResponse.isEmpty() && !activityContext.responseText.equalsIgnoreCase("Null")) {
                        message.what = 1;
                    } else {
                        message.what = -1;
                    }

                } else {
                    message.what = 31;
                }
                // The message is sent before the follow-up is posted, and both happen whatever the
                // outcome code.
                activityContext.changeListener.sendMessage(message);
                activityContext.handler.post(new ActivityTaskRunnable(this, 2));
                return;
        }
    }
}
