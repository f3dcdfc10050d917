/*
 * Handler for the main menu that acts on message.what. A 0 replaces any showing progress dialog
 * with a new determinate horizontal one, capped at 100, that the user cannot dismiss. A 1 shows
 * the app-update alert, either optional or forced depending on MainMenu.forceAppUpdate. Other what
 * values, or other forceAppUpdate values, do nothing, and any exception is logged rather than
 * thrown.
 */
package app.ui2;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnappsales.R;

public final class MainMenuHandler extends Handler {
    public final MainMenu menu;

    public MainMenuHandler(final MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void handleMessage(final Message message) {
        try {
            switch (message.what) {
                case 0: {
                    // An old dialog that is still showing is dismissed first, so only one progress
                    // dialog is on screen at a time.
                    if (this.menu.progressDialog != null && this.menu.progressDialog.isShowing())
                        this.menu.progressDialog.dismiss();
                    this.menu.progressDialog = new ProgressDialog(this.menu);
                    // Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar filled from 0 up to the
                    // max set below.
                    this.menu.progressDialog.setProgressStyle(1);
                    this.menu.progressDialog.setCancelable(false);
                    this.menu.progressDialog.setIndeterminate(false);
                    this.menu.progressDialog.setMax(100);
                    this.menu.progressDialog.show();
                    break;
                }
                case 1: {
                    // A value of 0 gives the optional update prompt and 1 the forced one. The last
                    // argument passes the same flag on to showAppUpdateAlert.
                    switch (this.menu.forceAppUpdate) {
                        case 0: {
                            MainMenu.showAppUpdateAlert(this.menu, this.menu.getString(R.string.Msg_Title_Alert), this.menu.getString(R.string.Msg_Update_app), 0);
                            break;
                        }
                        case 1: {
                            MainMenu.showAppUpdateAlert(this.menu, this.menu.getString(R.string.Msg_Title_Alert), this.menu.getString(R.string.Msg_Forced_Update_app), 1);
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("handler", e, MainMenuHandler.class.getName());
        }
    }
}
