/*
 * Handles platform location updates for the map activity. A new fix is accepted only if it beats
 * the activity's current one by age, accuracy and provider; an accepted fix moves the camera, is
 * stored and refreshes the display. When any provider is enabled, the activity switches to its
 * best enabled provider and registers for updates again. When a provider is disabled, a message is
 * shown. All of this works through the activity's shared fields: currentLocation, map,
 * locationManager, criteria, locationProvider and locationListener.
 */
package app.map;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.evdenor.xnapppresales.map.VelmetixMapActivity;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class MapLocationListener implements LocationListener
{
    public final VelmetixMapActivity activity;

    public MapLocationListener(final VelmetixMapActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        try
        {
            Location currentLocation = activity.currentLocation;
            // With no current location, any fix is accepted.
            boolean isBetter = true;

            //decide whether the new fix is better than the current one
            if (currentLocation != null)
            {
                try
                {
                    long timeDelta = location.getTime() - currentLocation.getTime();
                    // 120000 ms is two minutes. A fix more than two minutes newer is accepted
                    // whatever its accuracy, and one more than two minutes older is rejected.
                    boolean isSignificantlyNewer = timeDelta > 120000L;
                    boolean isSignificantlyOlder = timeDelta < -120000L;
                    boolean isNewer = timeDelta > 0L;

                    if (!isSignificantlyNewer)
                    {
                        if (!isSignificantlyOlder)
                        {
                            // Accuracy is a radius in metres, and the int cast truncates, so
                            // differences under one metre count as equal.
                            int accuracyDelta = (int) (location.getAccuracy() - currentLocation.getAccuracy());
                            boolean isLessAccurate = accuracyDelta > 0;
                            boolean isMoreAccurate = accuracyDelta < 0;
                            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                            String provider = location.getProvider();
                            String currentProvider = currentLocation.getProvider();
                            boolean isFromSameProvider = provider == null ? currentProvider == null : provider.equals(currentProvider);

                            // Within two minutes, a fix is kept if it is more accurate, or newer
                            // and not less accurate, or newer from the same provider and at most
                            // 200 m less accurate. For example, a fix 30 s newer from the same
                            // provider and 150 m worse is kept, while 250 m worse is rejected. A
                            // fix with equal time and equal accuracy is rejected.
                            if (!isMoreAccurate && (!isNewer || isLessAccurate)
                                    && (!isNewer || isSignificantlyLessAccurate || !isFromSameProvider))
                                isBetter = false;
                        }
                        else
                            isBetter = false;
                    }
                }
                catch (Exception ex)
                {
                    AppHelper.logException("isBetterLocation", ex, activity.getClass().getSimpleName());
                    // A fix that cannot be compared is rejected, so the current location stays.
                    isBetter = false;
                }
            }

            if (isBetter)
            {
                activity.map.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                                new LatLng(location.getLatitude(), location.getLongitude()),
                                12));

                activity.currentLocation = location;

                activity.showCurrentLocation();
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("onLocationChanged", ex, MapLocationListener.class.getSimpleName());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        try
        {
            // The provider argument is unused; the best enabled provider for the activity's
            // criteria is chosen instead. A null result makes equals throw, which is logged.
            // Re-registration uses a 30000 ms interval and a 20 m minimum distance, and happens
            // only when the provider changes.
            String newProvider = activity.locationManager.getBestProvider(activity.criteria, true);
            if (!newProvider.equals(activity.locationProvider))
            {
                activity.locationProvider = newProvider;
                activity.locationManager.requestLocationUpdates(newProvider,
                        30000, 20, activity.locationListener);
                activity.showProvider();
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("onProviderEnabled", ex, MapLocationListener.class.getSimpleName());
        }
    }

    @Override
    public void onProviderDisabled(final String provider)
    {
        try
        {
            MessageBuilder.create(activity, 0, 2, "GPS/network Turned off").show();
        }
        catch (Exception ex)
        {
            AppHelper.logException("onProviderDisabled", ex, MapLocationListener.class.getSimpleName());
        }
    }
}
