package com.evdenor.xnapppresales.forms;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

import app.util4.AppHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J50: in the settings (ConfigV1, as the main menu opens it), a long press on the printer field lists the paired
 * Bluetooth devices (BTPrinterConfig); the chosen one comes back into the field and Save stores it as the printer
 * address (AppConfig BTPRINTERADDRESS, colons dropped).
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingJobTest {

    @Test
    public void chosenPairedPrinterIsSaved() throws Exception {
        MainMenu menu = VisitChain.start(db -> { });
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
        settings.findViewById(R.id.btnSave).performClick();
        VisitChain.settle();
        assertEquals("001122334455", settings.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getString("BTPRINTERADDRESS", ""));
        assertEquals("001122334455", AppHelper.btPrinterAddress);

        settingsScreen.pause().stop().destroy();
        // More settings, from the advanced settings' option popup: the DR and smart sync addresses are kept
        Intent advanced = VisitChain.option(Robolectric.buildActivity(ConfigV1.class, settingsIntent).setup().get(), 131);
        assertEquals(ConfigAdvancedSettingsV1.class.getName(), advanced.getComponent().getClassName());
        Intent moreIntent = VisitChain.option(Robolectric.buildActivity(ConfigAdvancedSettingsV1.class, advanced).setup().get(), 4);
        assertEquals(MoreSettings.class.getName(), moreIntent.getComponent().getClassName());
        MoreSettings more = Robolectric.buildActivity(MoreSettings.class, moreIntent).setup().get();
        ((EditText) more.findViewById(R.id.etDrSyncUrl)).setText("https://127.0.0.1:8443");
        ((EditText) more.findViewById(R.id.etSmartSyncUrl)).setText("https://127.0.0.1:8443/SmartSync");
        ((EditText) more.findViewById(R.id.etSmartConUrl)).setText("SMART_CONN");
        more.findViewById(R.id.btn_next).performClick();
        assertTrue(more.isFinishing());
        SharedPreferences prefs = more.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        assertEquals("https://127.0.0.1:8443/SmartSyncOffline/SmartSyncServiceOffline.svc", prefs.getString("DRSYNCURL", ""));
        assertEquals("https://127.0.0.1:8443/SmartSync", prefs.getString("SMARTSYNCURL", ""));
        MoreSettings again = Robolectric.buildActivity(MoreSettings.class, moreIntent).setup().get();
        assertEquals("https://127.0.0.1:8443/SmartSync", ((EditText) again.findViewById(R.id.etSmartSyncUrl)).getText().toString());
        assertEquals("SMART_CONN", ((EditText) again.findViewById(R.id.etSmartConUrl)).getText().toString());
    }
}
