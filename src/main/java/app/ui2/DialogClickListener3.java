/*
 * Dialog click handler that opens a system screen chosen by mode: mode 0 logs the press and opens
 * the developer options settings through a NoSales host, any other mode opens a Google Play
 * listing for a print service app through a PrintTransaction host. The host is cast per mode, so
 * it must match.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.NoSales;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public class DialogClickListener3 implements DialogInterface.OnClickListener {
    public final VelmetixBaseActivity activity;
    public final int mode;

    public DialogClickListener3(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is never read, so every button wired to this listener runs the same action.
        switch (this.mode) {
            case 0: {
                AppHelper.writeLogWithLevel(3, "OK Clicked for displayDeveloperOptionDisableAlertBox", DialogClickListener3.class.getSimpleName(), "NAV");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                ((NoSales) this.activity).startActivity(intent);
                return;
            }
            default: {
                Intent local = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brother.printservice"));
                ((PrintTransaction) this.activity).startActivity(local);
                return;
            }
        }
    }
}
