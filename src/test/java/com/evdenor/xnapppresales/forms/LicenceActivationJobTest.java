package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import com.evdenor.xnapppresales.LicenceStandIn;
import com.evdenor.xnappsales.R;

import app.util4.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a fresh device the sync screen first asks the licence service to activate the device; the service
 * refuses, so the device stays without a licence and the app sends the user to re-register the device, whose
 * Login asks the same service to remap the device (refused too).
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceActivationJobTest {

    @Test
    public void refusedActivationLeavesNoLicenceAndOpensDeviceReMap() throws Exception {
        new File(AppConstants.databasePath).delete(); // a fresh device
        try (LicenceStandIn licence = new LicenceStandIn()) {
            MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
            SharedPreferences config = menu.getSharedPreferences("AppConfig", 0);
            config.edit().putString("LICENSESERVICEURL", licence.serviceUrl()).commit();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent toSync = shadowOf(menu).getNextStartedActivity();
            assertNotNull("MainMenu started nothing", toSync);
            assertEquals(VelmetixSync.class.getName(), toSync.getComponent().getClassName());

            VelmetixSync sync = Robolectric.buildActivity(VelmetixSync.class, toSync).setup().get();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                next = shadowOf(sync).getNextStartedActivity();
            }
            assertTrue("the licence service was not asked: " + licence.output(),
                    licence.output().stream().anyMatch(l -> l.startsWith("AuthenticateDeviceLicenseKey")));
            assertNotNull("the refusal led nowhere", next);
            assertEquals(DeviceReMap.class.getName(), next.getComponent().getClassName());
            assertNotEquals(1, config.getInt("ISDEVICELICENSEKEYDOWNLOADED", 0));
            assertNull(config.getString("WEBSERVICEURL", null));

            // the remap screen: location and salesman codes keyed, Login asks the licence service (which refuses)
            DeviceReMap remap = Robolectric.buildActivity(DeviceReMap.class, next).setup().get();
            remap.txtUserName.setText("L20");
            remap.txtPassword.setText("B042");
            Button login = remap.findViewById(R.id.btnLogin);
            assertEquals(remap.getString(R.string.LblText_Login), login.getText().toString());
            ShadowToast.reset();
            login.performClick();
            for (int i = 0; i < 80 && licence.output().stream().noneMatch(l -> l.startsWith("RemapDeviceID")); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("Login did not ask for the remap: " + licence.output(),
                    licence.output().stream().anyMatch(l -> l.startsWith("RemapDeviceID")));
            assertNotEquals(1, config.getInt("ISDEVICELICENSEKEYDOWNLOADED", 0));
            // the refusal is told to the user: the service's error code read as its message
            for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(remap.getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned), ShadowToast.getTextOfLatestToast());
        }
    }
}
