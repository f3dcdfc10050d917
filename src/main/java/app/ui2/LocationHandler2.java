/*
 * Handles two unrelated kinds of message, chosen by the mode given at construction. Mode 0
 * processes the result of a location capture for a CustomerProfile screen. Depending on the route
 * type and geocode settings, it either saves the fix as the customer's geocode, checks the fix
 * against the stored customer position, or starts the visit without a fix. Any other mode takes
 * device connection messages for an OrderReportBuilder12: it records the reported device name and
 * posts a "Connected to" notice on the UI thread. Because the no-argument Handler constructor is
 * used, messages run on the looper of the thread that created the handler.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.report.OrderReportBuilder12;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.CustomerProfile;
import com.evdenor.xnappsales.R;

public final class LocationHandler2 extends Handler {

    /**
     * mode picks the branch, and target is cast to CustomerProfile in mode 0 or to
     * OrderReportBuilder12 otherwise. The caller must pair them correctly.
     */
    public final int mode;
    public final Object target;

    public LocationHandler2(Object obj, int i) {
        super();
        this.mode = i;
        this.target = obj;
    }


    @Override
    public final void handleMessage(Message message) {
        CustomerProfile customerProfile;
        Object obj = target;
        switch (mode)
        {
            case 0 :


            customerProfile = (CustomerProfile) obj;
            try
            {
                // what == 0: a location was acquired; any other value: the capture timed out
                if (message.what == 0)
                {

                    // On route type 8, an acquired fix always becomes the customer's geocode: it
                    // is saved through both update and insert calls and copied into the static
                    // CustomerData values and the profile's own fields. Then a success dialog is
                    // shown.
                    if (RouteControlRepository.routeType == 8) {
                        CustomerData.updateCustomerGeoCode(customerProfile, customerProfile.appContext.longitude, customerProfile.appContext.latitude);
                        CustomerData.insertCustomerGeoCode(customerProfile, customerProfile.appContext.longitude, customerProfile.appContext.latitude);
                        // geoCodeX holds longitude and geoCodeY holds latitude, here and in the
                        // auto-geocode branch below.
                        CustomerData.geoCodeX = customerProfile.appContext.longitude;
                        CustomerData.geoCodeY = customerProfile.appContext.latitude;
                        customerProfile.latitude=customerProfile.appContext.latitude;
                        customerProfile.longitude = customerProfile.appContext.longitude;


                        new AlertDialog.Builder(customerProfile).setIcon(android.R.drawable.ic_dialog_alert).setTitle(customerProfile.getString(R.string.Msg_Prompt)).setMessage(customerProfile.getString(R.string.Msg_GeoCodeSuccessfull)).setPositiveButton(customerProfile.getString(R.string.Msg_Ok),
                                new DialogClickHandler(this, 1)).show();

                    } else if (!CustomerProfile.bIsAutoGeoCodeFailed) {

                        if (customerProfile.forceGps)
                        {
                            float[] afloat = new float[3];
                            double latRoute = customerProfile.appContext.latitude;
                            double longRoute = customerProfile.appContext.longitude;
                            double latCustomer = customerProfile.latitude;
                            double longCustomer = customerProfile.longitude;
                            // distanceBetween writes the distance in metres into afloat[0]; the
                            // bearing slots are unused here.
                            Location.distanceBetween(latRoute, longRoute, latCustomer, longCustomer, afloat);

                            // A zero distance always counts as a match. For example, with
                            // gpsTolerance 100, a distance of 150 is a mismatch and a distance of
                            // 80 starts the visit.
                            if (afloat[0] != 0.0f && afloat[0] > LocationSettings.gpsTolerance) {
                                AppHelper.writeLogWithLevel(2, "gps Acquired->handler : ForceGps->GPSTolerance limit exceeded, GpsMismatch   diff: "+afloat[0]+",custLat:"+customerProfile.latitude+",custLong:"+customerProfile.longitude+",currLat:"+customerProfile.appContext.latitude+",currLong:"+customerProfile.appContext.longitude+",limit:"+LocationSettings.gpsTolerance+",attempts:"+customerProfile.gpsAttempts, LocationHandler2.class.getSimpleName(), "NAV");

                                customerProfile.showGpsFailedMessage( customerProfile.getString(R.string.LblText_GpsMismatch));
                                // The attempt count is raised only on a mismatch and is included
                                // in each log line, so repeated failures can be traced.
                                customerProfile.gpsAttempts += 1;

                            }
                            else {
                                AppHelper.writeLogWithLevel(2, "gps Acquired->handler : ForceGps-> Gps match->start visit  diff: "+afloat[0]+",custLat:"+customerProfile.latitude+",custLong:"+customerProfile.longitude+",currLat:"+customerProfile.appContext.latitude+",currLong:"+customerProfile.appContext.longitude+",limit:"+LocationSettings.gpsTolerance+",attempts:"+customerProfile.gpsAttempts, LocationHandler2.class.getSimpleName(), "NAV");
                                customerProfile.startVisit("");
                            }

                        }

                    } else {

                        // When auto geocoding has failed, the new fix is taken as the customer's
                        // position. Success is reported first, then the fix is stored through the
                        // same calls as on route type 8.
                        MessageBuilder.create(customerProfile, 1, 4, customerProfile.getString(R.string.Msg_GeoCodeSuccessfull))
                                .show();
                        CustomerData.updateCustomerGeoCode(customerProfile, customerProfile.appContext.longitude, customerProfile.appContext.latitude);
                        CustomerData.insertCustomerGeoCode(customerProfile, customerProfile.appContext.longitude, customerProfile.appContext.latitude);

                        CustomerData.geoCodeX = customerProfile.appContext.longitude;
                        CustomerData.geoCodeY = customerProfile.appContext.latitude;
                        customerProfile.latitude=customerProfile.appContext.latitude;
                        customerProfile.longitude = customerProfile.appContext.longitude;


                        // With autoGeocodeMode 1 and no visit started yet, the camera permission
                        // check runs instead of the forceGps check, so the visit is not started
                        // from this branch.
                        if(RouteSettings.autoGeocodeMode==1  && !customerProfile.startVisit){
                            customerProfile.checkCameraPermission();
                        }else{
                            if (customerProfile.forceGps)
                            {
                                float[] afloat = new float[3];
                                Location.distanceBetween(customerProfile.latitude, customerProfile.longitude, customerProfile.latitude, customerProfile.longitude, afloat);

                                if (afloat[0] != 0.0f && afloat[0] > LocationSettings.gpsTolerance) {
                                    AppHelper.writeLogWithLevel(2, "gps Acquired->handler : ForceGps->GPSTolerance limit exceeded, GpsMismatch diff: "+afloat[0]+",custLat:"+customerProfile.latitude+",custLong:"+customerProfile.longitude+",currLat:"+customerProfile.appContext.latitude+",currLong:"+customerProfile.appContext.longitude+",limit:"+LocationSettings.gpsTolerance+",attempts:"+customerProfile.gpsAttempts, LocationHandler2.class.getSimpleName(), "NAV");

                                    customerProfile.showGpsFailedMessage( customerProfile.getString(R.string.LblText_GpsMismatch));
                                    customerProfile.gpsAttempts += 1;
                                }
                                else {

                                    AppHelper.writeLogWithLevel(2, "gps Acquired->handler : ForceGps-> Gps match->start visit   diff: "+afloat[0]+",custLat:"+customerProfile.latitude+",custLong:"+customerProfile.longitude+",currLat:"+customerProfile.appContext.latitude+",currLong:"+customerProfile.appContext.longitude, LocationHandler2.class.getSimpleName(), "NAV");
                                    customerProfile.startVisit("");
                                }

                            }

                        }
                    }
                }
                else
                {
                    // The fix is reset to zero on a timeout, so later code never sees a stale
                    // position from an earlier capture.
                    customerProfile.appContext.latitude = 0.0;
                    customerProfile.appContext.longitude = 0.0;
                    if (RouteControlRepository.routeType != 8) {
                        // Outside route type 8, a timeout blocks the visit only when forceGps is
                        // on; otherwise the visit starts without a location.
                        if (!customerProfile.forceGps) {
                            AppHelper.writeLogWithLevel(2, "handler : ForceGps = false-> starting visit  ", LocationHandler2.class.getSimpleName(), "NAV");
                            customerProfile.startVisit("");
                        } else if (CustomerProfile.bIsAutoGeoCodeFailed && RouteSettings.autoGeocodeAlertMode == 2 && !customerProfile.captureCustomerGPS) {
                            MessageBuilder.create(customerProfile, 0, 2, customerProfile.getString(R.string.Msg_AutoGeocodefailed))
                                    .show();
                        } else {
                            customerProfile.showGpsFailedMessage( customerProfile.getString(R.string.LblText_GpsTimeOut));
                        }
                    } else {
                        // On route type 8, a timeout always shows the timeout message and never
                        // starts a visit.
                        customerProfile.showGpsFailedMessage( customerProfile.getString(R.string.LblText_GpsTimeOut));
                    }
                }

                // Shows the profile's latitude and longitude fields, not the raw fix. The display
                // reflects the new position only on paths that copied it above, and it runs after
                // either branch.
                customerProfile.txtLatLong.setText(customerProfile.getString(R.string.LblText_Longitude) + ": " + AppUtils.formatDouble(customerProfile.longitude, 20) + "   " + customerProfile.getString(R.string.LblText_Latitude) + ": " + AppUtils.formatDouble(customerProfile.latitude, 20));
                customerProfile.loadMap();

            }
            catch (Exception ex){
                // Any failure while handling the message shows a generic GPS error to the user,
                // and the exception is logged.
                customerProfile.showGpsFailedMessage( customerProfile.getString(R.string.LblText_GpsExceptionOccured));
                AppHelper.logException("timerHandler", ex, LocationHandler2.class.getSimpleName());
            }
            break;

            default:

                int what = message.what;
                OrderReportBuilder12 b2bOrderMainV2 = (OrderReportBuilder12) obj;
                // A what of 1 with arg1 2, and a what of 4, both take the device name from the
                // message bundle. Only a what of 4 also posts the connected notice.
                if (what == 1) {
                    if (message.arg1 == 2) {
                        b2bOrderMainV2.documentPrefix = message.getData().getString("device_name");
                    }
                } else if (what == 4) {
                    // The notice is posted with runOnUiThread because routeKey is cast to an
                    // Activity, so the UI update runs on that activity's main thread.
                    b2bOrderMainV2.documentPrefix = message.getData().getString("device_name");
                    ((Activity) b2bOrderMainV2.routeKey).runOnUiThread(new MultiTaskRunnable2(4, b2bOrderMainV2, "Connected to " + b2bOrderMainV2.documentPrefix));
                }
                // In this mode, the base handler also receives every message, including ones this
                // branch ignores.
                super.handleMessage(message);


        }
    }
}
