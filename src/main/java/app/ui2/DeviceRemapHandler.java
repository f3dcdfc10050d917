/*
 * Handles result messages for the device remap screen on the handler's thread. It first dismisses
 * any showing progress dialog, then shows a message or finishes the activity according to
 * message.what.
 */
package app.ui2;

import android.os.Handler;
import android.os.Message;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.DeviceReMap;
import com.evdenor.xnappsales.R;

public final class DeviceRemapHandler extends Handler {
    public final DeviceReMap remap;

    public DeviceRemapHandler(DeviceReMap deviceReMap) {
        this.remap = deviceReMap;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        DeviceReMap deviceReMap = this.remap;
        try {
            // The dialog is dismissed for every message, including codes the switch ignores.
            if (deviceReMap.progressDialog != null && deviceReMap.progressDialog.isShowing()) {
                deviceReMap.progressDialog.dismiss();
            }
            // 0 shows statusMessage. 1 finishes with RESULT_OK (-1). 129 finishes with
            // RESULT_CANCELED (0). 130 shows the invalid salesman message. Other codes are
            // ignored.
            switch (message.what) {
                case 0:
                    // statusMessage is read when the message is handled, so it must be set before
                    // the message is sent.
                    MessageBuilder.create(deviceReMap, 0, 1, deviceReMap.statusMessage).show();
                    return;
                case 1:
                    deviceReMap.setResult(-1);
                    deviceReMap.finish();
                    return;
                case 129:
                    deviceReMap.setResult(0);
                    deviceReMap.finish();
                    return;
                case 130:
                    MessageBuilder.create(deviceReMap, 0, 2, deviceReMap.getResources().getString(R.string.msg_invalidSalesman)).show();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // An exception from dismissing, showing or finishing is logged under the class's full
            // name, not thrown.
            AppHelper.logException("handler", e, DeviceRemapHandler.class.getName());
        }
    }
}
