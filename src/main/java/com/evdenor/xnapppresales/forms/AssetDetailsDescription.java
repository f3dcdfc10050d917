/*
 * Shows the stored description of one asset together with an indicator of its state. onCreate
 * reads the asset id, verification flag and captured image path from the intent extras. It then
 * calls initialiseViews, loadAssetDetails and updateIndicator in that order, because the last two
 * write into views that the first one finds. loadAssetDetails reads the first row of the
 * AssetRepository cursor for that asset id into the text views.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.data.AssetRepository;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AssetDetailsDescription extends VelmetixBaseActivity {

    public TextView assetCodeText;
    public TextView barcodeText;
    public TextView serialNoText;
    public TextView brandText;
    public TextView capacityText;
    public TextView sizeText;
    public TextView deploymentDateText;
    public TextView modelText;
    public LinearLayout indicatorLayout;
    /**
     * Holds 0 when the intent carries no "ASSETID" extra.
     */
    public int assetId;
    /**
     * Read without a default, so it is null when the extra is absent.
     */
    public String capturedPath;
    public int isVerified;
    public ImageView imageView;

    @Override
    public final void onBackPressed() {
        this.finish();
    }

    @Override
    public final void onSwipeLeft() {

    }

    public final void initialiseViews() {
        try{
            assetCodeText = (TextView) findViewById(R.id.txtAssestcode);
            barcodeText = (TextView) findViewById(R.id.txtBarcode);
            serialNoText = (TextView) findViewById(R.id.txtSrNo);
            brandText = (TextView) findViewById(R.id.txtBrand);
            capacityText = (TextView) findViewById(R.id.txtCapacity);
            sizeText = (TextView) findViewById(R.id.txtsize);
            deploymentDateText = (TextView) findViewById(R.id.txtDeploymentDate);
            modelText = (TextView) findViewById(R.id.txtAssestModel);
            indicatorLayout = (LinearLayout) findViewById(R.id.imgIndicator);
            imageView = (ImageView) findViewById(R.id.imgClick);
        } catch(Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    public final void loadAssetDetails() {
        try {
            final AssetRepository assetDescriptionRepo = new AssetRepository(this);
            Cursor assetDescriptionCursor = assetDescriptionRepo.getAssetDescription(assetId);

            // A null cursor, or one with no rows, leaves all fields as laid out.
            if (assetDescriptionCursor != null) {
                // Each column is found by name with getColumnIndexOrThrow. A missing column
                // throws, the catch logs it, and the fields after it stay unfilled.
                if (assetDescriptionCursor.moveToFirst()) {
                    assetCodeText.setText(assetDescriptionCursor.getString(assetDescriptionCursor
                            .getColumnIndexOrThrow("AssetCode")));
                    barcodeText.setText(assetDescriptionCursor.getString(assetDescriptionCursor
                            .getColumnIndexOrThrow("EANNo")));
                    serialNoText.setText(assetDescriptionCursor.getString(assetDescriptionCursor
                            .getColumnIndexOrThrow("SerialNo")));
                    brandText.setText(assetDescriptionCursor.getString(assetDescriptionCursor
                            .getColumnIndexOrThrow("Branding")));
                    capacityText.setText(assetDescriptionCursor.getString(assetDescriptionCursor
                            .getColumnIndexOrThrow("Capacity")));

                    // The deployment date label is filled from the MaintenanceExpiryDate column
                    // and formatted as dd/MM/yyyy in English.
                    String deploymentDate = assetDescriptionCursor.getString(assetDescriptionCursor
                            .getColumnIndexOrThrow("MaintenanceExpiryDate"));
                    deploymentDateText.setText(AppUtils.formatDate(deploymentDate ,
                            new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
                    // The size field shows the AdditionalInfo column, and the model field shows
                    // the AssetDescription column.
                    sizeText.setText(assetDescriptionCursor.getString(assetDescriptionCursor
                            .getColumnIndexOrThrow("AdditionalInfo")));
                    modelText.setText(assetDescriptionCursor.getString(assetDescriptionCursor
                            .getColumnIndexOrThrow("AssetDescription")));
                }

                assetDescriptionCursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("setAssetDetails", ex, getClass().getSimpleName());
        }
    }

    public final void updateIndicator() {
        // Verification outranks a captured image: isVerified 1 gives the scan background even when
        // capturedPath is set. With isVerified 0 and a non-empty path, the image background is
        // used. Otherwise the box background is set and imageView keeps its layout visibility.
        if (isVerified == 1) {
            indicatorLayout.setBackground(getResources().getDrawable(R.drawable.asset_barcode_scan));
            imageView.setVisibility(View.VISIBLE);
        } else if (capturedPath.length() != 0) {
            indicatorLayout.setBackground(getResources().getDrawable(R.drawable.asset_image));
            imageView.setVisibility(View.VISIBLE);
        } else {
            indicatorLayout.setBackground(getResources().getDrawable(R.drawable.asset_box));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            AppUtils.setLanguage(this);
            super.onCreate(savedInstanceState);

            if (AppUtils.markActivityLoaded(this)) {
                this.finish();

                return;
            }

            setContentView(R.layout.assetdetails_description);

            setupCustomToolbar(null, null, getString(R.string.TitleText_Asset));

            Bundle bundle  = getIntent().getExtras();
            assetId = bundle.getInt("ASSETID", 0);
            isVerified = bundle.getInt("isVerified", 0);
            capturedPath = bundle.getString("capturedpath");

            initialiseViews();
            loadAssetDetails();
            updateIndicator();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "AssetDetails - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume(){
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
