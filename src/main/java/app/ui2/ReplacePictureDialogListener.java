package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.ui5.DebouncedDialogClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerProfile;

/**
 * Dialog button handler for the customer profile screen: mode 0 replaces the picture,
 * other modes close the screen.
 */
public final class ReplacePictureDialogListener extends DebouncedDialogClickListener {
    public final int mode;
    public final CustomerProfile profile;

    /** @param profile host screen that owns the dialog  @param mode selects the button action */
    public ReplacePictureDialogListener(CustomerProfile profile, int mode) {
        this.mode = mode;
        this.profile = profile;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            // Any mode other than 0 closes the profile screen.
            default:
                this.profile.finish();
                break;
            case 0:
                try {
                    // The positive button is disabled first so repeated taps cannot start the
                    // camera twice. Failures are only logged.
                    AppHelper.writeLogWithLevel(3, "Replace picture, - Ok clicked", ReplacePictureDialogListener.class.getSimpleName(), "NAV");
                    ((AlertDialog)dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    CustomerProfile.captureImage(this.profile);
                } catch (Exception exception) {
                    AppHelper.logException("onOptionsitemSelected 3", exception, ReplacePictureDialogListener.class.getSimpleName());
                }
                break;
        }
    }
}
