/*
 * Shows a Google map of customer visits, with blue route lines between the visits and a marker for
 * the device's current position. onCreate fills in the layout, locks portrait, asks for the map
 * asynchronously, loads customers into the static list when the mode extra is 1, and starts
 * platform location updates. onMapReady keeps the map, sets up fused location updates, asks for
 * the last location and draws the visit markers. drawVisitMarkers always finishes by redrawing the
 * current-position marker through showCurrentLocation. onPause stops both update sources and
 * onResume restarts them, redrawing once when the application's retryCount is nonzero.
 */
package com.evdenor.xnapppresales.map;
import app.util4.MessageBuilder;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.Time;
import android.view.KeyEvent;
import android.widget.Toast;

import app.data.CustomerVisitControl;
import app.data.SalesHistoryProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.map.LastLocationListener;
import app.map.MapLocationCallback;
import app.map.MapLocationListener;
import app.map.MarkerClickListener;
import app.map.MyLocationListener;

import app.util4.AppHelper;
import app.util4.AppUtils;

public class VelmetixMapActivity extends VelmetixBaseFragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs, so every drawing path checks it before use.
     */
    public GoogleMap map;
    public Criteria criteria;
    public LocationManager locationManager;
    public String locationProvider;
    /**
     * The only current-position marker; showCurrentLocation removes it before adding a new one, so
     * at most one exists.
     */
    public Marker currentMarker;
    /**
     * Starts null; showCurrentLocation then falls back to the provider's last known fix.
     */
    public Location currentLocation = null;
    /**
     * Read from the MAP_ACTIVITY intent extra, 0 when absent; the value 1 makes onCreate load
     * customers, and the value is passed to StoreDataOverlay.
     */
    public int mapMode;
    /**
     * Static, so the list loadCustomers builds stays shared across instances of this activity.
     */
    public static ArrayList customers;
    public FusedLocationProviderClient fusedLocationClient;
    public final MapLocationListener locationListener = new MapLocationListener(this);
    /**
     * Both stay null until onMapReady; onPause and onResume test the callback before using the
     * fused client.
     */
    private MapLocationCallback locationCallback;
    private LocationRequest locationRequest;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.mapviewlayout);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mymap);
            // The map arrives later through onMapReady, so the steps below run while map is still
            // null.
            mapFragment.getMapAsync(this);

            mapMode = getIntent().getIntExtra("MAP_ACTIVITY", 0);
            if (mapMode == 1)
                loadCustomers();

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // Only enabled providers are considered; when none matches, the result is null and the
            // update request below throws, which the catch only logs.
            locationProvider = locationManager.getBestProvider(criteria, true);

            showProvider();
            // A minimum time of 0 ms and a minimum distance of 20 m, so updates follow position
            // changes of 20 m or more.
            locationManager.requestLocationUpdates(locationProvider, 0, 20, locationListener);
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    public final void showProvider() {
        try {
            MessageBuilder.create(this, Toast.LENGTH_SHORT, 1,
                    "Using " + locationProvider + " for location").show();
        } catch (Exception e) {
            AppHelper.logException("showProvider", e, getClass().getSimpleName());
        }
    }

    /**
     * Reverse-geocodes the first match and joins its address lines, each ending in a newline;
     * returns an empty string when there is no match or the lookup fails.
     */
    public final String getAddress(Location location) {
        Address Locaddress;
        String strAddress = "";
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses.size() > 0) {
                    // getMaxAddressLineIndex() is the last used index, so it is included
                    for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                        Locaddress = addresses.get(0);
                        strAddress = strAddress + Locaddress.getAddressLine(i) + "\n";
                    }
                }
            } catch (IOException e) {
                AppHelper.logException("getAddress", e, getClass().getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("getAddress", e, getClass().getSimpleName());
        }
        return strAddress;
    }

    /**
     * Clears the map, then adds the overlay's markers, then walks the visit rows in query order.
     * Each row with usable coordinates gets a marker and a blue segment joined to the previous
     * usable row, so together they form one route.
     */
    public final void drawVisitMarkers() {
        VelmetixPreSalesMain appData;
        Cursor cur;
        try {
            if (map != null) {
                map.clear();
                // clear() already removed the old marker, so the reference is dropped to keep
                // showCurrentLocation from removing it again.
                currentMarker = null;
                Resources res = getResources();
                Drawable currentLocationimage = res.getDrawable(R.drawable.current_location_icon_100);
                Drawable marker = res.getDrawable(R.drawable.small_map_marker_allowance_icon_20);
                StoreDataOverlay storeDataOverlay = new StoreDataOverlay(mapMode, this);
                storeDataOverlay.addAllMarkers(map);
                String sql;
                // Counts every row, skipped ones included, so the index passed to addMarkerAtIndex
                // matches the row's position.
                int i = 0;
                boolean isfirst = true;
                appData = (VelmetixPreSalesMain) getApplicationContext();
                sql = appData.database.getSqlText("clsCstOpControl_GetCustomerVisitDetails");
                cur = appData.database.query(sql);

                map.setOnMarkerClickListener(new MarkerClickListener(this, storeDataOverlay));
                double currentlatitude, currentlongitude;
                if (cur != null && cur.getCount() > 0) {
                    cur.moveToFirst();
                    LatLng owner = null, target;
                    do {
                        // GEOCODEX holds longitude and GEOCODEY holds latitude.
                        currentlongitude = cur.getDouble(cur.getColumnIndex("GEOCODEX"));
                        currentlatitude = cur.getDouble(cur.getColumnIndex("GEOCODEY"));
                        // Rows with either coordinate 0 are skipped and the route links past them:
                        // for rows A, B(0,0), C the line runs A to C and the markers use indices 0
                        // and 2.
                        if (currentlatitude != 0 && currentlongitude != 0) {
                            storeDataOverlay.addMarkerAtIndex(map, i);
                            if (isfirst == true) {
                                // On the first usable row owner equals target, so the first
                                // segment has zero length.
                                owner = new LatLng(currentlatitude, currentlongitude);
                                isfirst = false;
                            }
                            target = new LatLng(currentlatitude, currentlongitude);
                            map.addPolyline(new PolylineOptions()
                                    .clickable(false)
                                    .width(2)
                                    .color(Color.BLUE)
                                    .add(owner, target));
                            // Moves the route start to this point so the next usable row links
                            // from here.
                            owner = target;
                        }
                        i = i + 1;
                    } while (cur.moveToNext());
                }
                if (cur != null)
                    cur.close();
                // The current-position marker was wiped by clear(), so it is added again last.
                showCurrentLocation();
            }
        } catch (Exception e) {
            AppHelper.logException("getLocationDetails", e, getClass().getSimpleName());
        }

    }

    /**
     * Picks the newest fix, or the provider's last known one, and places a single marker with the
     * fix time as its title and the address as its snippet.
     */
    public final void showCurrentLocation() {
        try {
            Location beatLocationLat = currentLocation;
            if (beatLocationLat == null)
                beatLocationLat = locationManager.getLastKnownLocation(locationProvider);
            if (beatLocationLat != null) {
                Resources res0 = getResources();
                Drawable currentLocationimage = res0.getDrawable(R.drawable.current_location_icon_100);

                String snippet = "";

                if (beatLocationLat.hasAccuracy()) {
                    // With an accuracy of 12 m the snippet reads "<address lines>\nAccuracy
                    // :12.0m".
                    snippet = getAddress(beatLocationLat) + "Accuracy :" + beatLocationLat.getAccuracy() + "m";
                } else {
                    snippet = getAddress(beatLocationLat);
                }
                Time time = new Time();
                // The fix time in epoch milliseconds, formatted below as day/month/year
                // hours:minutes:seconds.
                time.set(beatLocationLat.getTime());
                Bitmap bImage = ((BitmapDrawable) currentLocationimage).getBitmap();
                if (map != null) {
                    if (currentMarker != null) {
                        currentMarker.remove();
                    }
                    currentMarker = map.addMarker(new MarkerOptions()
                            .position(new LatLng(beatLocationLat.getLatitude(), beatLocationLat.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromBitmap(bImage))
                            .title(time.format("%d/%m/%Y %H:%M:%S"))
                            .snippet(snippet));
                    currentMarker.setTag(null);
                }
            }
        } catch (Resources.NotFoundException e) {
            AppHelper.logException("setCurrentLocation", e, getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Only the first press of Back closes the activity; repeats from a held key return
            // false, and other keys are not passed to the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                finish();
                return true;
            }
            return false;
        } catch (Exception e) {
            AppHelper.logException("onKeyDown", e, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Sets up the fused request and callback first, since onPause and onResume depend on them.
     * Markers are drawn before fused updates start, so the first drawing uses whatever location is
     * already known.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        try {
            this.map = googleMap;

            map.getUiSettings().setMyLocationButtonEnabled(false);
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Asks for fused updates about every 30 seconds.
            locationRequest.setInterval(30000);

            locationCallback = new MapLocationCallback(this);

            // Passing the activity scopes the completion listener to its lifecycle.
            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(this, new LastLocationListener(this));

            if (map != null) {
                map.setOnMyLocationChangeListener(new MyLocationListener(this));
            }

            drawVisitMarkers();

            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } catch (Exception e) {
            AppHelper.logException("onMapReady", e, getClass().getSimpleName());
        }
    }

    /**
     * The callback check covers a pause that comes before onMapReady has created it.
     */
    @Override
    public final void onPause() {
        super.onPause();
        try {
            if (locationCallback != null)
                fusedLocationClient.removeLocationUpdates(locationCallback);
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            AppHelper.logException("onPause", e, getClass().getSimpleName());
        }
    }

    /**
     * On the first resume the map is usually not ready yet, so only the platform listener is
     * registered again; registering the same listener again replaces its earlier request.
     */
    @Override
    public final void onResume() {
        try {
            super.onResume();
            if (locationCallback != null)
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            // Picks the provider again, since enabled providers may have changed while paused.
            locationProvider = locationManager.getBestProvider(criteria, true);
            locationManager.requestLocationUpdates(locationProvider, 0, 20, locationListener);
            showProvider();
            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(this, new SalesHistoryProvider(this));
            VelmetixPreSalesMain ppData = (VelmetixPreSalesMain) getApplicationContext();
            // retryCount is used as a customer ID: it is matched against each customer's status
            // and used as CustomerID in the query. Only the first match is updated, and a failed
            // query stores 0.
            if (ppData.retryCount != 0) {
                for (CustomerDetails cusDetails : (ArrayList<CustomerDetails>) CustomerSelectionBase.allCustomers) {
                    if (cusDetails.status == ppData.retryCount) {
                        int serviceStatus;
                        try {
                            String sql = "Select ServiceStatus from  RtRouteSequence WHERE CustomerID =" + ppData.retryCount;
                            serviceStatus = CustomerVisitControl.app.database.executeScalarInt(sql);
                        } catch (Exception e) {
                            AppHelper.logException("getCustomerStatus", e, getClass().getSimpleName());
                            serviceStatus = 0;
                        }
                        cusDetails.type = serviceStatus;
                        break;
                    }
                }
                drawVisitMarkers();
                // Reset after redrawing, so the refresh happens only once per nonzero value.
                ppData.retryCount = 0;
            }
        } catch (Exception e) {
            // Any failure while resuming is reported only as this toast.
            MessageBuilder.create(this, Toast.LENGTH_SHORT, 2, "GPS/network Turned off").show();
        }
    }

    /**
     * Builds a new list with one CustomerDetails per row of the customer geo query, in query
     * order; with empty or null SQL text, or a failed query, the list stays empty.
     */
    public final void loadCustomers() {
        try {
            customers = new ArrayList<CustomerDetails>();
            customers.clear();
            CustomerDetails customer;
            Cursor cur = null;
            VelmetixPreSalesMain appData;
            String sql;
            try {
                appData = (VelmetixPreSalesMain) getApplicationContext();
                sql = appData.database.getSqlText("clsCommon_GetCustomerGeoDetails");
                if (sql != null && !sql.equals(""))
                    cur = appData.database.query(sql);
            } catch (Exception e) {
                AppHelper.logException("getBeatLocationDetails", e, "DbCommon");
            }
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        customer = new CustomerDetails();
                        customer.lastName = cur.getString(cur.getColumnIndex("CustomerName"));
                        customer.addressLine2 = cur.getString(cur.getColumnIndex("CustomerNameA"));
                        customer.city = cur.getString(cur.getColumnIndex("Address1"));
                        customer.state = cur.getString(cur.getColumnIndex("Address2"));
                        customer.zipCode = cur.getString(cur.getColumnIndex("Address3"));
                        customer.country = cur.getString(cur.getColumnIndex("City"));
                        customer.phone = cur.getString(cur.getColumnIndex("State"));
                        customer.mobile = cur.getString(cur.getColumnIndex("Zip"));
                        // The coordinates are kept as decimal strings: 55.27 becomes "55.27".
                        customer.region = Double.toString(cur.getDouble(cur.getColumnIndex("GeoCodeX")));
                        customer.category = Double.toString(cur.getDouble(cur.getColumnIndex("GeoCodeY")));
                        customer.type = cur.getInt(cur.getColumnIndex("ServiceStatus"));
                        customers.add(customer);
                    } while (cur.moveToNext());
                }
                // Closed after reading, whether or not the cursor had any rows.
                cur.close();
            }
        } catch (Exception e) {
            AppHelper.logException("getAllCustomerDetails", e, getClass().getSimpleName());
        }
    }

}
