/*
 * Turns the result of a GPS check on StartRound into a message for the user. For what 0, the
 * distance from the activity's stored latitude and longitude to 0,0 is compared with the
 * configured tolerance. A reading within tolerance reports the device as working, while a farther
 * one reports a mismatch and counts an attempt. Any other what reports a timeout. Each path,
 * including the exception path, dismisses a showing progress dialog and stops the tracker's
 * updates.
 */
package app.timer;

import android.app.Dialog;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import app.data.LocationSettings;

import com.evdenor.xnapppresales.forms.startendday.StartRound;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;
import app.util4.LocationTracker;

public final class GpsCheckHandler extends Handler {
    public final StartRound round;

    public GpsCheckHandler(StartRound round) {
        super();
        this.round = round;
    }

    @Override
    public final void handleMessage(Message msg) {
        StartRound round = this.round;
        try {
            // what == 0: a fix was obtained, anything else: timed out
            if (msg.what == 0) {
                float[] resultArray = new float[3];
                double latitude = round.latitude;
                double longitude = round.longitude;
                round.getClass();
                round.getClass();
                // distanceBetween puts the distance in metres into resultArray[0]; the other two
                // slots receive bearings, which aren't read here.
                Location.distanceBetween(latitude, longitude, 0.0d, 0.0d, resultArray);
                float distance = resultArray[0];
                // Because it is written as not greater than, this test also passes a NaN distance.
                // A reading at 1°N, 0°E lies about 111000 m from 0,0 and passes only if the
                // tolerance is at least that.
                if (distance == 0.0f || !(distance > LocationSettings.gpsDistanceTolerance)) {
                    round.showGpsFailedMessage(round.getString(R.string.LblText_GPSReading), round.getString(R.string.Msg_GPS_Device_works_fine));
                    Dialog progress = round.gpsProgressDialog;
                    if (progress != null && progress.isShowing()) {
                        round.gpsProgressDialog.dismiss();
                    }
                } else {
                    round.showGpsFailedMessage(round.getString(R.string.Msg_GpsError), round.getString(R.string.LblText_GpsMismatch));
                    Dialog progressDialog = round.gpsProgressDialog;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        round.gpsProgressDialog.dismiss();
                    }
                    // Only the mismatch branch counts an attempt; timeouts and successes leave
                    // gpsAttempts unchanged.
                    round.gpsAttempts++;
                }
            } else {
                String title = round.getString(R.string.Msg_GpsError);
                String lblText = round.getString(R.string.LblText_GpsTimeOut);
                round.showGpsFailedMessage(title, lblText);
                Dialog progressDialog2 = round.gpsProgressDialog;
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    round.gpsProgressDialog.dismiss();
                }
            }
            LocationTracker locationTracker = round.gpsTracker;
            if (locationTracker != null) {
                locationTracker.stopUpdates();
            }
        } catch (Exception e) {
            // Cleanup repeats the normal path, so a failure still closes the dialog and stops
            // location updates before the error is logged.
            String title2 = round.getString(R.string.Msg_GpsError);
            String lblText2 = round.getString(R.string.LblText_GpsExceptionOccured);
            round.showGpsFailedMessage(title2, lblText2);
            Dialog progressDialog3 = round.gpsProgressDialog;
            if (progressDialog3 != null && progressDialog3.isShowing()) {
                round.gpsProgressDialog.dismiss();
            }
            LocationTracker locationTracker2 = round.gpsTracker;
            if (locationTracker2 != null) {
                locationTracker2.stopUpdates();
            }
            AppHelper.logError("Timerhandler", e, GpsCheckHandler.class.getSimpleName());
        }
    }
}
