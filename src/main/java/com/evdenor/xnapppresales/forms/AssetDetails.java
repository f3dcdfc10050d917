/*
 * Shows one asset, passed in as a Parcelable under the "assetdetails" extra, and lets the user
 * edit its route remark. The toolbar built in onCreate carries two action ids that
 * onMenuItemSelected handles: 111 opens AssetFaultMain for this asset, and the done item saves.
 * saveVerification, also reached by a left swipe, wraps the asset id, customer id, verification
 * flag and remark in a nested map, hands it to AssetRepository, and closes the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.data.AssetRepository;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class AssetDetails extends VelmetixBaseActivity {

    public static final int DEFAULT_VALUE = 0;

    public TextView codeText;
    public TextView typeText;
    public TextView serialNoText;
    public TextView modelText;
    public TextView makeText;
    public TextView issueDateText;
    public TextView valueText;
    public TextView serviceDateText;
    public TextView capacityText;
    public TextView widthText;
    public TextView heightText;
    public TextView depthText;
    public TextView brandingText;
    public EditText remarkEdit;
    /**
     * Read from the intent in onCreate, and every other method depends on it being set first.
     */
    public AssetMain.AssetsDetailsClass assetDetails;

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            Intent i;

            int itemId = item.getItemId();
            // Any id not handled here returns false. A handled id returns true even if its action
            // threw.
            if (itemId == 111) {
                i = new Intent(this, AssetFaultMain.class);
                i.putExtra("assetId", assetDetails.assetId);
                CommonMethods.startPendingIntent(this, i, 0);
            } else if (itemId == R.id.item_done) {
                saveVerification();
            } else {
                return false;
            }
        } catch (Exception ex) {
            AppHelper.logException("onOptionsItemSelected2", ex, getClass().getSimpleName());
        }

        return true;
    }

    @Override
    public final void onSwipeLeft() {
        saveVerification();
    }

    public final void initialiseViews() {
        try{
            codeText = (TextView) findViewById(R.id.tVCode);
            typeText = (TextView) findViewById(R.id.tVType);
            serialNoText = (TextView) findViewById(R.id.tVSerialNo);
            modelText = (TextView) findViewById(R.id.tVModel);
            makeText = (TextView) findViewById(R.id.tVMake);
            issueDateText = (TextView) findViewById(R.id.tVIssueDt);
            valueText = (TextView) findViewById(R.id.tVValue);
            serviceDateText = (TextView) findViewById(R.id.tVServiceDt);
            capacityText = (TextView) findViewById(R.id.tVCapacity);
            widthText = (TextView) findViewById(R.id.tVW);
            heightText = (TextView) findViewById(R.id.tVH);
            depthText = (TextView) findViewById(R.id.tVD);
            brandingText = (TextView) findViewById(R.id.tVBranding);
            remarkEdit = (EditText) findViewById(R.id.etRouteRemark);
        } catch(Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }

    public final void populateFields() {
        try {
            codeText.setText(assetDetails.assetCode);
            typeText.setText(String.valueOf(assetDetails.assetType));
            serialNoText.setText(assetDetails.serialNo);
            modelText.setText(String.valueOf(assetDetails.model));
            makeText.setText(String.valueOf(assetDetails.make));
            // Dates use dd/MM/yyyy with an English locale, whatever the device language.
            issueDateText.setText(AppUtils.formatDate(assetDetails.purchaseDate,
                    new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
            valueText.setText(String.valueOf(assetDetails.purchaseValue));

            // A scanDate holding the text "Null" blanks the field. A Java null instead throws, and
            // the catch leaves the remaining fields below unfilled.
            if (!assetDetails.scanDate.equals("Null")) {
                serviceDateText.setText(AppUtils.formatDate(assetDetails.scanDate,
                        new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
            } else {
                serviceDateText.setText("");
            }

            capacityText.setText(String.valueOf(assetDetails.capacity));
            widthText.setText(String.valueOf(assetDetails.width));
            heightText.setText(String.valueOf(assetDetails.height));
            depthText.setText(String.valueOf(assetDetails.depth));
            brandingText.setText(assetDetails.branding);
            remarkEdit.setText(assetDetails.routeRemark);
        } catch(Exception e) {
            AppHelper.logException("setAssetDetails", e, getClass().getSimpleName());
        }
    }

    public final void saveVerification() {
        try {
            // The detail map goes under the "Asset" key of master. All its values are strings,
            // with the numeric ids and flag converted by String.valueOf.
            HashMap master = new HashMap();
            HashMap detail = new HashMap();
            detail.put("AssetID", String.valueOf(assetDetails.assetId));
            detail.put("CustomerID", String.valueOf(assetDetails.customerId));
            // The verification flag is passed through from the parcel unchanged; this screen does
            // not set it.
            detail.put("IsVerified", String.valueOf(assetDetails.isVerified));
            detail.put("RouteRemark", remarkEdit.getText().toString());
            master.put("Asset", detail);

            final int ASSET_VERIFICATION_SAVED = 3;

            // finish runs only if the save returns without throwing. On an exception the screen
            // stays open and the error is logged.
            new AssetRepository(this).saveAssetVerification(ASSET_VERIFICATION_SAVED, master);
            finish();
        } catch(Exception ex) {
            AppHelper.logException("updateAssetVerification", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            if (AppUtils.markActivityLoaded(this)) {
                this.finish();
                return;
            }

            setContentView(R.layout.assetdetails_layout);

            // These ids must match the branches in onMenuItemSelected, which acts on 111 and
            // item_done.
            int[] metaData = new int[] {
                    111,
                    R.id.item_done
                 };

            setupToolbars(true, false, true, false, false, metaData, null, getString(R.string.TitleText_Asset));
            // A missing extras bundle throws here, and the catch logs it before any views are set
            // up.
            assetDetails = getIntent().getExtras().getParcelable("assetdetails");

            initialiseViews();
            populateFields();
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
        AppUtils.setLanguage(this);
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
