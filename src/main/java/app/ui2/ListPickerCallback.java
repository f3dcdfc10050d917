/*
 * Serves either as a list picker or as a camera surface session callback, depending on which
 * constructor built it. With the popup constructor, code 0 sets the screen size on
 * ConfigAdvancedSettingsV1 and any other code passes the position to the reasons screen held by
 * ReturnsListAdapter; both close the popup afterwards. The session constructor fixes mode 2 and
 * reports the future's outcome to the SessionCallback as a SessionResult for the stored surface,
 * with code 0 on success and 1 on failure.
 */
package app.ui2;

import android.util.Log;
import android.view.Surface;

import app.callback.SessionCallback;
import app.camera.RequestCancelledException;
import app.camera.SessionResult;
import com.google.common.util.concurrent.FutureCallback;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import app.report.LoadSheetReport;
import com.evdenor.xnapppresales.forms.ConfigAdvancedSettingsV1;

public final class ListPickerCallback implements ItemSelectListener, FutureCallback {
    public final int mode;
    /**
     * Holds the OptionMenuPopup for picker instances or the SessionCallback for session instances.
     */
    public final Object listener;
    /**
     * Holds the settings screen, the returns adapter, or the Surface reported back in each
     * SessionResult.
     */
    public final Object target;

    /**
     * Code 0 expects ConfigAdvancedSettingsV1 as parent, and any other code expects ReturnsListAdapter.
     */
    public ListPickerCallback(Object parent, OptionMenuPopup popup, int code) {
        this.mode = code;
        this.target = parent;
        this.listener = popup;
    }

    public ListPickerCallback(SessionCallback callback, Surface surface) {
        // Mode 2 would reach the default branch of onItemSelected, so these instances must only
        // receive future callbacks.
        this.mode = 2;
        this.listener = callback;
        this.target = surface;
    }

    @Override
    public void onItemSelected(int i) {
        Object listener = this.listener;
        Object target = this.target;
        switch (mode) {
            case 0:
                final ConfigAdvancedSettingsV1 advancedSettings = (ConfigAdvancedSettingsV1) target;
                // The entry is both displayed and stored as the button tag, so the chosen size can
                // be read back from the tag.
                advancedSettings.screenSizeButton.setText((CharSequence) advancedSettings.screenSizeAdapter.get(i));
                advancedSettings.screenSizeButton.setTag(advancedSettings.screenSizeAdapter.get(i));
                AppHelper.writeLogWithLevel(Log.VERBOSE, "Screen Size change " + (String) advancedSettings.screenSizeAdapter.get(i), ListPickerCallback.class.getSimpleName(), "TRACE");
                ((OptionMenuPopup) listener).hideMenu();
                break;
            default:
                final ReturnsListAdapter holder = (ReturnsListAdapter) target;
                holder.ReturnsDamages.onReasonTypeSelected(i);
                ((OptionMenuPopup) listener).hideMenu();
                break;
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // requireState receives whether the failure is a RequestCancelledException, with a message
        // naming the actual cause; result code 1 is then sent for the surface.
        LoadSheetReport.requireState(t instanceof RequestCancelledException, "Camera surface session should only fail with request cancellation. Instead failed due to:\n" + t);
        SessionResult result = new SessionResult(1, (Surface) this.target);
        ((SessionCallback) this.listener).onResult(result);
    }

    @Override
    public void onSuccess(Object obj) {
        Void ignored = (Void) obj;
        // The Void result carries no data; success is reported only as code 0 with the same
        // surface.
        SessionResult result = new SessionResult(0, (Surface) this.target);
        ((SessionCallback) this.listener).onResult(result);
    }
}
