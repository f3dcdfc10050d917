package app.devicereport;

import android.location.Location;
import android.location.LocationListener;

import com.evdenor.xnapppresales.xnappdevicecheck.MapsActivity;

import app.util4.LocationTracker;

/**
 * Location updates for a tracker. Kind 1 keeps a LocationTracker's latitude and longitude at the
 * latest fix; kind 0 keeps a MapsActivity's lastLocation and refreshes its current-location display.
 */
public final class TrackingLocationListener implements LocationListener {
    public final Object owner;
    public final int kind;

    public TrackingLocationListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (kind == 1) {
            LocationTracker tracker = (LocationTracker) owner;
            tracker.latitude = location.getLatitude();
            tracker.longitude = location.getLongitude();
        } else if (kind == 0) {
            MapsActivity activity = (MapsActivity) owner;
            activity.lastLocation = location;
            MapsActivity.setCurrentLocation(activity);
        }
    }
}
