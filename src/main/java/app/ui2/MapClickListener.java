/*
 * Opens the map screen for the current customer whenever the profile's map is tapped; the tapped
 * point itself is not used. The coordinates come from static CustomerData fields and the profile's
 * service status is passed along. Any failure while building or starting the intent is only
 * logged.
 */
package app.ui2;

import android.content.Intent;

import app.data.CustomerData;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.evdenor.xnapppresales.forms.CustomerProfile;
import com.evdenor.xnapppresales.forms.CustomerProfileMapActivity;

public final class MapClickListener implements GoogleMap.OnMapClickListener {
    public final CustomerProfile activity;

    public MapClickListener(CustomerProfile activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        CustomerProfile activity = this.activity;
        try {
            AppHelper.writeLog(2, "onTouchEvent -calling CustomerProfileMapActivity", this.getClass().getSimpleName(), "NAV");
            Intent mapView = new Intent(activity, CustomerProfileMapActivity.class);
            int defaultIndex = CustomerProfileMapActivity.DEFAULT_INDEX;
            mapView.putExtra("latitude", CustomerData.geoCodeY);
            mapView.putExtra("longitude", CustomerData.geoCodeX);
            boolean geoCodePending = CustomerProfile.bIsAutoGeoCodeFailed;
            // The extra key servivestatus is used exactly as spelled, so the receiving screen must
            // read the same key.
            mapView.putExtra("servivestatus", activity.serviceStatus);
            AppHelper.writeLog(2, "onTouchEvent - intent extra set", this.getClass().getSimpleName(), "NAV");
            // The intent starts with request code 0.
            CommonMethods.startPendingIntent(activity, mapView, 0);
        } catch (Exception ex) {
            AppHelper.logException("onTouchEvent", ex, this.getClass().getSimpleName());
        }
    }
}
