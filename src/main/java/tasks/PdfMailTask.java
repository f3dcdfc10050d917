/*
 * A spinner is shown before the work starts. The send then runs on a worker thread and writes its
 * outcome to success and errorMessage. Back on the UI thread, onPostExecute reads those two fields
 * to either show the error or copy the file. Every step catches its own exceptions and logs them,
 * so none of them escapes the task.
 */
package tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import app.data.CustomerData;
import app.util4.AppHelper;
import app.util4.MailSender;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;

/**
 * Mails the invoice PDF of the past-invoice screen off the UI thread behind a spinner, as
 * SendEmailTask does for the document print fragment. On failure it shows the message; on
 * success it copies the file to the print folder.
 */
public final class PdfMailTask extends AsyncTask<Void, Void, Void> {
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs these two in that order,
     * so the value is set before it is read.
     */
    public boolean success;
    /**
     * Set only on the paths that leave success false; onPostExecute shows it in the message box.
     */
    public String errorMessage;
    public ProgressDialog progressDialog;
    public final PastInvoicePrintTransaction activity;

    public PdfMailTask(PastInvoicePrintTransaction activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(activity.getString(R.string.Msg_Pdf_Generation));
            progressDialog.show();
        } catch (Exception ex) {
            AppHelper.logException("onPreExecute", ex, PdfMailTask.class.getSimpleName());
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // An empty stored address fails the task at once, without building a MailSender.
            if (CustomerData.email.length() == 0) {
                success = false;
                errorMessage = activity.getString(R.string.Msg_Emailconfigfailed);
            } else {
                // Each comma-separated piece of the stored email becomes one recipient entry;
                // split does not trim, so spaces around a comma stay in the address.
                MailSender sender = new MailSender(CustomerData.email.split(","), activity.pdfTitle,
                        activity.getString(R.string.LblText_PDFInvoice));
                success = sender.sendMail(new String[]{activity.pdfFileName});
                if (!success) {
                    errorMessage = activity.getString(R.string.Msg_EmailFail);
                }
            }
        } catch (Exception ex) {
            // A null stored email throws at length() and ends here, reported like any other send
            // failure.
            success = false;
            errorMessage = activity.getString(R.string.Msg_EmailFail);
            AppHelper.logException("doInBackground", ex, PdfMailTask.class.getSimpleName());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            progressDialog.cancel();
            // On failure the PDF is not copied to the print folder.
            if (!success) {
                MessageBuilder.create(activity, 0, 2, errorMessage).show();
                return;
            }
            activity.copyPdfToPrintFolder();
        } catch (Exception ex) {
            AppHelper.logException("onPostExecute", ex, PdfMailTask.class.getSimpleName());
        }
    }
}
