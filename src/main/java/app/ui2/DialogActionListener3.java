/*
 * Dialog button listener with two jobs, chosen by kind. Kind 0 logs the press and opens the system
 * developer options screen from the customer selection screen. Every other kind opens an app store
 * page with ACTION_VIEW from the print screen. The dialog and the button index are ignored.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class DialogActionListener3 implements DialogInterface.OnClickListener {
    public final VelmetixBaseActivity activity;
    public final int kind;

    public DialogActionListener3(int kind, VelmetixBaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (kind) {
            case 0:
                AppHelper.writeLogWithLevel(3, "OK Clicked for displayDeveloperOptionDisableAlertBox", DialogActionListener3.class.getSimpleName(), "NAV");
                // Navigation
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                ((CustomerSelectionV2) activity).startActivity(i);
                break;
            default:
                // The activity is cast to PrintTransaction, so this kind must be built with that
                // screen.
                String string = "https://play.google.com/store/apps/details?id=com.brother.printservice";
                Intent intents = new Intent(Intent.ACTION_VIEW, Uri.parse(string));
                ((PrintTransaction) activity).startActivity(intents);
                break;
        }
    }
}
