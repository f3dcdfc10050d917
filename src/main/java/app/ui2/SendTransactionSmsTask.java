/*
 * Sends a collection notification through the SendTransactionSMS SOAP call and then hands control
 * back to the UI thread. The request is a single strDataDetails parameter holding JSON with one
 * data member. That member is built from the connection name, the customer, principle and location
 * ids, the amount, the reference and a timestamp. The service reply is stored in the summary's
 * collectionComment, and then a BackgroundTask12 of kind 0 is posted to the summary's handler.
 */
package app.ui2;

import app.analytics.SoapServiceClient;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.error.ViewUtils2;
import app.soap.SoapParameter;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public final class SendTransactionSmsTask implements Runnable {
    public final CollectionSummaryV1 summary;
    public final double amount;
    public final String reference;

    public SendTransactionSmsTask(
            CollectionSummaryV1 outer,
            double amount,
            String reference
    ) {
        this.summary = outer;
        this.amount = amount;
        this.reference = reference;
    }

    @Override
    public void run() {
        SoapParameter[] parameters = new SoapParameter[1];
        try {
            parameters[0] = new SoapParameter();
            Calendar calendar = Calendar.getInstance();

            // The timestamp is formatted in GMT rather than the device's zone. For example, 14:00
            // on a device at UTC+3 is written as 11:00:00.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String currentTimestampStr = dateFormat.format(calendar.getTime());

            JSONObject dataJson = new JSONObject();
            dataJson.put("connection_name", AppHelper.sqlConnectionName);
            dataJson.put("customer_id", CustomerData.customerId);
            dataJson.put("principle_id", LocationSettings.principleId);
            dataJson.put("location_id", LocationSettings.locationId);
            dataJson.put("parameter1", amount);
            dataJson.put("parameter2", reference);
            dataJson.put("parameter3", currentTimestampStr);
            // transaction_type is fixed at 1 for every request this task sends.
            dataJson.put("transaction_type", 1);

            JSONObject finalJson = new JSONObject();
            finalJson.put("data", dataJson);

            SoapParameter dataPacked = parameters[0];
            dataPacked.name = "strDataDetails";
            dataPacked.value = finalJson.toString();

            try {
                SoapServiceClient soapServiceClient = new SoapServiceClient("http://rt6.service.example/", "http://rt6.service.example/", AppHelper.webServiceUrl);
                // A failed call is only logged, and collectionComment keeps whatever value it held
                // before. The UI task below is still posted.
                summary.collectionComment = soapServiceClient.call("SendTransactionSMS", parameters);
            } catch (Exception e) {
                AppHelper.logException("sendTransactionSMS->serviceCall", e, SendTransactionSmsTask.class.getSimpleName());
            }

            try {
                // Posting to uiHandler moves the follow-up work off this background thread. A
                // failure to post is logged separately, so it does not hide a service error.
                CollectionSummaryV1.uiHandler.post(new BackgroundTask12(this, 0));
            } catch (Exception e) {
                AppHelper.logException("sendTransactionSMS->RunMethod Exception", e, SendTransactionSmsTask.class.getSimpleName());
            }

        } catch (Exception ex) {
            ViewUtils2.logErrorWithClassName(PromotionCalculator2.app, "sendTransactionSMS", ex);
        }
    }
}
