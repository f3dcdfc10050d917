/*
 * Emails the fragment's invoice file to the customer's addresses on a background thread.
 * onPreExecute shows a spinner dialog. doInBackground splits the comma-separated
 * CustomerData.email, sends through MailSender, and records the outcome in success and
 * errorMessage. onPostExecute runs on the UI thread: it closes the dialog, then either shows an
 * alert with the message or calls copyFileToPrintFolder on the fragment. The result type is Void,
 * so the two fields carry the outcome between the threads.
 */
package app.ui4;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.data.CustomerData;
import app.util4.AppHelper;
import app.util4.MailSender;

import com.evdenor.xnappsales.R;

public final class SendEmailTask extends AsyncTask<Void, Void, Void>
{
    /**
     * Starts false and is set to true only when sendMail returns true.
     */
    public boolean success;
    public String errorMessage;
    public ProgressDialog progressDialog;
    public final DocumentPrintFragment fragment;

    public SendEmailTask(DocumentPrintFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final Void doInBackground(Void[] params)
    {
        final DocumentPrintFragment fragment = this.fragment;
        try
        {
            AppHelper.writeLogWithLevel(2, "send mail in async", SendEmailTask.class.getSimpleName(), "NAV");
            final String strSubject = fragment.getString(R.string.LblText_PDFInvoice);
            final String[] arrayOfEmails = CustomerData.email.split(",");

            // 1. Sending attachment
            String[] fileToSend = new String[1];
            // The mail carries exactly one attachment, taken from fragment.invoiceFileName.
            fileToSend[0] = fragment.invoiceFileName;

            // 2. Check that recipient emails are configured
            if (CustomerData.email.length() == 0)
            {
                this.success = false;
                this.errorMessage = fragment.getString(R.string.Msg_Emailconfigfailed);
            }
            else
            {
                // 3. Sending mail to specific user
                MailSender sender = new MailSender(arrayOfEmails, fragment.documentTitle, strSubject);

                // The fragment's documentTitle and the PDF invoice string are passed to the
                // sender. The boolean from sendMail alone decides success.
                if(sender.sendMail(fileToSend))
                {
                    this.success = true;
                }
                else
                {
                    this.success = false;
                    this.errorMessage = fragment.getString(R.string.Msg_EmailFail);
                }
            }
        }
        catch (final Exception _ex)
        {
            // Any exception, for example a null CustomerData.email, is reported with the same
            // generic failure message.
            this.success = false;
            this.errorMessage = fragment.getString(R.string.Msg_EmailFail);
            AppHelper.logException("doInBackground", _ex, SendEmailTask.class.getSimpleName());
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        try
        {
            // If the dialog cannot be cancelled, the method returns here, and neither the alert
            // nor the copy happens.
            this.progressDialog.cancel();
        }
        catch (final Exception _ex)
        {
            AppHelper.logException("onPostExecute", _ex, SendEmailTask.class.getSimpleName());
            return;
        }
        DocumentPrintFragment fragment = this.fragment;
        try
        {
            if (!this.success)
            {
                AppHelper.writeLogWithLevel(2, "send mail failed", SendEmailTask.class.getSimpleName(), "NAV");
                FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
                // The alert shows the stored errorMessage with a single OK button; setStyle(1, 0)
                // asks for DialogFragment.STYLE_NO_TITLE with the default theme.
                DialogFragment mdFragment = AlertDialogFragment.newInstance(fragment.getString(R.string.Msg_DialogAlert), this.errorMessage, 0, true, false, fragment.getString(R.string.Msg_Ok), "");
                mdFragment.setStyle(1, 0);
                mdFragment.show(manager, "dialog");
                return;
            }
            AppHelper.writeLogWithLevel(2, "send mail success", SendEmailTask.class.getSimpleName(), "NAV");
            // The invoice is copied to the print folder only after a successful send.
            fragment.copyFileToPrintFolder();
        }
        catch (final Exception _ex)
        {
            AppHelper.logException("onPostExecute", _ex, SendEmailTask.class.getSimpleName());
        }
    }

    @Override
    public final void onPreExecute()
    {
        DocumentPrintFragment fragment = this.fragment;
        super.onPreExecute();
        try
        {
            // onPostExecute cancels this dialog. If creating it fails, the field stays null,
            // cancel throws there, and the outcome is dropped after logging.
            this.progressDialog = new ProgressDialog(fragment.getActivity());
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setMessage(fragment.getString(R.string.Msg_Pdf_Generation));
            this.progressDialog.show();
        }
        catch (final Exception _ex)
        {
            AppHelper.logException("onPreExecute", _ex, SendEmailTask.class.getSimpleName());
        }
    }

}
