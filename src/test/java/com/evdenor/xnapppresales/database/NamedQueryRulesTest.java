package com.evdenor.xnapppresales.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.forms.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.data.PaymentCollector;
import app.data.StartDayManager;
import app.data.UnservicedRepository;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The named queries (RtCoreSql) that the end of day and a cheque collection run: what the day's totals
 * count, which customers are left unserviced, and when a cheque number is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class NamedQueryRulesTest {

    /** The day, plus one document (key, visit, customer, type, payment type, amount, voided) per row. */
    private static SQLiteDatabase day(Object[]... documents) throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        db.execSQL("INSERT INTO RtStartDay (RouteKey, RouteStartDateTime, RouteStartOdometer) VALUES (1, datetime('now', 'localtime'), '100')");
        for (Object[] d : documents) {
            db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, PAYMENTTYPE,"
                    + " BalanceDueAmount, VOIDINDICATOR) VALUES (?, 1, ?, ?, ?, ?, ?, ?)", d);
        }
        return db;
    }

    /** Starts the app and saves the day's totals as the end-of-day menu does; returns RtStartDay's row. */
    private static double[] endOfDay(SQLiteDatabase db) {
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        new StartDayManager(menu).saveEndDayTotals();
        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = check.rawQuery("SELECT TotalDocuments, TotalOrderAmount, TotalInvoiceAmount, TotalCashSales, TotalChargeSales,"
                     + " TotalCash, TotalChecks, TotalQty FROM RtStartDay WHERE RouteKey = 1", null)) {
            assertTrue(c.moveToFirst());
            double[] row = new double[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = c.getDouble(i);
            }
            return row;
        }
    }

    /** Orders and invoices are totalled apart; their sales split into cash (payment type 0) and charge (1); voided ones are left out. */
    @Test
    public void theDaysSalesSplitByKindAndPaymentLeavingVoidsOut() throws Exception {
        double[] day = endOfDay(day(new Object[]{11, 1, 1001, "2", "0", 12, "0"}, new Object[]{12, 2, 1002, "2", "1", 8, "0"},
                new Object[]{13, 3, 1003, "2", "1", 5, "1"}, new Object[]{14, 3, 1003, "1", "1", 30, "0"}));
        assertEquals("documents", 3, day[0], 0);
        assertEquals("orders", 30, day[1], 0);
        assertEquals("invoices", 20, day[2], 0);
        assertEquals("cash sales", 12, day[3], 0);
        assertEquals("charge sales: the invoice and the order", 8 + 30, day[4], 0);
    }

    /** Collections (type 3) are totalled by the payment's kind: 1 cash, 2 cheque; a voided collection counts for nothing. */
    @Test
    public void collectionsAreTotalledByPaymentKind() throws Exception {
        SQLiteDatabase db = day(new Object[]{21, 1, 1001, "3", "0", 65, "0"}, new Object[]{22, 2, 1002, "3", "0", 9, "1"});
        Object[][] payments = {{21, 1, "1", 40}, {21, 1, "2", 25}, {22, 2, "1", 9}};
        for (Object[] p : payments) {
            db.execSQL("INSERT INTO RtCCD (RouteKey, TransactionKey, VisitKey, TypeCode, Amount) VALUES (1, ?, ?, ?, ?)", p);
        }
        double[] day = endOfDay(db);
        assertEquals("cash", 40, day[5], 0);
        assertEquals("cheques", 25, day[6], 0);
    }

    /** The day's quantity counts the sold lines (line type 1) of live orders and invoices: not returns, not voided documents. */
    @Test
    public void theDaysQuantityCountsSoldLinesOfLiveDocumentsOnly() throws Exception {
        SQLiteDatabase db = day(new Object[]{31, 1, 1001, "2", "0", 10, "0"}, new Object[]{32, 2, 1002, "2", "0", 10, "1"});
        Object[][] lines = {{31, 1, "1", 4, "1"}, {31, 1, "2", 2, "2"}, {32, 2, "1", 7, "1"}};
        for (Object[] l : lines) {
            db.execSQL("INSERT INTO RtCstTrnDetail (RouteKey, TransactionKey, VisitKey, ItemNUmber, ItemQuantity, TransactionType) VALUES (1, ?, ?, ?, ?, ?)", l);
        }
        assertEquals(4, endOfDay(db)[7], 0);
    }

    /** A cheque number is taken for its bank while a live collection holds it; a voided one frees it. */
    @Test
    public void aChequeNumberIsTakenForItsBankUntilItsCollectionIsVoided() throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        db.execSQL("INSERT INTO RtCCD (RouteKey, TransactionKey, VisitKey, TypeCode, Amount, CheckNumber, BankDetails, VOIDINDICATOR)"
                + " VALUES (1, 41, 1, '2', 25, '000123', 'O''Hara Bank', '0'), (1, 42, 2, '2', 30, '000777', 'First Bank', '1')");
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        PaymentCollector collector = new PaymentCollector(menu);
        assertTrue(collector.chequeNumberExists("000123", "O'Hara Bank"));
        assertFalse("another bank's cheque", collector.chequeNumberExists("000123", "First Bank"));
        assertFalse("its collection was voided", collector.chequeNumberExists("000777", "First Bank"));
    }

    /** A customer of today's route is unserviced while its status is 0 (as downloaded) or not set; the list keeps the route's sequence. */
    @Test
    public void todaysCustomersNotYetServicedAreListedInRouteOrder() throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        db.execSQL("UPDATE RtRouteSequence SET ServiceStatus = CASE CustomerID WHEN 1002 THEN '1' WHEN 1003 THEN NULL ELSE ServiceStatus END");
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        UnservicedRepository unserviced = new UnservicedRepository(menu);
        assertTrue(unserviced.hasUnserviced());
        try (Cursor list = unserviced.getCustomerList()) {
            assertEquals(2, list.getCount());
            assertTrue(list.moveToFirst());
            assertEquals(1001, list.getInt(0));
            assertTrue(list.moveToNext());
            assertEquals(1003, list.getInt(0));
        }
    }
}
