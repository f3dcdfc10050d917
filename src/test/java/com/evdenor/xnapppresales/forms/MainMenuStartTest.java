package com.evdenor.xnapppresales.forms;

import android.content.Intent;

import app.util4.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J01: the launcher on a device that has no day data yet shows its splash and then opens the sync screen,
 * where the licence activation and the first download run.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuStartTest {

    @Test
    public void firstStartOpensSyncAfterTheSplash() {
        new File(AppConstants.databasePath).delete(); // a fresh device: no database yet (another test may have left one)
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull("MainMenu started nothing", next);
        assertEquals(VelmetixSync.class.getName(), next.getComponent().getClassName());
        assertEquals("MainMenu", next.getStringExtra("CallingClass"));
    }
}
