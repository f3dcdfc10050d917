/*
 * Runs one of two jobs, picked by mode. Mode 0 calls a ConnectTask2's connect() with a
 * ProgressDialog as extra. If connect throws, it disconnects the MirivoPrintAdapter owner, and it
 * dismisses the dialog on every path. Any other mode treats owner as an ActionRunnable whose
 * target is a QsDashboardActivity and parses the JSON response string in payload. Then, by the
 * action name in extra, it either opens a WebViewActivity on the returned URL or stores the
 * dashboard list and reloads the activity's list view.
 */
package app.printer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import app.ui.ActionRunnable;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.embeddedashboard.QsDashboardActivity;
import com.evdenor.xnapppresales.embeddedashboard.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResponseTask implements Runnable {
    public final int mode;
    public final Object owner;

    public final Object payload;
    public final Object extra;

    public ApiResponseTask(Object owner, int mode, Object payload, Object extra) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // The casts in each branch fix what owner, payload and extra must hold for that mode, and
        // a mismatch throws ClassCastException out of run().
        switch (this.mode) {
            case 0:
                Dialog dialog = (ProgressDialog) this.extra;
                try {
                    ((ConnectTask2) this.payload).connect();
                } catch (Exception e) {
                    AppHelper.logException("invokeHelper", e, ApiResponseTask.class.getSimpleName());
                    ((MirivoPrintAdapter) this.owner).disconnect();
                } finally {
                    dialog.dismiss();
                }
                return;
            default:
                ActionRunnable actionRunnable = (ActionRunnable) this.owner;
                String response = (String) this.payload;
                String action = (String) this.extra;
                QsDashboardActivity qsDashboardActivity = (QsDashboardActivity) actionRunnable.target;
                try {
                    // The "data" value is turned back into text and parsed again, so it may arrive
                    // as a nested object or as a string holding JSON; {"data":{"url":"u"}} and
                    // {"data":"{\"url\":\"u\"}"} both give url u. A missing key or bad JSON raises
                    // JSONException, which is logged below.
                    JSONObject data = new JSONObject(new JSONObject(response).get("data").toString());
                    switch (action) {
                        case "intentActionGetQuickSightDashBoard":
                            AppHelper.writeLogWithLevel(2, "handleUploadApiResponse: INTENT_ACTION_GET_QUICK_SIGHT_DASH_BOARD " + data.getString("url"), qsDashboardActivity.getClass().getSimpleName(), "NAV");
                            Intent intent = new Intent(qsDashboardActivity, WebViewActivity.class);
                            intent.putExtra("WebViewURL", data.getString("url"));
                            // The dashboard's current filter text travels with the URL under
                            // SelectedURL.
                            intent.putExtra("SelectedURL", qsDashboardActivity.filterText);
                            qsDashboardActivity.startActivity(intent);
                            return;
                        case "intentActionGetDashBoardList":
                            // A missing dashboardList key throws before the assignment, so the
                            // previous list stays and loadRecyclerViewData is not called.
                            qsDashboardActivity.dashboardItems = data.getJSONArray("dashboardList");
                            AppHelper.writeLogWithLevel(2, "handleUploadApiResponse: array " + qsDashboardActivity.dashboardItems.length(), qsDashboardActivity.getClass().getSimpleName(), "NAV");
                            qsDashboardActivity.loadRecyclerViewData();
                            return;
                        // Unknown action names are ignored without logging.
                        default:
                            return;
                    }
                } catch (JSONException e2) {
                    AppHelper.logException("handleDownloadApiResponse", e2, qsDashboardActivity.getClass().getSimpleName());
                    return;
                }
        }
    }
}
