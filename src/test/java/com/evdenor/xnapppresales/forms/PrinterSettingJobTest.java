package com.evdenor.xnapppresales.forms;

import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.TenantStandIn;
import com.evdenor.xnapppresales.database.DeviceDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.evdenor.xnapppresales.Finger;
import java.util.ArrayList;
import android.view.View;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;

import app.data.LocationSettings;
import app.util4.AppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the settings (ConfigV1, as the main menu opens it), a long press on the printer field lists the paired
 * Bluetooth devices (BTPrinterConfig); the chosen one comes back into the field and Save stores it as the printer
 * address (AppConfig BTPRINTERADDRESS, colons dropped), and the picked journey date for the route. More settings keeps
 * the sync addresses, also after a restart; Smart online sync sends the day's order to the DR service at that address.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingJobTest {

    private TenantStandIn drService;

    @After
    public void settingsBack() throws Exception {
        LocationSettings.resetNamedSettings();
        if (drService != null) {
            drService.close();
        }
    }

    /** A finger on the default unit (on the default screen; it was 0 px below the window) picks it, and Save keeps it. */
    @Test
    public void defaultUnitPickedIsSaved() throws Exception {
        MainMenu menu = VisitChain.start(db -> db.execSQL("INSERT INTO RtUOM (UnitsOfMeasure) VALUES ('EA'), ('CS')"));
        ConfigV1 settings = Robolectric.buildActivity(ConfigV1.class, new Intent(menu, ConfigV1.class)).setup().get();
        String unitBefore = app.util4.AppHelper.defaultUom;   // a static: the later tests of this JVM start without the pick
        try {
            Finger.tap(settings.btnDefaultUOM);
            android.widget.PopupWindow picks = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue("the units show", picks != null && picks.isShowing());
            android.view.ViewGroup units = picks.getContentView().findViewById(R.id.rvOptionMenu);
            Finger.tap(units.getChildAt(units.getChildCount() - 1));
            String unit = settings.btnDefaultUOM.getText().toString();
            assertEquals("CS", unit);
            Finger.tap(word(settings.findViewById(R.id.btnSave), R.string.Msg_Save));
            VisitChain.settle();
            assertEquals(unit, settings.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getString("DEFAULTUOM", ""));
        } finally {
            app.util4.AppHelper.defaultUom = unitBefore;
        }
    }

    /** Advanced settings: a finger on the screen size lists the sizes (the button had no handler), the large one is picked and Save keeps it. */
    @Test
    public void screenSizePickedByFingerIsSaved() throws Exception {
        // a device set up for its office: the address and connection that the advanced settings show and keep
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit()
                .putString("WEBSERVICEURL", "https://127.0.0.1:1/Service/Sync.svc").putString("SQLCONNECTIONNAME", "CONN").commit();
        MainMenu menu = VisitChain.start(db -> { });
        Intent advanced = VisitChain.option(Robolectric.buildActivity(ConfigV1.class, new Intent(menu, ConfigV1.class)).setup().get(), 131);
        ConfigAdvancedSettingsV1 screen = Robolectric.buildActivity(ConfigAdvancedSettingsV1.class, advanced).setup().get();
        int sizeBefore = AppHelper.forceScreenSize;   // a static, as the unit above
        try {
            android.widget.PopupWindow before = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            Finger.tap(screen.screenSizeButton);
            android.widget.PopupWindow picks = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue("the screen sizes show", picks != null && picks != before && picks.isShowing());
            android.view.ViewGroup sizes = picks.getContentView().findViewById(R.id.rvOptionMenu);
            Finger.tap(sizes.getChildAt(2));
            assertEquals(screen.getString(R.string.LblText_LargeScreen), screen.screenSizeButton.getText().toString());
            Finger.tap(word(screen.findViewById(R.id.btnSave), R.string.Msg_Save));
            VisitChain.settle();
            assertEquals(2, screen.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getInt("FORCESCREENSIZE", 0));
        } finally {
            AppHelper.forceScreenSize = sizeBefore;
        }
    }

    /** Advanced settings: a finger on the auto-email button's word (it showed 1 px at the window's foot) lists its choices. */
    @Test
    public void autoEmailChoicesOpenByFinger() throws Exception {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit()
                .putString("WEBSERVICEURL", "https://127.0.0.1:1/Service/Sync.svc").putString("SQLCONNECTIONNAME", "CONN").commit();
        MainMenu menu = VisitChain.start(db -> { });
        Intent advanced = VisitChain.option(Robolectric.buildActivity(ConfigV1.class, new Intent(menu, ConfigV1.class)).setup().get(), 131);
        ConfigAdvancedSettingsV1 screen = Robolectric.buildActivity(ConfigAdvancedSettingsV1.class, advanced).setup().get();
        // a finger drags the settings up (the button lay at the window's foot), and the button's word is whole on the screen
        View window = screen.getWindow().getDecorView();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Finger.dragUp(window, 160);
        android.graphics.Rect shown = new android.graphics.Rect();
        screen.autoEmailButton.getGlobalVisibleRect(shown);
        assertTrue("the auto-email button shows " + shown.height() + " of its " + screen.autoEmailButton.getHeight() + " px",
                shown.height() == screen.autoEmailButton.getHeight() && shown.height() >= screen.autoEmailButton.getLineHeight());
        Finger.tap(word(screen.autoEmailButton, R.string.LblText_NoWc));
        android.widget.PopupWindow picks = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the auto-email choices show", picks != null && picks.isShowing());
        assertEquals(screen.getString(R.string.LblText_AutoEmail), ((android.widget.TextView) picks.getContentView().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void chosenPairedPrinterIsSaved() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            DeviceDb.settings(db, "journeyDateEnabled", 1);
            // the day's saved order, as the order job leaves it: SO-101 for customer 1001, two lines
            VisitChain.creditLine(db);
            db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, LocationID, RouteKey, RouteNumber, DivisionID, VisitKey, CustomerID, TransactionType,"
                    + " DocumentPrefix, DocumentNumber, TotalQuantity, BalanceDueAmount, VoidIndicator, TransmitIndicator, TransactionDateTime)"
                    + " VALUES (1, 10, 1, '101', 1, 1, 1001, '1', 'SO', 101, 15, 17.0, 0, 0, datetime('now'))");
            db.execSQL("INSERT INTO RtCstTrnDetail (TransactionKey, RouteKey, VisitKey, TransactionType, CstTrnLineID, ItemNumber, ItemQuantity,"
                    + " ItemPrice, ItemTotalPromotion, ItemExciseTax, IsFreeGood) VALUES (1, 1, 1, '1', 1, '1', 5, 1.20, 0, 0, 0), (1, 1, 1, '1', 2, '2', 10, 1.10, 0, 0, 0)");
        });
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Van printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        Intent settingsIntent = new Intent(menu, ConfigV1.class);
        settingsIntent.putExtra("CallingActivity", "Sync");
        ActivityController<ConfigV1> settingsScreen = Robolectric.buildActivity(ConfigV1.class, settingsIntent).setup();
        ConfigV1 settings = settingsScreen.get();
        settings.etBTPrinter.performLongClick();
        Intent pick = VisitChain.nextScreen(settings);
        assertEquals(BTPrinterConfig.class.getName(), pick.getComponent().getClassName());
        assertEquals("Printer", pick.getStringExtra("Mode"));

        BTPrinterConfig picker = Robolectric.buildActivity(BTPrinterConfig.class, pick).setup().get();
        ListView devices = picker.printerListView;
        assertEquals(1, devices.getAdapter().getCount());
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        VisitChain.settle();
        DialogFragment confirm = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("no confirmation asked", confirm);
        confirm.getView().findViewById(R.id.btnOK).performClick();
        VisitChain.settle();

        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("00:11:22:33:44:55", settings.etBTPrinter.getText().toString());
        // tomorrow picked as the journey date
        settings.etJournneyDate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        calendar.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitChain.settle();
        String journey = settings.etJournneyDate.getText().toString();
        Finger.tap(word(settings.findViewById(R.id.btnSave), R.string.Msg_Save));
        VisitChain.settle();
        assertEquals("001122334455", settings.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getString("BTPRINTERADDRESS", ""));
        assertEquals("001122334455", AppHelper.btPrinterAddress);

        settingsScreen.pause().stop().destroy();
        ConfigV1 reopened = Robolectric.buildActivity(ConfigV1.class, settingsIntent).setup().get();
        assertEquals("the saved journey date", journey, reopened.etJournneyDate.getText().toString());
        // More settings, from the advanced settings' option popup: the DR and smart sync addresses are kept
        Intent advanced = VisitChain.option(reopened, 131);
        assertEquals(ConfigAdvancedSettingsV1.class.getName(), advanced.getComponent().getClassName());
        Intent moreIntent = VisitChain.option(Robolectric.buildActivity(ConfigAdvancedSettingsV1.class, advanced).setup().get(), 4);
        assertEquals(MoreSettings.class.getName(), moreIntent.getComponent().getClassName());
        MoreSettings more = Robolectric.buildActivity(MoreSettings.class, moreIntent).setup().get();
        drService = new TenantStandIn();
        String dr = "https://127.0.0.1:" + drService.port;
        ((EditText) more.findViewById(R.id.etDrSyncUrl)).setText(dr);
        ((EditText) more.findViewById(R.id.etSmartSyncUrl)).setText("https://127.0.0.1:8443/SmartSync");
        ((EditText) more.findViewById(R.id.etSmartConUrl)).setText("SMART_CONN");
        Finger.tap(word(more.findViewById(R.id.btn_next), R.string.LblText_Next));
        assertTrue(more.isFinishing());
        SharedPreferences prefs = more.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        assertEquals(dr + "/SmartSyncOffline/SmartSyncServiceOffline.svc", prefs.getString("DRSYNCURL", ""));
        assertEquals("https://127.0.0.1:8443/SmartSync", prefs.getString("SMARTSYNCURL", ""));
        // a restart: the new process starts with the default address, and the launcher reads the stored ones back
        LocationSettings.webServiceUrl = "";
        Robolectric.buildActivity(MainMenu.class).setup();
        assertEquals("the journey date after a restart", journey, Robolectric.buildActivity(ConfigV1.class, settingsIntent).setup().get().etJournneyDate.getText().toString());
        MoreSettings again = Robolectric.buildActivity(MoreSettings.class, moreIntent).setup().get();
        assertEquals(dr, ((EditText) again.findViewById(R.id.etDrSyncUrl)).getText().toString());
        assertEquals("https://127.0.0.1:8443/SmartSync", ((EditText) again.findViewById(R.id.etSmartSyncUrl)).getText().toString());
        assertEquals("SMART_CONN", ((EditText) again.findViewById(R.id.etSmartConUrl)).getText().toString());
        // the sync screen offers the DR (smart online) upload to that address; on an activated device it sends the day's order
        drService.activate();
        VelmetixSync sync = Robolectric.buildActivity(VelmetixSync.class, new Intent(again, VelmetixSync.class)).setup().get();
        assertTrue(sync.menuItems.stream().anyMatch(item -> item.priority == VelmetixSync.SYNC_SMART));
        int row = 0;
        while (sync.menuItems.get(row).priority != VelmetixSync.SYNC_SMART) {
            row++;
        }
        shadowOf((ListView) sync.findViewById(R.id.lv_SyncMenu)).performItemClick(row);
        assertEquals(sync.getString(R.string.Msg_Smart_Sync_Success), VelmetixSyncJobTest.awaitAlert(sync));
        File[] stored = new File(drService.work, "dr").listFiles((folder, name) -> name.endsWith(".json"));
        assertEquals(1, stored.length);
        String upload = new String(Files.readAllBytes(stored[0].toPath()), "UTF-8");
        String rows = new String(Files.readAllBytes(new File(stored[0].getPath().replace(".json", ".txt")).toPath()), "UTF-8");
        assertEquals(8, new org.json.JSONObject(upload).getJSONArray("NewDataSet").getJSONObject(0).length());
        assertTrue(rows, rows.contains("SalesHeader\t1\n") && rows.contains("SalesDetail\t2\n"));
        assertTrue(upload, upload.matches("(?s).*\"SalesHeader\": \\[ \\{[^}]*\"CustomerCode\":\"C1001\"[^}]*\"DocumentNumber\":\"101\".*"));
        assertTrue(upload, upload.matches("(?s).*\"SalesDetail\": \\[ \\{[^}]*\"ItemCode\":\"P001\"[^}]*\"ItemQuantity\":\"5\".*"));
    }

    /** The view inside control that shows the word of key: the one a finger aims at. */
    private static View word(View control, int key) {
        ArrayList<View> shown = new ArrayList<>();
        control.findViewsWithText(shown, control.getResources().getString(key), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(control.getResources().getResourceEntryName(control.getId()) + " shows no word", shown.isEmpty());
        return shown.get(0);
    }
}
