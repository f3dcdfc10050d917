package com.evdenor.xnapppresales.forms;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.data.CustomerData;
import app.data.CustomerVisitControl;

import com.evdenor.xnapppresales.database.DeviceDb;

/**
 * The field jobs' common start: a downloaded day (DeviceDb.day) with the job's own rows, the launcher's start
 * (MainMenu: database, settings, startup data), then the customer visit as CustomerProfileV1 opens it
 * (CustomerData.getCustomerDetails, then a visit record through CustomerVisitControl.insertRecord).
 */
final class FieldVisit {

    interface Rows {
        void add(SQLiteDatabase db) throws Exception;
    }

    private FieldVisit() {
    }

    /** The day plus the job's rows, then the launcher's start; returns the launcher. */
    static MainMenu start(Rows rows) throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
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

    /** The visit of a customer, opened as CustomerProfileV1.customerVisitEntry opens a new one. */
    static void visit(VelmetixBaseActivity host, int customerId) {
        new CustomerData(host).getCustomerDetails(customerId);
        CustomerVisitControl visit = new CustomerVisitControl(host);
        visit.customerId = customerId;
        visit.insertRecord();
    }

    static SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(app.util4.AppConstants.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
