/*
 * Chooses a mail subject from kind, sends the attachments to the recipients through MailSender,
 * and reports the outcome by broadcasting a message from AppUtils.activity with code 8. The
 * message is the success or failure string picked by sendMail's result, or the
 * configuration-failed string when anything in the try throws.
 */
package app.util4;

import app.data.LocationSettings;
import app.data.RouteSettings;

import com.evdenor.xnappsales.R;

public final class SendMailTask implements Runnable {
    public final int kind;
    public final String[] recipients;
    public final String sender;
    public final String[] attachmentPaths;

    public SendMailTask(int kind, String[] recipients, String sender, String[] attachmentPaths) {
        this.kind = kind;
        this.recipients = recipients;
        this.sender = sender;
        this.attachmentPaths = attachmentPaths;
    }

    @Override
    public final void run() {
        String resultMessage = "";
        try {
            String subject;
            // Kinds 7, 8 and any value not listed get an empty subject and still send. For kind 6,
            // the route code is appended after a space only when preOrderVariant equals
            // AppConstants.preOrderCode; a null preOrderVariant throws and ends in the catch.
            switch (this.kind) {
                case 1:
                    subject = AppUtils.activity.getString(R.string.LblText_Order_Report);
                    break;
                case 2:
                    subject = AppUtils.activity.getString(R.string.LblText_Colln_Report);
                    break;
                case 3:
                    subject = AppUtils.activity.getString(R.string.LblText_Invoice_Report);
                    break;
                case 4:
                    subject = AppUtils.activity.getString(R.string.LblText_Return_Report);
                    break;
                case 5:
                    subject = AppUtils.activity.getString(R.string.LblText_EOD_Report);
                    break;
                case 6:
                    if (LocationSettings.preOrderVariant.equals(AppConstants.preOrderCode)) {
                        subject = AppUtils.activity.getString(R.string.LblText_PreOrderDocument) + " " + RouteSettings.routeCode;
                        break;
                    } else {
                        subject = AppUtils.activity.getString(R.string.LblText_PreOrderDocument);
                        break;
                    }
                case 9:
                    subject = AppUtils.activity.getString(R.string.LblText_PreOrderPriceList);
                    break;
                case 10:
                    subject = AppUtils.activity.getString(R.string.LblText_PDFInvoice);
                    break;
                default:
                    subject = "";
                    break;
            }
            // sendMail's boolean picks the message; an exception from the constructor or the send
            // skips this assignment and goes to the catch.
            resultMessage = (new MailSender(this.recipients, subject, this.sender).sendMail(this.attachmentPaths)) ? AppUtils.activity.getString(R.string.Msg_EmailSucess) : AppUtils.activity.getString(R.string.Msg_Emailfailed);
        } catch (Exception e) {
            AppHelper.logException("sendMail-run", e, AppConstants.logTag);
            resultMessage = AppUtils.activity.getString(R.string.Msg_Emailconfigfailed);
        } finally {
            // Always report the result; an empty message if sending failed unexpectedly.
            AppUtils.sendPrintResultBroadcast(AppUtils.activity, 8, resultMessage);
        }
    }
}
