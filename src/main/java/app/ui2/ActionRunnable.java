/*
 * Runs one of three background jobs picked by kind. Kind 0 checks a credit-details save response
 * held in pendingText; on success it applies either a sales-mode change or a new credit limit and
 * days, and it shows a message for each outcome. Kind 1 sends a synthetic down and up touch to an
 * EditTextBackEvent. Any other kind uploads sales transactions for a sync screen. It takes that
 * screen's reentrant lock, checks connectivity, gzips and Base64-encodes the exported JSON and
 * sends it to the SetTransactionData SOAP call. It then reports the result through the screen's
 * message handler and releases the lock.
 */
package app.ui2;

import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.analytics.SoapServiceClient;
import app.data.CommonUtils;
import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesJsonExporter;
import app.otp.SyncApi;
import app.soap.SoapParameter;
import app.util4.AppHelper;
import app.util4.GroupedLinkedMap;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.forms.CustomerProfileCreditDetails;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnappsales.R;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run. The target must be the type that branch casts to.
     */
    public final int kind;
    public final Object target;

    public ActionRunnable(
            Object target,
            int integer) {
        this.kind = integer;
        this.target = target;
    }

    @Override
    public void run() {
        Exception ex;
        Object target = this.target;
        switch(kind) {
            case 0:
                CreditDetailsUpdater creditDetailsUpdater = (CreditDetailsUpdater) target;
                CustomerProfileCreditDetails customerProfileCreditDetails = creditDetailsUpdater.details;
                try {
                    String pendingText = customerProfileCreditDetails.pendingText;
                    // A null or empty response counts as a failure, so the user sees Msg_Failed
                    // rather than nothing.
                    if ((pendingText == null) || (pendingText.isEmpty())) {
                        MessageBuilder.create(customerProfileCreditDetails, 0, 2, customerProfileCreditDetails.getString(R.string.Msg_Failed)).show();
                        return;
                    }
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(customerProfileCreditDetails.pendingText);
                    } catch (Exception e) {
                        MessageBuilder.create(customerProfileCreditDetails, 0, 2, customerProfileCreditDetails.getString(R.string.Msg_Failed)).show();
                        return;
                    }
                    // Both fields must be present and must match exactly. For example, status_id
                    // "1" with status_code "Success" passes, but "success" fails because equals is
                    // case-sensitive. getString turns a numeric 1 into "1", so either form of the
                    // id passes.
                    if (!(jsonObject.has("status_id")) || !(jsonObject.getString("status_id").equals("1")) || !(jsonObject.has("status_code")) || !(jsonObject.getString("status_code").equals("Success"))) {
                        MessageBuilder.create(customerProfileCreditDetails, 0, 2, customerProfileCreditDetails.getString(R.string.Msg_Failed)).show();
                        return;
                    }
                    AppHelper.writeLog(Log.INFO, "updateValuesWithAPI Response : Status Id - " + jsonObject.has("status_id") + " Result: " + customerProfileCreditDetails.pendingText, ActionRunnable.class.getSimpleName());
                } catch (Exception e) {
                    ex = e;
                    AppHelper.logException("updateValuesWithAPI-> Handler Exception", ex, ActionRunnable.class.getSimpleName());
                    return;
                }
                // Mode and flag come from the updater built by the caller. A true flag applies a
                // sales-mode conversion; a false flag changes the credit limit and days.
                int mode = creditDetailsUpdater.mode;
                boolean flag = creditDetailsUpdater.flag;
                try {
                    if (!flag) {
                        DivisionInfo.updateCreditLimitAndDays( customerProfileCreditDetails, creditDetailsUpdater.amount, creditDetailsUpdater.code);
                        MessageBuilder.create( customerProfileCreditDetails, 1, 1, customerProfileCreditDetails.getString(R.string.Msg_SavedSuccessfully)).show();
                    } else {
                        CustomerData.updateSalesMode(mode, customerProfileCreditDetails);
                        MessageBuilder.create( customerProfileCreditDetails, 1, 1, customerProfileCreditDetails.getString(R.string.Msg_Convert_SavedSuccessfully)).show();
                    }
                    // Runs only after the matching update and its message succeed. An exception in
                    // either step skips this call and is logged below.
                    CustomerProfileCreditDetails.updateAfterSave(customerProfileCreditDetails, flag, mode);
                    return;
                } catch (Exception e) {
                    ex = e;
                }

                AppHelper.logException("updateValuesWithAPI-> Handler Exception", ex, ActionRunnable.class.getSimpleName());
                return;

            case 1:
                // Simulates a tap on the field
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                        0.0F, 0.0F, 0);
                View view = (EditTextBackEvent) target;
                // Both events carry the same timestamp and coordinates 0,0 relative to the view,
                // so the view receives a zero-length press at its corner.
                view.dispatchTouchEvent(event);
                view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 0.0F, 0.0F, 0));
                return;
            default:
                VelmetixSync sync = ((VelmetixSync)target);
                // The lock is taken before the connectivity check and released at the end of each
                // of the two branches below.
                sync.lockReentrant();
                String connectionStatus = CommonUtils.fetchConnectionStatus(sync, LocationSettings.webServiceUrl);
                // Connectivity counts as passed only when the status text equals the
                // InternetPassed label. Any other text is kept as errorMessage and reported with
                // message 19.
                if (!connectionStatus.equals(sync.getString(R.string.LblText_InternetPassed))) {
                    sync.errorMessage = connectionStatus;
                    sync.messageHandler.sendEmptyMessage(19);
                    sync.unLockReentrant();
                } else {
                    SoapServiceClient soapServiceClient;
                    soapServiceClient = new SoapServiceClient("http://Smart.SyncServiceOffline.com/ISmartSyncServiceOffline/", "http://Smart.SyncServiceOffline.com/", LocationSettings.webServiceUrl);
                    try {
                        SalesJsonExporter salesJsonExporter = new SalesJsonExporter();
                        salesJsonExporter.context = sync;
                        // The exported JSON is turned into bytes with the platform default
                        // charset, which on Android is UTF-8.
                        byte[] jsonBytes = salesJsonExporter.buildJson().getBytes();
                        byte[] compressed;
                        try {
                            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                            // Closing the GZIP stream writes its trailer, so byteStream is read
                            // only after close; reading it earlier would give an incomplete
                            // archive.
                            OutputStream gzipStream = new GZIPOutputStream(byteStream);
                            gzipStream.write(jsonBytes);
                            gzipStream.close();
                            compressed = byteStream.toByteArray();
                        } catch (Exception e) {
                            AppHelper.logException("Zip ", e, GroupedLinkedMap.class.getSimpleName());
                            e.printStackTrace();
                            compressed = null;
                        }
                        // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded
                        // text.
                        String compressedJson = Base64.encodeToString(compressed, 0);
                        SoapParameter[] soapParameterArr = new SoapParameter[1];
                        soapParameterArr[0] = new SoapParameter();
                        soapParameterArr[0].name = "JSONStringCompressed";
                        soapParameterArr[0].value = compressedJson;
                        String response = soapServiceClient.call("SetTransactionData", soapParameterArr);
                        // An empty response or "true" in any case counts as success and posts 31.
                        // Any other reply, and any exception below, posts 32.
                        if (response.equals("") || response.equalsIgnoreCase("true")) {
                            sync.messageHandler.sendEmptyMessage(31);
                        } else {
                            sync.messageHandler.sendEmptyMessage(32);
                        }
                    } catch (Exception e) {
                        AppHelper.logException("SetTransactionData", e, SyncApi.class.getSimpleName());
                        sync.messageHandler.sendEmptyMessage(32);
                    }
                    sync.unLockReentrant();
                }
        }
    }
}
