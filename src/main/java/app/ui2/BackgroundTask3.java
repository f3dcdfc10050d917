/*
 * Runs one of three jobs on the given activity, chosen by mode. Mode 0 packs the travel claim list
 * into a JSON payload and sends it to the claim update SOAP call when the connection check passes;
 * it then dismisses the progress dialog however the block ends. Mode 1 downloads location
 * promotion quotas, stores them, and reports the outcome through a Message and a posted follow-up
 * runnable. Other modes switch the route notebook window to full screen.
 */
package app.ui2;

import android.view.WindowManager;
import app.model2.CustomerRecord;
import android.app.Activity;
import android.os.Message;

import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.TravelClaimsActivity;
import com.evdenor.xnapppresales.forms.startendday.RouteNoteBookTab;
import com.evdenor.xnappsales.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.SoapServiceClient;
import app.data.CommonUtils;
import app.otp.SyncApi;
import app.promo.quota.PromotionUtils;
import app.soap.SoapParameter;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class BackgroundTask3 implements Runnable {
    /**
     * Cast in run() to the activity type each mode expects.
     */
    public final Activity activity;
    public final int mode;

    public BackgroundTask3(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                TravelClaimsActivity travelClaimsActivity = (TravelClaimsActivity) this.activity;
                // The outer finally dismisses a showing progress dialog on every exit. The nested
                // catches log failures of the service call separately from failures while building
                // the JSON.
                try {
                    try {
                        SoapParameter[] soapParameterArr = {new SoapParameter()};
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("connection_name", AppHelper.sqlConnectionName);
                        // claim_id is taken from the first claim's routeNo only.
                        jSONObject.put("claim_id", String.valueOf(((CustomerRecord) TravelClaimsActivity.travelClaims.get(0)).routeNo));
                        JSONArray jSONArray = new JSONArray();
                        for (int i = 0; i < TravelClaimsActivity.travelClaims.size(); i++) {
                            JSONObject jSONObject2 = new JSONObject();
                            // totalAmount is added to for each claim and is not reset in this
                            // method, so it starts from whatever value the activity already holds.
                            travelClaimsActivity.totalAmount += ((CustomerRecord) TravelClaimsActivity.travelClaims.get(i)).debit;
                            // Each detail maps contact to the bill date, debit to the amount,
                            // terms to the document URL and email to round_key.
                            jSONObject2.put("hotel_bill_date", ((CustomerRecord) TravelClaimsActivity.travelClaims.get(i)).contact);
                            jSONObject2.put("hotel_bill_amount", ((CustomerRecord) TravelClaimsActivity.travelClaims.get(i)).debit);
                            jSONObject2.put("hotel_bill_document_url", ((CustomerRecord) TravelClaimsActivity.travelClaims.get(i)).terms);
                            jSONObject2.put("round_key", ((CustomerRecord) TravelClaimsActivity.travelClaims.get(i)).email);
                            jSONArray.put(jSONObject2);
                        }
                        jSONObject.put("total_hotel_bill_amount", travelClaimsActivity.totalAmount);
                        jSONObject.put("details", jSONArray);
                        JSONObject jSONObject3 = new JSONObject();
                        jSONObject3.put("data", jSONObject);
                        // The whole payload, wrapped under a data key, is sent as one string
                        // parameter named strDataDetails.
                        soapParameterArr[0].name = "strDataDetails";
                        soapParameterArr[0].value = jSONObject3.toString();
                        try {
                            String fetchConnectionStatus = CommonUtils.fetchConnectionStatus(this.activity, AppHelper.webServiceUrl);
                            // The request is made only when the connection check returns the
                            // internet-passed label; any other status text is shown to the user
                            // unchanged in an alert.
                            if (fetchConnectionStatus.equals(this.activity.getString(R.string.LblText_InternetPassed))) {
                                // The SOAP reply is stored in statusText before the mode 0
                                // follow-up runnable is posted to the activity's static handler.
                                travelClaimsActivity.statusText = new SoapServiceClient("http://soap.example/", "http://soap.example/", AppHelper.webServiceUrl).call("UpdateClaimDetails", soapParameterArr);
                                try {
                                    TravelClaimsActivity.handler.post(new MultiTaskRunnable(this, 0));
                                } catch (Exception e) {
                                    AppHelper.logException("callUpdateClaimDetailsAPI->RunMethod Exception", e, BackgroundTask3.class.getSimpleName());
                                }
                            } else {
                                travelClaimsActivity.showAlertDialog(this.activity.getString(R.string.Msg_Prompt), fetchConnectionStatus, 0, false, false, this.activity.getResources().getString(R.string.button_ok), "");
                                AppHelper.writeLogWithLevel(2, "callUpdateClaimDetailsAPI error: no Internet", BackgroundTask3.class.getSimpleName(), "NAV");
                            }
                        } catch (Exception e2) {
                            AppHelper.logException("callUpdateClaimDetailsAPI --> serviceCall", e2, "TravelClaimsActivity");
                        }
                    } catch (Exception e3) {
                        AppHelper.logException("callUpdateClaimDetailsAPI", e3, "TravelClaimsActivity");
                    }
                    return;
                } finally {
                    if (travelClaimsActivity.progressDialog != null && travelClaimsActivity.progressDialog.isShowing()) {
                        travelClaimsActivity.progressDialog.dismiss();
                    }
                }
            case 1:
                String webServiceUrl = AppHelper.webServiceUrl;
                OrderTakingV2 orderTakingV2 = (OrderTakingV2) this.activity;
                String connectionStatus = CommonUtils.fetchConnectionStatus(orderTakingV2, webServiceUrl);
                // Message.obtain() takes a pooled message, and every path below sets its what
                // field.
                Message obtain = Message.obtain();
                // Message.what is 1 on success, -1 for an empty or "Null" response
                // (case-insensitive) and 31 with no connection. pendingLocationQuota holds the quota data
                // or the error code.
                if (connectionStatus.equals(orderTakingV2.getString(R.string.LblText_InternetPassed))) {
                    String locationPromotionQuota = new SyncApi(orderTakingV2, AppHelper.webServiceUrl).getLocationPromotionQuota();
                    orderTakingV2.pendingLocationQuota = locationPromotionQuota;
                    if (!locationPromotionQuota.isEmpty() && !orderTakingV2.pendingLocationQuota.equalsIgnoreCase("Null")) {
                        PromotionUtils.updateLocationQuotas(orderTakingV2, orderTakingV2.pendingLocationQuota);
                        obtain.what = 1;
                        // The sync time is saved as a UTC string in the given pattern, and only
                        // after updateLocationQuotas returns.
                        AppUtils.saveStringPref(orderTakingV2, "LAST_PROMOTIONQUOTA_SYNC_TIME", AppUtils.formatUtcNow("yyyy-MM-dd HH:mm:ss"));
                    } else {
                        obtain.what = -1;
                        orderTakingV2.pendingLocationQuota = "SYNCERROR_DOWNLOAD_ERROR";
                    }
                } else {
                    obtain.what = 31;
                    orderTakingV2.pendingLocationQuota = "SYNCERROR_NETWORKERROR";
                }
                // The Message goes to scanCallback first, and only then is the mode 1 runnable
                // posted to the handler.
                orderTakingV2.scanCallback.sendMessage(obtain);
                orderTakingV2.handler.post(new MultiTaskRunnable(this, 1));
                return;
            // FULLSCREEN is added and FORCE_NOT_FULLSCREEN is cleared together, because the force
            // flag overrides the full-screen flag while it is set.
            default:
                ((RouteNoteBookTab) this.activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((RouteNoteBookTab) this.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
        }
    }
}
