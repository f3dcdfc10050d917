/*
 * Handles a row tap on one of two list screens, chosen by mode. Mode 0 opens the details screen
 * for the tapped reminder, passing it as a parcel with sourceScreen set to false. Any other mode
 * takes the tapped ship-to address, copies its code into the order note and the invoice batch
 * fields, copies its coordinates into static defaults, then returns to the calling screen.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import app.ui5.RowClickListener;
import app.data.OrderTransactionManager;
import app.data2.InvoiceTransaction;
import app.model.ShipToAddress;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.CheckListDetails;
import com.evdenor.xnapppresales.forms.CustomerShipToAddress;
import com.evdenor.xnapppresales.forms.FieldReminder;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class ItemClickListener6 extends RowClickListener {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public ItemClickListener6(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onRowClick(AdapterView parent, View view, int position) {
        var activity = this.activity;
        switch (this.mode) {
            case 0: {
                {
                    var activity2 = (FieldReminder) activity;
                    try {
                        Intent dealerIntent = new Intent(activity2, CheckListDetails.class);
                        Bundle bundle = new Bundle();
                        // The reminder at position must be Parcelable; a failed cast or bad index
                        // is caught and only logged.
                        bundle.putParcelable("checkListDetails", (Parcelable)activity2.reminders.get(position));
                        bundle.putBoolean("sourceScreen", false);
                        dealerIntent.putExtras(bundle);
                        // The intent starts with request code 0.
                        CommonMethods.startPendingIntent(activity2, dealerIntent, 0);
                    } catch (Exception e) {
                        AppHelper.logException("showFieldRemainderDetails", e, this.getClass().getSimpleName());
                    }
                }
                break;
            }
            default: {
                // This branch has no try block, so a bad position or element type throws out of
                // onRowClick.
                CustomerShipToAddress activity2 = (CustomerShipToAddress)activity;
                {
                    // The same list entry supplies the code and both coordinates, so all of them
                    // describe one address.
                    activity2.selectedAddress = ((ShipToAddress) activity2.shipToAddresses.get(position)).shipToCode;
                    // The ship-to code goes into two static fields: the order's invoice note and
                    // the invoice batch info.
                    OrderTransactionManager.invoiceNote = activity2.selectedAddress;
                    InvoiceTransaction.invoiceBatchInfo = activity2.selectedAddress;
                    CustomerShipToAddress.defaultLatitude = ((ShipToAddress) activity2.shipToAddresses.get(position)).geoCodeX;
                    CustomerShipToAddress.defaultLongitude = ((ShipToAddress) activity2.shipToAddresses.get(position)).geoCodeY;
                    // The result is set before finish() so the calling screen
                    // receives it.
                    activity2.setResult(Activity.RESULT_OK);
                    activity2.finish();
                }
                break;
            }
        }
    }
}
