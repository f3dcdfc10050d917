package com.evdenor.xnapppresales.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

public class AutoFullDownloadSync extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The application context must be an VelmetixPreSalesMain, or this cast throws
        // ClassCastException.
        if (((VelmetixPreSalesMain) context.getApplicationContext()).loggedIn) {
        }
    }

}
