/*
 * Handles main-thread messages for one of two targets chosen by mode: a printer launcher whose
 * device name and status text are updated, or a customer profile screen. For the profile screen, a
 * location result becomes geocode updates, a visit start, or failure prompts. In mode 0 the
 * outcome depends on message.what (0 is handled as an acquired location, anything else as none),
 * on RouteControlRepository.routeType, on RouteSettings and LocationSettings values, and on
 * profile flags such as geoCodeInProgress and forceGpsCapture. Unless an exception is thrown,
 * every mode 0 path leaves the labeled block and reaches the reload check at its end.
 */
package app.ui2;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.printer.PrintLauncher;
import ui2.ActionTask;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnappsales.R;

/**
 * GpsHandler - main-thread handler.
 * 
 * Mode 0 handles the result of the GPS fix for {@link CustomerProfileV1} (geocoding and visit start);
 * any other mode handles printer connection messages for {@link PrintLauncher}.
 */
final public class GpsHandler extends Handler {
    /**
     * Fixed at construction: mode 0 requires target to be a CustomerProfileV1, and any other mode
     * requires a PrintLauncher, or the casts throw.
     */
    final public int mode;
    final public Object target;

    public GpsHandler(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }


    public final void handleMessage(final Message message) {

        final Object target = this.target;
        switch (this.mode) {

            // Every nonzero mode handles printer connection messages.
            default: {
                int what;
                what = message.what;
                PrintLauncher launcher;
                launcher = (PrintLauncher) target;

                switch (what) {
                    case 1:
                        // For what 1, the name is kept only when arg1 is 2; other states leave
                        // pendingText unchanged.
                        if (message.arg1 == 2) {
                            launcher.pendingText = message.getData().getString("device_name");
                        }
                        break;
                    case 4:
                        // Get the connected device name
                        launcher.pendingText = message.getData().getString("device_name");
                        String status = "Connected to " + launcher.pendingText;
                        // The status is built from the stored name, so a device named P1 gives
                        // Connected to P1, and it is shown through an ActionTask run on the
                        // launcher activity's UI thread.
                        Runnable runner = new ActionTask(4, launcher, status);

                        launcher.activity.runOnUiThread(runner);

                        break;
                }
                // Every message, handled or not, is also passed to the base Handler.
                super.handleMessage(message);
                break;
            }

            case 0: {

                // Any exception in this branch shows the GPS exception message and is logged, and
                // the profile data is then not reloaded.
                try {
                    CustomerProfileV1 profile;
                    int attemptCount;
                    profile = (CustomerProfileV1) target;
                    AppHelper.writeLogWithLevel(2,"timerHandler msg.what = "+message.what, GpsHandler.class.getSimpleName(), "NAV");

                // Each break gpsResult leaves only this block, not the method; control continues
                // to the photoCaptureMode check after it.
                gpsResult:
                    {
                        if (message.what == 0) {
                            // A successful fix re-enables auto geocoding, which the failure branch
                            // below can disable.
                            profile.autoGeoCodeDisabled = false;


                            // routeType 8 takes the geocode-only path further down, which ends in
                            // a success prompt instead of a visit start.
                            if (RouteControlRepository.routeType != 8) {

                                // With a geocode in progress, the fix first updates the customer
                                // geocode if it passes the accuracy test, then decides between
                                // photo capture and starting the visit.
                                if (profile.geoCodeInProgress) {

                                    // A limit of 0 or less turns the accuracy test off. Otherwise
                                    // profile.app.fontScale is compared against the limit: with a
                                    // limit of 20, a value of 15 passes and 25 fails, and a
                                    // failure stops before any visit starts.
                                    if (RouteSettings.locationAccuracyLimit > 0.0F) {
                                        if (profile.app.fontScale <= RouteSettings.locationAccuracyLimit) {
                                            AppHelper.writeLogWithLevel(2,"Passed Location Accuracy = " + profile.app.fontScale, GpsHandler.class.getSimpleName(), "NAV");
                                            profile.updateCustomerGeoCode();
                                        } else {
                                            AppHelper.writeLogWithLevel(2,"Failed Location Accuracy = " + profile.app.fontScale, GpsHandler.class.getSimpleName(), "NAV");
                                            MessageBuilder.create(profile, 1, 3, profile.getString(R.string.Msg_GeoCodoAccuracyFailed)).show();
                                            break gpsResult;
                                        }
                                    } else {
                                        profile.updateCustomerGeoCode();
                                    }

                                    // After the geocode, photo capture runs when it is enabled and
                                    // auto geocoding has not failed. Otherwise the visit start
                                    // goes through the same forced-GPS distance test as the path
                                    // without a geocode.
                                    if (RouteSettings.photoCaptureMode != 0 && !profile.autoGeoCodeFailed) {
                                        profile.startPhotoCapture();
                                        break gpsResult;
                                    } else {
                                        if (profile.forceGpsCapture) {
                                            // distanceBetween writes the distance in meters into
                                            // distances[0], and the two bearings into the other
                                            // slots.
                                            float[] distances = new float[3];

                                            Location.distanceBetween(profile.app.latitude, profile.app.longitude, profile.latitude, profile.longitude, distances);
                                            // A distance of exactly 0 counts as a match. With a
                                            // tolerance of 100, a distance of 150 shows the
                                            // mismatch message and adds one to gpsAttemptCount,
                                            // while 80 stores the current position as pending and
                                            // starts the visit.
                                            if (distances[0] != 0.0F && distances[0] > LocationSettings.gpsTolerance) {

                                                AppHelper.writeLogWithLevel(2,"gps Acquired->handler : ForceGps->GPSTolerance limit exceeded, GpsMismatch  limit:" + LocationSettings.gpsTolerance + ",diff:" + distances[0] + ",custLat:" + profile.latitude + ",custLong:" + profile.longitude + ",currLat:" + profile.app.latitude + ",currLong:" + profile.app.longitude + ", attempt :" + (profile.gpsAttemptCount + 1), GpsHandler.class.getSimpleName(), "NAV");
                                                CustomerProfileV1.showGpsFailedMessage(profile, profile.getString(R.string.LblText_GpsMismatch));

                                                attemptCount = profile.gpsAttemptCount;
                                                profile.gpsAttemptCount = attemptCount + 1;
                                                break gpsResult;
                                            } else {
                                                // Only a match stores pending coordinates; a
                                                // mismatch leaves them as they were.
                                                profile.pendingLatitude = profile.app.latitude;
                                                profile.pendingLongitude = profile.app.longitude;
                                                AppHelper.writeLogWithLevel(2,"gps Acquired->handler :  Gps matched starting visit diff:" + distances[0] + ",custLat:" + profile.latitude + ",custLong:" + profile.longitude + ",currLat:" + profile.pendingLatitude + ",currLong:" + profile.pendingLongitude + ",limit:" + LocationSettings.gpsTolerance, GpsHandler.class.getSimpleName(), "NAV");
                                                profile.startVisit("");
                                                break gpsResult;
                                            }
                                        } else {
                                            // Without forced capture, the visit starts after the
                                            // geocode with no distance test.
                                            profile.startVisit("");
                                            break gpsResult;
                                        }
                                    }
                                } else if (profile.forceGpsCapture) {
                                    // Without a geocode in progress, forced capture still requires
                                    // the fix to lie within gpsTolerance of the customer's stored
                                    // position, with the same counting of failed attempts.
                                    float[] distances = new float[3];

                                    Location.distanceBetween(profile.app.latitude, profile.app.longitude, profile.latitude, profile.longitude, distances);
                                    if (distances[0] != 0.0F && distances[0] > LocationSettings.gpsTolerance) {


                                        AppHelper.writeLogWithLevel(2,"gps Acquired->handler : ForceGps->GPSTolerance limit exceeded, GpsMismatch limit:" + LocationSettings.gpsTolerance + ",diff:" + distances[0] + ",custLat:" + profile.latitude + ",custLong:" + profile.longitude + ",currLat:" + profile.app.latitude + ",currLong:" + profile.app.longitude + ", attempt :" + (profile.gpsAttemptCount + 1), GpsHandler.class.getSimpleName(), "NAV");
                                        CustomerProfileV1.showGpsFailedMessage(profile, profile.getString(R.string.LblText_GpsMismatch));

                                        attemptCount = profile.gpsAttemptCount;
                                        profile.gpsAttemptCount = attemptCount + 1;
                                        break gpsResult;
                                    } else {
                                        profile.pendingLatitude = profile.app.latitude;
                                        profile.pendingLongitude = profile.app.longitude;
                                        AppHelper.writeLogWithLevel(2,"gps Acquired->handler : ForceGps-> Gps match->start visit limit:" + LocationSettings.gpsTolerance + ",diff" + distances[0] + ",custLat:" + profile.latitude + ",custLong:" + profile.longitude + ",currLat:" + profile.pendingLatitude + ",currLong:" + profile.pendingLongitude, GpsHandler.class.getSimpleName(), "NAV");
                                        profile.startVisit("");
                                        break gpsResult;
                                    }
                                } else {
                                    // Without forced capture, the visit starts whatever the
                                    // distance.
                                    profile.startVisit("");
                                    break gpsResult;
                                }
                            } else {
                                // The same accuracy test as above, but here a failure only shows
                                // its message and falls through to the prompt below, so the prompt
                                // appears in both outcomes.
                                if (RouteSettings.locationAccuracyLimit > 0.0F) {
                                    if (profile.app.fontScale <= RouteSettings.locationAccuracyLimit) {
                                        AppHelper.writeLogWithLevel(2,"Passed Location Accuracy = " + profile.app.fontScale, GpsHandler.class.getSimpleName(), "NAV");
                                        profile.updateCustomerGeoCode();
                                    } else {
                                        AppHelper.writeLogWithLevel(2,"Failed Location Accuracy = " + profile.app.fontScale, GpsHandler.class.getSimpleName(), "NAV");
                                        MessageBuilder.create(profile, 1, 3, profile.getString(R.string.Msg_GeoCodoAccuracyFailed)).show();
                                    }
                                } else {
                                    profile.updateCustomerGeoCode();
                                }

                                profile.showAlertDialog(profile.getString(R.string.Msg_Prompt), profile.getString(R.string.Msg_GeoCodeSuccessfull), profile.alertCodeVisitNow, true, true, profile.getString(R.string.Msg_Ok), "");
                                break gpsResult;
                            }
                        } else {

                            // With no fix, the app's current coordinates are reset to 0,0 before
                            // any prompt is shown.
                            profile.app.latitude = 0.0D;
                            profile.app.longitude = 0.0D;

                            if (RouteControlRepository.routeType != 8) {
                                // Without forced capture, masterGeoCodeMode decides: 1 calls
                                // showMasterGeoCodeAlert, 2 calls showMasterGeoCodeMandatoryAlert,
                                // and any other value starts the visit.
                                if (!profile.forceGpsCapture) {
                                    AppHelper.writeLogWithLevel(2,"handler : ForceGps = false-> starting visit  ", GpsHandler.class.getSimpleName(), "NAV");

                                    if (RouteSettings.masterGeoCodeMode == 1) {
                                        profile.showMasterGeoCodeAlert();
                                        break gpsResult;
                                    } else if (RouteSettings.masterGeoCodeMode == 2) {
                                        profile.showMasterGeoCodeMandatoryAlert();
                                        break gpsResult;
                                    } else {
                                        profile.startVisit("");
                                        break gpsResult;
                                    }
                                } else if (profile.geoCodeInProgress && RouteSettings.autoGeoCodeMode == 2 && !profile.geoCodeRequested) {
                                    // When a geocode is in progress with autoGeoCodeMode 2 and
                                    // geoCodeRequested false, the failure disables auto geocoding
                                    // and shows its own message instead of the timeout.
                                    profile.autoGeoCodeDisabled = true;
                                    MessageBuilder.create(profile, 0, 2, profile.getString(R.string.Msg_AutoGeocodefailed)).show();
                                    break gpsResult;
                                } else {
                                    CustomerProfileV1.showGpsFailedMessage(profile, profile.getString(R.string.LblText_GpsTimeOut));
                                }
                            } else {
                                // On routeType 8, a missing fix always shows the timeout message.
                                CustomerProfileV1.showGpsFailedMessage(profile, profile.getString(R.string.LblText_GpsTimeOut));
                                break gpsResult;
                            }
                        }
                    }

                    // Reached after every path through the block; photoCaptureMode 2 skips the
                    // reload.
                    if (RouteSettings.photoCaptureMode != 2) {
                        profile.loadCustomerProfileData();
                    }
                } catch (final Exception e) {
                    // Falls back to the exception message on the same target and logs the error.
                    CustomerProfileV1.showGpsFailedMessage((CustomerProfileV1) target, ((CustomerProfileV1) target).getString(R.string.LblText_GpsExceptionOccured));
                    AppHelper.logException("timerHandler", e, GpsHandler.class.getSimpleName());
                }
            }
        }

    }
}
