package app.devicereport;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import app.util4.AppHelper;

/**
 * Asks the GPS provider of activity for one fix and hands it to callback; with no callback the
 * request only wakes the provider.
 */
public final class FindLocation {
    public final int kind;
    public LocationListener callback;
    public Activity activity;

    public FindLocation(int kind) {
        this.kind = kind;
    }

    public void start() {
        try {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, location -> {
                if (callback != null) callback.onLocationChanged(location);
            }, Looper.getMainLooper());
        } catch (Exception ex) {
            AppHelper.logException("FindLocation:start", ex, FindLocation.class.getSimpleName());
        }
    }
}
