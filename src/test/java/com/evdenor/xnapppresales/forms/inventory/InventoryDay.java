package com.evdenor.xnapppresales.forms.inventory;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    public static SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
