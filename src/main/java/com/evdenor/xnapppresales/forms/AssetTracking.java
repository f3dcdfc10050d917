/*
 * Shows the current customer's assets in a list and lets the user verify each one by barcode,
 * photograph it, or give it a reason code. It also decides whether the user may leave the screen.
 * loadAssets fills assetList from the database, binds it to the list and refreshes the footer
 * counts. Barcode, photo and reason results come back through onActivityResult (request codes 1,
 * 100, 3 and 8), which calls processBarcode or saveVerification to write one verification row
 * each. The fields scannedAssetId and currentAsset carry the selected asset between these calls.
 * The exit checks in handleDoneClick and onBackPressed depend on screenName,
 * RouteSettings.reasonCodeMode and CustomerSaleInfo.scanAllCabinetFlag.
 */
package com.evdenor.xnapppresales.forms;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.analytics.AnalyticsHelper;

import app.data.AssetRepository;
import app.data.AssetResponseStore;
import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.UiConfigRepository;

import app.print.DbCommon;
import app.print.DrawableHelper;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.ui2.AssetScrollListener;
import app.ui2.AssetTrackingRef;
import app.ui2.BackgroundTask9;
import app.ui2.BarcodeScanKeyListener;
import app.ui2.CapturedAsset;
import app.ui2.ClickHandler;
import app.ui2.ExpandableMenuAdapter;
import app.ui2.FabToggleClick;
import app.ui2.ItemClickHandler2;
import app.ui2.NavigationClickListener;
import app.ui2.ViewClickListener2;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import graphics.TintUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import pelvatia.kdc.sdk.f0_2;
import pelvatia.kdc.sdk.LogFilter;
import pelvatia.kdc.sdk.LogCategory;

/**
 * A single activity instance owns the list state, scanner reader and dialogs used below; most
 * fields are public so the listener and task classes built with "this" can reach them.
 */
public class AssetTracking extends VelmetixBaseActivity {

    /**
     * Holds one entry per asset row of the current customer and operation mode. The reference is
     * final, so loadAssets clears and refills this same list and then binds a new adapter to it.
     */
    public final ArrayList<CapturedAsset> assetList = new ArrayList<>();
    public RelativeLayout capturePhotoLayout=null;
    public ListView listView;
    /**
     * Holds the path last handed to loadImage. It is kept after the background task has been
     * started.
     */
    public String pendingImagePath = "";
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread.
     */
    public final Handler handler = new Handler();
    public Bitmap capturedBitmap = null;
    public Button nextButton;
    /**
     * Static, so every instance of this screen shares one reference; initViews stores the new view
     * and hides it each time the screen is created.
     */
    public static LinearLayout overlayLayout;
    /**
     * scanAttempts goes up once per launch of the camera scanner, including cancelled scans.
     * verifiedCount is set once in onCreate and is not refreshed afterwards. Exit rules 3 to 7 use
     * their sum. visitNumber is part of the photo file name.
     */
    public int scanAttempts = 0, verifiedCount = 0, visitNumber;
    public int surveyId;
    public String screenName;
    public ProgressDialog loadingDialog;
    /**
     * Stores the kind passed to the last showAlert call; onDialogAction only acts when it is 1.
     */
    public int pendingAlertAction;
    /**
     * 1 when the screen was opened with SCREEN "OPERATIONMENU", otherwise 0. It filters both the
     * asset query and the scanned count, and matches the ProcessIdentifier that saveVerification
     * writes.
     */
    public int operationMode;

    /**
     * The asset whose photo is being taken. captureImage, getOutputFile and the request-100 result
     * all build the file name from its assetId, so it must be set before a capture starts.
     */
    public CapturedAsset currentAsset;
    /**
     * Id of the last matched asset. saveVerification writes it as AssetID for every kind except 1,
     * and the request-3 result uses it to find the asset that receives the reason code.
     */
    public int scannedAssetId;
    public ArrayList pendingList;
    public FrameLayout nextButtonFrame;


    //KDC
    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Created in initViews. onDestroy skips its release when initViews has not created it.
     */
    public f0_2 kdcReader;

    // Menu Items
    public FloatingActionButton scanBarcodeFab, defaultFab;
    public TextView scanBarcodeLabel;
    public ExtendedFloatingActionButton extendedFab;
    /**
     * Reset to FALSE each time setupFabListeners runs.
     */
    public Boolean fabState;

    /**
     * Returns false only for ids it does not know, so other handlers can take them. An exception
     * is logged and the item is still reported as handled.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.item_asset_camera) {
                String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};
                // When this returns true, the capture starts at once. Request code 2 is the code
                // onRequestPermissionsResult waits for before it starts the capture after a grant.
                if (CommonMethods.requestMissingPermissions(this, requiredPermissions, 2)) {
                    captureImage();
                }
            } else if (id == R.id.item_scan_barcode) {
                startScan();
            } else if (id == R.id.item_next) {
                handleDoneClick();
            } else {
                return false;
            }
        } catch (Exception e) {
            AppHelper.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Shows an indeterminate progress dialog that cannot be cancelled and keeps it in
     * loadingDialog. It then runs BackgroundTask9 with mode 0 on a new thread, so the UI thread is
     * not blocked while the image loads.
     */
    public final void loadImage(String pendingImagePath) {

        try {
            this.pendingImagePath = pendingImagePath;
            try
            {
                loadingDialog = ProgressDialog.show(this, "", "Loading Image", true, false);
                final Runnable myRunnable = new BackgroundTask9(AssetTracking.this, 0);
                final Thread myThread = new Thread(myRunnable);
                myThread.start();
            }catch (Exception e){
                AppHelper.logException("loadViewInThread", e, getClass().getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("Capture ASSET UpdateImage" , e, this.getClass().getName());
        }
    }
    /**
     * Applies the survey rule before returning RESULT_OK. In surveyMode 2, a non-empty list needs
     * at least one surveyed asset. In surveyMode 3, the survey count must reach the list size;
     * with 4 assets and 3 surveys the alert is shown and the screen stays open.
     */
    public final void confirmAndFinish() {
        AssetResponseStore assetResponseStore = new AssetResponseStore(this);
        if (RouteSettings.surveyMode == 2 && assetResponseStore.countAssets() == 0 && assetList.size() != 0) {
            showAlert(2, getString(R.string.Msg_SurveyAnyOneAsset), getString(R.string.Msg_Ok));
        } else if (RouteSettings.surveyMode == 3 && assetResponseStore.countAssets() < assetList.size()) {
            showAlert(2, getString(R.string.Msg_SurveyAllAsset), getString(R.string.Msg_Ok));
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
    /**
     * Both camera paths write to ASSET/Asset_<surveyId>_<visitNumber>_<assetId>.jpg under basePath
     * and use request code 100. onActivityResult rebuilds the same name to find the file
     * afterwards.
     */
    public final void captureImage() {
        try {

            Intent intent;
            // cameraType 0 hands the shot to the system camera app. Any other value opens
            // CameraXActivity with the path from getOutputFile.
            if (LocationSettings.cameraType == 0) {
                AppHelper.writeLogWithLevel(4, "onClick - camera", getClass().getSimpleName(), "NAV");

                    File capturedFile = new File(AppConstants.basePath + "/ASSET/");
                    if (!capturedFile.exists()) {
                        // mkdir creates only the last folder, so basePath must already exist for
                        // the ASSET folder to be made.
                        capturedFile.mkdir();
                    }
                    String imgName = "Asset_" + this.surveyId + "_" + this.visitNumber + "_" + currentAsset.assetId + ".jpg";
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File cameraFile = new File(capturedFile.getPath(), imgName);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { //use this if Lollipop_Mr1 (API 22) or above
                        Uri photoUri = FileProvider.getUriForFile( this, "com.evdenor.xnappsales.provider", cameraFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    }

            } else {
                intent = new Intent( AssetTracking.this, CameraXActivity.class);
                intent.putExtra("imageFilePath", getOutputFile().getPath());
            }
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            AppHelper.logException("captureImage ", e, getClass().getSimpleName());
        }
    }

    /**
     * Connects the mapped Bluetooth scanner. The stored address is converted to colon-separated
     * form because getRemoteDevice accepts only that format and throws for anything else; the
     * exception is caught and logged. b(device) is called only when c() returns false. initViews
     * must have created bluetoothAdapter and kdcReader first.
     */
    public final void connectKdcDevice(){
        try{
            AppHelper.writeLogWithLevel(4, "enableKDCService: " + AppHelper.btScannerAddress, getClass().getSimpleName(), "NAV");
            String kdcAddress = AppUtils.toColonSeparated(AppHelper.btScannerAddress);
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(kdcAddress);
                if (!kdcReader.c()) {
                    kdcReader.b(device);
                }
        }catch (Exception e){
            AppHelper.logException("enableKDCService", e, getClass().getSimpleName());
        }
    }

    /**
     * Resets fabState and attaches the click handlers for the default FAB, the scan-barcode FAB
     * and the extended FAB. Each handler receives this activity.
     */
    public final void setupFabListeners(){

        try {
            fabState = Boolean.FALSE;
            defaultFab.setOnClickListener( new FabToggleClick(this) );
            scanBarcodeFab.setOnClickListener( new ClickHandler(this, 1));

            extendedFab.setOnClickListener( new ViewClickListener2(this, 1));
        } catch (Exception e) {
            AppHelper.logException("fabButtonClickEvents", e, getClass().getSimpleName());
        }
    }
    /**
     * Builds the same ASSET folder and file name as captureImage. It returns null when any step
     * throws, for example when currentAsset is null.
     */
    public final File getOutputFile() {
        File mediaStorageDir = null;

        try {
            AppHelper.writeLogWithLevel(2, "getOutputDirectory", getClass().getSimpleName(), "TRACE");
            mediaStorageDir = new File(AppConstants.basePath + "/ASSET/");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            // Create a media file name
            String mediaFileName = "Asset_" + this.surveyId + "_" + this.visitNumber + "_" + currentAsset.assetId + ".jpg";

            mediaStorageDir = new File(mediaStorageDir.getPath(), mediaFileName);
        } catch (Exception e) {
            AppHelper.logException("getOutputDirectory", e, getClass().getSimpleName());
            mediaStorageDir = null;
        }

        return mediaStorageDir;
    }
    /**
     * Counts the customer's rows for the given process that are verified or have a non-empty photo
     * path, and returns the count as text. The cursor is closed in finally, including on the early
     * return. "0" is returned when there is no row or the query fails.
     */
    public final String getScannedCount(int operationMode) {
        Cursor cursor = null;
        try {
            VelmetixPreSalesMain gcd = (VelmetixPreSalesMain) getApplicationContext();

            String query = "SELECT COUNT(*) AS Count FROM RtAssetVerification WHERE (IsVerified = 1 OR (AssetPhotoPath IS NOT NULL AND AssetPhotoPath <> '')) AND ProcessIdentifier = " + operationMode + " AND CustomerID = " + CustomerData.customerId;
            cursor = gcd.database.rawQuery(query);

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("Count"));
            }
        } catch (Exception e) {
            AppHelper.logException("getScannedCount", e, getClass().getSimpleName());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return "0";
    }
    /**
     * Counts assets with isVerified 1. When scanAllCabinetFlag is 0 or 3 it stops at the first
     * one, so the result is 0 or 1, which is enough for the at-least-one rules. Example: 3
     * verified of 5 gives 3 under flag 1, but 1 under flag 0.
     */
    public final int countVerifiedAssets() {
        int verifiedFlag = 0;
        for (int i = 0; i < assetList.size(); i++) {
          if (assetList.get(i).isVerified == 1) {
                verifiedFlag = verifiedFlag + 1;
                if(CustomerSaleInfo.scanAllCabinetFlag==0||CustomerSaleInfo.scanAllCabinetFlag==3)
                    break;
            }
        }
        return verifiedFlag;
    }
    /**
     * Looks up the views, so it must run after setContentView. It creates the Bluetooth adapter
     * and the reader used by startScan and onDestroy, and binds the Next button to
     * NavigationClickListener mode 0.
     */
    public final void initViews(){

        try{
            final VelmetixPreSalesMain gcd = (VelmetixPreSalesMain)getApplicationContext();

            listView = (ListView) findViewById( R.id.list);
            TextView customerCodeText = findViewById( R.id.tvCustomerCode );
            customerCodeText.setText(" "+CustomerData.customerCode);
            TextView customerName = findViewById( R.id.tvStoreName );
            capturePhotoLayout=findViewById( R.id.rlCapturePhoto );

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            kdcReader = new f0_2(this);

             nextButtonFrame = findViewById(R.id.btn_Next);
            nextButtonFrame.setOnClickListener(new NavigationClickListener(0, this));

            // The plain customer name is shown when no language is set or the language is English;
            // any other language shows customerNameA.
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                customerName.setText(CustomerData.customerName);
            } else {
                customerName.setText(CustomerData.customerNameA);
            }
            nextButton = findViewById(R.id.buttonText);

            overlayLayout = findViewById(R.id.flOverLay);
            LinearLayout fabTextLayout = findViewById(R.id.llFabButtons);
            overlayLayout.setVisibility(View.GONE);

            extendedFab = findViewById(R.id.extendedFab);
            scanBarcodeFab = findViewById(R.id.mScanBarcode);
            defaultFab = findViewById(R.id.fab_default);
            defaultFab.setVisibility(View.GONE);
            scanBarcodeLabel = findViewById(R.id.tvScanBarcode);
            scanBarcodeLabel.setTextColor(getResources().getColor(R.color.xva_white_bg));

            scanBarcodeFab.setVisibility(View.GONE);
            scanBarcodeLabel.setVisibility(View.GONE);


            // defaultFab was hidden just above, so this branch runs and gives extendedFab the
            // fab_square_all shape.
            if(defaultFab.getVisibility()==View.GONE)
            {
                ShapeAppearanceModel circleShape = ShapeAppearanceModel.builder(AssetTracking.this,R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.fab_square_all).build();
                extendedFab.setShapeAppearanceModel(circleShape);
            }

        }catch (Exception e)
        {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
    }
    /**
     * requestCode is not read; the action comes from the kind stored by the last showAlert. Kind 1
     * asks for camera permission and starts a capture.
     */
    @Override
    public final void onDialogAction(int requestCode) {
        if (pendingAlertAction == 1) {
            String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};
            if (CommonMethods.requestMissingPermissions(this, requiredPermissions, 2)) {
                captureImage();
            }
        }
    }

    /**
     * Starts at true and turns false when an unverified asset passes the remark test. An empty
     * list therefore returns true. The loop checks every entry and does not stop early.
     */
    public final boolean allAssetsScanned() {
        boolean allFlag = true;
        for (int i = 0; i < assetList.size(); i++) {
            if ((assetList.get(i).isVerified == 0) && (assetList.get(i).routeRemark == null || assetList.get(i).routeRemark.length() < 0)) {
                allFlag = false;
            }
        }

        return allFlag;
    }

    /**
     * Rebuilds assetList from the customer's rows for the current operationMode. A null or empty
     * photo path becomes "", so later checks can use length alone. The cursor is closed only when
     * the repository returns one. A new adapter is bound and the footer is refreshed even when no
     * rows come back.
     */
    public final void loadAssets() {
        try {
            assetList.clear();
            AssetRepository assetRepository = new AssetRepository(this);

            Cursor assetCursor = assetRepository.getAssetsByCustomer(CustomerData.customerId, operationMode);

            if (assetCursor != null) {
                if (assetCursor.moveToFirst()) {
                    do {
                        CapturedAsset assetItem = new CapturedAsset();
                        assetItem.assetCode = assetCursor.getString(assetCursor.getColumnIndexOrThrow("AssetCode"));
                        assetItem.serialNo = assetCursor.getString(assetCursor.getColumnIndexOrThrow("SerialNo"));
                        assetItem.assetDescription = assetCursor.getString(assetCursor.getColumnIndexOrThrow("AssetDescription"));
                        assetItem.eanNo = assetCursor.getString(assetCursor.getColumnIndexOrThrow("EANNo"));
                        assetCursor.getString(assetCursor.getColumnIndexOrThrow("CustomerID"));

                        assetItem.assetId = assetCursor.getInt(assetCursor.getColumnIndexOrThrow("AssetID"));
                        assetItem.isVerified = assetCursor.getInt(assetCursor.getColumnIndexOrThrow("IsVerified"));
                        assetItem.routeRemark = assetCursor.getString(assetCursor.getColumnIndexOrThrow("RouteRemark"));

                        String photoPath = assetCursor.getString(assetCursor.getColumnIndexOrThrow("AssetPhotoPath"));
                        if (photoPath == null || photoPath.length() <= 0) {
                            assetItem.photoPath = "";
                        } else {
                            assetItem.photoPath = photoPath;
                        }
                        assetList.add(assetItem);
                    } while (assetCursor.moveToNext());
                }
                assetCursor.close();
            }

            ListAdapter adapter = new ExpandableMenuAdapter(this, assetList);
            listView.setAdapter(adapter);

            updateFooter();
        } catch (Exception e) {
            AppHelper.logException("loadAssetsData", e, getClass().getSimpleName());
        }
    }

    /**
     * Picks AssetSurveysV1 when the ASSET_SURVEY customization has a body row, otherwise
     * AssetSurveys. An asset with no stored response opens a new survey through
     * startPendingIntent; it passes the barcode only when the asset is verified. An asset that
     * already has a response opens in edit mode with request code 2.
     */
    public final void openAssetSurvey(CapturedAsset paramCapturedAsset) {
        try {
            Intent surveyIntent = null;

            UiConfigRepository surveyCheck = new UiConfigRepository(this);
            long isSurvey = surveyCheck.hasCustomizationDetails("ASSET_SURVEY", "ASSET_SURVEY_BODY");

            if (isSurvey > 0) {
                surveyIntent = new Intent(this, AssetSurveysV1.class);
            } else {
                surveyIntent = new Intent(this, AssetSurveys.class);
            }

            int assetId = paramCapturedAsset.assetId;

            boolean isAssetPresent = false;

            // If this lookup fails, the asset counts as not surveyed and a new survey is opened.
            try {
                AssetResponseStore assetResponseStore = new AssetResponseStore(this);
                isAssetPresent = assetResponseStore.hasAsset(assetId);
            } catch (Exception e) {
                AppHelper.logException("checkAssetSurveyStatus", e, getClass().getSimpleName());
            }

            if (!isAssetPresent) {
                surveyIntent.putExtra("ASSETCODE", paramCapturedAsset.assetCode);
                surveyIntent.putExtra("ASSETID", paramCapturedAsset.assetId);

                if (paramCapturedAsset.isVerified == 1) {
                    surveyIntent.putExtra("BARCODE", paramCapturedAsset.eanNo);
                    surveyIntent.putExtra("SURVEYEDIT", false);
                } else {
                    surveyIntent.putExtra("BARCODE", "");
                }

                surveyIntent.putExtra("ASSETNAME", paramCapturedAsset.assetDescription);
                CommonMethods.startPendingIntent(this, surveyIntent, 2);

            } else {
                    surveyIntent.putExtra("ASSETCODE", paramCapturedAsset.assetCode);
                    surveyIntent.putExtra("ASSETID", paramCapturedAsset.assetId);
                    surveyIntent.putExtra("BARCODE", paramCapturedAsset.eanNo);
                    surveyIntent.putExtra("SURVEYEDIT", true);
                    startActivityForResult(surveyIntent, 2);
            }
        } catch (Exception e) {
            AppHelper.logException("loadAssetSurvey", e, getClass().getSimpleName());
        }
    }


    /**
     * Gates leaving the screen. From OPERATIONMENU, reasonCodeMode 1 needs allAssetsScanned;
     * otherwise the screen just closes. From FROMASSET, the scanAllCabinetFlag branches below
     * apply. Any other screen name finishes at once. A flag value outside 0 to 7 leaves the screen
     * open with no message.
     */
    public final void handleDoneClick() {

        try {
            if (screenName.equalsIgnoreCase("OPERATIONMENU")) {
                if (RouteSettings.reasonCodeMode == 1) {
                    if (allAssetsScanned())
                        finish();
                    else {
                        showAlert(0, getString(R.string.Msg_All_Asset_Scanned_With_ReasonCode), getString(R.string.Msg_Ok));
                    }
                } else {
                    finish();
                }
            } else if (screenName.equalsIgnoreCase("FROMASSET")) {
                // Flag 1: every asset in the list must be verified.
                if (CustomerSaleInfo.scanAllCabinetFlag == 1) {
                    if (countVerifiedAssets() < assetList.size())
                        showAlert(0, getString(R.string.Msg_All_Asset_Scanned), getString(R.string.Msg_Ok));
                    else {
                        confirmAndFinish();
                    }
                } else if (CustomerSaleInfo.scanAllCabinetFlag == 0) {
                    int verifiedCount = countVerifiedAssets();
                    if (verifiedCount > 0)
                        confirmAndFinish();
                    else {
                        showAlert(0, getString(R.string.Msg_AtLeastOne_Asset_Scanned), getString(R.string.Msg_Ok));
                    }
                } else if (CustomerSaleInfo.scanAllCabinetFlag == 2) {
                    confirmAndFinish();
                } else if (CustomerSaleInfo.scanAllCabinetFlag == 3) {
                    if (this.scanAttempts + this.verifiedCount > 0)
                        confirmAndFinish();
                    else {
                        showAlert(0, getString(R.string.Msg_AtLeast_One_Scan_Attempt), getString(R.string.Msg_Ok));
                    }
                } else if (CustomerSaleInfo.scanAllCabinetFlag == 4) {
                    int sv = this.scanAttempts + this.verifiedCount;
                    if (sv >= assetList.size())
                        confirmAndFinish();
                    else {
                        showAlert(0, getString(R.string.Msg_All_Scan_Attempt), getString(R.string.Msg_Ok));
                    }
                } else if (CustomerSaleInfo.scanAllCabinetFlag == 5) {

                    boolean allAssetFlag = false;
                    int s = this.scanAttempts + this.verifiedCount;
                    for (int i = 0; i < assetList.size(); i++) {
                        if (assetList.get(i).isVerified == 1 || assetList.get(i).photoPath != null && assetList.get(i).photoPath.length() > 0) {
                            allAssetFlag = true;
                            break;
                        }
                    }

                    if (s >= 0 && allAssetFlag)
                        confirmAndFinish();
                    else {
                        showAlert(0, getString(R.string.Msg_Any_Scan_Attempt_Mismatch), getString(R.string.Msg_Ok));
                    }
                } else if (CustomerSaleInfo.scanAllCabinetFlag == 6) {
                    int sv1 = this.scanAttempts + this.verifiedCount;
                    int sv2 = 0;
                    for (int i = 0; i < assetList.size(); i++) {
                        if (assetList.get(i).isVerified == 1 || assetList.get(i).photoPath != null && assetList.get(i).photoPath.length() > 0)
                            sv2++;
                    }

                    if (sv1 >= 0 && sv2 == assetList.size())
                        confirmAndFinish();
                    else {
                        showAlert(0, getString(R.string.Msg_All_Scan_Attempt_Mismatch), getString(R.string.Msg_Ok));
                    }
                } else if (CustomerSaleInfo.scanAllCabinetFlag == 7) {
                    if (countVerifiedAssets() == assetList.size())
                        confirmAndFinish();
                    else {
                        int sv1 = this.scanAttempts + this.verifiedCount;
                        if (sv1 >= assetList.size() && allAssetsScanned())
                            confirmAndFinish();
                        else {
                            showAlert(0, getString(R.string.Msg_All_Asset_Scanned_With_ReasonCode), getString(R.string.Msg_Ok));
                        }
                    }
                }
            } else {

                finish();
            }
        } catch (Exception e) {
            AppHelper.logException("onBtnDone", e, getClass().getSimpleName());
            e.printStackTrace();
        }
    }

    /**
     * Matches the scanned text against each asset's eanNo with an exact, case-sensitive compare;
     * when eanNo values repeat, the first match wins. Text over 50 characters is rejected, and the
     * message shows its length. A match is saved as kind 0. An unmatched alphanumeric code is
     * saved as kind 1, and any other unmatched text is refused.
     */
    public final void processBarcode(String paramString) {

        CapturedAsset capturedAsset = new CapturedAsset();
        int flag = -1;
        if (paramString.length() <= 50) {
            int i = 0;
            while (true) {
                if (i < assetList.size()) {
                    if (assetList.get(i).eanNo != null && assetList.get(i).eanNo.compareTo(paramString) == 0) {
                        capturedAsset = assetList.get(i);
                        // scannedAssetId must be set before saveVerification, which reads it for
                        // the AssetID column.
                        scannedAssetId = capturedAsset.assetId;
                        assetList.get(i).isVerified = 1;
                        saveVerification(0, paramString);
                        capturedAsset.isVerified = 1;
                        flag = 0;
                        break;
                    }
                } else {
                    break;
                }
                i = i + 1;
            }
            if (flag < 0) {
                VelmetixBaseActivity app = AppUtils.activity;
                if (!paramString.trim().matches("[A-Za-z0-9]+")) {
                    MessageBuilder.create(this, 0, 2, getString(R.string.Msg_Invalid_BarCode_Spl)).show();
                    return;
                } else {
                    // Kind 1 leaves out AssetID, so the unknown code is stored only against the
                    // customer.
                    saveVerification(1, paramString);
                    MessageBuilder.create(this, 0, 2, getString(R.string.Msg_AssetNotFound)).show();
                }
            } else {

                MessageBuilder.create(this, 0, 4, getString(R.string.Msg_AssetScanSuccess)).show();
                // loadAssets replaces the list entries with fresh objects. capturedAsset still
                // refers to the earlier object, which keeps the fields the survey needs.
                loadAssets();

                if (RouteSettings.surveyMode != 0) {
                    openAssetSurvey(capturedAsset);
                }
            }
        } else {
            MessageBuilder.create(this, 0, 2, getString(R.string.Msg_Invalid_BarCode) + paramString.length() + " chars)").show();
        }
        // A successful match shows two messages in a row: the scan-success message and then this
        // saved message.
        if (flag == 0)
            MessageBuilder.create(this, 0, 4, getString(R.string.Msg_AssetSavedSucced)).show();
    }

    /**
     * scannerMode 1 uses the mapped Bluetooth reader. If Bluetooth is off, it asks the user to
     * turn it on with request code 8, and the request-8 result connects afterwards. Any other mode
     * opens the camera scanner with request code 1. scanAttempts is counted before launch, so
     * cancelled scans also count toward exit rules 3 to 7.
     */
    public final void startScan() {
        if (RouteSettings.scannerMode == 1) {
            if(AppHelper.btScannerAddress.length()>0) {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, 8);
                } else {
                    connectKdcDevice();
                }
            }
            else
            {
                MessageBuilder.create(this, 1, 2, getString( R.string.LblText_BTScanner_Nt_Mapped) ).show();
            }
        }else{
            scanAttempts++;
            Intent intent = new Intent(this,  ContinuousCaptureActivity.class);
            intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
            int mActivityInTransitionAnim = android.R.anim.fade_in;
            int mActivityOutTransitionAnim = android.R.anim.fade_out;
            overridePendingTransition(mActivityInTransitionAnim, mActivityOutTransitionAnim);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * The total comes from assetList, but the scanned figure comes from the database count of
     * verified or photographed rows. The two are read separately and can change at different
     * times.
     */
    public final void updateFooter() {
        try {
            TextView totalAssets = findViewById(R.id.tvTotal);
            totalAssets.setText(String.valueOf(assetList.size()));

            TextView scanned = findViewById(R.id.tvScanned);
            scanned.setText(String.valueOf(getScannedCount(operationMode)));
        } catch (Exception e) {
            AppHelper.logException("setFooter", e, getClass().getSimpleName());
        }
    }

    /**
     * Kinds 0 and 2 show only the confirm button; any other kind adds a "No" button. The kind is
     * stored after the dialog is built, for onDialogAction to read.
     */
    public final void showAlert(int paramInt, String paramString1, String paramString2) {
        try {
            String confirmBtnText = getString(R.string.Msg_Prompt);
            String cancelBtnText = "";

            if (paramInt != 0 && paramInt != 2) {
                cancelBtnText = getString(R.string.Msg_No );
            }
            showAlertDialog(confirmBtnText, paramString1, 0, false, false, paramString2, cancelBtnText);
            pendingAlertAction = paramInt;
        } catch (Exception e) {
            AppHelper.logException("showAlertDialog", e, getClass().getSimpleName());
        }
    }

    /**
     * Re-applies the app language first, then routes by request code: 1 is a barcode scan, 100 is
     * a photo, 3 is a reason code and 8 is the Bluetooth-enable prompt. Any exception, including a
     * missing result intent, is logged.
     */
    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data) {

        try {
            AppUtils.setLanguage(this);
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    String reason = data.getStringExtra("SCAN_RESULT");
                    processBarcode(reason);
                } else if (resultCode == RESULT_CANCELED) {
                    MessageBuilder.create(this, 0, 2, getString( R.string.Msg_SacnnedFailed ) ).show();
                }
            } else if (requestCode == 100) {
                if (resultCode == RESULT_OK) {

                    // The folder and file name are rebuilt exactly as captureImage built them, so
                    // currentAsset must still be the same asset.
                    File captureFolder = new File(AppConstants.basePath + "/ASSET/");

                    String imgName = "Asset_" + this.surveyId + "_" + this.visitNumber + "_" + currentAsset.assetId + ".jpg";

                    File cFile = new File(captureFolder.getPath(), imgName);

                    // Only a photo file that exists is compressed in place, saved as kind 2 with
                    // its full path, and loaded. The list is reloaded and the survey opened either
                    // way.
                    if (cFile.exists()) {


                        AppUtils.compressImage(cFile, cFile.toString());
                        saveVerification(2, captureFolder.getPath() + File.separator + imgName);
                        loadImage(captureFolder.getPath() + File.separator + imgName);
                    }

                    loadAssets();

                    if (RouteSettings.surveyMode != 0) {
                        openAssetSurvey(currentAsset);
                    }
                }

            }

            else if ( requestCode == 3 ){

                if (resultCode == RESULT_OK) {

                    // Applies the reason to the asset whose id matches scannedAssetId; nothing is
                    // saved when no asset matches.
                    for (int i = 0; i < assetList.size(); i++) {
                        if (assetList.get(i).assetId == scannedAssetId) {
                            CapturedAsset asset = assetList.get(i);
                            String reason = data.getStringExtra("ReasonCode");
                            saveVerification(3, reason);
                            asset.routeRemark = reason;
                            break;
                        }
                    }
                }

            } else if (requestCode == 8 && resultCode == RESULT_OK) {
                connectKdcDevice();

            }

        } catch (Exception e) {
            AppHelper.logException("onActivityResult by Scanner", e, getClass().getSimpleName());
        }
    }

    /**
     * With reasonCodeMode 1, back is blocked until allAssetsScanned holds. Otherwise, an open
     * photo panel is closed first and the list views, counts and FABs are restored; a second back
     * press then finishes the screen. Only a missing-resource exception is caught here.
     */
    @Override
    public final void onBackPressed() {
        AppHelper.writeLogWithLevel(2, "KEYCODE_BACK", getClass().getSimpleName(), "NAV");

        try {
            if (RouteSettings.reasonCodeMode == 1) {
                if (allAssetsScanned())
                    finish();
                else {
                    showAlert(0, getString(R.string.Msg_All_Asset_Scanned_With_ReasonCode), getString(R.string.Msg_Ok));
                }
            } else {
                if (capturePhotoLayout.getVisibility() == View.VISIBLE) {
                    nextButtonFrame.setVisibility(View.VISIBLE);
                    capturePhotoLayout.setVisibility(View.GONE);
                    findViewById(R.id.linCustomerCode).setVisibility(View.VISIBLE);
                    findViewById(R.id.linBody).setVisibility(View.VISIBLE);
                    findViewById(R.id.tvTotal).setVisibility(View.VISIBLE);
                    findViewById(R.id.tvScanned).setVisibility(View.VISIBLE);
                    findViewById(R.id.vline).setVisibility(View.VISIBLE);
                    nextButton.setText(getResources().getString(R.string.LblText_Next));
                    extendedFab.setVisibility(View.VISIBLE);
                    defaultFab.setVisibility(View.VISIBLE);
                } else
                    finish();
            }
        } catch (Resources.NotFoundException e) {
            AppHelper.logException("keydown", e, getClass().getSimpleName());
            e.printStackTrace();
        }
    }

    /**
     * When AppUtils.markActivityLoaded returns true, the activity finishes before inflating its
     * layout. Setup order matters. initViews must come first because loadAssets uses listView.
     * operationMode must be set before loadAssets because the query filters by it. verifiedCount
     * is read after the list is loaded.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate( savedInstanceState );
        AppUtils.setLanguage(this);
        if (LocationSettings.traceMode == 1) {
            loadTrackerDetails("AssetTracking");
        }
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
            setContentView(R.layout.asset_tracking);
            try {
                setupCustomToolbar(null, null, getString(R.string.TitleText_AssetTracking));

                initViews();

                screenName = getIntent().getStringExtra("SCREEN");
                if (screenName != null && screenName.equalsIgnoreCase("OPERATIONMENU"))
                    operationMode = 1;
                else
                    operationMode = 0;


                loadAssets();
                verifiedCount = countVerifiedAssets();

                // Tapping a list item opens a survey only when a survey mode is set; long press is
                // always wired.
                if (RouteSettings.surveyMode != 0) {
                    listView.setOnItemClickListener(new ItemClickHandler2(this, 1));
                }

                listView.setOnItemLongClickListener(new AssetTrackingRef(this, 0));
                EditText barcodeEdittext = findViewById(R.id.edtScan);
                if (barcodeEdittext != null) {
                    AppHelper.writeLogWithLevel(3, "initBarcodeEditText", getClass().getSimpleName(), "NAV");
                    barcodeEdittext.setOnKeyListener(new BarcodeScanKeyListener(this, barcodeEdittext));
                }

                try {
                    listView.setOnScrollListener(new AssetScrollListener(AssetTracking.this));
                } catch (Exception e) {
                    AppHelper.logException("initScrollViewAnim", e, getClass().getSimpleName());
                }
                setupFabListeners();
                // Tints the extended FAB, the default and scan FABs, and the Next button
                // background with the app primary color. mutate keeps the tint from spreading to
                // other users of the same drawable.
                int primaryColor = appResources.getColor(R.color.xva_App_Primary_Color, null);
                Drawable extendedFabColor = DrawableHelper.wrap(extendedFab.getBackground()).mutate();
                TintUtils.applyTint(extendedFabColor, primaryColor);

                findViewById(R.id.fab_default).setBackgroundTintList(ColorStateList.valueOf(primaryColor));
                findViewById(R.id.mScanBarcode).setBackgroundTintList(ColorStateList.valueOf(primaryColor));

                Drawable nextButton = findViewById(R.id.btn_Next).getBackground();
                Drawable nextButtonWrapper = DrawableHelper.wrap(nextButton).mutate();
                TintUtils.applyTint(nextButtonWrapper, primaryColor);

            } catch (Exception e) {
                AppHelper.logException("onCreate", e, getClass().getSimpleName());
            }
    }

    /**
     * Unregisters the screen and drops the adapter reference. When the reader exists, it calls
     * m(true) if c() returns true, then sets the reader's a flag under the reader's lock and calls
     * j(). It then removes every pending callback from the reader's main handler and clears the
     * reader's assetTracking reference, so queued work no longer reaches the destroyed activity.
     */
    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "AssetTracking - onDestroy");
        super.onDestroy();
        if (null != bluetoothAdapter){
            bluetoothAdapter = null;
        }
        if (kdcReader != null) {
        if(kdcReader.c()) {
            kdcReader.m(true);
        }
        // Release the KDC reader and its pending callbacks
        f0_2 reader = kdcReader;
        Context context = (Context) reader.E.get();
        LogFilter.logCategory(LogCategory.KDC_READER);
        synchronized (reader) {
            reader.a = true;
        }
        reader.j();
        Handler readerHandler = reader.mainHandler;
        if (readerHandler != null) {
            readerHandler.removeCallbacksAndMessages(null);
            reader.mainHandler = null;
        }
        reader.assetTracking = null;
        }

            // trackerRecordCount 0 inserts a new time-spent row; any other value updates the existing
            // one.
            if (LocationSettings.traceMode == 1) {
                if (trackerRecordCount == 0)
                    DbCommon.insertModuleTimeSpent(this, "AssetTracking", trackerStartMillis);
                else
                    DbCommon.updateModuleTimeSpent(this, "AssetTracking", trackerStartTime);
            }
        }


    /**
     * The volume keys start a scan and consume the event. Back is passed to onBackPressed, and the
     * method still returns false.
     */
    @Override
    public final boolean onKeyDown(int keycode, KeyEvent event) {

        if (keycode == KeyEvent.KEYCODE_BACK)
            onBackPressed();
        else if (keycode == KeyEvent.KEYCODE_VOLUME_UP || keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            startScan();
            return true;
        }
        return false;
    }

    /**
     * Only request code 2 is handled. A grant of the first permission starts the camera capture,
     * and a denial does nothing.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        try {
            if (grantResults.length > 0 && requestCode == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    captureImage();

                }
            }
        } catch (Exception e) {
            AppHelper.logException("onRequestPermissionsResult", e, getClass().getName());
        }
    }

    /**
     * Logs a screen view under the class name and re-applies the app language on every return to
     * this screen.
     */
    @Override
    public final void onResume() {

        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());


        try {
            AppUtils.setLanguage(this);
        } catch (Exception e) {
            AppHelper.logException("onResume", e, getClass().getSimpleName());
        }
    }

    /**
     * Writes one verification row wrapped under the key "Asset". verifyId chooses which column
     * gets the text: 0 is a matched barcode (IsVerified "1"), 1 is an unmatched barcode with no
     * AssetID, 2 is a photo path and 3 is a route remark. Example: kind 2 writes AssetID =
     * scannedAssetId, IsVerified "0", Barcode "", AssetPhotoPath = the path and RouteRemark "".
     */
    public final void saveVerification(int verifyId, String barcode) {
        try {
            HashMap<String, HashMap<String, String>> asset = new HashMap<>();
            HashMap<String, String> assetValues = new HashMap<>();
            if (verifyId != 1)
                assetValues.put("AssetID", String.valueOf(scannedAssetId));

            assetValues.put("CustomerID", String.valueOf(CustomerData.customerId));

            assetValues.put("IsVerified", verifyId == 0 ? "1" : "0");

            // Uses the same OPERATIONMENU test as onCreate, so the row's ProcessIdentifier matches
            // operationMode.
            assetValues.put("ProcessIdentifier", screenName.equalsIgnoreCase("OPERATIONMENU") ? "1" : "0");

            assetValues.put("Barcode", verifyId == 0 || verifyId == 1 ?
                    barcode : "");

            assetValues.put("AssetPhotoPath", verifyId == 2 ? barcode : "");

            assetValues.put("RouteRemark", verifyId == 3 ? barcode : "");

            asset.put("Asset", assetValues);

            AssetRepository assetRepository = new AssetRepository(this);
            assetRepository.saveAssetVerification(verifyId, asset);

        } catch (Exception e) {
            AppHelper.logException("updateAssetVerification", e, getClass().getSimpleName());
        }
    }
    }
