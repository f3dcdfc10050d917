/*
 * Seeds a visit for customer 1001 with a crate product, its mapping and a credit row, then drives
 * the Empties screen through keypad entry, the summary and the save. The saved header, line and
 * credit balance are read straight from the database file afterwards. EmptiesReport is then opened
 * to check that its summary fragment lists the return and shows the returned count on the crate
 * row. VisitStart.day and open build the day, and clear removes it after each test.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnappsales.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Crates the customer hands back are saved as an empties return with its line and the customer's empties balance. */
@RunWith(RobolectricTestRunner.class)
public class EmptiesJobTest {

    /**
     * Runs after every test, so the day built by VisitStart.day does not carry over into the next
     * test.
     */
    @After
    public void clearDay() {
        VisitStart.clear();
    }

    @Test
    public void returnedCratesAreSaved() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        // The header is expected under 71, the next number after this 70.
        db.execSQL("INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES (?, ?, ?)", new Object[]{"EmptiesPrefix", "EM", "70"});
        // the crate (item 9) that product 1 comes in, sold by the crate, with a loan rate of 3
        db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, ItemTypeCode, "
                + "Numerator, Denominator, DefaultDebitPrice, DepositRate, LoanRate) VALUES "
                + "('9', 'CR24', 'Crate 24', 'EA', 'EA', 1, 1, 2, 1, 1, 5, 5, 3), ('9', 'CR24', 'Crate 24', 'CRT', 'EA', 0, 1, 2, 1, 1, 5, 5, 3)");
        // Product 1 maps to item 9 as its UnsortedRC, and authorized list 1 carries item 9.
        db.execSQL("INSERT INTO RtProductRCMapping (ItemNumber, UnsortedRC) VALUES (?, ?)", new Object[]{"1", "9"});
        db.execSQL("INSERT INTO RtAuthorizedItemDetail (AuthorizedItemListKey, ItemNumber) VALUES (?, ?)", new Object[]{1, "9"});
        // COLBalance starts at 0, so the -12 checked later is the whole effect of this return.
        db.execSQL("INSERT INTO RtCreditDetail (CustomerID, DivisionID, COLLimit, COLBalance, GODBalance) VALUES (?, ?, ?, ?, ?)", new Object[]{1001, 0, 500, 0, 0});
        VisitStart.open(db, 1001);

        // EmptiesPreviousTransaction opens Empties itself when the customer has no earlier empties
        Empties empties = Robolectric.buildActivity(Empties.class, new Intent(RuntimeEnvironment.getApplication(), Empties.class)).setup().get();
        assertEquals(1, empties.emptiesList.size());
        // Clicking the only row opens the keypad, and the assertion checks the backspace key shows
        // its label string.
        empties.emptiesListView.performItemClick(null, 0, 0);
        assertEquals(empties.getString(R.string.LblText_Backspace), ((android.widget.Button) empties.findViewById(R.id.btnKeyPadBackSpace)).getText().toString());
        CollectionsJobTest.keys(empties, R.id.btnKeyPad4);
        empties.findViewById(R.id.btnKeyPadOk).performClick();
        // The first Next switches to summary mode, and the second leads to the confirmation that
        // confirm answers.
        empties.findViewById(R.id.butnNext).performClick();
        assertTrue("no summary", empties.isSummaryMode);
        empties.findViewById(R.id.butnNext).performClick();
        CollectionsJobTest.confirm(empties); // SAVE
        assertTrue("the empties screen stays open", empties.isFinishing());

        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor header = check.rawQuery("SELECT CustomerID, DocumentPrefix, DocumentNumber, BalanceDueAmount, TransactionKey FROM RtCstEmptiesTrnHeader", null);
             Cursor line = check.rawQuery("SELECT ItemNumber, ItemQuantity, ReturnedQty, ItemPrice FROM RtCstEmptiesTrnDetail", null);
             Cursor credit = check.rawQuery("SELECT COLBalance FROM RtCreditDetail WHERE CustomerID = 1001", null)) {
            assertTrue("no empties header", header.moveToFirst());
            assertEquals(1001, header.getInt(0));
            assertEquals("EM", header.getString(1));
            assertEquals(71, header.getInt(2));
            // Four crates at the loan rate of 3 give 12, stored as negative because the quantity
            // is stored as -4.
            assertEquals(-12, header.getDouble(3), 0.001);
            assertTrue("no empties line", line.moveToFirst());
            assertEquals(9, line.getInt(0));
            // ItemQuantity holds -4, while ReturnedQty keeps the positive 4 and ItemPrice is the
            // loan rate of 3.
            assertEquals(-4, line.getDouble(1), 0.001);
            assertEquals(4, line.getDouble(2), 0.001);
            assertEquals(3, line.getDouble(3), 0.001);
            assertTrue(credit.moveToFirst());
            // The credit balance moves from 0 by the header's -12.
            assertEquals(-12, credit.getDouble(0), 0.001);
        }

        // Reports -> Empties summary (ReportsMenu item 7): the customer's return is listed, and its row opens on the crate
        EmptiesReport report = Robolectric.buildActivity(EmptiesReport.class, new Intent(RuntimeEnvironment.getApplication(), EmptiesReport.class)).setup().get();
        // The fragment is found by type among the report's fragments. get() throws
        // NoSuchElementException if it is absent.
        app.ui4.EmptiesSummaryFragment summary = (app.ui4.EmptiesSummaryFragment) report.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.ui4.EmptiesSummaryFragment).findFirst().get();
        assertEquals(1, summary.listView.getExpandableListAdapter().getGroupCount());
        // The click passes the adapter's own group id as the item id.
        summary.listView.performItemClick(null, 0, summary.listView.getExpandableListAdapter().getGroupId(0));
        assertEquals("CR24", summary.pendingItems.get(0).label);
        // the crate's row shows the 4 returned
        android.view.View crate = summary.listView.getExpandableListAdapter().getChildView(0, 0, false, null, summary.listView);
        // getChildView builds the row for group 0, child 0 directly, without a layout pass.
        assertEquals("4", ((android.widget.TextView) crate.findViewById(R.id.tvReturnQty)).getText().toString());
    }
}
