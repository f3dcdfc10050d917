/*
 * Handles the map's own my-location updates by copying the reported coordinates into
 * MapsActivity.lastLocation and asking the activity to refresh its current position; errors are
 * logged.
 */
package app.devicereport;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.evdenor.xnapppresales.xnappdevicecheck.MapsActivity;

import app.util4.AppHelper;

public final class MyLocationChangeListener
        implements GoogleMap.OnMyLocationChangeListener {
    public final MapsActivity activity;

    public MyLocationChangeListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMyLocationChange(Location location) {
        MapsActivity activity = this.activity;
        try {
            // Only latitude and longitude are copied into a new Location, so accuracy, time and
            // the other readings of the reported fix are not carried over. A null location throws
            // inside the try and is logged.
            Location location2 = new Location("");
            location2.setLatitude(location.getLatitude());
            location2.setLongitude(location.getLongitude());
            activity.lastLocation = location2;
            AppHelper.writeLogWithLevel(2, "OnMyLocationChangeListener : location changed " + activity.lastLocation.getLatitude(), MyLocationChangeListener.class.getSimpleName(), "NAV");
            MapsActivity.setCurrentLocation(activity);
        } catch (Exception ex) {
            AppHelper.logException("setOnMyLocationChangeListener:onMyLocationChange", ex, MyLocationChangeListener.class.getSimpleName());

        }
    }

}
