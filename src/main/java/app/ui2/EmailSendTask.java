/*
 * Emails the generated PDF invoice of a PastInvoicePrintTransaction screen in the background.
 * onPreExecute shows a progress dialog on the UI thread. doInBackground sends the mail and records
 * the outcome in sent and errorMessage. onPostExecute then closes the dialog and, depending on
 * sent, shows an alert or copies the PDF to the print folder. The fields carry the result from the
 * worker thread to the UI thread.
 */
package app.ui2;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import app.data.CustomerData;
import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;
import app.util4.MailSender;

public final class EmailSendTask extends AsyncTask<Void, Void, Void> {
    public final PastInvoicePrintTransaction transaction;
    /**
     * doInBackground writes this field and errorMessage, and onPostExecute reads them; AsyncTask
     * makes values written in the background visible in onPostExecute.
     */
    public boolean sent;
    public String errorMessage;
    public ProgressDialog progressDialog;

    public EmailSendTask(PastInvoicePrintTransaction transaction) {
        this.transaction = transaction;
    }

    protected void onPreExecute() {
        PastInvoicePrintTransaction transaction = this.transaction;
        super.onPreExecute();
        try {
            progressDialog = new ProgressDialog(transaction);
            // Style 0 is ProgressDialog's spinner style, which shows no percentage.
            progressDialog.setProgressStyle(0);
            progressDialog.setMessage(transaction.getString(R.string.Msg_Pdf_Generation));
            progressDialog.show();
        } catch (Exception ex) {
            AppHelper.logException("onPreExecute", ex, EmailSendTask.class.getSimpleName());
        }
    }

    @Override
    public Void doInBackground(Void[] voids) {
        PastInvoicePrintTransaction transaction = this.transaction;
        try {
            AppHelper.writeLogWithLevel(2, "send mail in async", EmailSendTask.class.getSimpleName(), "NAV");
            String subject = transaction.getString(R.string.LblText_PDFInvoice);
            // With no customer email address, no mail is attempted and the configuration error
            // message is set.
            if (CustomerData.email.length() == 0) {
                errorMessage = transaction.getString(R.string.Msg_Emailconfigfailed);
                sent = false;
            } else {
                // The customer email field is split on commas, so a value holding two addresses
                // gives two recipients.
                MailSender mailer = new MailSender(CustomerData.email.split(","), transaction.pdfDocumentTitle, subject);
                sent = mailer.sendMail(new String[]{transaction.pdfFileName});
                if (!sent) {
                    errorMessage = transaction.getString(R.string.Msg_EmailFail);
                }
            }
        } catch (Exception ex) {
            // Any exception counts as a failed send, so onPostExecute always has a message to
            // show.
            errorMessage = transaction.getString(R.string.Msg_EmailFail);
            sent = false;
            AppHelper.logException("doInBackground", ex, EmailSendTask.class.getSimpleName());
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        PastInvoicePrintTransaction transaction = this.transaction;
        super.onPostExecute(aVoid);
        try {
            // Back navigation is allowed again after both success and failure, before the dialog
            // is closed.
            PastInvoicePrintTransaction.allowBackExit = true;
            progressDialog.cancel();
            if (!sent) {
                AppHelper.writeLogWithLevel(2, "send mail failed", EmailSendTask.class.getSimpleName(), "NAV");
                transaction.showAlertDialog(transaction.getString(R.string.Msg_DialogAlert), errorMessage, 0, true, false, transaction.getString(R.string.Msg_Ok), "");
            } else {
                AppHelper.writeLogWithLevel(2, "send mail success", EmailSendTask.class.getSimpleName(), "NAV");
                // The PDF is copied to the print folder only after a successful send.
                transaction.copyPdfToPrintFolder();
            }
        } catch (Exception ex) {
            AppHelper.logException("onPostExecute", ex, EmailSendTask.class.getSimpleName());
        }
    }
}
