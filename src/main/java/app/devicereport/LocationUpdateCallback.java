/*
 * Receives fused location updates for MapsActivity. It stores each non-null location as the
 * activity's last location and asks the activity to refresh its current position. Null results and
 * null entries are skipped, and errors are logged.
 */
package app.devicereport;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.evdenor.xnapppresales.xnappdevicecheck.MapsActivity;

import app.util4.AppHelper;

public final class LocationUpdateCallback
        extends LocationCallback {
    public final MapsActivity activity;

    public LocationUpdateCallback(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        MapsActivity activity = this.activity;
        if (locationResult == null) return;
        try {
            // A batch with several locations calls setCurrentLocation once per entry in list
            // order, so the last non-null entry is what remains in lastLocation.
            for (Location sLocation : locationResult.getLocations()) {
                if (sLocation == null) continue;
                activity.lastLocation = sLocation;
                AppHelper.writeLogWithLevel(2, "locationCallback : location changed " + activity.lastLocation.getLatitude(), LocationUpdateCallback.class.getSimpleName(), "NAV");
                MapsActivity.setCurrentLocation(activity);
            }
        } catch (Exception ex) {
            AppHelper.logException("locationCallback:onLocationResult", ex, LocationUpdateCallback.class.getSimpleName());
        }
    }
}
