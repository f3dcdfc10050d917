package app.ui2;

import android.app.Dialog;

import android.view.WindowManager;
import app.ui3.PreOrderQtyRunnable;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.ConfigAdvancedSettingsV1;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.inventory.LoadRequest;

/**
 * Three deferred steps, chosen by kind. 0 runs on a worker thread for an EmptiesReturnActivity:
 * it loads the item numbers and empties details and then posts UiTask mode 1, which builds the
 * tabs. 1 runs on the UI thread after the status bar toggle of ConfigAdvancedSettingsV1 (activity
 * is the UiTimerTask) and puts the screen back to full screen. 2 runs on the UI thread after
 * LoadRequest has loaded its data (activity is the PreOrderQtyRunnable): it binds the rows and
 * closes the loading dialog.
 */
public final class DeferredTask2 implements Runnable {
    public final int kind;
    public final Object activity;

    public DeferredTask2(Object activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                EmptiesReturnActivity emptiesReturn = (EmptiesReturnActivity) this.activity;
                try {
                    EmptiesReturnActivity.loadItemNumbers(emptiesReturn);
                    EmptiesReturnActivity.loadEmptiesDetails(emptiesReturn);
                    emptiesReturn.uiHandler.post(new UiTask(this, 1));
                } catch (Exception e) {
                    AppHelper.logException("loadViewInThread - run", e, DeferredTask2.class.getSimpleName());
                }
                return;
            }
            case 1: {
                ConfigAdvancedSettingsV1 settings = (ConfigAdvancedSettingsV1) ((UiTimerTask) this.activity).activity;
                // FLAG_FORCE_NOT_FULLSCREEN would override FLAG_FULLSCREEN, so it is cleared.
                settings.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                settings.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            }
            default: {
                LoadRequest loadRequest = (LoadRequest) ((PreOrderQtyRunnable) this.activity).target;
                try {
                    loadRequest.bindItems(LoadRequest.orderDetails);
                } catch (Exception e) {
                    AppHelper.logException("onCreate - bindItems", e, DeferredTask2.class.getSimpleName());
                }
                Dialog dialog = loadRequest.loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    loadRequest.loadingDialog.dismiss();
                }
                return;
            }
        }
    }
}
