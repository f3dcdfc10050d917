package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.data.OutgoingMsgBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

/**
 * GPS and network listener of the location tracker (DatabaseManager(activity, flag)). Keeps the
 * last fix and hands it to the application's latitude and longitude.
 */
public final class LocationListenerImpl implements LocationListener {

    public double latitude;
    public double longitude;
    public double accuracy;
    public long time;
    public VelmetixBaseActivity context;
    public OutgoingMsgBuilder outgoingMsgBuilder;

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        time = location.getTime();
        if (context != null) {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
            app.latitude = latitude;
            app.longitude = longitude;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
