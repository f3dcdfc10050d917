/*
 * Emails the current print transaction's PDF to the customer's addresses on a background thread,
 * with a progress dialog shown around the work. doInBackground sets success and errorMessage, and
 * onPostExecute reads them afterwards on the UI thread, so those fields carry the outcome between
 * the two steps. On success the PDF is copied to the print folder; on failure an alert shows
 * errorMessage. printReady is set to true whatever the outcome.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.data.CustomerData;
import app.util4.AppHelper;
import app.util4.MailSender;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.R;

public final class PrintMailTask extends AsyncTask {
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs in that order.
     */
    public boolean success;

    public final PrintTransaction transaction;

    /**
     * Created in onPreExecute. If that creation failed, the field stays null, the cancel in
     * onPostExecute throws and is logged, and neither the alert nor the copy happens.
     */
    public ProgressDialog progressDialog;

    public String errorMessage;

    public final void onPreExecute() {
        PrintTransaction printTransaction = this.transaction;
        super.onPreExecute();
        try {
            // Style 0 is the spinner style.
            this.progressDialog = new ProgressDialog((Context) printTransaction);
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setMessage(printTransaction.getString(R.string.Msg_Pdf_Generation));
            this.progressDialog.show();
        } catch (Exception exception) {
            AppHelper.logException("onPreExecute", exception, getClass().getSimpleName());
        }
    }

    public final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        PrintTransaction printTransaction = this.transaction;
        try {
            // printReady is set before anything else, so it becomes true even when the later steps
            // fail.
            PrintTransaction.printReady = true;
            this.progressDialog.cancel();
            if (!this.success) {
                AppHelper.writeLogWithLevel(2, "send mail failed", getClass().getSimpleName(), "NAV");
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) printTransaction);
                builder.setTitle(printTransaction.getString(R.string.Msg_DialogAlert));
                // The alert cannot be cancelled, so it closes only through its OK button, which is
                // handled by AlertButtonListener(2).
                builder.setMessage(this.errorMessage)
                        .setCancelable(false)
                        .setPositiveButton(printTransaction.getString(R.string.Msg_Ok),
                                new AlertButtonListener(2));
                builder.create().show();
            } else {
                AppHelper.writeLogWithLevel(2, "send mail success", getClass().getSimpleName(), "NAV");
                printTransaction.copyPdfToPrintFolder();
            }
            return;
        } catch (Exception exception) {
            AppHelper.logException("onPostExecute", exception, getClass().getSimpleName());
            return;
        }
    }

    public PrintMailTask(PrintTransaction transaction) {
        this.transaction = transaction;
    }

    public final Object doInBackground(Object[] params) {
        Void[] voids = (Void[]) params;
        String[] attachments = new String[1];
        PrintTransaction printTransaction = this.transaction;
        try {
            AppHelper.writeLogWithLevel(2, "send mail in async", getClass().getSimpleName(), "NAV");
            String invoiceLabel = printTransaction.getString(R.string.LblText_PDFInvoice);
            String emailAddresses = CustomerData.email;
            String[] recipients = emailAddresses.split(",");

            // The mail carries a single attachment, the transaction's fileName.
            attachments[0] = printTransaction.fileName;

            if (emailAddresses.length() == 0) {
                this.errorMessage = printTransaction.getString(R.string.Msg_Emailconfigfailed);
                this.success = false;
            } else if (new MailSender(recipients, printTransaction.invoiceTitle,
                    invoiceLabel).sendMail(attachments)) {
                this.success = true;
            } else {
                this.errorMessage = printTransaction.getString(R.string.Msg_EmailFail);
                this.success = false;
            }
        } catch (Exception exception) {
            this.errorMessage = printTransaction.getString(R.string.Msg_EmailFail);
            AppHelper.logException("doInBackground", exception, getClass().getSimpleName());
            this.success = false;
        }
        // The outcome travels through the fields, so the return value is always null.
        return null;
    }
}
