package app.data;

import android.content.Context;
import android.content.Intent;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixSync;

/**
 * Static application references for code outside an activity, and the start of a sync after a
 * completed transaction. The Context constructor must run before the static members are used.
 */
public final class SyncHelper {
    public static Context appContext = null;
    public static VelmetixPreSalesMain app = null;

    public SyncHelper(Context context) {
        appContext = context;
        app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /** Opens the sync screen over the current one. */
    public static void startSync() {
        Intent intent = new Intent(appContext, VelmetixSync.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
}
