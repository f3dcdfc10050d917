/*
 * Runs one of four click actions, chosen by the kind given at construction, on the screen object
 * cast to the type that kind expects. Kind 0 shows a product's images in a dialog, and kind 1
 * dismisses a CustomerInfoDialog. Kind 2 sends a warehouse stock request to the configured web
 * service. Any other kind finishes an invoice through its done action. A kind and screen that do
 * not match fail with a ClassCastException on click.
 */
package app.ui2;

import android.view.View;

import app.ui4.ImageDialogFragment;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.ui5.DebouncedClickListener;
import app.data.LocationSettings;
import velmetix.tasks.RestServiceTask;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnapppresales.forms.OrderProductDetailsActivity;
import com.evdenor.xnapppresales.forms.PurchaseOrderPrev;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnappsales.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click actions for the product image popup, dialog dismiss,
 * the webstore warehouse stock check and the invoice done button.
 */
public final class ProductClickListener extends DebouncedClickListener {

    /**
     * Kind codes read by onItemClicked. Any other value runs the invoice done action.
     */
    static final int KIND_IMAGE_POPUP   = 0;
    static final int KIND_DISMISS       = 1;
    static final int KIND_WAREHOUSE     = 2;

    public final int kind;
    public final Object screen;

    public ProductClickListener(Object screen, int kind) {
        super(0);
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final void onItemClicked(View v) {
        final Object screen = this.screen;
        switch (kind) {
            case KIND_IMAGE_POPUP:
                OrderProductDetailsActivity activity = (OrderProductDetailsActivity) screen;
                try {
                    if (activity.orderDetails.imageUrls != null) {
                        // Image names are split on semicolons, and spaces around them are dropped.
                        // So "a.jpg ; b.jpg" gives two names. But "" or ";a.jpg" gives an empty
                        // first name, and then neither a dialog nor a message is shown.
                        String[] imageFiles = activity.orderDetails.imageUrls.split("\\s*;\\s*");
                        if (imageFiles != null && !imageFiles[0].equalsIgnoreCase("")) {
                            String date = activity.orderDetails.modifiedDate;
                            FragmentManager fm = activity.getSupportFragmentManager();
                            DialogFragment dialog = ImageDialogFragment.newInstance(imageFiles, date);
                            dialog.setStyle(2, R.style.ImageDialogFragmentStyle);
                            dialog.show(fm, "ImageViewDlg");
                        }
                    } else {
                        MessageBuilder.create(activity, 1, 1, activity.getString(R.string.msg_image_popup)).show();
                    }
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, ProductClickListener.class.getSimpleName());
                }
                return;
            case KIND_DISMISS:
                ((CustomerInfoDialog) screen).dismiss();
                return;
            case KIND_WAREHOUSE:
                PurchaseOrderPrev purchaseOrderPrev = (PurchaseOrderPrev) screen;
                try {
                    try {
                        // A null or empty service URL shows an alert instead of sending a request.
                        if (purchaseOrderPrev.webStoreServiceUrl != null && !purchaseOrderPrev.webStoreServiceUrl.isEmpty()) {
                            // The request body has the shape {"data": {...}}. The inner object
                            // holds the connection name and last sync time from preferences, the
                            // codes held by LocationSettings and the current UTC time.
                            JSONObject mainContent1 = new JSONObject();
                            JSONObject oContent1 = new JSONObject();
                            oContent1.put("connection_name", AppUtils.getPreference(purchaseOrderPrev, "WEBSTORESQLCONNECTION"));
                            oContent1.put("principle_code", LocationSettings.mainDtPrincipleCode);
                            oContent1.put("location_code", LocationSettings.mainDtLocationCode);
                            oContent1.put("customer_code", LocationSettings.mainDtCustomerCode);
                            oContent1.put("tenant_code", LocationSettings.mainDtTenantCode);
                            oContent1.put("last_sync_utc_time", AppUtils.getPreference(purchaseOrderPrev, "last_maindt_warehouse_sync_utc_time"));
                            oContent1.put("request_time", AppUtils.formatUtcNow("yyyy-MM-dd HH:mm:ss"));
                            mainContent1.put("data", oContent1);
                            String finalData = mainContent1.toString();
                            RestServiceTask mRestServiceTask = new RestServiceTask(purchaseOrderPrev, purchaseOrderPrev.getResources()
                                    .getString(R.string.Msg_WarehouseStockcheck));
                            // The endpoint name is appended straight to webStoreServiceUrl, so the
                            // stored URL must already end with its path separator. The third
                            // argument is passed to the task as given.
                            mRestServiceTask.execute(purchaseOrderPrev.webStoreServiceUrl + "webstore_getwarehouseinventory", finalData, "intentActionWarehouseStockCheck");
                            return;
                        }
                        purchaseOrderPrev.showAlertDialog(purchaseOrderPrev.getString(R.string.Msg_Prompt), purchaseOrderPrev.getString(
                                R.string.Msg_WebStoreAPIURL_NotFound), 0, true, true, purchaseOrderPrev
                                .getString(R.string.Msg_Ok), "");
                    } catch (JSONException e) {
                        // Errors while building the JSON are logged here under their own tag, and
                        // other errors reach the outer catch. In both cases no alert is shown.
                        AppHelper.logException("updateWebStore JSONException " , e, purchaseOrderPrev.getClass().getSimpleName());
                    }
                } catch (Exception e) {
                    AppHelper.logException("getWarehouseStock", e, purchaseOrderPrev.getClass().getSimpleName());
                }
                return;
            default:
                InvoiceSalesV2 invoiceSalesV2 = (InvoiceSalesV2) screen ;
                // The action container is disabled before onDone runs, so it takes no further
                // clicks. Nothing here enables it again.
                invoiceSalesV2.actionContainer.setEnabled(false);
                invoiceSalesV2.onDone();
                return;
        }
    }
}
