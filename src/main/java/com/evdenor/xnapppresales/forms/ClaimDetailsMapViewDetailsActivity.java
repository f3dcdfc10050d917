/*
 * Plots claim locations on a Google map, in one of two modes chosen by the IsMapButtonClick intent
 * extra. With the flag unset, a single visit record gets start and end markers. With it set, a
 * round's visit list gets round start and end markers plus start and end markers for each visit.
 * onCreate reads the intent into the fields and asks the map fragment for the map asynchronously.
 * onMapReady stores the map and draws only once fine-location permission is granted, either
 * immediately or from onRequestPermissionsResult. showLocations therefore relies on readIntentData
 * having run and on googleMap being set.
 */
package com.evdenor.xnapppresales.forms;
import app.util4.MessageBuilder;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evdenor.xnappsales.R;

import app.model2.CustomerRecord;

import app.ui2.MarkerClickHandler;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public class ClaimDetailsMapViewDetailsActivity extends VelmetixBaseActivity implements OnMapReadyCallback {

    public GoogleMap googleMap;
    public CustomerRecord claimDetail;
    public ArrayList customerClaimList;
    /**
     * Defaults to false when the extra is missing, which selects single-record mode.
     */
    public boolean isMapButtonClick;
    public final void readIntentData() {
        try {
            if (getIntent() != null) {
                isMapButtonClick = getIntent().getBooleanExtra("IsMapButtonClick", false);
                if (isMapButtonClick) {
                    // The list mode is what ClaimDetailsMapViewActivity sends, with the flag set
                    // to true.
                    customerClaimList = (ArrayList) getIntent().getSerializableExtra("CustomerClaimDetails");
                } else
                    claimDetail = (CustomerRecord) getIntent().getSerializableExtra("claimDetails");
            }
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    public final void showLocations() {
        try {
            // Single-record mode uses sales/returns as the visit start latitude/longitude and
            // discount/tax as its end. Both markers show the same snippet: the customer name and
            // the visit start time.
            if (!isMapButtonClick) {

                // Creating LatLng for the two positions
                LatLng latLng1 = new LatLng(claimDetail.sales, claimDetail.returns);
                googleMap.addMarker(new MarkerOptions().position(latLng1).title("Customer Start Point").snippet(claimDetail.fax + "\n" + AppUtils.convertDateFormat(claimDetail.website, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss")));

                LatLng latLng2 = new LatLng(claimDetail.discount, claimDetail.tax);
                googleMap.addMarker(new MarkerOptions().position(latLng2).title("Customer End Point").snippet(claimDetail.fax + "\n" + AppUtils.convertDateFormat(claimDetail.website, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss")));

                // Calculating the center position between the two points
                double centerLatitude = (claimDetail.sales + claimDetail.discount) / 2;
                // The centre is the plain average of the two coordinates. For example, start
                // latitude 10 and end latitude 12 give 11. The camera opens there at zoom level 5.
                double centerLongitude = (claimDetail.returns + claimDetail.tax) / 2;
                LatLng centerLatLng = new LatLng(centerLatitude, centerLongitude);

                // Moving the camera to the center position between the two markers
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 5));
            } else {
                // Creating LatLng for the round start and end positions
                LatLng latLng1 = new LatLng(((CustomerRecord) customerClaimList.get(0)).total, ((CustomerRecord) customerClaimList.get(0)).paid);
                // Round markers come from element 0 only, because every row of the list carries
                // the same round header values.
                googleMap.addMarker(new MarkerOptions().position(latLng1).title("Round Start Point").snippet("Round Start Day " + "\n" + AppUtils.convertDateFormat(((CustomerRecord) customerClaimList.get(0)).pickup, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss")));
                LatLng latLng2 = new LatLng(((CustomerRecord) customerClaimList.get(0)).due, ((CustomerRecord) customerClaimList.get(0)).overdue);
                googleMap.addMarker(new MarkerOptions().position(latLng2).title("Round End Point").snippet("Round End Day " + "\n" + AppUtils.convertDateFormat(((CustomerRecord) customerClaimList.get(0)).deliveryDate, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss")));

                // Each visit adds two markers, so n visits produce 2n + 2 markers in total.
                for (CustomerRecord customerRecord : (ArrayList<CustomerRecord>) customerClaimList) {
                    LatLng customerLatLng1 = new LatLng(customerRecord.sales, customerRecord.returns);
                    googleMap.addMarker(new MarkerOptions().position(customerLatLng1).title("Customer Start Point").snippet(customerRecord.fax + "\n" + AppUtils.convertDateFormat(customerRecord.website, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss")));

                    LatLng customerLatLng2 = new LatLng(customerRecord.discount, customerRecord.tax);
                    googleMap.addMarker(new MarkerOptions().position(customerLatLng2).title("Customer End Point").snippet(customerRecord.fax + "\n" + AppUtils.convertDateFormat(customerRecord.website, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss")));
                }

                // Calculating the center position between the round start and end points
                double centerLatitude = (((CustomerRecord) customerClaimList.get(0)).total + ((CustomerRecord) customerClaimList.get(0)).due) / 2;
                double centerLongitude = (((CustomerRecord) customerClaimList.get(0)).paid + ((CustomerRecord) customerClaimList.get(0)).overdue) / 2;
                LatLng centerLatLng = new LatLng(centerLatitude, centerLongitude);

                // Moving the camera to the center position between the round start and end points
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 5));
            }



            // Set after the markers are added. If marker creation throws, this line is skipped and
            // no click handler is installed.
            googleMap.setOnMarkerClickListener(new MarkerClickHandler(this));

        } catch (Exception ex) {
            AppHelper.logException("showLocations", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.activity_maps);

            /*Read data from intent*/
            readIntentData();

            // Getting the SupportMapFragment and registering the callback
            SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // If the fragment is missing, onMapReady never runs and no markers are drawn.
            if (fragment != null)
                fragment.getMapAsync(this);

        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "ClaimDetailsMapviewDetailsActivity - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onMapReady(@NonNull GoogleMap googleMap) {
        // Stored before the permission check so that showLocations can still use the map after a
        // later grant.
        this.googleMap = googleMap;

        try {
            // Request code 1 here must match the check in onRequestPermissionsResult.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                showLocations();
            }

        } catch (Exception ex) {
            AppHelper.logException("onMapReady", ex, getClass().getSimpleName());
        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // An empty grantResults array, as when the request is interrupted, is treated the same
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showLocations();
            } else {
                MessageBuilder.create(this, 0, 3, "Location permission denied").show();
            }
        }
    }
}
