/*
 * Shows the current customer's assets in a list and lets the user verify each one by scanning its
 * barcode. onResume reads the assets from AssetRepository into assetsList, which onCreate must
 * create first, and binds that list to the list view. The scan menu item or either volume key
 * opens the capture screen with request code 7, and onActivityResult matches the returned code
 * against each asset's EAN and saves a verification. Leaving by the back key or a right swipe runs
 * setFieldReminderToAssets, which adds or removes a per-asset "not verified" reminder for the
 * current route and visit and then closes the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.StartupLoader;
import java.util.HashMap;
import app.data.AssetRepository;
import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.FieldReminderStore;
import app.data.RouteControlRepository;
import app.ui2.ItemClickHandler2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AssetMain extends VelmetixBaseActivity {

    public ListView mainMenuList;
    /**
     * Raw list of AssetsDetailsClass rows, rebuilt on every onResume and searched by
     * onActivityResult; the adapter is given this same list object.
     */
    public ArrayList assetsList;

    @Override
    public final void onSwipeRight() {
        // A right swipe takes the same exit path as the back key, so the reminders are updated
        // before the screen closes.
        setFieldReminderToAssets();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.item_ScanCode:
                    Intent barCodeScan = new Intent(AssetMain.this, ContinuousCaptureActivity.class);
                    // Request code 7 is the value onActivityResult switches on, so the scan result
                    // is only handled if both stay equal.
                    barCodeScan.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    CommonMethods.startPendingIntent(AssetMain.this, barCodeScan, 7);
                    return true;
                default:
                    return false;
            }
        } catch (Exception err) {
            AppHelper.logException("onOptionsItemSelected2", err, getClass().getSimpleName());
            // Returning true after a logged failure still marks the item as consumed.
            return true;
        }
    }

    // Adds a field reminder for every unverified asset of the customer and removes it once verified
    public final void setFieldReminderToAssets() {
        FieldReminderStore fieldReminderStore = new FieldReminderStore(this);
        int customerID = CustomerData.customerId;
        VelmetixPreSalesMain app = (VelmetixPreSalesMain) fieldReminderStore.client;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            // The same CustomerID value is passed again for every asset's count query and reminder
            // insert or delete below.
            params.put("\\?CustomerID", Integer.toString(customerID));
            String query = app.database.getQueryWithParams("clsFieldReminder_SetFieldReminderToAssets_GetAssetDetails", params);
            Cursor cArryAssetType;
            if (query != null && !query.equals("")) {
                cArryAssetType = app.database.executeQuery(query);
            } else {
                // A missing or empty query template leaves the cursor null, and the whole reminder
                // pass is skipped.
                cArryAssetType = null;
            }
            // Clearing the map here and between queries keeps keys such as AssetID from one
            // statement out of the parameters of the next.
            params.clear();
            if (cArryAssetType != null) {
                if (cArryAssetType.moveToFirst()) {
                    // Declared once outside the loop and overwritten for each asset whose count
                    // query is present.
                    int verifiedCount = 0;
                    do {
                        String assetID = cArryAssetType.getString(cArryAssetType.getColumnIndex("AssetID"));
                        String assetDescription = cArryAssetType.getString(cArryAssetType.getColumnIndex("AssetDescription"));
                        params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                        params.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
                        params.put("\\?AssetID", assetID);
                        params.put("\\?CustomerID", Integer.toString(customerID));
                        String countQuery = app.database.getQueryWithParams("clsFieldReminder_SetFieldReminderToAssets_CountOfAssetVerified", params);
                        if (countQuery != null && !countQuery.equals("")) {
                            verifiedCount = (int) app.database.executeScalar(countQuery);
                        }
                        params.clear();
                        // The description is the key for finding an existing reminder, so its text
                        // must match what was stored earlier for the same asset.
                        String strDescription = "Asset is Not Verified - " + assetDescription;
                        params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
                        params.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
                        params.put("\\?CustomerID", Integer.toString(customerID));
                        params.put("\\?ReminderTypeID", Integer.toString(2));
                        // Single quotes are doubled for the SQL text, e.g. "Bob's Fridge" becomes
                        // "Asset is Not Verified - Bob''s Fridge", while checkDescriptionExists
                        // gets the unescaped string.
                        params.put("\\?Description", strDescription.replace("'", "''"));
                        // A count of 0 adds the reminder only when none with this description
                        // exists yet; a count of 1 with an existing reminder deletes it; any other
                        // count, such as 2, changes nothing.
                        if (verifiedCount == 0) {
                            if (!fieldReminderStore.checkDescriptionExists(customerID, strDescription)) {
                                app.database.executeInsertOrUpdate("clsFieldReminder_SetFieldReminderToAssets_InsertFieldReminder", params);
                            }
                        } else if (verifiedCount == 1 && fieldReminderStore.checkDescriptionExists(customerID, strDescription)) {
                            app.database.executeInsertOrUpdate("clsFieldReminder_SetFieldReminderToAssets_DeleteFieldReminder", params);
                        }
                    } while (cArryAssetType.moveToNext());
                }
                cArryAssetType.close();
            }
        } catch (Exception err) {
            AppHelper.logException("setFieldReminderToAssets", err, "DbFieldReminder");
        }
        // Runs whether or not the queries succeeded, so this method always ends the activity and
        // is only called when leaving the screen.
        AssetMain.this.finish();
    }

    /**
     * Saves one asset as verified: a single inner map under the key "Asset" holds the asset and
     * customer IDs, the scanned barcode, IsVerified "1" and an empty RouteRemark, and is passed to
     * saveAssetVerification with 0 as its first argument.
     */
    public final void updateAssetVerification(AssetsDetailsClass assetResponse, String scanResult) {
        try {
            Map<String, Map<String, String>> assetList = new HashMap<>();
            Map<String, String> assetItem;
            assetItem = new HashMap<>();
            assetItem.put("AssetID", String.valueOf(assetResponse.assetId));
            assetItem.put("CustomerID", String.valueOf(assetResponse.customerId));
            assetItem.put("Barcode", scanResult);
            assetItem.put("IsVerified", "1");
            assetItem.put("RouteRemark", "");
            assetList.put("Asset", assetItem);
            AssetRepository assetRepository = new AssetRepository(this);
            assetRepository.saveAssetVerification(0, (HashMap) assetList);
        } catch (Exception err) {
            AppHelper.logException("updateAssetVerification", err, getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Reapplies the app language before anything is shown, because the messages below are
            // read from string resources.
            AppUtils.setLanguage(this);
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 7:
                    String scanResult;
                    if (resultCode == RESULT_OK) {
                        // eanNo comes straight from the cursor and may be null, so such an asset
                        // is skipped. A null scan result throws inside this loop, is logged, and
                        // no message is shown.
                        scanResult = data.getStringExtra("SCAN_RESULT");
                        boolean EANMatch = false;
                        // The scan code is compared exactly and case-sensitively; only the first
                        // asset with that EAN is verified and reported, because the loop breaks on
                        // the match.
                        for (Object tempAssetList : assetsList) {
                            AssetsDetailsClass tempAsset = (AssetsDetailsClass) tempAssetList;
                            if (tempAsset.eanNo != null && tempAsset.eanNo.compareTo(scanResult) == 0) {
                                EANMatch = true;
                                updateAssetVerification(tempAsset, scanResult);
                                MessageBuilder.create(this, 0, 4, getString(R.string.Msg_AssetScanSuccess)).show();
                                break;
                            }
                        }
                        // Shown only when no asset in the loaded list has that EAN.
                        if (!EANMatch) {
                            MessageBuilder.create(this, 0, 2, getString(R.string.Msg_AssetNotFound)).show();
                        }
                    } else if (resultCode == RESULT_CANCELED) {
                        // A cancelled scan is reported as failed; other result codes show nothing.
                        MessageBuilder.create(this, 0, 2, getString(R.string.Msg_SacnnedFailed)).show();
                    }
            }
        } catch (Exception err) {
            AppHelper.logException("onActivityResult", err, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When this returns true, the activity finishes before any layout is set; onDestroy
            // undoes the mark through removeLoadedActivity.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.assetmain);
            setupToolbars(true, false, true, false, false, new int[]{R.id.item_ScanCode}, null, getResources().getString(R.string.LblText_Assets));
            try {
                mainMenuList = (ListView) findViewById(R.id.lv_MainMenu);
                // Must exist before onResume, which clears and refills it.
                assetsList = new ArrayList();
            } catch (Exception err) {
                AppHelper.logException("initialize", err, getClass().getSimpleName());
            }
        } catch (Exception err) {
            AppHelper.logException("onCreate", err, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "AssetMain - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Either volume key starts the same scan as the menu item, with the same request code
            // 7.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                Intent barCodeScan = new Intent(AssetMain.this, ContinuousCaptureActivity.class);
                barCodeScan.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                CommonMethods.startPendingIntent(AssetMain.this, barCodeScan, 7);
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back does not call the default back handling; setFieldReminderToAssets finishes
                // the activity itself.
                setFieldReminderToAssets();
                return true;
            default:
                // Returning false leaves other keys unhandled by this method.
                return false;
        }
    }

    @Override
    public final void onResume() {
        AppUtils.setLanguage(this);
        try {
            // Clearing first keeps rows from an earlier visit from being listed twice when the
            // screen resumes after a scan.
            assetsList.clear();
            AssetRepository assetRepository = new AssetRepository(this);
            Cursor cursor = assetRepository.getAssetsByCustomer(CustomerData.customerId, 0);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        AssetsDetailsClass assetList = new AssetsDetailsClass();
                        // Empty-string defaults are set first; the cursor values below replace
                        // them, including any null the cursor returns.
                        assetList.assetCode = "";
                        assetList.assetDescription = "";
                        assetList.serialNo = "";
                        assetList.eanNo = "";
                        assetList.purchaseDate = "";
                        assetList.branding = "";
                        assetList.routeRemark = "";
                        assetList.scanDate = "";
                        assetList.assetId = cursor.getInt(cursor.getColumnIndex("AssetID"));
                        assetList.assetCode = cursor.getString(cursor.getColumnIndex("AssetCode"));
                        assetList.assetDescription = cursor.getString(cursor.getColumnIndex("AssetDescription"));
                        assetList.serialNo = cursor.getString(cursor.getColumnIndex("SerialNo"));
                        assetList.eanNo = cursor.getString(cursor.getColumnIndex("EANNo"));
                        assetList.customerId = cursor.getInt(cursor.getColumnIndex("CustomerID"));
                        byte[] byteImage = cursor.getBlob(cursor.getColumnIndex("AssetImage"));
                        Bitmap assetImage = null;
                        // The stored scan date is reformatted to the app-wide date pattern from
                        // StartupLoader before display.
                        assetList.scanDate = AppUtils.formatDate(cursor.getString(cursor.getColumnIndex("ScanDate")), StartupLoader.dateFormat);
                        assetList.purchaseDate = cursor.getString(cursor.getColumnIndex("PurchaseDate"));
                        assetList.purchaseValue = cursor.getDouble(cursor.getColumnIndex("PurchaseValue"));
                        assetList.routeRemark = cursor.getString(cursor.getColumnIndex("RouteRemark"));
                        assetList.isVerified = cursor.getInt(cursor.getColumnIndex("IsVerified"));
                        assetList.isModified = cursor.getInt(cursor.getColumnIndex("IsModified"));
                        assetList.width = cursor.getDouble(cursor.getColumnIndex("Width"));
                        assetList.height = cursor.getDouble(cursor.getColumnIndex("Height"));
                        assetList.depth = cursor.getDouble(cursor.getColumnIndex("Depth"));
                        assetList.branding = cursor.getString(cursor.getColumnIndex("Branding"));
                        assetList.capacity = cursor.getDouble(cursor.getColumnIndex("Capacity"));
                        assetList.model = cursor.getInt(cursor.getColumnIndex("Model"));
                        assetList.make = cursor.getInt(cursor.getColumnIndex("Make"));
                        assetList.assetType = cursor.getInt(cursor.getColumnIndex("AssetType"));
                        if (byteImage != null) {
                            // decodeByteArray returns null for bytes it cannot decode, and in that
                            // case image stays unset.
                            assetImage = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length);
                        }
                        if (assetImage != null) {
                            assetList.image = assetImage;
                        }
                        assetsList.add(assetList);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                cursor = null;
            }
        } catch (Exception err) {
            AppHelper.logException("loadAssetsData", err, getClass().getSimpleName());
        }
        try {
            mainMenuList = (ListView) findViewById(R.id.lv_MainMenu);
            // A new adapter is built on each resume over the freshly loaded list.
            AssetListAdapter objXXF = new AssetListAdapter();
            objXXF.items = assetsList;
            objXXF.inflater = LayoutInflater.from(this);
            mainMenuList.setAdapter(objXXF);
            // Item taps go to ItemClickHandler2 with this activity and 0.
            mainMenuList.setOnItemClickListener(new ItemClickHandler2(this, 0));
        } catch (Exception err) {
            AppHelper.logException("setListViewData", err, getClass().getSimpleName());
        }
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        // The superclass onResume runs only after the list has been loaded and bound.
        super.onResume();
    }

    /**
     * Holds one asset row for the list and can be written to a Parcel; CREATOR rebuilds it and
     * must read the values in the same order writeToParcel writes them.
     */
    public static class AssetsDetailsClass implements Parcelable {
        public static final Creator<AssetsDetailsClass> CREATOR = new AssetsDetailsClassCreator();
        public int assetId;
        public int customerId;
        public String assetCode;
        public String assetDescription;
        public String serialNo;
        public String eanNo;
        public int model;
        public int make;
        public String purchaseDate;
        public double purchaseValue;
        public String scanDate;
        public double width;
        public double height;
        public double depth;
        public String branding;
        public double capacity;
        public int assetType;
        public int isVerified;
        public int division;
        public int isModified;
        public String routeRemark;
        public Bitmap image;

        @Override
        public final int describeContents() {
            // 0 means no special objects such as file descriptors are written.
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            // Written order differs from the declaration order: assetId, strings, model, make,
            // purchase data, customerId, division, assetType, dimensions, branding, capacity,
            // routeRemark, isModified, scanDate, isVerified, then the image.
            out.writeInt(assetId);
            out.writeString(assetCode);
            out.writeString(assetDescription);
            out.writeString(serialNo);
            out.writeString(eanNo);
            out.writeInt(model);
            out.writeInt(make);
            out.writeString(purchaseDate);
            out.writeDouble(purchaseValue);
            out.writeInt(customerId);
            // Logs division at level 4 each time the object is written.
            AppHelper.writeLog(4, "writeToParcel : division val : " + division, getClass().getName());
            out.writeInt(division);
            out.writeInt(assetType);
            out.writeDouble(width);
            out.writeDouble(height);
            out.writeDouble(depth);
            out.writeString(branding);
            out.writeDouble(capacity);
            out.writeString(routeRemark);
            out.writeInt(isModified);
            out.writeString(scanDate);
            out.writeInt(isVerified);
            // The Bitmap is written as a nested Parcelable and may be null.
            out.writeParcelable(image, flags);
        }
    }
}
