/*
 * Runs one of three jobs chosen by the integer type, with the target cast to the class that type
 * expects. Type 0 is started on a new Thread by ClickListener. It builds the acknowledgement PDF
 * for a purchase invoice and checks the connection to AppHelper.webServiceUrl. When online it
 * sends the invoice status through SyncApi and posts the result to the activity's handler inside
 * an AmountFormat; otherwise it posts an offline message. Type 1 shows a quota-loading dialog on
 * an OrderTakingV2 screen, and any other type opens the camera image preview.
 */
package app.ui3;

import android.app.ProgressDialog;
import android.content.Intent;

import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.CameraxImagePopUp;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceDetailsActivity;
import com.evdenor.xnapppresales.structures.PurchaseInvoiceDetails;
import com.evdenor.xnappsales.R;

import app.data.CommonUtils;
import app.data.LocationSettings;
import app.data2.InvoiceAcknowledgementPdf;
import app.otp.SyncApi;
import ui2.ClickAction;
import ui2.ValueHolder;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

/**
 * The type code picks the branch in run, and target must be of the class that branch casts to; a
 * mismatched target fails at the cast.
 */
public final class ActionRunnable implements Runnable {
    public final int type;
    public final Object target;

    public ActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                // For type 0 the target is the ClickListener that started this job, and the
                // activity is reached through that listener's own target field.
                ClickListener clickListener = (ClickListener) obj;
                try {
                    InvoiceAcknowledgementPdf invoiceAcknowledgementPdf = new InvoiceAcknowledgementPdf();
                    PurchaseInvoiceDetailsActivity purchaseInvoiceDetailsActivity = (PurchaseInvoiceDetailsActivity) clickListener.target;
                    // The PDF is written before any connection check, so it is produced even when
                    // the status update is not sent.
                    invoiceAcknowledgementPdf.createReport(purchaseInvoiceDetailsActivity, purchaseInvoiceDetailsActivity.invoiceDetails);
                    // The online branch runs only when fetchConnectionStatus returns exactly the
                    // text of the internet-passed string resource; any other answer falls through
                    // to the offline path.
                    if (CommonUtils.fetchConnectionStatus(purchaseInvoiceDetailsActivity, AppHelper.webServiceUrl).equals(purchaseInvoiceDetailsActivity.getString(R.string.LblText_InternetPassed))) {
                        SyncApi syncApi = new SyncApi(purchaseInvoiceDetailsActivity, AppHelper.webServiceUrl);
                        AppHelper.writeLog(4, "updatePurchaseInvoiceStatus -  DocumentNum:" + purchaseInvoiceDetailsActivity.invoiceDetails.dueDate + " interna Doc Num:" + purchaseInvoiceDetailsActivity.invoiceDetails.supplierId, ActionRunnable.class.getName());
                        String connectionName = AppHelper.sqlConnectionName;
                        int tenantId = LocationSettings.tenantId;
                        PurchaseInvoiceDetails details = purchaseInvoiceDetailsActivity.invoiceDetails;
                        // The returned string is not examined here; it is posted to the activity's
                        // handler inside an AmountFormat built with type 0 and this runnable.
                        String result = syncApi.updatePurchaseInvoiceStatus(tenantId, details.itemCount, details.supplierId, connectionName, details.dueDate);
                        purchaseInvoiceDetailsActivity.handler.post(new AmountFormat(0, this, result));
                        return;
                    }
                    // Offline path: on the activity's handler the loading dialog is closed and a
                    // message is shown; it is logged, and no status is sent.
                    purchaseInvoiceDetailsActivity.handler.post(() -> {
                        purchaseInvoiceDetailsActivity.progressDialog.dismiss();
                        MessageBuilder.create(purchaseInvoiceDetailsActivity, 0, 2, purchaseInvoiceDetailsActivity.getString(R.string.Msg_NoWebResponse)).show();
                    });
                    AppHelper.writeLogWithLevel(2, "updatePurchaseInvoiceStatus error: no Internet", ActionRunnable.class.getSimpleName(), "NAV");
                    return;
                } catch (Exception e) {
                    // Any failure, whether in the PDF, the connection check or the status call, is
                    // only logged, and nothing is posted to the handler from this path.
                    AppHelper.logException("updatePurchaseInvoiceStatus", e, ActionRunnable.class.getName());
                    return;
                }
            case 1:
                OrderTakingV2 orderTakingV2 = (OrderTakingV2) obj;
                // ProgressDialog.show creates and displays the dialog at once, and the reference
                // is kept in the activity's progressDialog field.
                ProgressDialog progressDialog = ProgressDialog.show(orderTakingV2, "", orderTakingV2.getString(R.string.LblText_Location_QuotaLoading));
                int orderType = OrderTakingV2.orderType;
                orderTakingV2.progressDialog = progressDialog;
                return;
            default:
                ValueHolder valueHolder = (ValueHolder) obj;
                // The CameraXActivity is reached through the ValueHolder's value, which must be a
                // ClickAction whose owner is that activity.
                Intent intent = new Intent((CameraXActivity) ((ClickAction) valueHolder.value).owner, CameraxImagePopUp.class);
                intent.putExtra("captureImage", ((CameraXActivity) ((ClickAction) valueHolder.value).owner).imageFilePath);
                ((CameraXActivity) ((ClickAction) valueHolder.value).owner).startActivityForResult(intent, 1);
                return;
        }
    }
}
