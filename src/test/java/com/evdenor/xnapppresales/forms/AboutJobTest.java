/*
 * Drives the About screen under Robolectric. It stores a device id in the AppConfig preferences
 * and opens About from a started main menu. It then checks the version label against the package
 * manager's versionName and the device id label, and taps the copy label to see the id reach the
 * clipboard while the screen stays open.
 */
package com.evdenor.xnapppresales.forms;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * About (from the drawer) shows the app version and this device's id (the DEVICEID the activation stored),
 * and its copy action puts the device id on the clipboard for support.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

    @Test
    public void deviceIdIsShownAndCopied() throws Exception {
        MainMenu menu = VisitChain.start(db -> { });
        // The id is written with commit, which is synchronous, before About is built, because the
        // label is checked right after setup.
        menu.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit().putString("DEVICEID", "DEV-0042").commit();
        About about = Robolectric.buildActivity(About.class, new Intent(menu, About.class)).setup().get();

        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("DEV-0042", about.tvDeviceId.getText().toString());
        // The copy action is found by its visible label text in the window's views and tapped
        // there.
        com.evdenor.xnapppresales.Finger.tap(CustomerProfileJobTest.shown(about.getWindow().getDecorView(), about.getString(R.string.MenuBtnText_Copy)));
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DEV-0042", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(about.isFinishing());
    }
}
