/*
 * Shows a Google map and tries to mark the device's position, recording in mapLoaded whether that
 * worked so it can be reported back. onCreate loads the map fragment asynchronously, picks the
 * best enabled fine-accuracy provider, registers the platform locationListener and seeds
 * lastLocation. Once the map arrives, onMapReady requests the fused client's last location and
 * periodic high-accuracy updates through helper callbacks that receive this activity.
 * setCurrentLocation marks lastLocation, and onDestroy unregisters both update sources. On Back,
 * mapLoaded is returned to the caller as the MAP_LOADED extra.
 */
package com.evdenor.xnapppresales.xnappdevicecheck;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import app.devicereport.TrackingLocationListener;
import app.devicereport.LocationUpdateCallback;
import app.devicereport.MyLocationChangeListener;
import app.devicereport.ResultCallbackAdapter;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;
import app.util4.MessageBuilder;

/**
 * mapLoaded starts true and only ever turns false, on a caught setup failure or when no location
 * is available to mark.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    public GoogleMap map;
    public FusedLocationProviderClient fusedLocationClient;
    public boolean mapLoaded = true;
    public LocationManager locationManager;
    public String provider;
    public Location lastLocation =null;
    public Criteria criteria;
    private LocationCallback mLocationCallback;


    /**
     * Static and given the activity, so it can be called from objects that hold an activity
     * reference; it needs map and provider to be set already.
     */
    public static void setCurrentLocation(MapsActivity instance){
        try {
            // Keeps a location already stored in lastLocation, and only falls back to the
            // provider's cached fix when none has been stored.
            if(instance.lastLocation ==null) {
                instance.lastLocation = instance.locationManager.getLastKnownLocation(instance.provider);
            }
            if(instance.lastLocation !=null) {
                instance.map.addMarker(new MarkerOptions().position(new LatLng(instance.lastLocation.getLatitude(), instance.lastLocation.getLongitude())).title("Current Location"));
                // Zoom 12.0 centres the camera on the same point as the new marker.
                instance.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(instance.lastLocation.getLatitude(),instance.lastLocation.getLongitude()), 12.0f));
            }else {
                MessageBuilder.create(instance, 0, 3,
                        instance.getResources().getString(R.string.MsgTest_Toast_LocationAlert)).show();
                // Only this branch clears mapLoaded here; an exception caught below is logged but
                // leaves the flag unchanged.
                instance.mapLoaded=false;
            }
        }catch(Exception Ex){
            AppHelper.logException("setCurrentLocation",Ex,instance.getClass().getSimpleName());
        }
    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_maps);
            // Obtain the SupportMapFragment and get notified when the map is ready to be used.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // Map setup continues in onMapReady once the fragment delivers the map, so map stays
            // null until then.
            mapFragment.getMapAsync(this);

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
           locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // With enabledOnly true, only an enabled provider can be returned; a failure in the
            // following calls lands in the catch, which clears mapLoaded.
            provider = locationManager.getBestProvider(criteria, true);

            // Updates with no minimum time, but only after the device moves at least 20 metres.
            locationManager.requestLocationUpdates(provider , 0, 20, locationListener);
            lastLocation = locationManager.getLastKnownLocation(provider);

        } catch (Exception Ex) {
            mapLoaded=false;
            AppHelper.logException("onCreate", Ex,getClass().getSimpleName());

        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {


        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Report back whether the map could show a location
            try {
               // setResult must run before finish so the caller receives the MAP_LOADED extra.
               Intent intent = new Intent();
                intent.putExtra("MAP_LOADED", mapLoaded);
                System.out.println("map passed:"+mapLoaded);
                setResult(RESULT_OK, intent);
                finish();
            }catch(Exception Ex){
                AppHelper.logException("onKeyDown",Ex,this.getClass().getSimpleName());
            }
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public final void onMapReady(GoogleMap googleMap) {

        try {

            map = googleMap;
            map.getUiSettings().setMyLocationButtonEnabled(false);
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Asks for fused updates every 30000 ms, that is every 30 seconds.
            mLocationRequest.setInterval(30000);

            mLocationCallback = new LocationUpdateCallback(this);
            Task<Location> location = fusedLocationClient.getLastLocation();
            // Registering with this activity ties the completion listener to the activity's
            // lifecycle.
            location.addOnCompleteListener(this,  new ResultCallbackAdapter(this));

            if (map != null) {
                map.setOnMyLocationChangeListener(new MyLocationChangeListener(this));
            }

            fusedLocationClient.requestLocationUpdates (mLocationRequest,
                    mLocationCallback,
                    Looper.getMainLooper());

        } catch (Exception Ex) {
            mapLoaded=false;
            AppHelper.logException("onMapReady", Ex, getClass().getSimpleName());

        }
    }

    @Override
    protected void onDestroy() {
        // Each removal is null-checked because a failure in onCreate or onMapReady can leave the
        // manager or callback unassigned.
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
            if (fusedLocationClient != null && mLocationCallback != null) {
                fusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        } catch (Exception Ex) {
            AppHelper.logException("onDestroy", Ex, getClass().getSimpleName());
        }
        super.onDestroy();
    }

    /**
     * Field initialisers run during construction, so this listener exists before onCreate
     * registers it.
     */
    public final TrackingLocationListener locationListener = new TrackingLocationListener(this, 0);

}
