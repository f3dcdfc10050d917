package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the merchandising menu the salesman opens asset tracking, scans the customer's cooler and
 * the asset is recorded as verified for the visit (RtAssetVerification). The list shows the asset's
 * description and serial, and tells it is scanned; its Captured photo option has a photo taken and then shows it with the asset's name and serial.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetTrackingJobTest {

    @Test
    public void scannedAssetIsVerified() throws Exception {
        MainMenu menu = FieldVisit.start(db -> {
            db.execSQL("INSERT INTO RtAssetDetails (AssetID, AssetCode, AssetDescription,"
                + " SerialNo, EANNo, CustomerID) VALUES (81, 'A-81', 'Cooler 2 door', 'SN81', '8800000000081', 1001)");
            DeviceDb.settings(db, "assetPhotoMode", 1, "cameraType", 1);
        });
        FieldVisit.visit(menu, 1001);

        MerchandiseMenuV2 merch = Robolectric.buildActivity(MerchandiseMenuV2.class).setup().get();
        ListView rows = merch.findViewById(R.id.lv_MainMenu);
        rows.performItemClick(null, 1, 1); // Assets
        Intent assetIntent = shadowOf(merch).getNextStartedActivity();
        assertEquals(AssetTracking.class.getName(), assetIntent.getComponent().getClassName());

        AssetTracking assets = Robolectric.buildActivity(AssetTracking.class, assetIntent).setup().get();
        assertEquals("assets of the customer", 1, assets.assetList.size());
        // the list shows the asset's row, with its description and serial
        ListView list = assets.findViewById(R.id.list);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Cooler 2 door", ((TextView) list.getChildAt(0).findViewById(R.id.tvAssetDescription)).getText().toString());
        assertEquals("SN81", ((TextView) list.getChildAt(0).findViewById(R.id.tvAssetSerialNumber)).getText().toString());
        // the scan button shows its word and picture, and a finger on it starts the scan
        assertEquals(assets.getString(R.string.scan_barcode), assets.extendedFab.getText().toString());
        assertNotNull("the scan button shows no picture", assets.extendedFab.getIcon());
        Finger.tap(assets.extendedFab);
        ShadowActivity.IntentForResult scan = shadowOf(assets).getNextStartedActivityForResult();
        assertNotNull("the scanner opens", scan);
        shadowOf(assets).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8800000000081"));

        assertEquals(1, assets.assetList.get(0).isVerified);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("the row tells it is scanned", assets.getString(R.string.LblText_Asset_Scanned),
                ((TextView) list.getChildAt(0).findViewById(R.id.tvisAssetScanned)).getText().toString());
        try (SQLiteDatabase db = FieldVisit.open();
             Cursor c = db.rawQuery("SELECT AssetID, CustomerID, IsVerified, Barcode, ProcessIdentifier, VisitKey FROM RtAssetVerification", null)) {
            assertEquals("verification rows", 1, c.getCount());
            c.moveToFirst();
            assertEquals(81, c.getInt(0));
            assertEquals(1001, c.getInt(1));
            assertEquals(1, c.getInt(2));
            assertEquals("8800000000081", c.getString(3));
            assertEquals("from the operation menu", 1, c.getInt(4));
        }
        // the row's Captured photo option: with no photo yet it asks for one (Yes opens the camera); with the photo it shows it, with the asset's name and serial
        shadowOf(assets.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        for (int pass = 0; pass < 2; pass++) {
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0); // the row held down
            RecyclerView options = shadowOf(assets.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvOptionMenu);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            options.getChildAt(1).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (pass == 0) {
                ((DialogFragment) assets.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.btnOK).performClick();
                ShadowActivity.IntentForResult camera = shadowOf(assets).getNextStartedActivityForResult();
                // the camera app (none here) writes the photo where it is told
                Files.write(new File(camera.intent.getStringExtra("imageFilePath")).toPath(), new byte[]{1});
                shadowOf(assets).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        }
        assertTrue(assets.capturePhotoLayout.isShown());
        // on the default screen (320 x 470 dp) the list's frame goes with linBody, so the photo gets the body's height
        android.view.View photo = assets.findViewById(R.id.ivAssetImage);
        assertTrue("the photo is " + photo.getHeight() + " px high", photo.getHeight() > 100);
        assertEquals("A-81 - Cooler 2 door", ((TextView) assets.findViewById(R.id.tvAssetCodeValue)).getText().toString());
        assertEquals("SN81", ((TextView) assets.findViewById(R.id.tvSerialNoValue)).getText().toString());
    }

    /** The customer's first asset has no EAN: scanning the second one still verifies it. */
    @Test
    public void assetListedAfterOneWithoutEanIsVerified() throws Exception {
        MainMenu menu = FieldVisit.start(db -> {
            db.execSQL("INSERT INTO RtAssetDetails (AssetID, AssetCode, AssetDescription,"
                + " SerialNo, EANNo, CustomerID) VALUES (80, 'A-80', 'Chest freezer', 'SN80', NULL, 1001)");
            db.execSQL("INSERT INTO RtAssetDetails (AssetID, AssetCode, AssetDescription,"
                + " SerialNo, EANNo, CustomerID) VALUES (81, 'A-81', 'Cooler 2 door', 'SN81', '8800000000081', 1001)");
        });
        FieldVisit.visit(menu, 1001);

        MerchandiseMenuV2 merch = Robolectric.buildActivity(MerchandiseMenuV2.class).setup().get();
        ((ListView) merch.findViewById(R.id.lv_MainMenu)).performItemClick(null, 1, 1); // Assets
        AssetTracking assets = Robolectric.buildActivity(AssetTracking.class, shadowOf(merch).getNextStartedActivity()).setup().get();
        assertEquals("assets of the customer", 2, assets.assetList.size());
        Finger.tap(assets.extendedFab);
        ShadowActivity.IntentForResult scan = shadowOf(assets).getNextStartedActivityForResult();
        shadowOf(assets).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8800000000081"));

        try (SQLiteDatabase db = FieldVisit.open();
             Cursor c = db.rawQuery("SELECT AssetID, IsVerified FROM RtAssetVerification", null)) {
            assertEquals("verification rows", 1, c.getCount());
            c.moveToFirst();
            assertEquals(81, c.getInt(0));
            assertEquals(1, c.getInt(1));
        }
    }
}
