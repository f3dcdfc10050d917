/*
 * Shows the planogram image for one location, using the "LocationId", "PlanoGramImage" and
 * "MerchLocationName" extras. onCreate reads these extras and binds the image view, then calls
 * loadImage. loadImage builds a local file name from them and displays that file if it exists.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class MerchandisePlanogram extends VelmetixBaseActivity {
    @Override
    public void onBackPressed() {
        finish();
    }

    public ImageView planogramImageView;
    public String planogramImage;
    public String locationName;
    public String planogramFileName;
    /**
     * Stays empty until loadImage finds a dot in the image URL.
     */
    public String imageExtension = "";
    public int locationId;

    public void loadImage(){

        try {
            // With a null or empty URL the view's visibility is left as the layout sets it.
            if (planogramImage != null && !planogramImage.isEmpty()) {
                if (planogramImage.contains("."))
                {
                    // From the last dot to the end, dot included. A URL ending "plan.jpg" with
                    // name "Aisle 3" and id 12 gives ".jpg" and "Planogram_Aisle 3_12.jpg".
                    imageExtension = planogramImage.substring(planogramImage.lastIndexOf("."), planogramImage.length());
                    planogramFileName = "Planogram_"+locationName+"_"+ locationId + imageExtension;

                    File imagefile = new File(AppConstants.basePath + "/Product Images/" + planogramFileName);
                    // A missing file leaves the view without a bitmap.
                    if(imagefile.exists()){
                        Bitmap bitmap = BitmapFactory.decodeFile(imagefile.getAbsolutePath());
                        planogramImageView.setImageBitmap(bitmap);
                    }

                }
                // The view is made visible whenever the URL is non-empty, even if no file was
                // found or the URL has no dot.
                planogramImageView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){
            AppHelper.logException("loadImage", e, getClass().getSimpleName());
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AppUtils.markActivityLoaded(this)){
            finish();
            return;
        }
        setContentView(R.layout.merchandise_planogram);
        setupToolbars(false, false, true,false,false, null, new int[0], getString(R.string.TitleText_Planogram));
        try {

            Intent intent = getIntent();

            ArrayList brandStockList = MerchandiseStockCheck.brandStockRows;

            // A missing id extra becomes 0, which is then used in the file name.
            locationId = intent.getIntExtra("LocationId", 0);
            planogramImage = intent.getStringExtra("PlanoGramImage");
            locationName = intent.getStringExtra("MerchLocationName");

            planogramImageView = (ImageView) findViewById(R.id.ivPlanogramImage);

            loadImage();


        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }

    }
    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(this,"MerchandisePlanogram - onDestroy");
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
