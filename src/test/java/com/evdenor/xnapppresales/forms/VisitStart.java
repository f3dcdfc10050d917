package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.data.CustomerData;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The visit that the customer jobs start from: the downloaded day, the launcher's start (MainMenu:
 * database, settings, route), then the customer picked as CustomerSelectionV2 picks it and the visit
 * opened as CustomerProfileV1 opens it, up to the OperationMenu that it starts.
 */
final class VisitStart {

    private VisitStart() {
    }

    /** The day's database, open for the job's own rows. */
    static SQLiteDatabase day() throws IOException {
        return DeviceDb.day(RuntimeEnvironment.getApplication());
    }

    /** Removes the day's database, so that tests run after this one start on a fresh device. */
    static void clear() {
        new File(AppConstants.databasePath).delete();
    }

    /** Closes the test's handle, starts the app and opens a visit at the customer. */
    static void open(SQLiteDatabase db, int customerId) {
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // CustomerSelectionV2.getCustomerDetails + navigateToOperations
        new CustomerData(menu).getCustomerDetails(customerId);
        CustomerDetails details = new CustomerDetails();
        details.status = customerId;
        Intent profileIntent = new Intent(menu, CustomerProfileV1.class);
        profileIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", details);
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class, profileIntent).setup().get();
        // startVisit, attendance marked and no odometer: the visit record, then the operation menu
        profile.visitKeyGeneration("CustomerProfile");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(OperationMenu.class.getName(), next.getComponent().getClassName());
    }
}
