package com.evdenor.xnapppresales.forms.inventory;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util4.AppConstants;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.MainMenu;

/**
 * The inventory jobs' common start: a downloaded day (DeviceDb.day) with the job's own rows, then the
 * launcher's start (MainMenu: database, settings, startup data), as the inventory screens find the app.
 */
public final class InventoryDay {

    public interface Rows {
        void add(SQLiteDatabase db) throws Exception;
    }

    private InventoryDay() {
    }

    /** The day plus the job's rows, then the launcher's start; returns the launcher. */
    public static MainMenu start(Rows rows) throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        try {
            rows.add(db);
        } finally {
            db.close();
        }
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return menu;
    }

    /** The last screen of the given class that the activity started (others it started are passed over). */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent found = null;
        Intent next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** Removes the day's database, so the next test starts from a device without one. */
    public static void end() {
        SQLiteDatabase.deleteDatabase(new java.io.File(AppConstants.databasePath));
    }

    public static SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
