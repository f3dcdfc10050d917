/*
 * Starts one activity per click, chosen only by mode. The dialog and the which button are ignored,
 * so every button wired to this listener does the same thing. The activity field is cast to the
 * subclass each mode expects, and a different type throws.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import android.provider.Settings;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.DashBoardV2;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

/**
 * DashboardDialogClickListener - dialog click listener.
 * 
 * Mode 0 opens the developer options settings from {@link DashBoardV2};
 * any other mode opens the store page of the Brother print service from {@link PrintTransaction}.
 */
public final class DashboardDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public DashboardDialogClickListener(final int mode, final VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }


    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.mode) {

            default: {
                // ACTION_VIEW on a store URL lets the system choose the app that opens the page.
                Intent storeIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.brother.printservice"));
                ((PrintTransaction) this.activity).startActivity(storeIntent);
                break;
            }

            // Logs the click before opening the settings screen. This is the last case, so it
            // needs no break.
            case 0: {
                AppHelper.writeLogWithLevel(3, "OK Clicked for displayDeveloperOptionDisableAlertBox", DashboardDialogClickListener.class.getSimpleName(), "NAV");
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                ((DashBoardV2) this.activity).startActivity(intent);
            }
        }
    }
}
