/*
 * Exercises the no-sale flow through Robolectric activities and the day database. Each test seeds
 * rows through the VisitChain.start callback, builds OperationMenu from the visit Intent, finds
 * the No sales row by comparing each Prioritized label with the localized menu text, clicks it,
 * and inspects the Intent that VisitChain.nextScreen returns. The first test follows that Intent
 * into NoSales, picks a reason, then reads the written header back through a separate read-only
 * connection to AppConstants.databasePath. The second seeds an existing transaction and expects a
 * prompt fragment instead of the reasons. VisitChain.settle runs after every build or click,
 * before anything is read.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model2.Prioritized;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * In the visit menu, No sales opens the reason list; picking a reason writes the no-sale transaction
 * (type 4) of the visit with the reason's code, and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NoSalesJobTest {

    @Test
    public void noSaleReasonIsSavedForTheVisit() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            VisitChain.creditLine(db);
            // The visit menu's access digits (route parameter 275): one per operation.
            db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (?, ?)", new Object[]{275, "111111111"});
            // Both reasons share list type 6; the test later clicks position 1 and expects this
            // second row's ListIDCode, 62, in the header.
            db.execSQL("INSERT INTO RtListSelection (ListIDCode, ListTypeCode, Code, Description) VALUES (?, ?, ?, ?)", new Object[]{61, 6, "CLOSED", "Shop closed"});
            db.execSQL("INSERT INTO RtListSelection (ListIDCode, ListTypeCode, Code, Description) VALUES (?, ?, ?, ?)", new Object[]{62, 6, "STOCKED", "Enough stock"});
        });
        OperationMenu operations = Robolectric.buildActivity(OperationMenu.class, VisitChain.openVisit(menu)).setup().get();
        VisitChain.settle();

        // -1 marks "not found"; the loop keeps the last matching index, and the assertion below
        // fails the test if no label matched.
        int noSalesRow = -1;
        for (int i = 0; i < operations.menuList.size(); i++) {
            if (((Prioritized) operations.menuList.get(i)).label.equals(operations.getString(R.string.MenuBtnText_NoSales))) {
                noSalesRow = i;
            }
        }
        assertTrue("the visit menu offers no No sales", noSalesRow >= 0);
        ListView list = operations.lv_MainMenu;
        // performItemClick needs a row view, so one is built from the adapter with no view to
        // recycle.
        list.performItemClick(list.getAdapter().getView(noSalesRow, null, list), noSalesRow, 0);
        VisitChain.settle();
        Intent noSalesIntent = VisitChain.nextScreen(operations);
        assertEquals(NoSales.class.getName(), noSalesIntent.getComponent().getClassName());

        NoSales noSales = Robolectric.buildActivity(NoSales.class, noSalesIntent).setup().get();
        ListView reasons = noSales.reasonList;
        assertEquals(2, reasons.getAdapter().getCount());
        // Position 1 picks the second of the two reasons counted above.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 0);
        VisitChain.settle();
        // isFinishing shows the screen closed itself after the pick.
        assertTrue(noSales.isFinishing());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        // The join keeps only headers whose VisitKey and CustomerID match an RtCstOpControl row,
        // so a header not tied to the visit would not be found.
        try (Cursor header = db.rawQuery("SELECT H.NoSaleReasonCode, H.RouteKey FROM RtCstTrnHeader AS H"
                + " INNER JOIN RtCstOpControl AS V ON V.VisitKey = H.VisitKey AND V.CustomerID = H.CustomerID"
                + " WHERE H.CustomerID = ? AND H.TransactionType = ?", new String[]{"1001", "4"})) {
            assertTrue("no no-sale transaction written for the visit", header.moveToFirst());
            assertEquals(62, header.getInt(0));
            assertEquals(1, header.getInt(1));
        } finally {
            db.close();
        }
    }

    /** No sale is refused once the customer has a transaction (an order) today: the reasons are not opened. */
    @Test
    public void noSaleIsRefusedAfterAnOrder() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            VisitChain.creditLine(db);
            db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (?, ?)", new Object[]{275, "111111111"});
            // A non-void (VoidIndicator 0) transaction of type 1 for customer 1001 on route 1
            // stands for today's order.
            db.execSQL("INSERT INTO RtCstTrnHeader (CustomerID, RouteKey, TransactionType, VoidIndicator) VALUES (?, ?, ?, ?)", new Object[]{1001, 1, 1, 0});
        });
        OperationMenu operations = Robolectric.buildActivity(OperationMenu.class, VisitChain.openVisit(menu)).setup().get();
        VisitChain.settle();
        int noSalesRow = -1;
        for (int i = 0; i < operations.menuList.size(); i++) {
            if (((Prioritized) operations.menuList.get(i)).label.equals(operations.getString(R.string.MenuBtnText_NoSales))) {
                noSalesRow = i;
            }
        }
        ListView list = operations.lv_MainMenu;
        list.performItemClick(list.getAdapter().getView(noSalesRow, null, list), noSalesRow, 0);
        VisitChain.settle();
        Intent next = VisitChain.nextScreen(operations);
        // Passes when nothing was started, or when something other than NoSales was.
        assertTrue("No sales opened after an order: " + next, next == null || !NoSales.class.getName().equals(next.getComponent().getClassName()));
        // The refusal is expected as a fragment tagged "dialog" on the menu's fragment manager.
        assertNotNull("no prompt shown", operations.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
