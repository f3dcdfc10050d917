/*
 * Shows one store's location on a map, using the latitude, longitude and service status passed in
 * the intent. onCreate inflates the layout, locks portrait orientation and requests the map
 * asynchronously. onMapReady then adds the StoreDataOverlay markers, zooms to the point and drops
 * a marker whose icon depends on the status. The language setting is reapplied on configuration
 * changes and on resume.
 */
package com.evdenor.xnapppresales.forms;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evdenor.xnapppresales.map.StoreDataOverlay;
import com.evdenor.xnappsales.R;

public class ShowMap extends FragmentActivity implements OnMapReadyCallback
{
	
	/**
	 * Found in onCreate; onMapReady uses it to make the map view visible.
	 */
	public SupportMapFragment mapFragment;

	/**
	 * Null until onMapReady runs.
	 */
	public GoogleMap googleMap;

	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		try
		{
			AppHelper.writeLogWithLevel(Log.VERBOSE, "onConfigurationChanged started",
					this.getClass().getSimpleName(), "NAV");
			AppUtils.setLanguage(this);
		}
		catch(Exception e)
		{
			AppHelper.logException("onConfigurationChanged", e,
					this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			if(AppUtils.markActivityLoaded(this))
			{
				this.finish();
				return;
			}
			AppHelper.writeLogWithLevel(Log.VERBOSE, "onCreate started",
					this.getClass().getSimpleName(), "NAV");
			setContentView(R.layout.mapviewlayout);
			mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mymap);
			// onMapReady is called later; nothing map-related happens in onCreate itself.
			mapFragment.getMapAsync(this);

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch(Exception e)
		{
			AppHelper.logException("onCreate", e,
					this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy()
	{
		try
		{
			AppHelper.writeLogWithLevel(Log.VERBOSE, "onDestroy ",
					this.getClass().getSimpleName(), "NAV");					
			AppUtils.removeLoadedActivity(this, "CustomerProfileMapActivity - onDestroy");
		}
		catch(Exception e)
		{
			AppHelper.logException("onDestroy", e, this.getClass()
					.getSimpleName());
		}
		// super.onDestroy runs even if the cleanup above throws.
		super.onDestroy();
	}

	@Override
	public final void onMapReady(GoogleMap googleMap) {
		try {

			this.googleMap = googleMap;
			double latitude = getIntent().getDoubleExtra("latitude",0);
			double longitude = getIntent().getDoubleExtra("longitude",0);
			// The status comes from the "servivestatus" extra and defaults to 0.
			int servicestatus = getIntent().getIntExtra("servivestatus", 0);
			// Missing coordinates default to 0. If either coordinate is exactly 0, no overlay,
			// camera move or marker is added.
			if(latitude != 0 && longitude != 0) {
				if(mapFragment.getView()!=null)
				mapFragment.getView().setVisibility(View.VISIBLE);

				this.getResources().getDrawable(2131231777);
				StoreDataOverlay storeDataOverlay = new StoreDataOverlay(servicestatus, false,this);
				storeDataOverlay.addAllMarkers(this.googleMap);
				// Animates to zoom level 12, centred on the passed point.
				this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12));
				// Marker icon depends on the store's service status
				int icon;
				// Statuses 1, 4, 5 and 2 each get their own icon; any other value, including the
				// default 0, gets the fallback icon.
				if(servicestatus == 1) {
					icon = 2131231776;
				}else if(servicestatus == 4){
					icon = 2131231774;
				} else if (servicestatus == 5) {
					icon = 2131231775;
				} else if (servicestatus == 2) {
					icon = 2131231773;
				} else {
					icon  = 2131231780;
				}
				this.googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(icon)));
			}
		}catch (Exception e){
			AppHelper.logException("addMarker", e, this.getClass().getSimpleName());	
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
		try
		{
			AppHelper.writeLogWithLevel(
					Log.VERBOSE, "onResume ", this.getClass().getSimpleName(), "NAV");			
			AppUtils.setLanguage(this);
		}
		catch(Exception e)
		{
			AppHelper.logException("onResume", e, this.getClass()
					.getSimpleName());
		}
	}

}
