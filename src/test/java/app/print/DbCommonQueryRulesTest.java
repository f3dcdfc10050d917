package app.print;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.data.LocationSettings;
import app.util4.AppConstants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * DbCommon's queries that the customer screens rest on: the customer's outstanding invoices (customer
 * selection and profile), whether the customer has a live sale (No Sales in the visit menu), and the
 * customer hierarchy lists (customer filter and add/edit).
 */
@RunWith(RobolectricTestRunner.class)
public class DbCommonQueryRulesTest {

    interface Rows {
        void add(SQLiteDatabase db);
    }

    @After
    public void reset() {
        LocationSettings.companyName = "";
        new File(AppConstants.databasePath).delete(); // later tests start on a fresh device
    }

    private static MainMenu start(Rows rows) throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        rows.add(db);
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return menu;
    }

    /** Pending invoices (customer, route number, balance). */
    private static void invoices(SQLiteDatabase db, Object[]... rows) {
        int number = 1;
        for (Object[] r : rows) {
            db.execSQL("INSERT INTO RtPendingInvoice (CustomerID, RouteNumber, BalanceAmount, InvoiceNumber, InvoicePrefix) VALUES (?, ?, ?, ?, 'INV')",
                    new Object[]{r[0], r[1], r[2], String.valueOf(number++)});
        }
    }

    private static List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndexOrThrow("Hierarchy_Name")));
        }
        cursor.close();
        return names;
    }

    /** The outstanding total and count take the customer's invoices with a balance, settled ones left out. */
    @Test
    public void theOutstandingBalanceCountsTheCustomersOpenInvoices() throws Exception {
        MainMenu menu = start(db -> invoices(db, new Object[]{1001, "101", 100}, new Object[]{1001, "101", 0},
                new Object[]{1001, "101", -20}, new Object[]{1002, "101", 50}));
        assertArrayEquals(new double[]{80, 2}, DbCommon.getTotalInvoiceBalanceAmt(1001, menu), 1e-9);
    }

    /** The company types with their own query (clsCommon_..._V1) count the invoices of this route and those with no route. */
    @Test
    public void theRouteQueryCountsThisRoutesInvoicesAndThoseWithNoRoute() throws Exception {
        MainMenu menu = start(db -> invoices(db, new Object[]{1001, "101", 100}, new Object[]{1001, "102", 40},
                new Object[]{1001, null, 10}));
        LocationSettings.companyName = AppConstants.salesTypeOne; // the company type
        assertArrayEquals(new double[]{110, 2}, DbCommon.getTotalInvoiceBalanceAmt(1001, menu), 1e-9);
    }

    /** Only a live order or invoice counts as the customer's sale; a voided invoice or a collection does not. */
    @Test
    public void onlyALiveSaleCountsAsATransaction() throws Exception {
        MainMenu menu = start(db -> db.execSQL("INSERT INTO RtCstTrnHeader (RouteKey, CustomerID, TransactionType, VOIDINDICATOR)"
                + " VALUES (1, 1001, '2', '1'), (1, 1001, '3', '0'), (1, 1002, '1', '0')"));
        assertFalse(DbCommon.checkTransactionExists(1001, menu));
        assertTrue(DbCommon.checkTransactionExists(1002, menu));
    }

    /** Customer hierarchies: rows at (code, level, name, parent) and the day's customers at 1101, 1102, 2101. */
    private static MainMenu hierarchies(Rows more) throws Exception {
        return start(db -> {
            db.execSQL("INSERT INTO xdCustomerHierarchy (Hierarchy_Code, Hierarchy_Level, Hierarchy_Name, Parent_Hierarchy) VALUES"
                    + " ('1101', 2, 'Grocery', '11'), ('1102', 2, 'Bakery', '11'), ('2101', 2, 'Fuel', '21'), ('3101', 2, 'Pharmacy', '31'), ('11', 1, 'Retail', '1')");
            db.execSQL("UPDATE RtCustomer SET HierarchyCode = CASE CustomerID WHEN 1001 THEN '1101' WHEN 1002 THEN '1102' ELSE '2101' END");
            more.add(db);
        });
    }

    /** A level lists its hierarchies that have customers under their parent, by name; a parent code narrows it. */
    @Test
    public void aHierarchyLevelListsTheHierarchiesWithCustomers() throws Exception {
        MainMenu menu = hierarchies(db -> { });
        assertEquals(Arrays.asList("Bakery", "Fuel", "Grocery"), names(DbCommon.getCustomerHierarchyCursor(menu, 2, null, false, 0)));
        assertEquals(Arrays.asList("Bakery", "Grocery"), names(DbCommon.getCustomerHierarchyCursor(menu, 2, "11", false, 0)));
    }

    /** The customer filter's today's-route list keeps the hierarchies of customers on today's route only. */
    @Test
    public void todaysRouteListsOnlyTheHierarchiesOfTodaysCustomers() throws Exception {
        MainMenu menu = hierarchies(db -> db.execSQL("UPDATE RtRouteSequence SET SequenceDay = '2' WHERE CustomerID = 1003"));
        assertEquals(Arrays.asList("Bakery", "Grocery"), names(DbCommon.getCustomerHierarchyCursor(menu, 2, null, true, 1)));
    }
}
