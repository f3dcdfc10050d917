package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.AmountFormat;
import app.util4.AppConstants;
import app.util4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J21: the customer profile, opened by a tap on the customer selection, shows the customer's name and credit from
 * the database; Next starts the visit (RtCstOpControl row) and opens the visit menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerProfileJobTest {

    @Test
    public void profileShowsTheCustomerAndGoesOnToTheVisitMenu() throws Exception {
        MainMenu menu = VisitChain.start(VisitChain::creditLine);
        Intent profileIntent = VisitChain.tapCustomer(VisitChain.selection(menu), 0);
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class, profileIntent).setup().get();
        VisitChain.settle();

        assertEquals("Corner Shop", profile.storeNameView.getText().toString());
        assertEquals(AppUtils.formatDouble(5000, AmountFormat.decimals), profile.creditLimitView.getText().toString().trim());
        assertEquals("30", profile.creditDaysView.getText().toString().trim());

        profile.findViewById(R.id.btnNext).performClick();
        VisitChain.settle();
        Intent next = VisitChain.nextScreen(profile);
        assertNotNull("Next opened nothing", next);
        assertEquals(OperationMenu.class.getName(), next.getComponent().getClassName());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor visit = db.rawQuery("SELECT RouteKey, VisitStartDateTime FROM RtCstOpControl WHERE CustomerID = ?", new String[]{"1001"})) {
            assertTrue("no visit written", visit.moveToFirst());
            assertEquals(1, visit.getInt(0));
            assertNotNull(visit.getString(1));
        } finally {
            db.close();
        }
    }

    /** A disabled customer (CustomerStatus 2) is shown but cannot be visited: Next writes no visit and opens nothing. */
    @Test
    public void disabledCustomerIsNotVisited() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            VisitChain.creditLine(db);
            db.execSQL("UPDATE RtCustomer SET CustomerStatus = ? WHERE CustomerID = ?", new Object[]{"2", 1001});
        });
        Intent profileIntent = VisitChain.tapCustomer(VisitChain.selection(menu), 0);
        CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class, profileIntent).setup().get();
        VisitChain.settle();
        assertEquals("Corner Shop", profile.storeNameView.getText().toString());

        profile.findViewById(R.id.btnNext).performClick();
        VisitChain.settle();
        Intent next = VisitChain.nextScreen(profile);
        assertTrue("a disabled customer's visit was opened", next == null || !OperationMenu.class.getName().equals(next.getComponent().getClassName()));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor visit = db.rawQuery("SELECT VisitKey FROM RtCstOpControl WHERE CustomerID = ?", new String[]{"1001"})) {
            assertEquals("a visit was written for a disabled customer", 0, visit.getCount());
        } finally {
            db.close();
        }
    }
}
