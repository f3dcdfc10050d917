package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import android.provider.Settings;
import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.util4.AppHelper;

/**
 * Mode 0 opens developer settings from a CustomerProfileV1 host; any other mode opens a store page
 * from a PrintTransaction host. The clicked button i is ignored, so every button does the same.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    
    public final VelmetixBaseActivity activity;
    
    public DialogClickListener(int mode, VelmetixBaseActivity activity) {

        this.mode = mode;
        this.activity = activity;
    }
    
    /**
     * To handle a user interaction with the dialog-box buttons.
     *
     * @param dialogInterface The dialog that received the click
     * @param i               The button that was clicked (e.g. BUTTON1) 
     *                        or the position of the item clicked
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        VelmetixBaseActivity host = activity;
        if (mode == 0) {
            AppHelper.writeLogWithLevel(3, "OK Clicked for displayDeveloperOptionDisableAlertBox", DialogClickListener.class.getSimpleName(), "NAV");
            ((CustomerProfileV1) host).startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
        } else {
            ((PrintTransaction) host).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brother.printservice")));
        }
    }
}
