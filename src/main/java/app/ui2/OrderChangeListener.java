/*
 * Handles messages for one of two activities, picked by mode. Mode 0 finishes a GPS fix on
 * CustomerAddEdit. On success it stores the coordinates and may save the customer, and on timeout
 * or exception it shows an error. In every case it then dismisses the progress dialog and stops
 * location updates. Any other mode turns an InvoiceSalesV2 promotion-quota sync result into either
 * a shown error or stored quota data.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnappsales.R;

import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.LocationTracker;
import app.util4.MessageBuilder;

public final class OrderChangeListener
  extends Handler
{
  public final int mode;
  public final VelmetixBaseActivity activity;
  
  public OrderChangeListener(int mode, VelmetixBaseActivity activity)
  {
    this.mode = mode;
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    VelmetixBaseActivity owner = this.activity;
    switch (mode)
    {
    case 0: 
      {
        CustomerAddEdit edit = (CustomerAddEdit)owner;
        try
        {
          // what 0 is a successful fix, and any other value is reported as a GPS timeout.
          if (message.what == 0)
          {
            MessageBuilder.create(edit, 1, 4, edit.getString(R.string.Msg_GeoCodeSuccessfull)).show();
            edit.geoCodeX = String.valueOf(edit.longitude);
            edit.geoCodeY = String.valueOf(edit.latitude);
            Dialog progress = edit.gpsProgressDialog;
            if ((progress != null) && (progress.isShowing())) {
              edit.gpsProgressDialog.dismiss();
            }
            // Saves only if the form validates and the customer is not saved yet, and cancels the
            // GPS timer first.
            if ((edit.validateForm()) && (!edit.customerSaved))
            {
              edit.gpsTimer.cancel();
              edit.saveCustomerData();
            }
          }
          else
          {
            CustomerAddEdit.showGpsFailedMessage(edit, edit.getString(R.string.LblText_GpsTimeOut));
            Dialog progress = edit.gpsProgressDialog;
            if ((progress != null) && (progress.isShowing())) {
              edit.gpsProgressDialog.dismiss();
            }
          }
          // Location updates are stopped after success or timeout, and again in the catch block.
          LocationTracker tracker = edit.gpsHelper;
          if (tracker != null) {
            tracker.stopUpdates();
          }
        }
        catch (Exception e)
        {
          CustomerAddEdit.showGpsFailedMessage(edit, edit.getString(R.string.LblText_GpsExceptionOccured));
          Dialog progress = edit.gpsProgressDialog;
          if ((progress != null) && (progress.isShowing())) {
            edit.gpsProgressDialog.dismiss();
          }
          LocationTracker tracker = edit.gpsHelper;
          if (tracker != null) {
            tracker.stopUpdates();
          }
          AppHelper.logException("updateHandler", e, OrderChangeListener.class.getSimpleName());
        }
        return;
      }
    default: 
      {
        super.handleMessage(message);
        int what = message.what;
        InvoiceSalesV2 invoice = (InvoiceSalesV2)owner;
        String errorMessage;
        // The error text is chosen first: what 31 maps to the quota network-error string, and any
        // other code goes through AppUtils.getSyncErrorMessage. A non-empty text dismisses the
        // progress dialog and is shown. An empty text with what 1 counts as success, and an empty
        // text with any other code does nothing.
        if (what == 31)
        {
          errorMessage = invoice.getResources().getString(R.string.Msg_Quota_Update_Network_Error);
        }
        else
        {
          errorMessage = AppUtils.getSyncErrorMessage(what);
        }
        if (!errorMessage.isEmpty())
        {
          int heldOrders = InvoiceSalesV2.heldOrderCount;
          Dialog progress = invoice.progressDialog;
          if ((progress != null) && (progress.isShowing())) {
            invoice.progressDialog.dismiss();
          }
          MessageBuilder.create(invoice, 1, 2, errorMessage).show();
        }
        else if ((errorMessage.isEmpty()) && (message.what == 1))
        {
          int heldOrders = InvoiceSalesV2.heldOrderCount;
          // On success, responseText feeds updateLocationQuotas, the sync-time preference is
          // stamped in yyyy-MM-dd HH:mm:ss form, and responseText is then emptied.
          PromotionUtils.updateLocationQuotas(invoice, invoice.responseText);
          AppUtils.saveStringPref(invoice, "LAST_PROMOTIONQUOTA_SYNC_TIME", AppUtils.formatUtcNow("yyyy-MM-dd HH:mm:ss"));
          invoice.responseText = "";
        }
        return;
      }
    }
  }
}
