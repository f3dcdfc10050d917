/*
 * Posts a payment request in the background and hands the response body to the QR-code collection
 * screen. The caller sets activity, message and progress before execute; params[0] is the URL and
 * params[2] the JSON body, while params[1] is not read.
 */
package velmetix.tasks;

import app.analytics.SearchRestClient;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;

import app.util4.AppHelper;

import app.model2.NamedEntry;

public final  class PaymentRequestTask extends AsyncTask<String, String, NamedEntry> {
    public CollectionDynamicQRCodeV2 activity;
    public String message;
    public ProgressDialog progress;

    @Override
    public NamedEntry doInBackground(String... params) {
        NamedEntry response = null;
        try {
            SearchRestClient searchRestClient = new SearchRestClient();
            // Any failure here is logged and leaves the result null.
            response = searchRestClient.postJson(params[0], params[2]);
        }
        catch (Exception ex) {
            AppHelper.logException("doInBackground::PaymentRequestTask", ex, PaymentRequestTask.class.getSimpleName());
        }
        return response;
    }

    @Override
    public void onPostExecute(NamedEntry result) {
        super.onPostExecute(result);
        try {
            if (progress.isShowing()) progress.dismiss();
            // A null result throws here and is only logged, so the screen is not called back when
            // the post failed; the dialog has already been dismissed.
            activity.handlePaymentResponse(result.title);
        }
        catch (Exception ex) {
            AppHelper.logException("onPostExecute::PaymentRequestTask", ex, PaymentRequestTask.class.getSimpleName());
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            progress.setCancelable(false);
            progress.setMessage(message);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();
        }
        catch (Exception ex) {
            AppHelper.logException("onPreExecute::PaymentRequestTask", ex, PaymentRequestTask.class.getSimpleName());
        }
    }
}
