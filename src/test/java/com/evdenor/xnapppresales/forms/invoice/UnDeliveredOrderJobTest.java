/*
 * Drives two Robolectric tests against the day database. Each builds a day with DeviceDb.day,
 * writes order rows straight into its tables, closes it, starts MainMenu, loads customer 1001 and
 * builds UnDeliveredOrder from an intent carrying that customer. The first test follows the
 * screens through selection, Next and the reasons list, then reopens the file read-only to check
 * the saved row. The second test only checks what the order screen lists. removeDay deletes the
 * database file after each test.
 */
package com.evdenor.xnapppresales.forms.invoice;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.MainMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.data.CustomerData;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pre-sold order that falls due today and was not delivered gets its reason. The visit menu
 * opens UnDeliveredOrder for customer 1001; the order is selected, Next opens the reasons, and the
 * salesman reason picked from the list is saved against the order in RtOrderDeliveryStatus.
 */
@RunWith(RobolectricTestRunner.class)
public class UnDeliveredOrderJobTest {

    @After
    public void removeDay() {
        // File.delete returns false rather than throwing when the file is absent, so this also
        // runs quietly after a test that never created it.
        new File(AppConstants.databasePath).delete();
    }

    @Test
    public void reasonPickedForAnUndeliveredOrderIsSaved() throws Exception {
        // The day is opened for writing, and the inserts below go into its tables without passing
        // through any screen.
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        ContentValues order = new ContentValues();
        order.put("CustomerID", 1001);
        order.put("OrderPrefix", "SO");
        order.put("OrderNumber", "12");
        order.put("OrderDate", "2026-01-01");
        order.put("OrderDeliveryDate", "2026-01-02");
        // Status is stored as text. The second test pairs "0" with the listed order and "2" with
        // the delivered one.
        order.put("Status", "0");
        order.put("PaymentType", "1");
        order.put("DivisionID", 0);
        db.insert("RtCstOrderControl", null, order);
        // Two reason rows of list type 52. The first, ListIDCode 5, is the one the later click on
        // position 0 picks. That ListIDCode, not the Code "R05", is what the check finds as
        // ReasonCode 5.
        for (String[] reason : new String[][]{{"5", "R05", "Shop closed"}, {"6", "R06", "Van broke down"}}) {
            ContentValues row = new ContentValues();
            row.put("ListIDCode", reason[0]);
            row.put("ListTypeCode", "52");
            row.put("Code", reason[1]);
            row.put("Description", reason[2]);
            db.insert("RTListSelection", null, row);
        }
        // The database is closed before the activities start, so they open the file themselves and
        // see the committed rows.
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Runs queued main-looper work over three seconds of simulated time, so MainMenu's
        // start-up finishes before the customer is set.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // customerId is static and is read back into the intent below, so it must hold 1001 before
        // UnDeliveredOrder starts.
        CustomerData.customerId = 1001;
        new CustomerData(menu).getCustomerDetails(1001);

        Intent intent = new Intent(menu, UnDeliveredOrder.class);
        intent.putExtra("CustomerID", CustomerData.customerId);
        UnDeliveredOrder orders = Robolectric.buildActivity(UnDeliveredOrder.class, intent).setup().get();
        assertEquals(1, orders.allOrders.size());
        orders.selectAllCheckBox.performClick();
        assertEquals(1, orders.selectedOrders.size());
        // Next is driven through the footer toolbar's menu item, and the looper is idled so the
        // started activity gets recorded.
        orders.footerToolbar.getMenu().performIdentifierAction(R.id.item_next, 0);
        ShadowLooper.idleMainLooper();
        Intent reasonsIntent = shadowOf(orders).getNextStartedActivity();
        // Several activities may have been recorded as started. The loop drains them until it
        // reaches the UnDeliveredReasons intent, or null when none is left, which the assertion
        // then reports.
        while (reasonsIntent != null && !UnDeliveredReasons.class.getName().equals(reasonsIntent.getComponent().getClassName())) {
            reasonsIntent = shadowOf(orders).getNextStartedActivity();
        }
        assertNotNull("Next did not open the reasons", reasonsIntent);

        // The screen is built from the captured intent, so it receives whatever extras
        // UnDeliveredOrder put into it.
        UnDeliveredReasons reasons = Robolectric.buildActivity(UnDeliveredReasons.class, reasonsIntent).setup().get();
        ListView list = reasons.findViewById(R.id.listView_UnDeliveredReason);
        shadowOf(list).performItemClick(0);
        ShadowLooper.idleMainLooper();
        // Picking a reason finishes the screen. The save itself is checked afterwards in the
        // database, not on the screen.
        assertTrue(reasons.isFinishing());

        // A separate read-only connection on the same path, so the assertions see only what the
        // app committed.
        SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = check.rawQuery("SELECT CustomerID, OrderPrefix, OrderNumber, DeliveryStatus, ReasonType, ReasonCode, LocationID FROM RtOrderDeliveryStatus", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1001, c.getInt(0));
            assertEquals("SO", c.getString(1));
            // OrderNumber went in as the text "12" and is read back as the integer 12.
            assertEquals(12, c.getInt(2));
            assertEquals(0, c.getInt(3));
            assertEquals(1, c.getInt(4));
            assertEquals(5, c.getInt(5));
            // LocationID 10 is not inserted by this test. The second test writes the same value
            // into its own delivery row.
            assertEquals(10, c.getInt(6));
        }
        check.close();
    }

    /** The customer of a due order stays listed when a delivered order of another prefix has the same number. */
    @Test
    public void customerIsListedBesideADeliveredOrderOfTheSameNumber() throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        // The same customer and order number are stored under two prefixes, SO with status "0" and
        // XO with status "2". Only the prefix tells the two orders apart.
        for (String[] prefixAndStatus : new String[][]{{"SO", "0"}, {"XO", "2"}}) {
            ContentValues order = new ContentValues();
            order.put("CustomerID", 1001);
            order.put("OrderPrefix", prefixAndStatus[0]);
            order.put("OrderNumber", "12");
            order.put("OrderDate", "2026-01-01");
            order.put("OrderDeliveryDate", "2026-01-02");
            order.put("Status", prefixAndStatus[1]);
            order.put("PaymentType", "1");
            order.put("DivisionID", 0);
            db.insert("RtCstOrderControl", null, order);
        }
        // Only XO gets a delivery row. A match on customer and number alone would tie SO to that
        // row.
        db.execSQL("INSERT INTO RtOrderDeliveryStatus (LocationID, RouteKey, CustomerID, OrderPrefix, OrderNumber, DeliveryStatus, ReasonType) VALUES (10, 1, 1001, 'XO', 12, 1, 0)");
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        CustomerData.customerId = 1001;
        new CustomerData(menu).getCustomerDetails(1001);

        Intent intent = new Intent(menu, UnDeliveredOrder.class);
        intent.putExtra("CustomerID", CustomerData.customerId);
        UnDeliveredOrder orders = Robolectric.buildActivity(UnDeliveredOrder.class, intent).setup().get();
        assertEquals(1, orders.allOrders.size());
        // A count of 0 here means the customer was dropped because XO shares SO's number.
        assertEquals("the customer of the due order is not listed", 1, orders.allCustomers.size());
    }
}
