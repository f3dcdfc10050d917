/*
 * Writes two invoice headers and three detail lines into the day database and starts MainMenu. It
 * then loads DailyReport2 for the repository's route week and day and checks the four totals it
 * computes.
 */
package app.data;

import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** What the daily report counts: a voided invoice and free goods are not sales. */
@RunWith(RobolectricTestRunner.class)
public class DailyReport2Test {

    @Test
    public void voidedInvoicesAndFreeGoodsAreLeftOut() throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        // Corner Shop: an invoice of 12.50 with a paid line and a free line; Market Stall: an invoice of 7.50, voided
        Object[][] headers = {{11, 1, 1001, 12.5, "0"}, {12, 2, 1002, 7.5, "1"}};
        for (Object[] h : headers) {
            // Header columns in order: transaction key, visit key, customer, balance due, void
            // flag; transaction 12 is flagged void.
            db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, BalanceDueAmount, VOIDINDICATOR,"
                    + " NetOffAmount) VALUES (?, 1, ?, ?, '2', ?, ?, 0)", h);
        }
        // Detail columns in order: transaction key, visit key, item, quantity, free flag; item 2
        // is free and item 3 belongs to the voided transaction.
        Object[][] lines = {{11, 1, "1", 5, 0}, {11, 1, "2", 1, 1}, {12, 2, "3", 3, 0}};
        for (Object[] l : lines) {
            db.execSQL("INSERT INTO RtCstTrnDetail (TransactionKey, RouteKey, VisitKey, ItemNUmber, ItemQuantity, IsFreeGood, TransactionType,"
                    + " ItemTotalPromotion, ItemTotalPromotionWithTax) VALUES (?, 1, ?, ?, ?, ?, '1', 0, 0)", l);
        }
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Advances the main looper clock by three seconds so tasks MainMenu posted during setup
        // run first.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        DailyReport2 report = new DailyReport2(menu);
        report.loadDailyReport(RouteControlRepository.routeWeekNumber, RouteControlRepository.routeDayNumber);

        // Only transaction 11 counts: one order, one SKU (item 1), 12.50 due rather than 20.00,
        // and one visit rather than two.
        assertEquals(1, report.totalOrders, 0.001);
        assertEquals(1, report.totalSkuCount, 0.001);
        assertEquals(12.5, report.totalBalanceDue, 0.001);
        assertEquals(1, report.visitedCalls, 0.001);
    }
}
