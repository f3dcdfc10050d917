/*
 * Copies only latitude and longitude from the map's own location fix into a new Location, stores
 * it as the activity's current location and refreshes the display. Time, accuracy and provider
 * from the fix are not carried over.
 */
package app.map;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.evdenor.xnapppresales.map.VelmetixMapActivity;

import app.util4.AppHelper;

public final class MyLocationListener implements GoogleMap.OnMyLocationChangeListener
{
    public final VelmetixMapActivity activity;

    public MyLocationListener(final VelmetixMapActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onMyLocationChange(Location location)
    {
        try
        {
            Location myLocation = new Location("");
            myLocation.setLatitude(location.getLatitude());
            myLocation.setLongitude(location.getLongitude());

            activity.currentLocation = myLocation;
            activity.showCurrentLocation();
        }
        catch (Exception ex)
        {
            AppHelper.logException("setOnMyLocationChangeListener:onMyLocationChange", ex, MyLocationListener.class.getSimpleName());
        }
    }
}
