/*
 * Runs one of three actions chosen by type, with target, argument and extra cast to what that
 * action needs. Type 0 builds a JSON request for dashboard data from the location settings, sends
 * it through SoapServiceClient and, on a Success status, hands the raw response to ApiResponseTask
 * on the activity's UI thread. Type 1 forwards two views to k_2.b, and every other type binds a
 * chat queue for a group and then posts a UI update to the group screen's handler.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.k_2;

import app.analytics.SoapServiceClient;
import app.chat.FileStore;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.listeners.UiUpdateRunnable;
import app.messaging.ChatQueueClient;
import app.printer.ApiResponseTask;
import app.soap.SoapParameter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.chat.ChatGroupCreation;
import com.evdenor.xnapppresales.embeddedashboard.QsDashboardActivity;
import com.evdenor.xnappsales.R;

import org.json.JSONObject;

public final class ActionRunnable implements Runnable {

    /**
     * Selects the branch of run: 0, 1, or any other value.
     */
    public final int type;
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * Roles per type: for 0, target is a QsDashboardActivity, argument the request type and extra
     * a dashboard id; for 1, target is a k_2 and argument and extra are views; otherwise target is
     * a ChatGroupCreation and argument a string whose part after the first underscore names the
     * queue.
     */
    public ActionRunnable(Object target, int type, Object argument, Object extra) {
        this.type = type;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {

        switch (type) {
            case 0:
                final JSONObject json = new JSONObject();
                String requestType = (String) argument;
                QsDashboardActivity self = ((QsDashboardActivity) target);
                String respose = null;

                try {
                    AppHelper.writeLog(4, "callGetDashBoardListApi", ActionRunnable.class.getName());
                    JSONObject jsonLoc = new JSONObject();
                    jsonLoc.put("connection_name", AppHelper.sqlConnectionName);
                    jsonLoc.put("request_time", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
                    jsonLoc.put("request_type", requestType);
                    jsonLoc.put("principle_code", LocationSettings.principleCode);
                    jsonLoc.put("location_code", LocationSettings.locationCode);
                    jsonLoc.put("route_code", RouteSettings.routeCode);
                    // A QuickSightDashboard request names one dashboard by id; any other request
                    // type sends the screen's density bucket and horizontal resolution instead.
                    if(requestType.equals("QuickSightDashboard")){
                        jsonLoc.put("dashboard_id", (String) extra);
                    }else {
                        // density bucket name of the screen
                        String dpi;
                        try {
                            // Buckets by lower bound, so a density of 2.625 falls into xhdpi and
                            // anything below 1.0 into ldpi; if reading the density throws, ldpi is
                            // sent.
                            double density = self.getResources().getDisplayMetrics().density;
                            if (density >= 4.0) {
                                dpi = "xxxhdpi";
                            } else if (density >= 3.0) {
                                dpi = "xxhdpi";
                            } else if (density >= 2.0) {
                                dpi = "xhdpi";
                            } else if (density >= 1.5) {
                                dpi = "hdpi";
                            } else if (density >= 1.0) {
                                dpi = "mdpi";
                            } else {
                                dpi = "ldpi";
                            }
                        } catch (Exception e) {
                            AppHelper.logException("getDisplayDpis", e, AppConstants.LOG_TAG);
                            dpi = "ldpi";
                        }
                        jsonLoc.put("mobile_dpi", dpi);
                        jsonLoc.put("mobile_horizontal_resolution", AppUtils.getDisplayHorizontalResolution(self));
                    }

                    json.put("data", jsonLoc);
                    SoapServiceClient client = new SoapServiceClient("http://service.example/", "http://service.example/", AppHelper.webServiceUrl);
                    SoapParameter[] params = {new SoapParameter()};
                    params[0].name = "requestData";
                    params[0].value = json.toString();
                    // The request JSON travels as the single requestData parameter. A null reply
                    // would throw at isEmpty and end in the outer catch.
                    respose = client.call("GetQuickSightDashboard", params);
                    if (!respose.isEmpty()) {
                        final JSONObject result = new JSONObject(respose);
                        try {
                            // Only a status_code equal to Success, ignoring case, leads to the UI
                            // callback; any other status goes to the failure log below.
                            if (result.has("status_code") && result.getString("status_code").equalsIgnoreCase("Success")) {
                                AppHelper.writeLog(4, "callGetDashBoardListApi success - " + result.getJSONObject("data"), ActionRunnable.class.getName());
                                if (result.getJSONObject("data") != null) {
                                    // DashboardList responses use the list action code; every
                                    // other request type uses the QuickSight dashboard action.
                                    String intentactioncode = requestType.equals("DashboardList") ? "intentActionGetDashBoardList" : "intentActionGetQuickSightDashBoard";
                                    self.runOnUiThread(new ApiResponseTask(this, 1, respose, intentactioncode));
                                }
                            } else {
                                self.getResources().getString(R.string.msg_Error_api, "GetQuickSightDashboard ");
                                result.getString("status_reason");
                                AppHelper.writeLog(4, "getInvoiceHash Failed -  json:" + json + " res:" + result.opt("status_reason"), ActionRunnable.class.getName());
                            }
                        } catch (Exception e) {
                            // JSON errors while reading the reply are logged here, so they do not
                            // reach the outer handler.
                            AppHelper.logException("callGetDashBoardListApi json exception", e,
                                    ActionRunnable.class.getName());
                        }
                    } else {
                        self.getResources().getString(R.string.msg_Error_api, "GetQuickSightDashboard ");
                        AppHelper.writeLog(4, "callGetDashBoardListApi Failed -  json:" + json + " res:" + respose, ActionRunnable.class.getName());

                    }
                } catch (Exception e) {
                    // Logging runs in its own try so that a failure during it is logged too
                    // instead of escaping run.
                    try {
                        if (respose != null) {
                            AppUtils.getErrorMessage(respose);
                        }
                        AppHelper.logException("webApiAuthenticate", e, ActionRunnable.class.getSimpleName());
                    } catch (Exception s) {
                        AppHelper.logException("callGetDashBoardListApi", s, ActionRunnable.class.getSimpleName());

                    }
                }
                break;
            case 1:
                // Casts target to k_2 and passes its A field with argument and extra, in that
                // order.
                k_2.b(((k_2) target).A, (View) argument, (View) extra);
                break;
            default:
                String sx = (String) argument;
                // The suffix after the first underscore joins the location code: location L01 and
                // argument grp_7 give L01_7; with no underscore, indexOf is -1 and the whole
                // string is kept, so grp gives L01_grp.
                String queueName = LocationSettings.locationCode + "_" + sx.substring(sx.indexOf("_") + 1);
                FileStore.getInstance();
                // Connection settings all come from LocationSettings; the group screen is passed
                // to the client as well.
                ChatQueueClient chatClient = new ChatQueueClient(LocationSettings.chatHost, LocationSettings.chatPort
                        , LocationSettings.chatVirtualHost, LocationSettings.chatUser, LocationSettings.chatPassword, LocationSettings.chatExchange, queueName, (ChatGroupCreation) target);
                // The UI update is posted only after bindGroup returns, on the group screen's
                // handler.
                chatClient.bindGroup(((ChatGroupCreation) target).groupCode);
                ((ChatGroupCreation) target).handler.post(new UiUpdateRunnable(this, 2));
                break;
        }
    }
}
