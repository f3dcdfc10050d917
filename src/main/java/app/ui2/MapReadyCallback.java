/*
 * Once the map is ready, centres it on the attendance screen's stored latitude and longitude and
 * keeps the map on the screen for later use. It then places one draggable marker there, whose
 * drags go to a MapMarkerDragListener. Any exception in these steps is logged and the remaining
 * steps are skipped.
 */
package app.ui2;

import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.AttendanceEntry;

public final class MapReadyCallback implements OnMapReadyCallback {
	public final AttendanceEntry screen;

	public MapReadyCallback(AttendanceEntry contex) {
		this.screen = contex;
	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		try {
			AppHelper.writeLogWithLevel(Log.VERBOSE,"onMapReady "+this.screen.latitude + this.screen.longitude, MapReadyCallback.class.getSimpleName(),"NAV");
			// The point is built once and shared by the camera moves and the marker, so the marker
			// starts where the camera centres.
			this.screen.currentLatLng = new LatLng(this.screen.latitude, this.screen.longitude);
			this.screen.googleMap = googleMap;

			// Moves to zoom 15 on the point first, then keeps the current tilt and bearing while
			// animating to zoom 15.5 over 4000 ms.
			this.screen.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.screen.currentLatLng, 15F));
			CameraPosition cameraPosition = new CameraPosition(this.screen.currentLatLng, 15.5F, this.screen.googleMap.getCameraPosition().tilt, this.screen.googleMap.getCameraPosition().bearing);
			this.screen.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 4000, null);

			// The drag listener is set before the marker is added, so that marker's drags are
			// handled from the start.
			googleMap.setOnMarkerDragListener(new MapMarkerDragListener(this, googleMap));
			googleMap.addMarker(new MarkerOptions().position(this.screen.currentLatLng).draggable(true));
		} catch (Exception ex) {
			AppHelper.logException("onMapReadyss", ex, MapReadyCallback.class.getSimpleName());
		}

	}
}
