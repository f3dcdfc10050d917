/*
 * Takes each batch of location updates and stores every non-null location on the activity in
 * order, refreshing its display for each one. After the loop, the last non-null location in the
 * batch is the activity's current location.
 */
package app.map;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.evdenor.xnapppresales.map.VelmetixMapActivity;

import app.util4.AppHelper;

public final class MapLocationCallback extends LocationCallback
{
    public final VelmetixMapActivity activity;

    public MapLocationCallback(VelmetixMapActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult locationResult)
    {
        // A null result leaves the activity's location untouched.
        if (locationResult == null)
            return;

        try
        {
            for (Location location : locationResult.getLocations())
            {
                if (location != null)
                {
                    activity.currentLocation = location;
                    activity.showCurrentLocation();
                }
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("locationCallback:onLocationResult", ex, MapLocationCallback.class.getSimpleName());
        }
    }
}
