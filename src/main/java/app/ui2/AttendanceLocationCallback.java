/*
 * Receives batches of fused location updates and passes each fix to
 * AttendanceEntry.updateLastLocation. A null entry in the batch is replaced by the
 * LocationManager's last known location for the entry's bestProvider.
 */
package app.ui2;

import android.location.Location;

import app.util4.AppHelper;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.evdenor.xnapppresales.forms.AttendanceEntry;

public final class AttendanceLocationCallback extends LocationCallback {

    public final AttendanceEntry attendance;

    public AttendanceLocationCallback(final AttendanceEntry entry) {
        super();
        this.attendance = entry;
    }

    @Override
    public final void onLocationResult(final LocationResult locationResult) {
        // A null result carries nothing to store, so it is ignored.
        if (locationResult == null) {
            return;
        }
        // Any failure, for example from getLastKnownLocation, is logged and the rest of the batch
        // is skipped.
        try {
            for (Location location : locationResult.getLocations()) {
                if (location != null) {
                    AttendanceEntry.updateLastLocation(this.attendance, location);
                    AppHelper.writeLogWithLevel(2, "locationCallback : location changed "+location.getLatitude(), AttendanceLocationCallback.class.getSimpleName(), "NAV");
                } else {
                    // The fallback value may itself be null; it is passed on unchanged.
                    AttendanceEntry.updateLastLocation(attendance, this.attendance.locationManager.getLastKnownLocation(this.attendance.bestProvider));
                }
            }
        } catch (Exception e) {
            AppHelper.logException("locationCallback:onLocationResult", e, AttendanceLocationCallback.class.getSimpleName());
        }
    }
}
