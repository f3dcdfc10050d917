package com.evdenor.xnapppresales.forms;

import android.content.Context;

/**
 * Releases what a screen holds on screen before it finishes: its progress dialog, when one is
 * showing, so closing the screen leaks no window.
 */
public final class AlertHelper {
    public final Context context;

    public AlertHelper(Context context) {
        this.context = context;
    }

    public void release() {
        if (context instanceof VelmetixBaseActivity) {
            VelmetixBaseActivity activity = (VelmetixBaseActivity) context;
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
    }
}
