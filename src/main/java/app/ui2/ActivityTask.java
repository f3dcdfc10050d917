/*
 * Runs one of three UI jobs, chosen by mode, against a target that is cast to the screen the job
 * needs. Mode 0 compares a new version string with the stored handset version and shows an upgrade
 * message when they differ. Mode 1 joins the entered base URL with the path of the current web
 * service URL, tests that address, and reports progress through the screen's handler. Any other
 * mode switches a screen to full screen. If the target type does not match the mode, the cast
 * throws ClassCastException.
 */
package app.ui2;

import android.os.Handler;
import android.view.WindowManager;
import android.widget.EditText;

import app.data.CommonUtils;
import app.data.RouteSettings;
import app.error.ViewUtils2;
import app.print.StringHelper;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.ConfigAdvancedSettingsV1;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.inventory.LoadTransferMain;
import com.evdenor.xnappsales.R;

public final class ActivityTask implements Runnable {
    /**
     * Selects the branch in run: 0 is the version check, 1 is the web service check, and any other
     * value is the full-screen switch.
     */
    public final int mode;

    /**
     * Cast in run to a type fixed by mode: a BackgroundTask10 whose own target is a MainMenu for
     * 0, a ConfigAdvancedSettingsV1 for 1, and a LoadTransferMain otherwise.
     */
    public final Object target;

    public final void run() {
        switch (this.mode) {
            case 0: {
                BackgroundTask10 argA = (BackgroundTask10) this.target;
                MainMenu v = (MainMenu) argA.target;
                String exception_msg = "checkAppVersionThread-> Handler Exception";
                String currentHhtVersion;
                try {
                    // The check goes on only when the menu's statusText is SUCCESS, ignoring case,
                    // and a non-empty current version is stored; otherwise nothing is shown.
                    if (!v.statusText.equalsIgnoreCase("SUCCESS")) return;
                    currentHhtVersion = RouteSettings.currentHhtVersion;
                    if (currentHhtVersion.equals("")) return;
                    if (currentHhtVersion.length() <= 0) return;
                } catch (Exception versionException) {
                    // A failure while reading the status or the version is logged and ends the
                    // run, so no message appears.
                    AppHelper.logException(exception_msg, versionException, this.getClass().getSimpleName());
                    return;
                }
                // The new version comes from the background task's arg1. The compare is a plain
                // string compare, so "2.1" against "2.10" counts as different and shows the
                // message.
                String newVersion = (String) argA.arg1;
                try {
                    if (!newVersion.equals(currentHhtVersion)) {
                        // The message text is the localized upgrade string, a space, then the new
                        // version.
                        MessageBuilder.create((MainMenu) argA.target, 0, 1, v.getString(R.string.MsgTxt_ApplicationUpgarade) + " " + newVersion).show();
                    }
                } catch (Exception e) {
                    AppHelper.logException(exception_msg, e, this.getClass().getSimpleName());
                }
                return;
            }
            case 1: {
                ConfigAdvancedSettingsV1 configAdvancedSettingsV1 = (ConfigAdvancedSettingsV1) this.target;

                EditText editText = configAdvancedSettingsV1.urlEditText;
                Handler handler = configAdvancedSettingsV1.activityHandler;
                String enteredUrl = editText.getText().toString();
                // When the entered URL ends in a slash, it is first passed to
                // StringHelper.substringTrimmed before it is joined with servicePath, which itself
                // starts with a slash.
                if (enteredUrl.endsWith("/")) {
                    enteredUrl = StringHelper.substringTrimmed(enteredUrl, 1, 0);
                }

                try {
                    String hostAndPath = AppHelper.webServiceUrl.substring(AppHelper.webServiceUrl.indexOf("//") + 2);
                    String servicePath = hostAndPath.substring(hostAndPath.indexOf("/"));

                    // Entered base URL combined with the path of the current web service URL
                    String checkUrl = enteredUrl + servicePath;

                    // statusMessage is assigned before each message is sent. Message 0 goes before
                    // the check, then 2 and 1 in that order after it.
                    if (checkUrl != null && checkUrl.length() > 0) {
                        configAdvancedSettingsV1.statusMessage = configAdvancedSettingsV1.getString(R.string.LblText_CheckingWebservice);
                        handler.sendEmptyMessage(0);

                        // The returned status is compared with the localized pass label, and any
                        // other string counts as a failure.
                        String status = CommonUtils.fetchConnectionStatus(configAdvancedSettingsV1, checkUrl);

                        if (status.equals(configAdvancedSettingsV1.getString(R.string.LblText_InternetPassed))) {
                            configAdvancedSettingsV1.statusMessage = "" + configAdvancedSettingsV1.getString(R.string.LblText_WebservicePassed);
                        } else {
                            configAdvancedSettingsV1.statusMessage = "" + configAdvancedSettingsV1.getString(R.string.LblText_WebserviceFailed);
                        }

                        handler.sendEmptyMessage(2);
                        handler.sendEmptyMessage(1);
                    }
                    return;
                } catch (Exception exception) {
                    // Failures in slicing the URL or in the check are logged with tag AppConfig
                    // and level 4, and no further handler message is sent.
                    ViewUtils2.logExceptionMessage(exception, new StringBuilder("Exception in btnWebCheck :: run "), "AppConfig", 4);
                }
                return;
            }
            default: {
                LoadTransferMain loadTransferMain = (LoadTransferMain) this.target;
                // Adding FLAG_FULLSCREEN and clearing FLAG_FORCE_NOT_FULLSCREEN go together,
                // because the force flag would otherwise override the full-screen request.
                loadTransferMain.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                loadTransferMain.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            }
        }
    }

    /**
     * The arguments come as target then mode, the reverse of DialogChoiceListener2's constructor
     * order.
     */
    public ActivityTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
