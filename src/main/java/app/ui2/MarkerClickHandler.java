/*
 * Handles marker taps on the claim details map: a marker whose tag is null or empty shows an alert
 * built from its title and snippet with an OK button, while a tagged marker shows nothing.
 */
package app.ui2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evdenor.xnapppresales.forms.ClaimDetailsMapViewDetailsActivity;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

public final class MarkerClickHandler implements GoogleMap.OnMarkerClickListener {
    public final ClaimDetailsMapViewDetailsActivity activity;

    public MarkerClickHandler(ClaimDetailsMapViewDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        try {
            if (marker.getTag() == null || marker.getTag().toString().isEmpty()) {
                activity.showAlertDialog(marker.getTitle(), marker.getSnippet(), 0, true, false, activity.getResources().getString(R.string.button_ok), "");
            }
        } catch (NumberFormatException e) {
            AppHelper.logException("onMarkerClick", e, MarkerClickHandler.class.getSimpleName());
        }

        // Returning true consumes the click, so the map does not center on the marker or open its
        // default info window.
        return true;
    }
}
