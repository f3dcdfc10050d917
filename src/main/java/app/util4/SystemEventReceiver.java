/*
 * Handles the broadcast kind fixed at construction. For 0 it copies the intent's integer "level"
 * extra into AppUtils.mode, defaulting to 0 when absent. For any other value it logs the last
 * known date and today's date as dd/MM/yyyy.
 */
package app.util4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SystemEventReceiver extends BroadcastReceiver {
    public final int eventKind;

    public SystemEventReceiver(int kind) {
        super();
        this.eventKind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.eventKind) {
            case 0:
                AppUtils.mode = intent.getIntExtra("level", 0);
                return;
            default:
                AppHelper.logTrace("Date Changed From -> " + AppConstants.lastKnownDate + ", To -> " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
                return;
        }
    }
}
