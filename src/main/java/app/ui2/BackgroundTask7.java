/*
 * Runs one of three jobs on an activity, chosen by mode. Mode 0 reads the license service URL from
 * AppConfig and sends a RemapDeviceID SOAP call with the device ID, salesman code and location
 * code. On a success status it copies the returned service URL, SQL connection name and principle
 * number into AppHelper's static fields, saves the first two with the device ID when exploreMode
 * is 0, and then reports through the DeviceReMap handler. Mode 1 repairs the database through
 * DbLogRepair and reports progress and outcome through the settings screen's handler. Any other
 * mode switches a LiDamages window to full screen.
 */
package app.ui2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import app.analytics.SoapServiceClient;
import app.otp.SyncApi;
import app.soap.SoapParameter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.DbLogRepair;

import com.evdenor.xnapppresales.forms.ConfigAdvancedSettingsV1;
import com.evdenor.xnapppresales.forms.DeviceReMap;
import com.evdenor.xnapppresales.forms.inventory.LiDamages;
import com.evdenor.xnappsales.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passed in must be the class the mode expects: DeviceReMap for 0,
 * ConfigAdvancedSettingsV1 for 1 and LiDamages otherwise. run casts it without a check, so a
 * mismatch throws ClassCastException.
 */
public final class BackgroundTask7 implements Runnable {
    public final Activity activity;
    public final int mode;

    public BackgroundTask7(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Starts empty so that, when the SOAP call throws, the parse below fails on the empty text
        // and the flow ends in the catch that posts message 0.
        String registeredLiResponse = "";
        Activity activity = this.activity;

        switch (mode) {
            default:
                // 1024 and 2048 are WindowManager.LayoutParams.FLAG_FULLSCREEN and
                // FLAG_FORCE_NOT_FULLSCREEN, so this sets full screen and clears the
                // force-not-fullscreen flag.
                LiDamages liDamages = (LiDamages)activity;
                ((Activity)liDamages).getWindow().addFlags(1024);
                ((Activity)liDamages).getWindow().clearFlags(2048);
                break;
            case 0:
                // Mode 0 of getSharedPreferences is MODE_PRIVATE; the literal URL is used only
                // when AppConfig has no LICENSESERVICEURL entry.
                String licenseServiceUrl = ((DeviceReMap) activity).getSharedPreferences("AppConfig", 0)
                        .getString("LICENSESERVICEURL", "https://sync-service.example/SyncService/SyncService.asmx");
                AppHelper.writeLog(
                        4,
                        "Calling remapDeviceID:" + licenseServiceUrl,
                        BackgroundTask7.class.getSimpleName());

                SoapServiceClient serviceClient = new SoapServiceClient("http://soap-namespace.example/",
                        "http://soap-namespace.example/",
                        licenseServiceUrl);

                String locationCode;
                DeviceReMap deviceReMap = (DeviceReMap)activity;
                // The location code is read from txtUserName and the salesman code from
                // txtPassword.
                locationCode = deviceReMap.txtUserName.getText().toString();
                String salesmanCode = deviceReMap.txtPassword.getText().toString();

                try {
                    JSONObject mainObject = new JSONObject();
                    mainObject.put("connection_name", "XFSAASPRD_SELFIE_Connection");
                    mainObject.put("device_id", AppUtils.getDeviceId());
                    mainObject.put("salesman_code", salesmanCode);
                    mainObject.put("location_code", locationCode);

                    // The request body nests the four fields under a data key, as in
                    // {"data":{"connection_name":...,"device_id":...,"salesman_code":...,"location_code":...}},
                    // and the whole object is sent as a string in the single strDataDetails
                    // parameter.
                    JSONObject object = new JSONObject();
                    object.put("data", mainObject);

                    SoapParameter param = new SoapParameter();
                    SoapParameter[] remapParams = new SoapParameter[1];
                    remapParams[0] = param;
                    param.name = "strDataDetails";
                    param.value = object.toString();

                    registeredLiResponse = serviceClient.call(
                            "RemapDeviceID",
                            remapParams);

                    AppHelper.writeLog(
                            4,
                            " remapDeviceID  with response: ".concat(registeredLiResponse),
                            SyncApi.class.getSimpleName());

                } catch (Exception exception) {
                    AppHelper.logException(
                            "remapDeviceID",
                            exception,
                            SyncApi.class.getSimpleName());
                }

                // Logged whether or not the call succeeded, so an empty value here means the call
                // threw before a response was assigned.
                AppHelper.writeLog(
                        4,
                        "strReturnJson:".concat(registeredLiResponse),
                        BackgroundTask7.class.getSimpleName());

                try {
                    JSONObject response = new JSONObject(registeredLiResponse);
                    // Only an Integer status_id equal to 1 takes this branch. Any other number is
                    // forwarded as the handler's message code in the else branch, so status_id 3
                    // posts message 3.
                    if (response.get("status_id").equals(1)) {
                        // Only the first LicenseKeyDetails entry is used; a missing key or an
                        // empty array throws JSONException and ends in message 0.
                        JSONObject licenseDetails = response
                                .getJSONArray("LicenseKeyDetails")
                                .getJSONObject(0);
                        AppHelper.webServiceUrl = licenseDetails.getString("VelmetixSalesServiceURL").toString();
                        AppHelper.sqlConnectionName = licenseDetails
                                .getString("VelmetixSalesSQLConnection")
                                .toString();
                        AppHelper.principleNumber = licenseDetails.getInt("PrincipleNumber");
                        // The static fields are set on every success, but they are written to
                        // AppConfig only when exploreMode is 0, so in other modes they are held
                        // only in memory.
                        if (AppHelper.exploreMode == 0) {
                            SharedPreferences pref = deviceReMap.getSharedPreferences("AppConfig", 0);
                            SharedPreferences.Editor prefEditor = pref.edit();
                            prefEditor.putString("WEBSERVICEURL",
                                    AppHelper.webServiceUrl);
                            prefEditor.putString("SQLCONNECTIONNAME",
                                    AppHelper.sqlConnectionName);
                            // optString gives an empty string when IMEINo is absent, and that
                            // empty value is then stored as DEVICEID.
                            prefEditor.putString("DEVICEID",
                                    response.optString("IMEINo").toString());
                            prefEditor.putInt("ISDEVICELICENSEKEYDOWNLOADED",
                                    1);
                            // apply saves asynchronously, so the handler message below is sent
                            // without waiting for the write to reach storage.
                            prefEditor.apply();
                        }

                        deviceReMap.remapHandler.sendEmptyMessage(1);
                    } else {
                        Handler remapTask = deviceReMap.remapHandler;
                        Object statusId = response.get("status_id");
                        // A non-numeric status_id makes Integer.valueOf throw
                        // NumberFormatException, which the catch below turns into message 0.
                        Integer remapStatus = Integer.valueOf(statusId.toString());

                        remapTask.sendEmptyMessage(remapStatus);
                    }
                } catch (JSONException | NumberFormatException e) {
                    // On a parse failure, the error text derived from the raw response is kept in
                    // statusMessage before message 0 is posted.
                    AppHelper.logException("processLogin", e, BackgroundTask7.class.getSimpleName());
                    deviceReMap.statusMessage = AppUtils.getErrorMessage(registeredLiResponse);
                    deviceReMap.remapHandler.sendEmptyMessage(0);
                }
                break;

            case 1:
                ConfigAdvancedSettingsV1 settings = (ConfigAdvancedSettingsV1)activity;
                // resultMessage is set before each post so the handler reads the matching text:
                // the progress text with message 0, and the outcome text before messages 2 and 1.
                settings.resultMessage = "In Progress...";
                Handler handler = settings.messageHandler;
                handler.sendEmptyMessage(0);

                DbLogRepair repairDb = new DbLogRepair(settings);

                String summary;
                // Only a return value of 1 counts as a completed repair; any other value sets
                // repaired to false and uses the failure text.
                if (repairDb.repairDatabase() == 1) {
                    settings.repaired = true;
                    summary = "" + settings.getString(R.string.Msg_Repair_Completed);
                } else {
                    settings.repaired = false;
                    summary = "" + settings.getString(R.string.Msg_Repair_Failed);
                }

                settings.resultMessage = summary;
                handler.sendEmptyMessage(2);
                handler.sendEmptyMessage(1);

        }
    }
}
