/*
 * Handles a dialog button press according to kind. Kind 0 opens the system developer-options
 * settings from a CustomerAddEditV1. Any other kind works on an OrderSummaryV2: it sets
 * barcodeSelected when selectedCode equals the barcode label, shows the draft-document dialog with
 * 8, then dismisses the dialog.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;

import android.provider.Settings;
import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

public final class ButtonClickListener2 implements DialogInterface.OnClickListener {
    /**
     * kind must match the activity's type, or the cast in onClick throws ClassCastException.
     */
    public final int kind;
    public final VelmetixBaseActivity activity;

    public ButtonClickListener2(int kind, VelmetixBaseActivity velmetixBaseActivity) {
        this.kind = kind;
        this.activity = velmetixBaseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                AppHelper.writeLogWithLevel(3, "OK Clicked for displayDeveloperOptionDisableAlertBox", ButtonClickListener2.class.getSimpleName(), "NAV");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                ((CustomerAddEditV1) this.activity).startActivity(intent);
                return;
            default:
                OrderSummaryV2 orderSummaryV2 = (OrderSummaryV2) this.activity;
                // selectedCode must be non-null here; equals is called on it directly.
                if (orderSummaryV2.selectedCode.equals(orderSummaryV2.getString(R.string.LblText_BarCode))) {
                    orderSummaryV2.barcodeSelected = true;
                }
                orderSummaryV2.showDraftDocumentDialog(8);
                dialogInterface.dismiss();
                return;
        }
    }
}
