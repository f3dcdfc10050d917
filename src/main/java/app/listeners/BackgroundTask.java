/*
 * Runs one of three jobs chosen by kind, casting target to the object that job expects. Kind 0
 * checks the network, builds the next document id from static route and printer counters, and asks
 * the sync API to validate and block a wallet discount for the payable total. It then posts the
 * reply, or -1 when offline, to the invoice summary's wallet handler. Kind 1 puts the promotion
 * screen's window into full screen. Any other kind builds a chat queue client from the static
 * location settings and unbinds the activity's group code from this route's queue.
 */
package app.listeners;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import app.data.CommonUtils;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data2.InvoiceTransaction;
import app.print.RtDocumentPrinter;
import app.otp.SyncApi;
import app.chat.ChatGroupTask;
import app.chat.FileStore;
import app.messaging.ChatQueueClient;
import app.util4.AppHelper;
import app.tasks.PromotionHolder;

import com.evdenor.xnapppresales.chat.ChatGroupCreation;
import com.evdenor.xnapppresales.forms.PromotionDetailsQualification;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

/**
 * BackgroundTask.java
 * Implementation for runnable class - To perform the actions in background.
 */
public final class BackgroundTask implements Runnable {

    /**
     * Selects the job run() performs: 0, 1, or any other value for the chat queue unbind. It must
     * agree with the type of target.
     */
    public final int kind;

    /**
     * Object the chosen job casts and works on: an InvoiceSummaryV2 for kind 0, a PromotionHolder
     * for kind 1, otherwise a ChatGroupTask. A mismatch throws ClassCastException out of run(),
     * because the casts sit outside the try block.
     */
    public final Object target;

    public BackgroundTask(Object target, int kind){

        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {

        switch (kind){

            case 0:

                InvoiceSummaryV2 summaryV2 = (InvoiceSummaryV2) target;

                try {

                    //check internet connection
                    String connected = CommonUtils.fetchConnectionStatus(summaryV2, AppHelper.webServiceUrl);

                    // Only the exact passed-status string counts as connected. Any other status
                    // makes no request and sends the -1 message below instead.
                    if(connected.equals(summaryV2.getString(R.string.LblText_InternetPassed))) {

                        SyncApi request = new SyncApi(summaryV2, AppHelper.webServiceUrl);

                        String documentId;
                        // The id is a prefix, a dash and a number. Three cases use the delivery
                        // note counter plus one: route type 6 with customer invoicing not set to 1
                        // and a non-zero presold flag, and every type other than 6 and 12. Type 6
                        // otherwise uses the invoice counter plus one, and type 12 uses the
                        // current order number unchanged. Example: prefix DN and counter 41 give
                        // DN-42.
                        if(RouteControlRepository.routeType == 6 &&
                                CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, PromotionCalculator2.app) != 1
                                && InvoiceTransaction.presoldFlag != 0)
                            documentId = RtDocumentPrinter.deliveryNotePrefix + "-" + (RtDocumentPrinter.deliveryNoteNumber + 1);
                        else if(RouteControlRepository.routeType == 6)
                            documentId = RtDocumentPrinter.invoicePrefix + "-" + (RtDocumentPrinter.invoiceNumber + 1);
                        else if(RouteControlRepository.routeType == 12)
                            documentId = InvoiceTransaction.orderPrefix + "-" + InvoiceTransaction.orderNumber;
                        else
                            documentId = RtDocumentPrinter.deliveryNotePrefix + "-" + (RtDocumentPrinter.deliveryNoteNumber + 1);

                        // Runs on whatever thread executes this task. The returned string is
                        // forwarded as it is.
                        String response = request.validateAndBlockWalletDiscount(documentId, PromotionCalculator2.payableTotal);

                        // An empty response sends no message at all, so the handler gets nothing
                        // for that request.
                        if(!response.isEmpty()){
                            // The reply reaches the summary screen only through its handler,
                            // packed in a Bundle under the key "Response".
                            Message message = summaryV2.walletResponseHandler.obtainMessage();
                            Bundle messageBundle = new Bundle();
                            messageBundle.putString("Response", response);
                            message.setData(messageBundle);
                            summaryV2.walletResponseHandler.sendMessage(message);
                        }
                    }
                    else {
                        summaryV2.walletResponseHandler.sendEmptyMessage(-1);
                    }

                } catch (Exception ex) {
                    // Any failure in the check, the request or the messaging is only logged. If it
                    // happens before sending, the handler receives no message.
                    AppHelper.logException("downloadWalletAmt", ex, BackgroundTask.class.getName());
                }
                break;

            case 1:

                // holder.activity must be a PromotionDetailsQualification. Both window flag
                // changes are made, because FLAG_FORCE_NOT_FULLSCREEN would otherwise override
                // FLAG_FULLSCREEN and keep the status bar shown.
                PromotionHolder holder = (PromotionHolder) target;

                //hiding the status bar
                ((PromotionDetailsQualification) holder.activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((PromotionDetailsQualification) holder.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;

            default:

                // Joins location code and route code with an underscore; for example, location L01
                // and route R7 give L01_R7.
                String queueName = LocationSettings.locationCode + "_" + RouteSettings.routeCode;
                String brokerURL = LocationSettings.chatBrokerUrl;
                int port = LocationSettings.chatPort;
                String username = LocationSettings.chatUsername;
                String password = LocationSettings.chatPassword;
                String virtualHost = LocationSettings.chatVirtualHost;
                String exchangeName = LocationSettings.chatExchangeName;
                FileStore.getInstance();

                ChatGroupTask task = (ChatGroupTask) target;
                ChatGroupCreation activity = (ChatGroupCreation) task.activity;

                // A new client is made on every run, from the settings read above plus the chat
                // group screen.
                ChatQueueClient client = new ChatQueueClient(brokerURL, port, username, password, virtualHost, exchangeName, queueName, activity);

                // Removes the binding for the activity's groupCode from the route queue named
                // above.
                client.unbindQueue(activity.groupCode);

                break;
        }
    }
}
