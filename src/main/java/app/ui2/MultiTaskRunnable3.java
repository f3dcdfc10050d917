/*
 * Runs one of three jobs chosen by `mode` using three loosely typed slots. Mode 0 checks
 * connectivity, uploads a payment log over a SOAP call named "UploadPaymentLogs" and sends a
 * result code to `paymentListener`. Mode 1 passes two views and the controller's `g` field to
 * `k_2.b`. Any other mode waits on a `Future` of `Boolean` and reports its value, with the `data`
 * string, to an `ExecutionListener`. The no-argument constructor selects that last mode but leaves
 * all three slots null, so they must be set before `run`.
 */
package app.ui2;

import android.content.Context;
import android.os.Message;
import android.view.View;

import app.analytics.SoapServiceClient;
import app.data.CommonUtils;
import app.error.ViewUtils2;
import app.otp.SyncApi;
import app.soap.SoapProperty;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;
import com.evdenor.xnappsales.R;

import java.util.concurrent.ExecutionException;

public final class MultiTaskRunnable3 implements Runnable {

    public final int mode;
    /**
     * Mode 0 holds the `CollectionDynamicQRCodeV2` activity, mode 1 the `k_2` controller, and
     * otherwise the `Future` to wait on.
     */
    public Object source;
    /**
     * Mode 0 holds a string passed into the upload details, mode 1 the first view, and otherwise
     * the string passed to `onExecuted`.
     */
    public Object data;
    /**
     * Mode 0 holds a second string for the upload details, mode 1 the second view, and otherwise
     * the `ExecutionListener`.
     */
    public Object callback;

    public MultiTaskRunnable3() {
        this.mode = 2;
    }

    public MultiTaskRunnable3(Object source, int mode, Object data, Object callback) {
        this.mode = mode;
        this.source = source;
        this.data = data;
        this.callback = callback;
    }


    @Override
    public void run() {
        switch (mode) {
            case 0: {
                String s = AppHelper.webServiceUrl;
                CollectionDynamicQRCodeV2 activity = (CollectionDynamicQRCodeV2) this.source;
                String connectionStatus = CommonUtils.fetchConnectionStatus(activity, s);
                Message msg = Message.obtain();
                if (connectionStatus.equals(activity.getString(R.string.LblText_InternetPassed))) {
                    SyncApi dataSync = new SyncApi(activity, AppHelper.webServiceUrl);
                    int paymentLogId = activity.paymentLogId;
                    String data = (String) this.data;
                    String callback = (String) this.callback;
                    String uploadPaymentLogsResponse;
                    try {
                        // The request carries one property, "strDataDetails", whose value is built
                        // from the activity's `paymentLogId` and the two strings.
                        SoapProperty[] properties = {new SoapProperty()};
                        SoapProperty property = properties[0];
                        property.name = "strDataDetails";
                        property.value = dataSync.getUploadPaymentLogsDetails(paymentLogId, data, callback);
                        uploadPaymentLogsResponse = ((SoapServiceClient) dataSync.service).call("UploadPaymentLogs", properties);
                    } catch (Exception ex) {
                        ViewUtils2.logErrorWithSimpleName((Context) dataSync.context, "getUploadPaymentLogs", ex);
                        uploadPaymentLogsResponse = "";
                    }
                    activity.pendingMessage = uploadPaymentLogsResponse;
                    AppHelper.writeLogWithLevel(4, "uploadPaymentLogsResponse : " + activity.pendingMessage, MultiTaskRunnable3.class.getSimpleName(), "NAV");
                    // Codes: 1 for a non-empty reply that is not "null" in any letter case, -1 for
                    // an empty or "Null" reply, and 31 when the connectivity check fails.
                    if (!activity.pendingMessage.isEmpty() && !activity.pendingMessage.equalsIgnoreCase("Null")) {
                        msg.what = 1;
                    } else {
                        msg.what = -1;
                    }
                } else {
                    msg.what = 31;
                }

                activity.paymentListener.sendMessage(msg);
                return;
            }

            case 1: {
                androidx.appcompat.app.k_2 controller = (androidx.appcompat.app.k_2) this.source;
                androidx.appcompat.app.k_2.b(controller.g, ((View) this.data), ((View) this.callback));
                return;
            }
            default: {
                // If waiting is interrupted or the task failed, the listener still receives
                // `true`.
                boolean result = true;
                try {
                    result = (Boolean) ((java.util.concurrent.Future) this.source).get();
                } catch (InterruptedException | ExecutionException ex) {
                    // keep the default result when the task could not be read
                }

                ((androidx.work.impl.ExecutionListener) this.callback).onExecuted(((String) this.data), result);
                return;
            }
        }
    }
}
