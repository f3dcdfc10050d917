/*
 * Exercises the van spoil screens under Robolectric: VanSpoil for plain items and VanSpoilBatch
 * for routes with batchMode 1, each seeded from VanStockJobTest.vanLoad through
 * InventoryDay.start. A test opens a row and keys counts on the keypad. A count above the row's
 * stock is refused and entry starts over. Counts are saved through Done or the save button and the
 * confirm dialog, and RtRouteInventory and the transaction tables are read back. Batch tests find
 * a batch's group by its batch number and tap its drawn row through tapRow, which waits out the
 * list's pressed state. After each test the named settings are reset and the day is ended.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import app.model2.Prioritized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * On the van spoil screen the salesman picks an item, keys more than the van holds (refused), then the spoilt
 * quantity, which starts anew (correcting it with the keypad's backspace, plus, minus and clear, moving down and up
 * the list), and confirms:
 * the van's route inventory row carries the spoil (so the van stock goes down) and a spoil
 * transaction line (type 11) is written.
 */
@RunWith(RobolectricTestRunner.class)
public class VanSpoilJobTest {

    @After
    public void noDay() {
        // Resets the named settings that tests here write (batchMode, spoilEnabled,
        // buomFilterMode) before the day ends.
        app.data.LocationSettings.resetNamedSettings();
        InventoryDay.end();
    }

    @Test
    public void spoilIsSavedAndVanStockGoesDown() throws Exception {
        MainMenu main = InventoryDay.start(VanStockJobTest::vanLoad);
        VanSpoil spoil = Robolectric.buildActivity(VanSpoil.class, new Intent(main, VanSpoil.class)).setup().get();
        // P003 forms no group: all 4 of its loaded cans were sold, so only P001 and P002 remain.
        assertEquals("items on the van", 2, spoil.adapter.getGroupCount());
        assertEquals("P001", spoil.items.get(0).itemCode);

        // Opens item 0, P001, whose van stock is 24 + 6 in - (5 sold - 1 returned) - 2 spoilt =
        // 24.
        spoil.expandableList.performItemClick(null, 0, 0);
        spoil.findViewById(R.id.btnKeyPad3).performClick();
        spoil.findViewById(R.id.btnKeyPad0).performClick();
        assertEquals("30 is more than the 24 on the van: refused", 0.0, spoil.items.get(0).qty, 0.001);
        // The refusal of 30 starts entry over, so 1 then 2 give 12 rather than 3012.
        spoil.findViewById(R.id.btnKeyPad1).performClick();
        spoil.findViewById(R.id.btnKeyPad2).performClick();
        assertEquals("1 then 2 keys 12", 12.0, spoil.items.get(0).qty, 0.001);
        spoil.findViewById(R.id.btnKeyPadBackSpace).performClick();
        assertEquals("backspace takes the 2 back", 1.0, spoil.items.get(0).qty, 0.001);
        // Plus and minus step the count by one: 1 becomes 2, then 3, then 2 again.
        spoil.findViewById(R.id.btnKeyPadPlus).performClick();
        spoil.findViewById(R.id.btnKeyPadPlus).performClick();
        spoil.findViewById(R.id.btnKeyPadMinus).performClick();
        assertEquals("1 + 1 + 1 - 1", 2.0, spoil.items.get(0).qty, 0.001);
        // The key with id btnKeyPadCopy is the one that clears the count to 0.
        spoil.findViewById(R.id.btnKeyPadCopy).performClick();
        assertEquals("cleared", 0.0, spoil.items.get(0).qty, 0.001);
        // Down and Up move selectedPosition between items 0 and 1. After Up, the 12 keyed next
        // lands on item 0 and is the count saved later.
        spoil.findViewById(R.id.btnKeyPadDown).performClick();
        assertEquals("down to the next item", 1, spoil.selectedPosition);
        spoil.findViewById(R.id.btnKeyPadUp).performClick();
        assertEquals("and up again", 0, spoil.selectedPosition);
        spoil.findViewById(R.id.btnKeyPad1).performClick();
        spoil.findViewById(R.id.btnKeyPad2).performClick();
        // OK sets keypadLayout to GONE at once. The idle that follows runs posted layout work, so
        // the key and list-height checks see the screen after OK.
        spoil.findViewById(R.id.btnKeyPadOk).performClick();
        assertEquals("OK closes the keypad", View.GONE, spoil.keypadLayout.getVisibility());
        ShadowLooper.idleMainLooper();
        assertFalse("and its keys", spoil.findViewById(R.id.btnKeyPad1).isShown());
        assertTrue("the list has height on the default screen", spoil.expandableList.getHeight() > 0);
        // nextFrame is the save button. It shows the confirm dialog tagged dialog, and only OK
        // there writes the spoil and finishes the screen.
        spoil.nextFrame.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) spoil.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("the save is confirmed first", confirm);
        confirm.getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(spoil.isFinishing());

        try (SQLiteDatabase db = InventoryDay.open()) {
            try (Cursor c = db.rawQuery("SELECT VanSpoilsQty FROM RtRouteInventory WHERE ITEMNUMBER = '1'", null)) {
                c.moveToFirst();
                // VanSpoilsQty adds to the value already stored: 2 from vanLoad plus the 12 keyed
                // gives 14.
                assertEquals("2 spoilt before + 12", 14.0, c.getDouble(0), 0.001);
            }
            // The only transaction line is item 1 with 12 and type code 11.
            try (Cursor c = db.rawQuery("SELECT ItemNumber, ActualQuantity, TransactionTypeCode FROM RtInventoryTransactionDetail", null)) {
                assertEquals(1, c.getCount());
                c.moveToFirst();
                assertEquals(1, c.getInt(0));
                assertEquals(12.0, c.getDouble(1), 0.001);
                assertEquals(11, c.getInt(2));
            }
        }
        // Building the stock screen fills the static stockItemsTab0, whose width field holds the
        // quantity: 24 + 6 - (5 - 1) - 14 = 12.
        VanStock_MainV1 stock = Robolectric.buildActivity(VanStock_MainV1.class, new Intent(main, VanStock_MainV1.class)).setup().get();
        assertEquals("24 on the van - 12 spoilt", 12.0, VanStock_MainV1.stockItemsTab0.get(0).width, 0.001);
    }

    /** On the default screen (320 x 470 dp), with a row open, a finger reaches the keys' digits and Hide: 5 is keyed and Hide closes the keys. */
    @Test
    public void anOpenRowIsKeyedByFingerOnTheDefaultScreen() throws Exception {
        // Seeds the same case unit for P001 and the same buomFilterMode as
        // aCaseIsKeyedThroughTheUnitKey.
        MainMenu main = InventoryDay.start(db -> {
            VanStockJobTest.vanLoad(db);
            db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, ItemTypeCode)"
                    + " VALUES ('1', 'P001', 'Cola 330ml can', 'CS', 'EA', 0, 1, 12, 1, 1)");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "buomFilterMode", 1);
        });
        VanSpoil spoil = Robolectric.buildActivity(VanSpoil.class, new Intent(main, VanSpoil.class)).setup().get();
        spoil.expandableList.performItemClick(null, 0, 0);
        // Keys are tapped with Finger.tap rather than performClick, because the test is about
        // reaching them on the default screen; 5 is within P001's 24.
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPad5));
        assertEquals(5.0, spoil.items.get(0).qty, 0.001);
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPadHide));
        assertEquals("Hide closes the keys", View.GONE, spoil.keypadLayout.getVisibility());
    }

    /** On the default screen, a batch row opened by finger draws its count and stock under it, so 7 keyed on a batch of 6 is refused; 4 then keyed is saved with the row left open. */
    @Test
    public void aBatchCountOverItsStockIsRefusedOnTheDefaultScreen() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            VanStockJobTest.vanLoad(db);
            // Each seeded row gets batch L plus its item number (L1, L2, L3). The added row gives
            // P001 a second batch, L9, with only 6 loaded.
            db.execSQL("UPDATE RtRouteInventory SET BatchNumber = 'L' || ITEMNUMBER");
            db.execSQL("INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ITEMNUMBER, ItemCodeInv, BatchNumber, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut,"
                    + " SaleQty, ReturnQty, EndStockQty, VanSpoilsQty, PrevStockQty) VALUES (1, 1, '1', 'P001', 'L9', 6, 0, 0, 0, 0, 0, 0, 0, 0, 0)");
            // settings takes name/value pairs; the batch screen is built directly here rather than
            // through the menu.
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "batchMode", 1, "spoilEnabled", 1, "buomFilterMode", 1);
        });
        VanSpoilBatch spoil = Robolectric.buildActivity(VanSpoilBatch.class, new Intent(main, VanSpoilBatch.class)).setup().get();
        // The test does not rely on group order, so it searches for the L9 group by its batch
        // number.
        int l9 = 0;
        while (!"L9".equals(spoil.displayItems.get(l9).Batch)) l9++;
        ShadowLooper.idleMainLooper();
        // The group's flat list position minus the first visible position is its index among the
        // list's drawn children; getChildAt gives null for a row that is not drawn.
        com.evdenor.xnapppresales.Finger.tap(spoil.listView.getChildAt(spoil.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(l9)) - spoil.listView.getFirstVisiblePosition()));
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // the list performs a row's tap once its pressed state has shown
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPad7));
        // 7 is over L9's stock of 6, so the count stays 0 and entry starts over; the 4 keyed next
        // fits.
        assertEquals("7 on a batch of 6 refused", 0.0, spoil.displayItems.get(l9).VSQty, 0.001);
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPad4));
        assertEquals(4.0, spoil.displayItems.get(l9).VSQty, 0.001);
        // Done goes through the footer toolbar's menu item, which shows the confirm dialog.
        spoil.footerToolbar.getMenu().performIdentifierAction(R.id.item_done, 0);
        ShadowLooper.idleMainLooper();
        ((DialogFragment) spoil.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();
        try (SQLiteDatabase db = InventoryDay.open();
             Cursor c = db.rawQuery("SELECT VanSpoilsQty FROM RtRouteInventory WHERE BatchNumber = 'L9'", null)) {
            // The L9 row held no spoil before, so 4 is exactly the count saved, with the row still
            // open when Done was pressed.
            assertTrue(c.moveToFirst());
            assertEquals(4.0, c.getDouble(0), 0.001);
        }
    }

    /** A batch keyed, Done answered No, the batch cleared and another keyed: Done and Yes save only the other, the cleared batch keeps no spoil. */
    @Test
    @Config(qualifiers = "h4000dp")
    public void aBatchClearedAfterNoIsNotSaved() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            VanStockJobTest.vanLoad(db);
            db.execSQL("UPDATE RtRouteInventory SET BatchNumber = 'L' || ITEMNUMBER");
            db.execSQL("INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ITEMNUMBER, ItemCodeInv, BatchNumber, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut,"
                    + " SaleQty, ReturnQty, EndStockQty, VanSpoilsQty, PrevStockQty) VALUES (1, 1, '1', 'P001', 'L9', 6, 0, 0, 0, 0, 0, 0, 0, 0, 0)");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "batchMode", 1, "spoilEnabled", 1, "buomFilterMode", 1);
        });
        VanSpoilBatch spoil = Robolectric.buildActivity(VanSpoilBatch.class, new Intent(main, VanSpoilBatch.class)).setup().get();
        int l9 = 0;
        while (!"L9".equals(spoil.displayItems.get(l9).Batch)) l9++;
        int l1 = 0;
        while (!"L1".equals(spoil.displayItems.get(l1).Batch)) l1++;
        // The h4000dp screen is tall enough to draw every batch row, so tapRow finds a child for
        // each group.
        ShadowLooper.idleMainLooper();
        tapRow(spoil, l9);
        // Clears first, so 4 is the whole count whatever the row held.
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPadCopy));
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPad4));
        assertEquals(4.0, spoil.displayItems.get(l9).VSQty, 0.001);
        spoil.footerToolbar.getMenu().performIdentifierAction(R.id.item_done, 0);
        ShadowLooper.idleMainLooper();
        // Cancel answers No: the screen stays open and L9 still holds 4 until it is cleared below.
        com.evdenor.xnapppresales.Finger.tap(((DialogFragment) spoil.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.btnCancel));
        ShadowLooper.idleMainLooper();
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPadCopy));
        assertEquals("cleared", 0.0, spoil.displayItems.get(l9).VSQty, 0.001);
        // Tapping the open L9 row closes it. L1 is then opened, cleared and keyed 3.
        tapRow(spoil, l9);
        tapRow(spoil, l1);
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPadCopy));
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPad3));
        assertEquals(3.0, spoil.displayItems.get(l1).VSQty, 0.001);
        spoil.footerToolbar.getMenu().performIdentifierAction(R.id.item_done, 0);
        ShadowLooper.idleMainLooper();
        com.evdenor.xnapppresales.Finger.tap(((DialogFragment) spoil.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.btnOK));
        ShadowLooper.idleMainLooper();
        // Ordered by batch, L1 comes first with 2 spoilt in vanLoad plus 3 = 5. L9 stays 0, so the
        // 4 that was answered No is not saved.
        try (SQLiteDatabase db = InventoryDay.open();
             Cursor c = db.rawQuery("SELECT BatchNumber, VanSpoilsQty FROM RtRouteInventory WHERE ITEMNUMBER = '1' ORDER BY BatchNumber", null)) {
            c.moveToFirst();
            assertEquals("2 spoilt before + 3", 5.0, c.getDouble(1), 0.001);
            c.moveToNext();
            assertEquals("L9", c.getString(0));
            assertEquals("the cleared batch", 0.0, c.getDouble(1), 0.001);
        }
    }

    /** With a lower batch row open, tapping an upper one keys the upper: 4 on the lower batch, then 3 on the upper one. */
    @Test
    @Config(qualifiers = "h4000dp")
    public void aBatchTappedWhileAnotherIsOpenIsTheOneKeyed() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            VanStockJobTest.vanLoad(db);
            db.execSQL("UPDATE RtRouteInventory SET BatchNumber = 'L' || ITEMNUMBER");
            db.execSQL("INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ITEMNUMBER, ItemCodeInv, BatchNumber, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut,"
                    + " SaleQty, ReturnQty, EndStockQty, VanSpoilsQty, PrevStockQty) VALUES (1, 1, '1', 'P001', 'L9', 6, 0, 0, 0, 0, 0, 0, 0, 0, 0)");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "batchMode", 1, "spoilEnabled", 1, "buomFilterMode", 1);
        });
        VanSpoilBatch spoil = Robolectric.buildActivity(VanSpoilBatch.class, new Intent(main, VanSpoilBatch.class)).setup().get();
        int l9 = 0;
        while (!"L9".equals(spoil.displayItems.get(l9).Batch)) l9++;
        int l1 = 0;
        while (!"L1".equals(spoil.displayItems.get(l1).Batch)) l1++;
        // A higher group index sits lower on the list; at h4000dp both rows are drawn.
        int lower = Math.max(l1, l9), upper = Math.min(l1, l9);
        ShadowLooper.idleMainLooper();
        tapRow(spoil, lower);
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPadCopy));
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPad4));
        // Tapping the upper row while the lower one is open moves the keys to the upper row. The 3
        // lands there and the lower row keeps its 4.
        tapRow(spoil, upper);
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPadCopy));
        com.evdenor.xnapppresales.Finger.tap(spoil.findViewById(R.id.btnKeyPad3));
        assertEquals("the upper batch", 3.0, spoil.displayItems.get(upper).VSQty, 0.001);
        assertEquals("the lower batch keeps its 4", 4.0, spoil.displayItems.get(lower).VSQty, 0.001);
    }

    /**
     * Taps the group's drawn row and advances the looper 300 ms. The group must be drawn, or
     * getChildAt gives null.
     */
    private static void tapRow(VanSpoilBatch spoil, int group) {
        com.evdenor.xnapppresales.Finger.tap(spoil.listView.getChildAt(spoil.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)) - spoil.listView.getFirstVisiblePosition()));
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS); // the list performs a row's tap once its pressed state has shown
    }

    /** Cola also by the case of 12, every unit offered: the Unit key names the unit and moves between them; a refused or cleared case is keyed as cases again. */
    @Test
    public void aCaseIsKeyedThroughTheUnitKey() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            VanStockJobTest.vanLoad(db);
            db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, ItemTypeCode)"
                    + " VALUES ('1', 'P001', 'Cola 330ml can', 'CS', 'EA', 0, 1, 12, 1, 1)");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "buomFilterMode", 1);
        });
        VanSpoil spoil = Robolectric.buildActivity(VanSpoil.class, new Intent(main, VanSpoil.class)).setup().get();
        spoil.expandableList.performItemClick(null, 0, 0);
        // With no default unit, the last unit, EA, is shown first.
        assertEquals("no default unit: the last, pieces", "EA", spoil.unitButton.getText().toString());
        spoil.findViewById(R.id.btnKeyPadUnit).performClick();
        assertEquals("CS", spoil.unitButton.getText().toString());
        // Counts are held in pieces: 3 cases are 3 x 12 = 36, over the 24 on the van, so the entry
        // is refused and starts over.
        spoil.findViewById(R.id.btnKeyPad3).performClick();
        assertEquals("3 cases are more than the 24 on the van: refused", 0.0, spoil.items.get(0).qty, 0.001);
        // 2 cases are 24, equal to the stock, so the count is taken.
        spoil.findViewById(R.id.btnKeyPad2).performClick();
        assertEquals("2 cases", 24.0, spoil.items.get(0).qty, 0.001);
        // Cleared, then 1 case is 12 pieces.
        spoil.findViewById(R.id.btnKeyPadCopy).performClick();
        spoil.findViewById(R.id.btnKeyPad1).performClick();
        assertEquals("cleared, then 1 case", 12.0, spoil.items.get(0).qty, 0.001);
        // Unit moves back to EA, and the 5 keyed next adds pieces to the case: 12 + 5 = 17.
        spoil.findViewById(R.id.btnKeyPadUnit).performClick();
        assertEquals("EA", spoil.unitButton.getText().toString());
        spoil.findViewById(R.id.btnKeyPad5).performClick();
        assertEquals("1 case and 5 pieces", 17.0, spoil.items.get(0).qty, 0.001);
    }

    /** A route with batchMode 1: the inventory menu's Spoil opens the batch screen, one row per batch on the van; counts keyed on two batches of one item are saved against each. */
    @Test
    @Config(qualifiers = "h4000dp")
    public void aBatchRouteSpoilsABatch() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            VanStockJobTest.vanLoad(db);
            db.execSQL("UPDATE RtRouteInventory SET BatchNumber = 'L' || ITEMNUMBER");
            db.execSQL("INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ITEMNUMBER, ItemCodeInv, BatchNumber, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut,"
                    + " SaleQty, ReturnQty, EndStockQty, VanSpoilsQty, PrevStockQty) VALUES (1, 1, '1', 'P001', 'L9', 6, 0, 0, 0, 0, 0, 0, 0, 0, 0)");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "batchMode", 1, "spoilEnabled", 1, "buomFilterMode", 1);
        });
        // Goes through the inventory menu to check that, with batchMode 1, Spoil starts
        // VanSpoilBatch.
        InventoryMenu menu = Robolectric.buildActivity(InventoryMenu.class, new Intent(main, InventoryMenu.class)).setup().get();
        // Finds the Spoil row by its label in menuItems rather than by a fixed position.
        int row = 0;
        while (!menu.getString(R.string.MenuBtnText_Spoil).equals(((Prioritized) menu.menuItems.get(row)).label)) row++;
        ((ListView) menu.findViewById(R.id.lv_MainMenu)).performItemClick(null, row, row);
        VanSpoilBatch spoil = Robolectric.buildActivity(VanSpoilBatch.class, InventoryDay.started(menu, VanSpoilBatch.class)).setup().get();
        assertEquals("two batches of P001 and one of P002", 3, spoil.adapter.getGroupCount());
        int l9 = 0;
        while (!"L9".equals(spoil.displayItems.get(l9).Batch)) l9++;
        // Qty is the batch's stock on the van: 6 loaded and no other movements.
        assertEquals(6.0, spoil.displayItems.get(l9).Qty, 0.001);

        // performItemClick on the flat position opens the group without a touch; the idle lets the
        // keypad and the stock line appear.
        spoil.listView.performItemClick(null, spoil.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(l9)), l9);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, spoil.keypadLayout.getVisibility());
        assertEquals("the batch's stock under its row", "6", ((TextView) spoil.findViewById(R.id.tvStock)).getText().toString());
        assertEquals("EA", ((TextView) spoil.findViewById(R.id.btnKeyPadUnit)).getText().toString());
        // Cleared first, then 4 is keyed for L9.
        spoil.findViewById(R.id.btnKeyPadCopy).performClick();
        spoil.findViewById(R.id.btnKeyPad4).performClick();
        assertEquals(4.0, spoil.displayItems.get(l9).VSQty, 0.001);
        // Clicking the open row again closes it and hides its keys.
        spoil.listView.performItemClick(null, spoil.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(l9)), l9);
        assertEquals("the open row closes", View.GONE, spoil.keypadLayout.getVisibility());
        assertFalse("with its keys", spoil.findViewById(R.id.btnKeyPad4).isShown());
        // Takes the other of the first two groups as L1; the check below confirms it is L1.
        int l1 = l9 == 0 ? 1 : 0;
        spoil.listView.performItemClick(null, spoil.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(l1)), l1);
        ShadowLooper.idleMainLooper();
        spoil.findViewById(R.id.btnKeyPadCopy).performClick();
        spoil.findViewById(R.id.btnKeyPad3).performClick();
        assertEquals("the other batch of P001", "L1", spoil.displayItems.get(l1).Batch);
        spoil.footerToolbar.getMenu().performIdentifierAction(R.id.item_done, 0);
        ShadowLooper.idleMainLooper();
        ((DialogFragment) spoil.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(spoil.isFinishing());

        try (SQLiteDatabase db = InventoryDay.open()) {
            try (Cursor c = db.rawQuery("SELECT BatchNumber, VanSpoilsQty FROM RtRouteInventory WHERE ITEMNUMBER = '1' ORDER BY BatchNumber", null)) {
                c.moveToFirst();
                // L1 comes first: 2 spoilt before plus 3 gives 5.
                assertEquals("2 spoilt before + 3", 5.0, c.getDouble(1), 0.001);
                c.moveToNext();
                assertEquals("L9", c.getString(0));
                assertEquals(4.0, c.getDouble(1), 0.001);
            }
            // Joins the spoil line to its batch lines by DetailKey and ItemNumber, giving one row
            // per batch for item 1.
            try (Cursor c = db.rawQuery("SELECT D.ActualQuantity, D.TransactionTypeCode, B.BatchNumber, B.Quantity FROM RtInventoryTransactionDetail AS D"
                    + " INNER JOIN RtInventoryTransactionBatchDetail AS B ON B.DetailKey = D.DetailKey AND B.ItemNumber = D.ItemNumber WHERE D.ItemNumber = 1 ORDER BY B.BatchNumber", null)) {
                assertEquals("one spoil line for P001, one batch line per batch", 2, c.getCount());
                c.moveToFirst();
                // The single P001 line carries the sum over both batches, 3 + 4 = 7, with type 11;
                // the batch lines keep 3 for L1 and 4 for L9.
                assertEquals(7.0, c.getDouble(0), 0.001);
                assertEquals(11, c.getInt(1));
                assertEquals("L1", c.getString(2));
                assertEquals(3.0, c.getDouble(3), 0.001);
                c.moveToNext();
                assertEquals("L9", c.getString(2));
                assertEquals(4.0, c.getDouble(3), 0.001);
            }
        }
    }
}
