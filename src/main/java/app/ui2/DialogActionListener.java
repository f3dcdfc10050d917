/*
 * Handles dialog button clicks for three screens, chosen by kind. Kind 0 starts a picture capture
 * on a customer profile, kind 1 opens the media screen from that profile, and any other kind
 * re-enables stock checks and shows the stock-taken alert. The activity passed in must match the
 * type its kind casts to.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.data.CustomerInventoryDao;
import app.ui5.DebouncedDialogClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import com.evdenor.xnapppresales.forms.CustomerProfile;
import com.evdenor.xnapppresales.forms.MediaMain;
import com.evdenor.xnapppresales.forms.StockTake;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class DialogActionListener extends DebouncedDialogClickListener {
    public final int kind;
    public final VelmetixBaseActivity activity;

    public DialogActionListener(int kind, VelmetixBaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            try {
                AppHelper.writeLogWithLevel(3, "Replace picture, - Ok clicked", DialogActionListener.class.getSimpleName(), "NAV");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                CustomerProfile activity1 = (CustomerProfile) activity;
                CustomerProfile.captureImage(activity1);
            } catch (Exception ex) {
                AppHelper.logException("onOptionsitemSelected 3", ex, DialogActionListener.class.getSimpleName());
            }
        } else if (kind == 1) {
            CustomerProfile profile = (CustomerProfile) activity;
            Intent intent = new Intent(profile, MediaMain.class);
            // The media screen is started through startPendingIntent with request code 0, and this
            // branch catches no exceptions.
            CommonMethods.startPendingIntent(profile, intent, 0);
        } else {
            // The static flag is reset to false ahead of showStockTakenAlert.
            CustomerInventoryDao.stockCheckDisabled = false;
            StockTake stockTake = (StockTake) activity;
            stockTake.showStockTakenAlert();
        }
    }
}
