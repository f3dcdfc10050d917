/*
 * Receives the result of a prospect geocoding attempt as a message code and finishes the flow on
 * the ProspectAddEdit screen. Codes 0 and 2 copy the application's current coordinates into the
 * screen. The flow then either ends with RESULT_OK on the editable prospect screen or goes on to
 * the prospect survey. Code 0 also confirms success, code 2 warns only when both coordinates are
 * zero, and every other code reports a GPS timeout.
 */
package app.ui2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evdenor.xnapppresales.forms.ProspectAddEdit;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class ProspectGeocodeHandler extends Handler {

    public final ProspectAddEdit activity;

    public ProspectGeocodeHandler(ProspectAddEdit activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        ProspectAddEdit activity = this.activity;
        try {
            switch (message.what) {
                case 0:
                    MessageBuilder.create(activity, 1, 4, activity.getString(R.string.Msg_ProspectGeoCodeSuccessfull)).show();
                    // The latitude is kept in gpsAccuracy and then turned into text; for example
                    // 12.5 becomes "12.5".
                    activity.gpsAccuracy = activity.appContext.latitude;
                    double longitude = activity.appContext.longitude;
                    activity.geoLatitude = String.valueOf(activity.gpsAccuracy);
                    activity.geoLongitude = String.valueOf(longitude);
                    if (activity.screenId != null && activity.screenId.equalsIgnoreCase("ProspectScreenEditable")) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        ProspectAddEdit.startProspectSurvey(activity);
                    }
                    break;
                case 2:
                    activity.gpsAccuracy = activity.appContext.latitude;
                    longitude = activity.appContext.longitude;
                    // Latitude and longitude both zero count as not geocoded. The warning uses the
                    // application context, and the flow continues as for a found location.
                    if (activity.gpsAccuracy == 0 && longitude == 0) {
                        MessageBuilder.create(activity.getApplicationContext(), 0, 2, activity.getString(R.string.LblText_Location_Not_Geocoded)).show();
                    }
                    if (activity.screenId != null && activity.screenId.equalsIgnoreCase("ProspectScreenEditable")) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        ProspectAddEdit.startProspectSurvey(activity);
                    }
                    break;
                default:
                    // Any code other than 0 or 2 is treated as a GPS timeout.
                    ProspectAddEdit.showGpsFailedMessage(activity, activity.getString(R.string.LblText_GpsTimeOut));
                    break;
            }
        } catch (Exception ex) {
            // An exception in any branch shows the GPS failure message and is logged.
            ProspectAddEdit.showGpsFailedMessage(activity, activity.getString(R.string.LblText_GpsExceptionOccured));
            AppHelper.logException("updateHandler", ex, ProspectGeocodeHandler.class.getSimpleName());
        }
    }
}
