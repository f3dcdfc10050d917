package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.data.OutgoingMsgBuilder;
import app.data.RouteSettings;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The GPS tracker's listener (registered by DatabaseManager(activity, true)): every fix becomes the
 * application's latitude and longitude; a fix is also queued in RTOUTGOINGMSG, from where
 * MessageThread publishes it to the broker, at most once per RouteSettings.locationTrackingInterval
 * seconds and only when its accuracy is within RouteSettings.locationAccuracyLimit (when set).
 */
public final class LocationListenerImpl implements LocationListener {
    public double latitude;
    public double longitude;
    public double accuracy;
    /** Time of the last queued fix (ms since the epoch); 0 before the first one. */
    public long time;
    public VelmetixBaseActivity context;
    public OutgoingMsgBuilder outgoingMsgBuilder;

    @Override
    public void onLocationChanged(Location location) {
        try {
            if (context != null) {
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
                app.latitude = location.getLatitude();
                app.longitude = location.getLongitude();
            }
            if (RouteSettings.locationAccuracyLimit > 0.0F && location.getAccuracy() > RouteSettings.locationAccuracyLimit) {
                return;
            }
            if (time != 0L && location.getTime() - time < RouteSettings.locationTrackingInterval * 1000L) {
                return;
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getAccuracy();
            time = location.getTime();

            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("GMT"));
            JSONObject message = new JSONObject();
            message.put("connection_name", AppHelper.sqlConnectionName);
            message.put("device_id", AppUtils.getDeviceId());
            message.put("route_code", RouteSettings.routeCode);
            message.put("latitude", latitude);
            message.put("longitude", longitude);
            message.put("accuracy", accuracy);
            message.put("provider", location.getProvider());
            message.put("gps_time", utc.format(new Date(time)));
            outgoingMsgBuilder.saveMessage(message.toString(), String.valueOf(RouteSettings.routeCode));
        } catch (Exception e) {
            AppHelper.logException("onLocationChanged", e, LocationListenerImpl.class.getSimpleName());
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
