/*
 * Posts JSON to a REST endpoint in the background and delivers the result either to an invoice
 * screen or as a broadcast. The mode follows invoiceActivity. When it is set, params[0] is the
 * URL, params[2] is the body and the result goes to handlePromoResponse. When it is null,
 * params[1] is the body and params[2] is the broadcast action. The two-argument constructor
 * prepares a spinner; the no-argument one leaves context, progress and message unset and
 * showProgress false.
 */
package velmetix.tasks;

import app.analytics.SearchRestClient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;

import app.util4.AppHelper;

import app.model2.NamedEntry;

public final class RestServiceTask extends AsyncTask<String, String, NamedEntry> {

    public InvoiceSalesV2 invoiceActivity;
    public String action;
    public Context context;
    public boolean showProgress;
    public String message;
    public ProgressDialog progress;

    public RestServiceTask(Context context, String message) {
        action = "";
        this.context = context;
        this.showProgress = true;
        progress = new ProgressDialog(context);
        this.message = message;
    }

    /**
     * Callers of this constructor must assign progress before execute, because onPostExecute reads
     * it first. They must also set context when using broadcast mode.
     */
    public RestServiceTask() {}

    @Override
    public NamedEntry doInBackground(String... params) {
        NamedEntry response = null;
        try {
            if (invoiceActivity != null) {
                SearchRestClient searchRestClient = new SearchRestClient();
                response = searchRestClient.postJson(params[0], params[2]);
            }
            else {
                // Saved here for onPostExecute, which runs on the UI thread after this step.
                action = params[2];
                SearchRestClient searchRestClient = new SearchRestClient();
                response = searchRestClient.postJson(params[0], params[1]);
            }
        }
        catch (Exception ex) {
            AppHelper.logException("doInBackground::RestServiceTask", ex, RestServiceTask.class.getSimpleName());
        }
        return response;
    }

    @Override
    public void onPostExecute(NamedEntry result) {
        super.onPostExecute(result);
        try {
            // In invoice mode a failed post passes null to handlePromoResponse.
            if (progress.isShowing()) progress.dismiss();
            // Receivers must filter on the action that was passed as params[2]. They get the body
            // and the status id from the two extras, which are absent when the post failed.
            if (invoiceActivity !=null) invoiceActivity.handlePromoResponse(result);
            else {
                Intent intent = new Intent().setAction(action);
                if (result != null) intent.
                    putExtra("com.evdenor.xnappsalesng.INTENT_DATA_RESTSERVICE_RESPONSE", result.title).
                    putExtra("com.evdenor.xnappsalesng.INTENT_DATA_RESTSERVICE_STATUS", result.id);
                context.sendBroadcast(intent);
            }
        }
        catch (Exception ex) {
            AppHelper.logException("onPostExecute::RestServiceTask", ex, RestServiceTask.class.getSimpleName());
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            if (!showProgress) return;
            progress.setCancelable(false);
            progress.setMessage(message);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();
        }
        catch (Exception ex) {
            AppHelper.logException("onPreExecute::RestServiceTask", ex, RestServiceTask.class.getSimpleName());
        }
    }
}
