/*
 * Shows a Google map centred on a location passed in the intent, with store markers added through
 * StoreDataOverlay. onCreate inflates the layout and requests the map asynchronously. onMapReady
 * then reads the latitude, longitude and service-status extras, adds the markers, shows the map
 * view and zooms in. AppUtils loaded-activity bookkeeping brackets the screen's lifetime, as in
 * the credit details screen.
 */
package com.evdenor.xnapppresales.forms;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.evdenor.xnapppresales.map.StoreDataOverlay;
import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;

import app.util4.AppHelper;
import app.util4.AppUtils;

public class CustomerProfileMapActivity extends FragmentActivity implements OnMapReadyCallback {
    public final static int DEFAULT_INDEX = 0;
    public GoogleMap googleMap;
    public SupportMapFragment mapFragment;

    public CustomerProfileMapActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
       try {
           // A true result from markActivityLoaded finishes the screen before any layout is set.
           if (AppUtils.markActivityLoaded(this)) {
               finish();
               return;
           }
           AppHelper.writeLogWithLevel(2, "onCreate started", getClass().getSimpleName(), "NAV");
           setContentView(R.layout.mapviewlayout);
           mapFragment = (SupportMapFragment) getSupportFragmentManager()
                   .findFragmentById(R.id.mymap);
           // The map arrives later through onMapReady; orientation is locked to portrait right
           // after the request.
           mapFragment.getMapAsync(this);
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       }catch (Exception e) {
           AppHelper.logException("onCreate", e, getClass().getSimpleName());
       }
    }

    @Override
    public final void onDestroy() {
        try {
            AppHelper.writeLogWithLevel(2, "onDestroy ", getClass().getSimpleName(), "NAV");
            AppUtils.removeLoadedActivity(this, "CustomerProfileMapActivity - onDestroy");
        }catch (Exception e) {
            AppHelper.logException("onDestroy", e, getClass().getSimpleName());
        }
        // super.onDestroy is outside the try, so it runs even if the logging or bookkeeping call
        // throws.
        super.onDestroy();
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        try {
            this.googleMap = googleMap;
            // Missing extras default to 0, so without coordinates the camera centres on latitude
            // 0, longitude 0 at zoom 12. The status extra is read under the key "servivestatus" as
            // written.
            double latitude = getIntent().getDoubleExtra("latitude", 0);
            double longitude = getIntent().getDoubleExtra("longitude", 0);
            int servicestatus = getIntent().getIntExtra("servivestatus", 0);
            getResources().getDrawable(R.drawable.location_marker_planer);
            StoreDataOverlay itemizedOverlay = new StoreDataOverlay(servicestatus, Boolean.FALSE, this);
            itemizedOverlay.addAllMarkers(googleMap);
            // The fragment's view can be null, so it is checked before being made visible.
            if (mapFragment.getView() != null)
                mapFragment.getView().setVisibility(View.VISIBLE);
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12));
        } catch (Exception ex) {
            AppHelper.logException("addMarker", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
