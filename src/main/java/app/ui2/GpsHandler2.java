/*
 * Turns a GPS check message into feedback on the dashboard screen. A what of 0 means a position
 * was read: the handler measures the distance between the dashboard's current coordinates and the
 * fixed point endLat/endLong, then reports either a mismatch or a working device; any other what
 * is reported as a timeout. Each path shows a message, dismisses the progress dialog if it is
 * showing, and stops tracker updates. An exception gets the same cleanup and is then logged.
 */
package app.ui2;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import app.data.LocationSettings;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.DashBoardV2;
import com.evdenor.xnappsales.R;

/**
 * This code block is used to handle the Gps thread request
 */

public final class GpsHandler2 extends Handler {
    /**
     * Dashboard whose shared state the handler reads and changes: the current coordinates, the
     * progress dialog, the tracker and the attempt count.
     */
    public final DashBoardV2 dashboard;

    public GpsHandler2(DashBoardV2 dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void handleMessage(Message msg) {
        DashBoardV2 dashboard = this.dashboard;
        try {
            if (msg.what == 0) {
                // Location.distanceBetween writes the distance in metres to results[0]; with
                // length 3 it also fills in the initial and final bearings, which are not read
                // here.
                float[] results = new float[3];
                final double startLat = dashboard.currentLatitude;
                final double startLong = dashboard.currentLongitude;
                final double endLat = 0.0;
                final double endLong = 0.0;
                Location.distanceBetween(startLat, startLong, endLat, endLong, results);
                float distance = results[0];
                // A distance of exactly 0, or one not above gpsDistanceTolerance, passes. A larger
                // distance is a mismatch and adds one to gpsAttemptCount.
                if (distance != 0.0f && distance > LocationSettings.gpsDistanceTolerance) {
                    dashboard.showGpsFailedMessage(dashboard.getString(R.string.Msg_GpsError), dashboard.getString(R.string.LblText_GpsMismatch));
                    if (dashboard.gpsProgressDialog != null && dashboard.gpsProgressDialog.isShowing()) {
                        dashboard.gpsProgressDialog.dismiss();
                    }
                    // Only a mismatch counts as a failed attempt; the working-device, timeout and
                    // exception paths leave gpsAttemptCount unchanged.
                    dashboard.gpsAttemptCount++;
                } else {
                    dashboard.showGpsFailedMessage(dashboard.getString(R.string.LblText_GPSReading), dashboard.getString(R.string.Msg_GPS_Device_works_fine));
                    if (dashboard.gpsProgressDialog != null && dashboard.gpsProgressDialog.isShowing()) {
                        dashboard.gpsProgressDialog.dismiss();
                    }
                }
            } else {
                dashboard.showGpsFailedMessage(dashboard.getString(R.string.Msg_GpsError), dashboard.getString(R.string.LblText_GpsTimeOut));
                if (dashboard.gpsProgressDialog != null && dashboard.gpsProgressDialog.isShowing()) {
                    dashboard.gpsProgressDialog.dismiss();
                }
            }
            // Runs after both branches whenever neither throws, so tracker updates stop whatever
            // the outcome; the catch block repeats this step for the failing case.
            if (dashboard.gpsTracker != null) {
                dashboard.gpsTracker.stopUpdates();
            }
        } catch (Exception e) {
            dashboard.showGpsFailedMessage(dashboard.getString(R.string.Msg_GpsError), dashboard.getString(R.string.LblText_GpsExceptionOccured));
            if (dashboard.gpsProgressDialog != null && dashboard.gpsProgressDialog.isShowing()) {
                dashboard.gpsProgressDialog.dismiss();
            }
            if (dashboard.gpsTracker != null) {
                dashboard.gpsTracker.stopUpdates();
            }
            AppHelper.logException("Timerhandler", e, GpsHandler2.class.getSimpleName());
        }
    }
}
