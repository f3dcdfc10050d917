/*
 * Checks the typed password when a password dialog button is pressed, through
 * DebouncedDialogClickListener. On a match it opens ConfigAdvancedSettings with the caller's name
 * and closes the config screen; otherwise it shows an incorrect-password message. Any exception is
 * logged.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.data.RouteSettings;
import app.ui5.DebouncedDialogClickListener;
import com.evdenor.xnapppresales.forms.Config;
import com.evdenor.xnapppresales.forms.ConfigAdvancedSettings;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class PasswordDialogListener extends DebouncedDialogClickListener {
    public final Config config;
    public final EditText passwordField;
    public final String callingActivity;

    public PasswordDialogListener(Config config, EditText passwordField, String callingActivity) {
        this.config = config;
        this.passwordField = passwordField;
        this.callingActivity = callingActivity;
    }

    @Override
    public final void onDialogButtonClick(DialogInterface dialog, int which) {
        try {
            // Despite its name, this flag is true only when the typed text equals
            // RouteSettings.advancedSettingsPassword.
            boolean passwordIsBlank = passwordField.getText().toString().equals(RouteSettings.advancedSettingsPassword);

            if (passwordIsBlank) {
                Intent i = new Intent(config, ConfigAdvancedSettings.class);
                // The caller's name is passed under "CallingActivity" so the advanced settings
                // screen receives it.
                i.putExtra("CallingActivity", callingActivity);
                config.startActivity(i);
                // finish() comes after startActivity, so the config screen is gone once the new
                // screen opens.
                config.finish();
            } else {
                MessageBuilder.create(config, 1, 2, config.getString(R.string.LblText_Incorrect_Password))
                        .show();
            }
        } catch (Exception ex) {
            AppHelper.logException("showPasswordDialog JOURNEY_SETUP", ex, PasswordDialogListener.class.getSimpleName());
        }
    }
}
