/*
 * Routes marker taps on the map. A marker with no tag, or a tag that prints as empty, shows an
 * alert built from its title and snippet. Any other marker passes its tag as an Integer to the
 * store overlay. Returning true consumes the tap, so the map does not apply its default
 * marker-click behaviour.
 */
package app.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evdenor.xnapppresales.map.StoreDataOverlay;
import com.evdenor.xnapppresales.map.VelmetixMapActivity;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

public final class MarkerClickListener implements GoogleMap.OnMarkerClickListener
{
    public final StoreDataOverlay overlay;
    public final VelmetixMapActivity activity;

    public MarkerClickListener(VelmetixMapActivity activity, final StoreDataOverlay overlay)
    {
        this.activity = activity;
        this.overlay = overlay;
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        try
        {
            if(marker.getTag() == null || marker.getTag().toString().isEmpty())
                activity.showAlertDialog(marker.getTitle(),
                        marker.getSnippet(), 0, true, true, activity.getString(R.string.Msg_Ok), "");
            else
                overlay.onMarkerClick((Integer) marker.getTag());
        }
        catch (NumberFormatException ex)
        {
            AppHelper.logException("onMarkerClick", ex, MarkerClickListener.class.getSimpleName());
        }

        return true;
    }
}
