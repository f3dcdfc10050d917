/*
 * Handles dialog button clicks in the customer profile flow, chosen by actionType. Type 0 opens
 * the system location settings. Any other value marks auto geocoding as failed and starts GPS
 * capture.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import android.provider.Settings;
import app.ui5.DebouncedDialogClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerProfile;

public final class LocationSettingsListener extends DebouncedDialogClickListener {

    public final int actionType;
    public final Object target;

    public LocationSettingsListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, int dialogButton) {
        switch (this.actionType) {
            case 0:
                // The positive button is disabled first so further taps cannot launch settings
                // again, and any failure is only logged.
                try {
                    ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    ((CustomerProfile) this.target).startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } catch (Exception e) {
                    AppHelper.logException("showAlertDialog - Ok click", e, LocationSettingsListener.class.getSimpleName());
                }
                return;
            default:
                // The static flag is set before capture begins. Here the target is a
                // NavClickListener2 whose activity must be a CustomerProfile.
                CustomerProfile.bIsAutoGeoCodeFailed = true;
                ((CustomerProfile) ((NavClickListener2) this.target).activity).startGpsCapture(true, false);
                return;
        }
    }
}
