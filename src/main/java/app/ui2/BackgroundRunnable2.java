/*
 * Runs one of three background jobs chosen by the type given at construction, casting the stored
 * target to the object that job needs. Type 0 checks connectivity, asks a SOAP service for the
 * status of the current QR payment, stores the reply on the QR screen, and reports the outcome in
 * a Message sent to that screen's actionListener. Type 1 takes the first queued Intent from the
 * target, processes it while holding a wake lock, and then posts a follow-up task. Any other type
 * switches a score card window to full screen.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.PowerManager;

import android.view.WindowManager;
import app.analytics.SoapServiceClient;
import app.data.CommonUtils;
import app.devicereport.DelayedUiTask;
import app.error.ViewUtils2;
import app.otp.SyncApi;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;
import com.evdenor.xnapppresales.forms.ScoreCard;
import com.evdenor.xnappsales.R;

import java.util.Objects;

public final class BackgroundRunnable2 implements Runnable {
    /**
     * Selects the job in run and never changes after construction.
     */
    public final int type;
    public final Object target;

    public BackgroundRunnable2(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0: {
                String webServiceUrl = AppHelper.webServiceUrl;
                CollectionDynamicQRCodeV2 qrCodeV2 = (CollectionDynamicQRCodeV2) this.target;
                String fetchConnectionStatus = CommonUtils.fetchConnectionStatus(qrCodeV2, webServiceUrl);
                Message message = Message.obtain();
                // The check passes only when the returned text equals the localized
                // LblText_InternetPassed string; any other text sends message.what 31 without
                // calling the service.
                if (fetchConnectionStatus.equals(qrCodeV2.getString(R.string.LblText_InternetPassed))) {
                    SyncApi syncApi = new SyncApi(qrCodeV2, AppHelper.webServiceUrl);
                    // The PaymentLogID preference is reset to 0 before the query, while the id
                    // actually sent comes from the screen's paymentLogId field.
                    AppUtils.saveIntPref(qrCodeV2, 0, "PaymentLogID");
                    int paymentLogId = qrCodeV2.paymentLogId;
                    String paymentStatus;
                    try {
                        app.soap.SoapParameter[] parameters = {new app.soap.SoapParameter()};
                        app.soap.SoapParameter parameter = parameters[0];
                        parameter.name = "strDataDetails";
                        parameter.value = syncApi.getPaymentStatusDetails(paymentLogId);
                        // Any exception while building or sending the GetPaymentStatus call is
                        // logged and becomes an empty status, which later reports -1.
                        paymentStatus = ((SoapServiceClient) syncApi.service).call("GetPaymentStatus", parameters);
                    } catch (Exception e) {
                        ViewUtils2.logErrorWithSimpleName((Context) syncApi.context, "getPaymentStatus", e);
                        paymentStatus = "";
                    }
                    qrCodeV2.pendingStatusText = paymentStatus;
                    AppHelper.writeLogWithLevel(4, "paymentQRResponse : " + qrCodeV2.pendingStatusText, BackgroundRunnable2.class.getSimpleName(), "NAV");
                    // An empty reply, or the text null in any letter case, gives -1, and any other
                    // reply gives 1. For example, "NULL" gives -1 and "PENDING" gives 1.
                    if (qrCodeV2.pendingStatusText.isEmpty() || qrCodeV2.pendingStatusText.equalsIgnoreCase("Null")) {
                        message.what = -1;
                    } else {
                        message.what = 1;
                    }
                } else {
                    message.what = 31;
                }
                // The message carries only the outcome code in what; the reply text stays in the
                // screen's pendingStatusText.
                qrCodeV2.actionListener.sendMessage(message);
                return;
            }

            case 1:
                // Element 0 of h is read while holding h's monitor, so the read cannot interleave
                // with other code that synchronizes on the same object.
                synchronized (((b2.f) this.target).h) {
                    b2.f service = (b2.f) this.target;
                    service.i = (Intent) ((b2.f) this.target).h.get(0);
                }
                // When i is null, nothing is processed and no follow-up task is posted.
                if (((b2.f) this.target).i != null) {
                    String action = ((b2.f) this.target).i.getAction();
                    // KEY_START_ID defaults to 0 when the Intent lacks that extra.
                    int intExtra = ((b2.f) this.target).i.getIntExtra("KEY_START_ID", 0);
                    y1.o_2 instance = y1.o_2.c();
                    int i = b2.f.n;
                    String.format("Processing command %s, %s", ((b2.f) this.target).i, Integer.valueOf(intExtra));
                    instance.a();
                    // The wake lock tag joins the action and the start id. For example, action
                    // ACTION_X with id 3 gives "ACTION_X (3)".
                    PowerManager.WakeLock newWakeLock = androidx.work.impl.utils.WakeLocks.newWakeLock(((b2.f) this.target).a, action + " (" + intExtra + ")");
                    try {
                        y1.o_2 instance2 = y1.o_2.c();
                        Objects.toString(newWakeLock);
                        instance2.a();
                        // The wake lock is released on every exit: after normal processing, after
                        // the throwable is passed to b, and when that handling itself throws. In
                        // the last case the throwable is rethrown after release. Each exit then
                        // passes a new BackgroundTask12(…, 1) to f.
                        newWakeLock.acquire();
                        b2.f commandService = (b2.f) this.target;

                        // The start id, the Intent and the target itself are all passed to f.e
                        // while the wake lock is held.
                        commandService.f.e(intExtra, commandService.i, commandService);


                    } catch (Throwable th) {
                        try {
                            y1.o_2 instance3 = y1.o_2.c();
                            int i2 = b2.f.n;
                            instance3.b(th);
                        } catch (Throwable th2) {
                            y1.o_2 instance5 = y1.o_2.c();
                            int i3 = b2.f.n;
                            Objects.toString(newWakeLock);
                            instance5.a();
                            newWakeLock.release();
                            b2.f commandService3 = (b2.f) this.target;
                            commandService3.f(new BackgroundTask12(commandService3, 1));
                            throw th2;
                        }
                        y1.o_2 instance4 = y1.o_2.c();
                        Objects.toString(newWakeLock);
                        instance4.a();
                        newWakeLock.release();
                        b2.f commandService2 = (b2.f) this.target;
                        commandService2.f(new BackgroundTask12(commandService2, 1));
                        return;
                    }

                    y1.o_2 instance6 = y1.o_2.c();

                    newWakeLock.toString();
                    instance6.a();
                    newWakeLock.release();
                    b2.f commandService4 = (b2.f) this.target;
                    commandService4.f(new BackgroundTask12(commandService4, 1));
                    return;
                }
                return;
            default:
                // Setting FLAG_FULLSCREEN and clearing FLAG_FORCE_NOT_FULLSCREEN switches the
                // window to full screen.
                DelayedUiTask task = (DelayedUiTask) this.target;
                ((ScoreCard) task.target).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((ScoreCard) task.target).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
}
