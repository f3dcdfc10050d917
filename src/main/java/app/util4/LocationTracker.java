/*
 * Starts GPS location updates as soon as it is built and stops them on request. The listener is
 * created in a field initializer, so it exists before the constructor registers it, and it
 * receives this tracker.
 */
package app.util4;

import android.content.Context;
import android.location.LocationManager;

import app.devicereport.TrackingLocationListener;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class LocationTracker{
    public LocationManager locationManager;
    public double latitude;
    public double longitude;

    public VelmetixBaseActivity activity;
    public final TrackingLocationListener locationListener = new TrackingLocationListener(LocationTracker.this, 1);

    public LocationTracker(VelmetixBaseActivity activity) {
        try {
            this.activity=activity;
            if(locationManager == null)
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // A minimum time and distance of 0 ask for every fix the provider reports. A failure
            // here, such as a missing location permission, shows a message instead of throwing.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }catch (Exception ex){
            MessageBuilder.create(this.activity, 1, 2, "GPS Services not available").show();
        }
    }

    /**
     * Nulling the manager makes a second call do nothing; updates restart only by building a new
     * tracker.
     */
    public void stopUpdates(){
        if(locationManager != null){
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }
}
