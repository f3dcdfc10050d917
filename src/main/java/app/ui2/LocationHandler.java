/*
 * Handles location result messages for the prospect add/edit screen by copying the app context's
 * latitude and longitude onto it. Messages 0 and 2 both copy the coordinates. Depending on
 * screenId, they then start the prospect survey, close the screen or save it. Any other message
 * shows a GPS timeout error, and any exception shows a GPS error and is logged.
 */
package app.ui2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.ProspectAddEditV1;
import com.evdenor.xnappsales.R;

/**
 * Handles location geocode results for ProspectAddEditV1.
 */
public final class LocationHandler extends Handler {

    public final ProspectAddEditV1 screen;

    public LocationHandler(ProspectAddEditV1 screen) {
        this.screen = screen;
    }

    @Override
    public final void handleMessage(Message msg) {
        final ProspectAddEditV1 screen = this.screen;
        try {
            switch (msg.what) {
                case 0:
                    MessageBuilder.create(screen, 1, 4, screen.getString(R.string.Msg_ProspectGeoCodeSuccessfull)).show();
                    screen.latitudeValue = screen.appContext.latitude;
                    screen.longitudeValue = screen.appContext.longitude;
                    screen.longitudeText = String.valueOf(screen.longitudeValue);
                    screen.latitudeText = String.valueOf(screen.latitudeValue);
                    // Screens other than the editable prospect screen start the survey only when
                    // both coordinates are non-zero, validateInput passes and gpsRequired is set.
                    // gpsRequired is cleared first, so a later message does not start the survey
                    // again.
                    if (screen.screenId == null || !screen.screenId.equalsIgnoreCase("ProspectScreenEditable")) {
                        if (screen.longitudeValue != 0.0d && screen.latitudeValue != 0.0d && screen.validateInput() && screen.gpsRequired) {
                            screen.gpsRequired = false;
                            screen.startProspectSurvey();
                            break;
                        }
                    } else if (screen.prospectRecord.status != 1) {
                        screen.setResult(Activity.RESULT_OK);
                        screen.finish();
                        break;
                    } else {
                        screen.saveProspectData();
                        break;
                    }
                    break;
                case 2:
                    screen.latitudeValue = screen.appContext.latitude;
                    screen.longitudeValue = screen.appContext.longitude;
                    // Message 2 warns only when both coordinates are zero. Unlike message 0, it
                    // does not update the coordinate text fields.
                    if (screen.latitudeValue == 0.0d && screen.longitudeValue == 0.0d) {
                        MessageBuilder.create(screen.getApplicationContext(), 0, 2, screen.getString(R.string.LblText_Location_Not_Geocoded)).show();
                    }
                    if (screen.screenId == null || !screen.screenId.equalsIgnoreCase("ProspectScreenEditable")) {
                        if (screen.longitudeValue != 0.0d && screen.latitudeValue != 0.0d && screen.validateInput() && screen.gpsRequired) {
                            screen.gpsRequired = false;
                            screen.startProspectSurvey();
                            break;
                        }
                    } else {
                        screen.setResult(Activity.RESULT_OK);
                        screen.finish();
                        break;
                    }
                    break;
                default:
                    ProspectAddEditV1.showGpsError(screen, screen.getString(R.string.LblText_GpsTimeOut));
                    break;
            }
        } catch (Exception e) {
            ProspectAddEditV1.showGpsError(screen, screen.getString(R.string.LblText_GpsExceptionOccured));
            AppHelper.logException("updateHandler", e, LocationHandler.class.getSimpleName());
        }
    }
}
