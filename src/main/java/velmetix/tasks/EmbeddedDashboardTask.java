/*
 * Downloads a set of dashboard datasets from a REST service in the background and saves each
 * response to the local database while a progress dialog is shown. When needsAuth is set,
 * doInBackground first posts the configured credentials, keeps the returned token and then calls
 * loadDashboards. Otherwise it calls loadDashboards at once, using the token already held in
 * app.deviceTokenId. onPostExecute dismisses the dialog, then either shows a completion alert
 * (auth mode) or calls back the activity. The url, api and authFailed fields carry state from the
 * background step to loadDashboards and onPostExecute.
 */
package velmetix.tasks;

import app.analytics.EmbeddedRestClient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.data.FutureUtils;
import app.data.LocationSettings;
import app.data.RouteSettings;

import app.print.DbCommon;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import org.json.JSONObject;

import app.util4.AppHelper;

import app.model2.NamedEntry;

public final class EmbeddedDashboardTask extends AsyncTask<Void, Void, Void> {
    public final VelmetixBaseActivity activity;
    public final VelmetixPreSalesMain app;
    public final boolean needsAuth;
    public final ProgressDialog progress;
    public EmbeddedRestClient api;
    /**
     * Rewritten before every post, so after a run it holds the last endpoint that was tried.
     */
    public String url = "";
    /**
     * Set when the auth status is not 200 or when any exception reaches the outer catch of
     * doInBackground; onPostExecute reads it only in auth mode.
     */
    private boolean authFailed;

    public final String dialogTitle;

    public EmbeddedDashboardTask(VelmetixBaseActivity activity, boolean needsAuth) {
        this.activity = activity;
        this.needsAuth = needsAuth;
        // The cast requires the application object to be a VelmetixPreSalesMain; any other type
        // throws ClassCastException here, in the constructor.
        this.app = (VelmetixPreSalesMain) activity.getApplicationContext();
        progress = new ProgressDialog(activity);
        // onPreExecute shows this string as the dialog message, not as its title.
        dialogTitle = activity.getResources().getString(R.string.TitleText_DownloadingEmbedded_Data);
    }

    @Override
    public Void doInBackground(Void... params) {
        NamedEntry resp;
        JSONObject requestBody;
        try {
            requestBody = new JSONObject();
            // A new client is made for each run and kept in a field because loadDashboards reuses
            // it for every request, so doInBackground must set it before loadDashboards runs.
            api = new EmbeddedRestClient();
            if (needsAuth) {
                // With needsAuth, dashboards load only when the auth call returns status 200. Any
                // other status skips loading and is logged.
                url = LocationSettings.embeddedBaseUrl + "/api/1.0/auth";
                requestBody.put("principle_code", LocationSettings.principleCode);
                requestBody.put("user_name", LocationSettings.embeddedUserName);
                requestBody.put("password", LocationSettings.embeddedPassword);
                // No token exists yet, so the auth post sends an empty auth value.
                resp = api.postJsonWithAuth(url, requestBody.toString(), "");
                // resp.id is checked as the HTTP status and resp.title is parsed as the JSON body.
                if (resp.id == 200) {
                    JSONObject respObj = new JSONObject(resp.title);
                    // optString yields an empty string when the body has no token key, so a 200
                    // without a token still stores an empty token and goes on to load.
                    String tk = respObj.optString("token");
                    // The token goes into app.deviceTokenId, which every later dashboard request
                    // sends as its auth value. It is also persisted as "DeviceTokenID" in the
                    // "AppConfig" preferences.
                    app.deviceTokenId = tk;
                    SharedPreferences p = activity.getSharedPreferences("AppConfig",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor e = p.edit();
                    e.putString("DeviceTokenID", tk);
                    e.apply();
                    loadDashboards();
                } else {
                    authFailed = true;
                    AppHelper.logException("doInBackground", new Exception("Auth status " + resp.id),
                            "EmbeddedDashBoardAsyncTask");
                }
            } else loadDashboards();
        }
        catch (Exception ex) {
            // Any failure here, including an auth body that is not JSON, is logged and marks the
            // auth as failed. onPostExecute still runs afterwards.
            authFailed = true;
            AppHelper.logException("doInBackground", ex, "EmbeddedDashBoardAsyncTask");
        }
        return null;
    }

    /**
     * Fetches five dashboards, numbered by i, and stores each body under that number. Every
     * request carries the principle, location and route codes and sends the token from
     * app.deviceTokenId. In all, eight posts are made: one each for dashboards 1 to 4 and four for
     * dashboard 5.
     */
    public void loadDashboards() {
        String requestJson;
        NamedEntry response;
        int metType;
        JSONObject requestBody;
        for (int i=1;i<=5;i++) {
            try {
                // A fresh body on each pass keeps metric_type out of requests that do not set it;
                // reusing one body would send metric_type "3" to dashboard 4.
                requestBody = new JSONObject();
                requestBody.put("principle_code", LocationSettings.principleCode);
                requestBody.put("location_code", LocationSettings.locationCode);
                requestBody.put("route_code", RouteSettings.routeCode);
                switch (i) {
                    case 1:
                        url = LocationSettings.embeddedBaseUrl + "/api/1.0/visit_dashboard_metrics";
                        requestJson = requestBody.toString();
                        break;
                    case 2:
                        url = LocationSettings.embeddedBaseUrl + "/api/1.0/sellout_by_category_list_vis";
                        requestBody.put("metric_type", "1");
                        requestJson = requestBody.toString();
                        break;
                    case 3:
                        url = LocationSettings.embeddedBaseUrl + "/api/1.0/sellout_by_category_list_vis";
                        requestBody.put("metric_type", "3");
                        requestJson = requestBody.toString();
                        break;
                    case 4:
                        url = LocationSettings.embeddedBaseUrl + "/api/1.0/top_sell_outlet_list_vis";
                        requestJson = requestBody.toString();
                        break;
                    case 5:
                        url = LocationSettings.embeddedBaseUrl + "/api/1.0/salesman_leader_board_list_vis";
                        // the leader board is fetched and stored once per metric type
                        for (int j=1;j<=4;j++) {
                            String metric = "";
                            if (j == 1) metric = "Volume";
                            else if (j == 2) metric = "Value";
                            else if (j == 3) metric = "Outlets buying";
                            else if (j == 4) metric = "Productive calls";
                            // The same requestBody is reused for all four requests. Each put replaces
                            // metric_type, so every request carries only the current metric.
                            requestBody.put("metric_type", metric);
                            requestJson = requestBody.toString();
                            response  = api.postJsonWithAuth(url, requestJson, app.deviceTokenId);
                            metType = -1;
                            // The stored metric type equals j, so Volume is saved as 1 and
                            // Productive calls as 4.
                            if (j == 1) metType = 1;
                            else if (j == 2) metType = 2;
                            else if (j == 3) metType = 3;
                            else if (j == 4) metType = 4;
                            DbCommon.insertDataInToRtEmbeddedDashboard(app, i, response.title, metType);
                        }
                        // Skips the shared post below, which would otherwise send a ninth request
                        // carrying the last metric and store it with type -1.
                        continue;
                    default:
                        requestJson = "";
                        break;
                }
                response = api.postJsonWithAuth(url, requestJson, app.deviceTokenId);
                // -1 marks dashboards that have no metric type.
                DbCommon.insertDataInToRtEmbeddedDashboard(app, i, response.title, -1);
            }
            catch (Exception ex) {
                AppHelper.logException("getAllDashBoardData", ex, "EmbeddedDashBoardAsyncTask");
                // The first failure ends the whole loop. For example, an error at i = 2 leaves
                // dashboards 3 to 5 unfetched, while the row already inserted for dashboard 1
                // stays. An error inside the leader board loop also skips its remaining metrics.
                break;
            }
        }
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            progress.dismiss();
            // The auth path ends with a completion alert when auth succeeded. The plain reload path
            // hands control back to the activity instead.
            if (needsAuth) {
                // On failed auth the task ends without feedback: the dialog is already dismissed,
                // no alert is shown and onDataLoaded is not called.
                if (authFailed) return;
                try {
                    activity.showAlertDialog(activity.getString(R.string.Msg_Sync),
                            activity.getString(R.string.Msg_DownloadCompleteSuccess),
                            0, true, false,
                            activity.getString(R.string.Msg_Ok), "");
                } catch (Exception e) {
                    AppHelper.logException("embeddedDataDownloaeded", e, activity.getClass().getSimpleName());
                }
            } else activity.onDataLoaded();
        } catch (Exception e) {
            AppHelper.logException("onPostExecute", e, "EmbeddedDashBoardAsyncTask");
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            progress.setCancelable(false);
            progress.setMessage(dialogTitle);
            progress.setIndeterminate(false);
            // The later call wins, so the user can cancel the dialog; cancelling only hides it and
            // the download keeps running.
            progress.setCancelable(true);
            progress.show();
        } catch (Exception ex) {
            AppHelper.logException("onPreExecute", ex, "EmbeddedDashBoardAsyncTask");
        }
    }
}
