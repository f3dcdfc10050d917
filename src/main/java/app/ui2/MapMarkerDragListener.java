/*
 * Keeps a map screen's stored coordinates in step with a draggable marker. When a drag ends, the
 * marker's position is written to the holder's screen latitude and longitude, and the camera
 * animates to centre on the marker. Drag start and in-progress drag events are ignored.
 */
package app.ui2;

import app.util4.AppHelper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class MapMarkerDragListener implements GoogleMap.OnMarkerDragListener {
    public final MapReadyCallback holder;
    public final GoogleMap map;

    public MapMarkerDragListener(
            MapReadyCallback outer,
            GoogleMap map) {
        this.holder = outer;
        this.map = map;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

        try {
            holder.screen.latitude = marker.getPosition().latitude;
            holder.screen.longitude = marker.getPosition().longitude;
        } catch (Exception e) {
            AppHelper.logException("onMarkerDragEnd", e, MapMarkerDragListener.class.getSimpleName());
        }

        // The camera still moves if copying the coordinates failed, because that failure is only
        // logged.
        CameraUpdate center =
                CameraUpdateFactory.newLatLng(marker.getPosition());
        map.animateCamera(center);

    }
}
