/*
 * Runs a deferred action chosen by actionType. Type 0 checks the device time on the customer
 * selection screen and then posts follow-up work. Any other value reports a font retrieval
 * failure, with the stored code, to a callback held by an image click handler.
 */
package app.ui2;

import app.ui4.ImageClickHandler5;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.CustomerSelectionV2;

public final class CustomItemRunnable implements Runnable {

    public final int actionType;
    public final Object target;

    public final int code;

    public CustomItemRunnable(int resultCode, int actionType, Object target) {
        this.actionType = actionType;
        this.target = target;
        this.code = resultCode;
    }

    @Override
    public final void run() {
        CustomerSelectionV2 customerSelectionV2;
        switch (this.actionType) {
            case 0:
                customerSelectionV2 = (CustomerSelectionV2) ((ItemClickHandler4) this.target).activity;
                try {
                    // The time check only decides whether BackgroundTask8 runs on the UI thread.
                    // The PostActionRunnable is posted to uiHandler either way.
                    if (CommonMethods.validateDeviceTime(customerSelectionV2)) {
                        customerSelectionV2.runOnUiThread(new BackgroundTask8(this, 0));
                    }
                    customerSelectionV2.uiHandler.post(new PostActionRunnable(this, 1));
                } catch (Exception e) {
                    AppHelper.logException("onCustomItemClick", e, CustomItemRunnable.class.getSimpleName());
                }
                return;
            default:
                androidx.core.content.res.ResourcesCompat.FontCallback fontCallback = (androidx.core.content.res.ResourcesCompat.FontCallback) ((ImageClickHandler5) this.target).fragment;
                // A null callback is skipped silently.
                if (fontCallback != null) {
                    fontCallback.onFontRetrievalFailed(this.code);
                }
        }
    }
}
