/*
 * Routes messages posted to this main-thread handler to one of two activities, chosen by mode.
 * Every mode other than 0 turns scanner connection states, read bytes and device names into stock
 * take updates. A scanner read is decoded, cut to its first line, and then either applied as a
 * filter or, when blank, used to restore the selected group in the list. The activity passed in
 * must be the subclass the mode expects, because each branch casts it outside any try block.
 */
package app.ui2;

import com.evdenor.xnappsales.R;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.listeners.DeferredTask;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.ConfigAdvancedSettingsV1;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.nio.charset.StandardCharsets;

/**
 * Main-thread handler. Mode 0 updates the progress dialog of {@link ConfigAdvancedSettingsV1};
 * any other mode handles scanner connection and data messages for {@link StockTakeV2}.
 */
public final class ActivityHandler2 extends Handler {
    /**
     * Fixed at construction; it must match the runtime type of activity, or the cast in
     * handleMessage throws.
     */
    public final int mode;
    public final VelmetixBaseActivity activity;

    public ActivityHandler2(final int mode, final VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {

        final VelmetixBaseActivity activity = this.activity;
        switch (this.mode) {

            default: {
                // what: 1 = connection state change, 2 = data read, 4 = device name
                int msgWhat = msg.what;
                StockTakeV2 context = (StockTakeV2) activity;
                if (msgWhat != 1) {
                    if (msgWhat != 2) {
                        if (msgWhat == 4) {
                            // Only stores the name from the bundle key device_name; no view is
                            // updated here.
                            context.scannerName = msg.getData().getString("device_name");

                        }
                    } else {

                        context.hideKeyboard();
                        byte[] readbuffer = (byte[]) msg.obj;
                        String strRead = "";
                        try {
                            // msg.arg1 is the count of valid bytes in the buffer. If decoding
                            // throws, the error is printed, strRead stays empty, and the read is
                            // then handled as blank.
                            strRead = new String(readbuffer, 0, msg.arg1, StandardCharsets.UTF_8);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Turns the two-character sequence backslash-n into a real newline, then
                        // the read is cut at the first carriage return; a read of A12 followed by
                        // CR LF becomes A12.
                        if (strRead.contains("\\n")) {
                            strRead = strRead.replace("\\n", "\n");
                        }
                        if (strRead.contains("\r")) {
                            strRead = strRead.substring(0, strRead.indexOf("\r"));
                        }
                        // A whitespace-only read counts as blank. Instead of filtering, it
                        // re-expands the selected group (-1 means none is selected) and hides the
                        // no-match label.
                        if (!strRead.trim().equals("")) {
                            context.filterScannedResult(strRead, false);
                        } else {
                            if (context.selectedGroupIndex != -1) {
                                context.expandableList.expandGroup(context.selectedGroupIndex);
                                context.expandableList.setVisibility(View.VISIBLE);
                                context.findViewById(R.id.tvNoMatchItem).setVisibility(View.GONE);
                            }
                        }

                        // Resumes the scanner after every data message, whether or not the read
                        // was blank.
                        context.scannerService.resume();
                    }

                } else {

                    // States 0 and 1 both show NOT CONNECTED, and other arg1 values are ignored.
                    // Each text is posted through DeferredTask(2, ...) so it runs on the UI
                    // thread.
                    switch (msg.arg1) {
                        case 0:
                        case 1: {
                            context.runOnUiThread(new DeferredTask(2, context, "NOT CONNECTED"));
                            break;
                        }
                        case 2: {
                            context.runOnUiThread(new DeferredTask(2, context, "CONNECTING..."));
                            break;
                        }
                        case 3: {
                            context.runOnUiThread(new DeferredTask(2, context, "CONNECTED"));
                            break;
                        }
                        case 4: {
                            context.runOnUiThread(new DeferredTask(2, context, "ERROR OCCURRED"));
                            break;
                        }

                    }
                }
                break;
            }

            case 0: {
                int msgWhat;

                try {
                    msgWhat = msg.what;
                } catch (final Exception e) {
                    AppHelper.logException("timerHandler", e, ActivityHandler2.class.getSimpleName());
                    break;
                }

                // Mode 0 requires a ConfigAdvancedSettingsV1. what 0 sets the dialog text, 1
                // dismisses it and 2 shows statusMessage as a message. Other values do nothing.
                final ConfigAdvancedSettingsV1 context = (ConfigAdvancedSettingsV1) activity;
                // Exceptions from the dialog calls are logged and swallowed, so they never leave
                // handleMessage.
                try {
                    if (msgWhat == 0) {
                        context.internetCheckDialog.setMessage(context.statusMessage);
                    } else {
                        if (msgWhat == 1) {
                            context.internetCheckDialog.dismiss();
                        } else {
                            if (msgWhat == 2) {
                                MessageBuilder.create(context, 1, 1, context.statusMessage).show();
                            }
                        }
                    }

                } catch (final Exception e) {
                    AppHelper.logException("timerHandler", e, ActivityHandler2.class.getSimpleName());
                }
                break;
            }

        }
    }
}
