/*
 * Drives a stock transfer from the van to a warehouse through activities built by Robolectric.
 * openTransfer seeds the van's load plus one warehouse and a supervisor user, then picks the
 * warehouse on TransferLocation. It signs the supervisor on through Checker, hands Checker's
 * result back, and builds LoadTransferMainV1 from the intent that sign-on starts. The tests key
 * counts on the off-load tab, save through the confirm dialog and read the written rows back from
 * the database. Another test checks that switching the radio to van after picking a warehouse
 * starts no sign-on.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.ui4.LoadTransferTabFragment;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnapppresales.forms.MainMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The salesman picks the warehouse as transfer location, the supervisor signs on (Checker), and on the
 * off-load tab 5 cans of cola go back to the warehouse: a transfer header (type 2) to that warehouse with its
 * line is written and the van's route inventory carries the transfer out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StockTransferJobTest {

    @After
    public void noDay() {
        // Ends the day InventoryDay.start opened, after each test whether it passes or fails.
        InventoryDay.end();
    }

    /**
     * Adds to VanStockJobTest.vanLoad a warehouse with ID 1, the one row the picker is expected to
     * list, and user 31, whose SUP1/pw31 is keyed on the Checker screen.
     */
    static void vanAndWarehouse(SQLiteDatabase db) {
        VanStockJobTest.vanLoad(db);
        db.execSQL("INSERT INTO RtWarehouseDetails (WarehouseID, WarehouseCode, Description, IsActive) VALUES (1, 'WH01', 'Main warehouse', 1)");
        db.execSQL("INSERT INTO xdUserList (UserID, UserName, Password, UserType, ExpireDate) VALUES (31, 'SUP1', 'pw31', 2, '2099-12-31')");
    }

    /** The transfer screen for the warehouse, reached through the location picker and the supervisor's sign-on. */
    static LoadTransferMainV1 openTransfer() throws Exception {
        MainMenu main = InventoryDay.start(StockTransferJobTest::vanAndWarehouse);
        // Each screen is built from the intent the previous one started, because Robolectric
        // records a started activity without launching it; InventoryDay.started returns that
        // recorded intent.
        TransferLocation location = Robolectric.buildActivity(TransferLocation.class, new Intent(main, TransferLocation.class)).setup().get();
        ListView places = location.findViewById(R.id.listView_TransferLocation);
        assertEquals("warehouses of the route", 1, places.getAdapter().getCount());
        // Selects warehouse row 0 before Next, which then asks for the supervisor's sign-on.
        places.performItemClick(null, 0, 0);
        com.evdenor.xnapppresales.Finger.tap(((android.view.ViewGroup) location.findViewById(R.id.btn_Next)).getChildAt(0)); // its word Next
        Intent checkerIntent = InventoryDay.started(location, Checker.class);
        assertNotNull("the supervisor signs on first", checkerIntent);

        Checker checker = Robolectric.buildActivity(Checker.class, checkerIntent).setup().get();
        ((EditText) checker.findViewById(R.id.etUserName)).setText("SUP1");
        ((EditText) checker.findViewById(R.id.etPassword)).setText("pw31");
        checker.findViewById(R.id.btnOk).performClick();
        // Hands Checker's result code and intent back to TransferLocation as its activity result;
        // the transfer screen is started only after that.
        shadowOf(location).receiveResult(checkerIntent, shadowOf(checker).getResultCode(), shadowOf(checker).getResultIntent());
        Intent transferIntent = InventoryDay.started(location, LoadTransferMainV1.class);
        assertNotNull("the transfer opens after the supervisor's sign-on", transferIntent);
        // The location extra must carry WarehouseID 1 from the seeded warehouse; a missing extra
        // reads as the default 0 and fails this check.
        assertEquals(1, transferIntent.getIntExtra("com.evdenor.xnapppresales.INTENT_DATA_LOCATION_ID", 0));

        LoadTransferMainV1 transfer = Robolectric.buildActivity(LoadTransferMainV1.class, transferIntent).setup().get();
        // Runs what setup posted to the main looper before the screen is handed back.
        ShadowLooper.idleMainLooper();
        return transfer;
    }

    /**
     * Looks the off-load tab up by the tag a FragmentPagerAdapter gives its page 0, built from the
     * pager's view id; findFragmentByTag gives null if no fragment has that tag.
     */
    static LoadTransferTabFragment offLoadTab(LoadTransferMainV1 transfer) {
        return (LoadTransferTabFragment) transfer.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_loadtransfer + ":0");
    }

    /** On the default screen (320 x 470 dp) a finger keys the open row's count and closes the keys with OK. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void openRowIsKeyedOnTheDefaultScreen() throws Exception {
        LoadTransferMainV1 transfer = openTransfer();
        LoadTransferTabFragment offLoad = offLoadTab(transfer);
        // rowIdOffset + 2 is the view id of the first item's row, as the check on items.get(0)
        // shows; clicking it opens the keys for that row.
        offLoad.rootView.findViewById(offLoad.rowIdOffset + 2).performClick();
        Finger.tap(transfer.findViewById(R.id.btnKeyPad5));
        Finger.tap(transfer.findViewById(R.id.btnKeyPadOk));
        assertFalse("OK closes the keys", transfer.findViewById(R.id.btnKeyPad5).isShown());
        // String.valueOf then parseDouble reads EnteredQty whether the map holds it as a number or
        // as text.
        assertEquals(5.0, Double.parseDouble(String.valueOf(((java.util.Map<?, ?>) offLoad.items.get(0)).get("EnteredQty"))), 0.001);
    }

    @Test
    public void offLoadToTheWarehouseIsSaved() throws Exception {
        LoadTransferMainV1 transfer = openTransfer();
        LoadTransferTabFragment offLoad = offLoadTab(transfer);
        // Two items, since P003 sold all 4 of its loaded cans.
        assertEquals("items on the van", 2, offLoad.items.size());
        offLoad.rootView.findViewById(offLoad.rowIdOffset + 2).performClick();
        transfer.findViewById(R.id.btnKeyPad5).performClick();
        // the second row's keypad starts from that row's own quantity: 4 is 4, not 54
        offLoad.rootView.findViewById(offLoad.rowIdOffset + 3).performClick();
        transfer.findViewById(R.id.btnKeyPad4).performClick();
        // the keypad's OK closes the keys
        transfer.findViewById(R.id.btnKeyPadOk).performClick();
        assertFalse(transfer.findViewById(R.id.btnKeyPad4).isShown());
        // Calls the Done handler directly; it first shows the confirm dialog under the tag dialog.
        transfer.onDoneClicked();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) transfer.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("the save is confirmed first", confirm);
        // OK in the dialog writes the transfer; the idle after it runs the posted work before the
        // database is read.
        confirm.getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();

        try (SQLiteDatabase db = InventoryDay.open()) {
            // Exactly one header: TransactionType 2 and WarehouseID 1. Its DetailKey selects the
            // lines read next.
            try (Cursor c = db.rawQuery("SELECT DetailKey, TransactionType, WarehouseID FROM RtInventoryTransactionControl", null)) {
                assertEquals("one transfer header", 1, c.getCount());
                c.moveToFirst();
                assertEquals(2, c.getInt(1));
                assertEquals("to the warehouse picked", 1, c.getInt(2));
                try (Cursor line = db.rawQuery("SELECT ItemNumber, ActualQuantity, TransactionTypeCode FROM RtInventoryTransactionDetail WHERE DetailKey = ? ORDER BY ItemNumber",
                        new String[]{c.getString(0)})) {
                    // Two lines ordered by ItemNumber: item 1 with 5 from the first row and item 2
                    // with 4 from the second; only the first line's type code is checked.
                    assertEquals(2, line.getCount());
                    line.moveToFirst();
                    assertEquals(1, line.getInt(0));
                    assertEquals(5.0, line.getDouble(1), 0.001);
                    assertEquals("off load", 2, line.getInt(2));
                    line.moveToNext();
                    assertEquals(2, line.getInt(0));
                    assertEquals(4.0, line.getDouble(1), 0.001);
                }
            }
            // vanLoad set TransferOut to 0, so 5 here is exactly the cans moved off item 1.
            try (Cursor c = db.rawQuery("SELECT TransferOut FROM RtRouteInventory WHERE ITEMNUMBER = '1'", null)) {
                c.moveToFirst();
                assertEquals(5.0, c.getDouble(0), 0.001);
            }
        }
    }

    /** A warehouse picked, then the radio switched to van: Next does not open the transfer for that warehouse. */
    @Test
    public void switchingToVanDropsThePickedWarehouse() throws Exception {
        MainMenu main = InventoryDay.start(StockTransferJobTest::vanAndWarehouse);
        TransferLocation location = Robolectric.buildActivity(TransferLocation.class, new Intent(main, TransferLocation.class)).setup().get();
        ListView places = location.findViewById(R.id.listView_TransferLocation);
        // Picks the warehouse row, then the van radio; Next must then start no Checker, so started
        // returns null.
        places.performItemClick(null, 0, 0);
        Finger.tap(location.findViewById(R.id.rdBtnVan));
        Finger.tap(((android.view.ViewGroup) location.findViewById(R.id.btn_Next)).getChildAt(0));
        assertNull("no supervisor sign-on for a location not picked", InventoryDay.started(location, Checker.class));
    }
}
