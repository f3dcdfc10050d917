/*
 * Routes Handler messages to one of two screens, chosen by mode. Any nonzero mode treats the
 * activity as OrderTakingV2 and handles scanner connection states, scanned bytes and the scanner
 * device name. Mode 0 treats it as ConfigAdvancedSettings and drives its repair dialog. The
 * activity is cast on each message, so the activity passed to the constructor must match the mode
 * or handleMessage throws ClassCastException, which is caught only in the mode-0 branch.
 * Connection-state text reaches the screen through a BackgroundTask run on the UI thread, and
 * scanned input goes to filterScannedResult.
 */
package app.ui2;

import android.view.View;
import com.evdenor.xnappsales.R;
import android.os.Handler;
import android.os.Message;

import com.evdenor.xnapppresales.forms.ConfigAdvancedSettings;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.nio.charset.StandardCharsets;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class ActivityHandler extends Handler {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public ActivityHandler(int mode, VelmetixBaseActivity activity) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (mode != 0) {
            OrderTakingV2 orderTaking = (OrderTakingV2) activity;
            int what = msg.what;
            if (what != 1) {
                if (what == 2) {
                    orderTaking.hideKeyboard();
                    String scannedMessage = "";
                    try {
                        // msg.obj must be a byte array and arg1 its valid length, and only the
                        // first arg1 bytes are decoded as UTF-8. If the cast or the bounds fail,
                        // the stack trace is printed and scannedMessage stays empty, so the
                        // blank-scan branch below runs.
                        scannedMessage = new String((byte[]) msg.obj, 0, msg.arg1, StandardCharsets.UTF_8);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // A literal backslash followed by n in the payload becomes a real line break,
                    // so those two characters turn into one.
                    if (scannedMessage.contains("\\n")) {
                        scannedMessage = scannedMessage.replace("\\n", "\n");
                    }
                    // Everything from the first carriage return onward is dropped, so "ABC\r\n"
                    // becomes "ABC".
                    if (scannedMessage.contains("\r")) {
                        scannedMessage = scannedMessage.substring(0, scannedMessage.indexOf("\r"));
                    }
                    // A blank scan is not filtered. If a group was expanded earlier, that group is
                    // expanded again, the list is shown and the no-match label is hidden.
                    if (!scannedMessage.trim().equals("")) {
                        orderTaking.filterScannedResult(scannedMessage, false);
                    } else if (orderTaking.expandedGroupIndex != -1) {
                        orderTaking.expandableList.expandGroup(orderTaking.expandedGroupIndex);
                        orderTaking.expandableList.setVisibility(View.VISIBLE);
                        orderTaking.findViewById(R.id.tvNoMatchItem).setVisibility(View.GONE);
                    }
                    // Runs after both the filtered path and the blank path, once the scan has been
                    // handled.
                    orderTaking.printerService.resume();
                } else if (what == 4) {
                    orderTaking.scannerName = msg.getData().getString("device_name");
                }
            } else if (msg.arg1 == 0 || msg.arg1 == 1) {
                // For what 1, arg1 carries the connection state: 0 and 1 both mean not connected,
                // 2 connecting, 3 connected and 4 error. Any other arg1 value is ignored.
                orderTaking.runOnUiThread(new BackgroundTask(2, orderTaking, "NOT CONNECTED"));
            } else {
                if (msg.arg1 != 2) {
                    if (msg.arg1 != 3) {
                        if (msg.arg1 == 4) {
                            orderTaking.runOnUiThread(new BackgroundTask(2, orderTaking, "ERROR OCCURRED"));
                        }
                    } else {
                        orderTaking.runOnUiThread(new BackgroundTask(2, orderTaking, "CONNECTED"));
                    }
                } else {
                    orderTaking.runOnUiThread(new BackgroundTask(2, orderTaking, "CONNECTING..."));
                }
            }
        } else {
            // Here what 0 sets the repair dialog text to savedConnName, what 1 dismisses the
            // dialog only if it exists and is showing, and what 2 shows a MessageBuilder dialog
            // with savedConnName. Any exception, including one from a missing dialog, is logged
            // rather than thrown.
            try {
                if (msg.what == 0) {
                    ((ConfigAdvancedSettings) activity).repairDialog.setMessage(((ConfigAdvancedSettings) activity).savedConnName);
                } else if (msg.what != 1) {
                    if (msg.what == 2) {
                        MessageBuilder.create(((ConfigAdvancedSettings) activity), 1, 1, ((ConfigAdvancedSettings) activity).savedConnName).show();
                    }
                } else if (((ConfigAdvancedSettings) activity).repairDialog != null && ((ConfigAdvancedSettings) activity).repairDialog.isShowing()) {
                    ((ConfigAdvancedSettings) activity).repairDialog.dismiss();
                }
            } catch (Exception e) {
                AppHelper.logException("handlerRepair", e, ActivityHandler.class.getSimpleName());
            }
        }
    }
}
