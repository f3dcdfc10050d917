/*
 * Shows the details of one merchandising location, passed as a parcelled
 * MerchandiseLocation.StockDetails under the "LocationDetail" extra. onCreate sets the layout,
 * binds the views in initViews and then fills them in loadDetails. The location image comes only
 * from a local file whose name is built from the location's name, id and the image URL's
 * extension; the URL itself is never loaded.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.error.ViewUtils2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class MerchandiseLocationDetails extends VelmetixBaseActivity {

    public TextView nameView,typeView;
    public TextView locationInStoreView;
    public TextView widthView,heightView;
    public TextView depthView;
    public TextView descriptionView;
    public ImageView locationImageView;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onBackRequested() {
        finish();
    }

    /**
     * Must run before loadDetails, because loadDetails writes into these fields.
     */
    public void initViews() {
        try {
            typeView = findViewById(R.id.tvType);
            nameView = findViewById(R.id.tvName);
            locationInStoreView = findViewById(R.id.tvLocInStore);
            widthView = findViewById(R.id.tvwidth);
            heightView = findViewById(R.id.tvheight);
            depthView = findViewById(R.id.tvDepth);
            descriptionView = findViewById(R.id.tvDescription);

            locationImageView = findViewById(R.id.ivLocationImage);

        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    public void loadDetails(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        ArrayList brands = MerchandiseStockCheck.brandStockRows;

        // If the extras or the key are missing, a null reaches the setText calls. The exception is
        // caught by onCreate's handler, and the screen stays with empty views.
        MerchandiseLocation.StockDetails locationDetails = bundle.getParcelable("LocationDetail");
        typeView.setText(locationDetails.locationType);
        nameView.setText(locationDetails.locationName);
        locationInStoreView.setText(locationDetails.storeLocation);
        widthView.setText(locationDetails.width);
        heightView.setText(locationDetails.height);
        depthView.setText(locationDetails.depth);
        descriptionView.setText(locationDetails.notes);

        // The image is cleared first, so only a file that is found and decoded is shown.
        locationImageView.setImageDrawable(null);
        if (locationDetails.locationImageUrl!= null && !locationDetails.locationImageUrl.isEmpty()) {
            // Without a dot the extension cannot be taken, so no image lookup happens.
            if (locationDetails.locationImageUrl.contains(".")) {
                // Takes the text from the last dot to the end, dot included: "img/shelf.png" gives
                // ".png".
                String extension = locationDetails.locationImageUrl.substring(locationDetails.locationImageUrl.lastIndexOf("."), locationDetails.locationImageUrl.length());
                // The file name joins the "Location_" prefix, the location name, an underscore,
                // the extension and the location id through ViewUtils2.appendIntAndString.
                String fileName = ViewUtils2.appendIntAndString(new StringBuilder("Location_").append(locationDetails.locationName).append("_"), extension, locationDetails.locationId);
                File imagefile = new File(AppConstants.basePath + "/Product Images/" + fileName);
                // A missing file leaves the view empty. BitmapFactory.decodeFile returns null for
                // a file it cannot decode, which also leaves the view empty.
                if (imagefile.exists()) {

                    Bitmap bitmap = BitmapFactory.decodeFile(imagefile.getAbsolutePath());
                    locationImageView.setImageBitmap(bitmap);

                }

            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.locationdetails_layout);
            setupToolbars(false, false, true, false, false, null, new int[0], getString(R.string.TitleText_LocationDetails));
            initViews();
            loadDetails();
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }

    }

    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(this, "MerchandiseLocationDetails - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
