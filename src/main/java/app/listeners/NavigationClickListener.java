/*
 * Handles four debounced clicks by kind: the invoice summary's Next button, the customer profile's
 * photo upload, closing settings, and adding a prospect from the unserviced-customer list. Only
 * the Next path has rules; it calls btnDone only after the ship-to check and, when configured, a
 * non-blank PO reference.
 */
package app.listeners;

import android.view.View;

import app.data.AppSettings2;
import app.data.LocationSettings;
import app.data2.InvoiceTransaction;
import app.ui4.UnservicedCustomerFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.Settings;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

public final class NavigationClickListener extends DebouncedClickListener {
  public final int kind;
  public final Object target;

  public NavigationClickListener(Object target, int kind) {
    super(0);
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onItemClicked(View view) {
    switch (this.kind) {
      case 0:
        AppHelper.writeLogWithLevel(4, "Next Button Clicked.", NavigationClickListener.class.getSimpleName(), "NAV");
        int i2 = LocationSettings.shipToMode;
        InvoiceSummaryV2 invoiceSummaryV22 = (InvoiceSummaryV2) this.target;
        // With shipToMode 1, isEnabled is recomputed on every click: it is true only if a ship-to
        // is already chosen, otherwise the selector opens and the click stops. In other modes,
        // isEnabled keeps whatever value it already had.
        if (i2 == 1) {
          invoiceSummaryV22.isEnabled = false;
          if (invoiceSummaryV22.shipToSelected) {
            invoiceSummaryV22.isEnabled = true;
          } else {
            invoiceSummaryV22.selectShipToAddress();
          }
        }
        if (invoiceSummaryV22.isEnabled) {
          // poReferenceMode 2 makes the PO reference mandatory; blank or whitespace-only text
          // raises an alert naming the screen's poReferenceLabel instead of finishing.
          if (LocationSettings.poReferenceMode != 2) {
            invoiceSummaryV22.btnDone();
            return;
          }
          String poReference = InvoiceTransaction.presoldOrderPrefix;
          if (poReference == null || poReference.trim().equals("")) {
            AppHelper.writeLogWithLevel(3, "Alert:POReference Mandatory", NavigationClickListener.class.getSimpleName(), "NAV");
            invoiceSummaryV22.showAlertDialog(invoiceSummaryV22.getString(R.string.Msg_Prompt), invoiceSummaryV22.poReferenceLabel + " " + invoiceSummaryV22.getString(R.string.Msg_PoPrompt), 0, true, true, invoiceSummaryV22.getString(R.string.Msg_Ok), "");
            return;
          }
          invoiceSummaryV22.btnDone();
          return;
        }
        return;
      case 1:
        // Upload runs only when photoUploadMode is 1; otherwise the click is ignored.
        if (AppSettings2.photoUploadMode == 1) {
          ((CustomerProfileV1) this.target).uploadPhoto();
          return;
        }
        return;
      case 2:
        ((Settings) this.target).finish();
        return;
      default:
        ((CustomerSelectionV2) ((UnservicedCustomerFragment) this.target).listener).addProspectCustomer2();
        return;
    }
  }
}
