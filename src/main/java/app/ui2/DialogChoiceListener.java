/*
 * Handles a dialog button for a customer profile screen or an undelivered-reasons screen, with the
 * screen picked by mode. Mode 0 starts GPS capture and mode 1 opens the device location settings.
 * Any other mode applies the chosen reason type and reloads the reason list.
 */
package app.ui2;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.ui5.DebouncedDialogClickListener;
import com.evdenor.xnapppresales.forms.CustomerProfile;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredReasons;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;

/**
 * Modes 0 and 1 expect a CustomerProfile and any other mode an UnDeliveredReasons. The constructor
 * takes any VelmetixBaseActivity, so the cast is the only check.
 */
public final class DialogChoiceListener extends DebouncedDialogClickListener {
    public final VelmetixBaseActivity velmetixBaseActivity;
    public final int mode;

    public DialogChoiceListener(int i, VelmetixBaseActivity customerProfileActivity) {
        mode = i;
        velmetixBaseActivity = customerProfileActivity;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Mode 0 logs the location and customer ids and then always calls
                // startGpsCapture(true, false), whatever bIsAutoGeoCodeFailed holds.
                AppHelper.writeLogWithLevel(2, "Before startGps - LocationID = " + LocationSettings.locationId, DialogChoiceListener.class.getSimpleName(), "NAV");
                AppHelper.writeLogWithLevel(2, "Before startGps  - CustomerId = " + CustomerData.customerId,
                        DialogChoiceListener.class.getSimpleName(), "NAV");
                if (CustomerProfile.bIsAutoGeoCodeFailed) {
                    ((CustomerProfile) velmetixBaseActivity).startGpsCapture(true, false);
                } else {
                    ((CustomerProfile) velmetixBaseActivity).startGpsCapture(true, false);
                }
                break;
            case 1:
                // This opens the system location settings screen as a plain activity start, so no
                // result comes back to the profile screen.
                Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                ((CustomerProfile) velmetixBaseActivity).startActivity(gpsIntent);
                break;
            default:
                UnDeliveredReasons unDeliveredReasons = (UnDeliveredReasons) velmetixBaseActivity;
                // Both the text and the tag of the button are set to the chosen type string.
                unDeliveredReasons.reasonTypeButton.setText(unDeliveredReasons.reasonTypes[which]);
                unDeliveredReasons.reasonTypeButton.setTag(unDeliveredReasons.reasonTypes[which]);
                // The type code comes from comparing the displayed text with the two localized
                // labels: the salesman label gives "1" and the customer label gives "2". Text that
                // matches neither leaves reasonTypeCode at its previous value.
                if (unDeliveredReasons.reasonTypeButton.getText().toString().equals(unDeliveredReasons.getString(R.string.LblText_SalesmanReason))) {
                    unDeliveredReasons.reasonTypeCode = "1";
                } else if (unDeliveredReasons.reasonTypeButton.getText().toString().equals(unDeliveredReasons.getString(R.string.LblText_CustomerReason))) {
                    unDeliveredReasons.reasonTypeCode = "2";
                }
                // Reasons reload with the new type code and the existing reasonCode.
                unDeliveredReasons.loadReasons(unDeliveredReasons.reasonTypeCode, unDeliveredReasons.reasonCode);
                // The dialog is cancelled only after the reload call returns.
                dialog.cancel();
                break;

        }

    }
}
