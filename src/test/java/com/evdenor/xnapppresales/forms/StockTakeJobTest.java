package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.model.OrderLine2;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * On the stock take screen (OperationMenu's stock take) the shelf count of product 2 is tapped, the keypad
 * opens for it and four cases are counted, then Done: the customer's stock of product 2 is saved under its item
 * number, in units, under the visit, with the shelf's text as keyed; once closed, stock take opens again. On the way
 * OK totals the line (the footer counts it taken, its total cell the locations' sum), the keypad's Location key
 * moves the count on to the back, a tapped store count lands under the store, and lines not counted aren't saved.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTakeJobTest {

    @After
    public void clearDay() {
        VisitStart.clear();
    }

    @Test
    public void countedStockIsSaved() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        db.execSQL("UPDATE RtProduct SET MobileStatus = '1', ItemTypeCode = '1'");
        db.execSQL("INSERT INTO RtAuthorizedItemDetail (AuthorizedItemListKey, ItemNumber) VALUES (1, '2')");
        // product 2 is also counted by the case of 12
        db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ShortDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, "
                + "DefaultDebitPrice, UnitCost, MRP, TaxID, HierarchyCode, SequenceNumber, MobileStatus, ItemTypeCode) VALUES "
                + "('2', 'P002', 'Orange 330ml can', 'Orange 330', 'CS', 'EA', 0, 1, 12, 1, 13.2, 8.4, 16.8, 1, '1', '2', '1', '1')");
        // the route shows counts per unit (cases and pieces)
        com.evdenor.xnapppresales.database.DeviceDb.settings(db, "uomMode", 1);
        VisitStart.open(db, 1001);

        org.robolectric.android.controller.ActivityController<StockTakeV2> screen = Robolectric.buildActivity(StockTakeV2.class, new Intent(RuntimeEnvironment.getApplication(), StockTakeV2.class)).setup();
        StockTakeV2 stock = screen.get();
        for (int i = 0; i < 25 && stock.saleableItems.isEmpty(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("no products listed", stock.saleableItems.isEmpty());
        ExpandableListView list = stock.findViewById(R.id.lvStockTake);
        // on the default screen (320 x 470 dp) the list has height, the footer's count, Done and the footer toolbar lie
        // inside the window, and the keys stay closed until a row is tapped, so no digit can be typed before
        assertTrue("the list has no height", list.getHeight() > 0);
        for (int id : new int[]{R.id.tvTotalStockTaken, R.id.footer_frame, R.id.toolbar_footer}) {
            assertTrue(stock.getResources().getResourceEntryName(id) + " outside the window", inWindow(stock.findViewById(id)));
        }
        assertFalse("a key shows before a row is tapped", stock.findViewById(R.id.btnKeyPad3).isShown());
        // the rows show each product's name, and the toolbar search (icon tag 102) finds a product by it
        assertEquals("Orange 330ml can", ((TextView) list.getExpandableListAdapter().getGroupView(1, false, null, list).findViewById(R.id.tvItemDesc)).getText().toString());
        for (ImageView icon : new ImageView[]{stock.menuIconOne, stock.menuIconTwo, stock.menuIconOption}) {
            if (Integer.valueOf(102).equals(icon.getTag())) icon.performClick();
        }
        stock.searchEditText.setText("orange");
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        stock.searchEditText.setText("");
        // product 2 scrolled to the list's top: its row is drawn whole with its shelf count inside the list (it was 564 px
        // down a 797 px row in a 105 px list); the count tapped as a finger does
        list.setSelectedGroup(1);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)) - list.getFirstVisiblePosition());
        assertTrue("the row is not drawn whole inside the list", inside(row, list));
        View cell = ((android.view.ViewGroup) row.findViewById(R.id.qtyShelfRow)).getChildAt(0);
        com.evdenor.xnapppresales.Finger.tap(cell);
        // the keypad opens for it, drawn in the app's colour
        View keypad = stock.findViewById(R.id.linKeypad1);
        assertEquals(View.VISIBLE, keypad.getVisibility());
        assertNotNull("keypad without its background", keypad.getBackground());
        // it opens on the line's last unit (EA); the Unit key moves it on to the next, wrapping to CS
        CollectionsJobTest.keys(stock, R.id.btnKeyPadUnitLL);
        assertEquals("CS", ((TextView) stock.findViewById(R.id.btnStkKeyPadUnit)).getText().toString());
        // the list keeps a share of the height while the keys are open; OK stands above the digits in the open keys
        ShadowLooper.idleMainLooper();
        assertTrue("the keys take the list's height", list.getHeight() > 0);
        View ok = stock.findViewById(R.id.btnKeyPadOk);
        ok.requestRectangleOnScreen(new android.graphics.Rect(0, 0, ok.getWidth(), ok.getHeight()), true);
        assertTrue("OK outside the window", inWindow(ok));
        CollectionsJobTest.keys(stock, R.id.btnKeyPad4, R.id.btnKeyPadOk);
        // OK closes the keypad (its keys with it) and brings the footer toolbar back
        assertEquals(View.GONE, keypad.getVisibility());
        assertFalse("the keys stay shown after OK", stock.findViewById(R.id.btnKeyPad3).isShown());
        assertTrue("Done outside the window after OK", inWindow(stock.findViewById(R.id.footer_frame)));
        assertEquals(View.VISIBLE, stock.footerToolbar.getVisibility());
        OrderLine2 line = (OrderLine2) stock.saleableItems.get(1);
        assertEquals("2", line.itemNumber);
        assertEquals(48.0, line.shelfQty, 0.0);
        // its row shows the count: 4 in the shelf's first unit column
        android.view.ViewGroup shelf = list.getExpandableListAdapter().getGroupView(1, false, null, list).findViewById(R.id.qtyShelfRow);
        assertEquals("4", ((TextView) ((android.view.ViewGroup) shelf.getChildAt(0)).getChildAt(0)).getText().toString());
        // under its unit's name
        assertEquals("CS", ((TextView) ((android.view.ViewGroup) shelf.getChildAt(0)).getChildAt(1)).getText().toString());
        // OK totals the line: the footer counts it as taken
        assertEquals("1", ((TextView) stock.findViewById(R.id.tvTotalStockTaken)).getText().toString().trim());
        // its shelf count tapped again (the keypad opens on CS), the keypad's Location key moves on to the back
        // count (its word tapped as a finger does, scrolled into view): 1 case there, OK
        list.getExpandableListAdapter().getGroupView(1, false, null, list).findViewById(R.id.qtyShelfRow).performClick();
        View location = stock.findViewById(R.id.btnKeyPadLocation);
        ShadowLooper.idleMainLooper();
        location.requestRectangleOnScreen(new android.graphics.Rect(0, 0, location.getWidth(), location.getHeight()), true);
        com.evdenor.xnapppresales.Finger.tap(location);
        CollectionsJobTest.keys(stock, R.id.btnKeyPad1, R.id.btnKeyPadOk);
        assertEquals(12.0, line.backQty, 0.0);
        assertEquals(48.0, line.shelfQty, 0.0);
        // the row's total cell reads both locations' sum
        assertEquals("5 CS", ((app.ui2.KeyPadLocations) list.getExpandableListAdapter().getGroupView(1, false, null, list).getTag()).qtyView.getText().toString().trim());
        // its store count tapped, 2 cases, OK: the count lands under the store
        list.getExpandableListAdapter().getGroupView(1, false, null, list).findViewById(R.id.qtyStoreRow).performClick();
        CollectionsJobTest.keys(stock, R.id.btnKeyPad2, R.id.btnKeyPadOk);
        assertEquals(24.0, line.storeQty, 0.0);
        assertEquals(12.0, line.backQty, 0.0);
        // the keypad's Hide key closes it too and brings the footer toolbar back
        list.getExpandableListAdapter().getGroupView(1, false, null, list).findViewById(R.id.qtyStoreRow).performClick();
        assertEquals(View.VISIBLE, keypad.getVisibility());
        CollectionsJobTest.keys(stock, R.id.btnKeyPadHide);
        assertEquals(View.GONE, keypad.getVisibility());
        assertEquals(View.VISIBLE, stock.footerToolbar.getVisibility());
        // four cases of 12 on the shelf of product 2 (one case at the back, two in the store), then Done
        stock.onDoneClicked();
        ShadowLooper.idleMainLooper();
        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor saved = check.rawQuery("SELECT ShelfStockCase, VisitKey, DisplayItemQuantity1 FROM RtCustomerInventory WHERE ItemNumber = 2", null);
             Cursor others = check.rawQuery("SELECT ItemNumber FROM RtCustomerInventory WHERE ItemNumber <> 2", null)) {
            assertTrue("product 2 not saved under its item number", saved.moveToFirst());
            assertEquals(48.0, saved.getDouble(0), 0.0);
            assertEquals(app.data.CustomerVisitControl.visitKey, saved.getInt(1));
            // with the shelf's text as keyed (4, under CS)
            assertEquals("4", saved.getString(2));
            // the products not counted are not saved (they would reopen as out of stock)
            assertEquals(0, others.getCount());
        }
        // the screen closed, a second stock take opens and lists its rows
        screen.pause().stop().destroy();
        StockTakeV2 again = Robolectric.buildActivity(StockTakeV2.class, new Intent(RuntimeEnvironment.getApplication(), StockTakeV2.class)).setup().get();
        for (int i = 0; i < 25 && again.saleableItems.isEmpty(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("second stock take closed at once", again.isFinishing());
        assertFalse("second stock take lists no products", again.saleableItems.isEmpty());
    }

    /** Next (it lay 1161 px down a 43 px scroll) is beside Done in the window; a finger on it gives the stock take's result. */
    @Test
    public void nextOnTheScreenGivesTheResult() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        db.execSQL("UPDATE RtProduct SET MobileStatus = '1', ItemTypeCode = '1'");
        VisitStart.open(db, 1001);
        StockTakeV2 stock = Robolectric.buildActivity(StockTakeV2.class, new Intent(RuntimeEnvironment.getApplication(), StockTakeV2.class)).setup().get();
        for (int i = 0; i < 25 && stock.saleableItems.isEmpty(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        com.evdenor.xnapppresales.Finger.tap(stock.nextButton);
        androidx.fragment.app.DialogFragment shown = (androidx.fragment.app.DialogFragment) stock.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("no result shown", shown);
        assertFalse("an empty result", shown.getArguments().getString("com.evdenor.xnappsales.intentdata.alertmsgBody", "").isEmpty());
    }

    /** A row's shelf count tapped, the keys open with their digits in the window (Unit / Location stood above them): 4 keyed at once by finger,
     *  then OK, and a second row's count keyed and applied the same way, with no drag of the keys. */
    @Test
    public void aRowOpensWithItsDigitsOnTheScreen() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        db.execSQL("UPDATE RtProduct SET MobileStatus = '1', ItemTypeCode = '1'");
        db.execSQL("INSERT INTO RtAuthorizedItemDetail (AuthorizedItemListKey, ItemNumber) VALUES (1, '2'), (1, '3')");
        db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ShortDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, "
                + "DefaultDebitPrice, UnitCost, MRP, TaxID, HierarchyCode, SequenceNumber, MobileStatus, ItemTypeCode) VALUES "
                + "('2', 'P002', 'Orange 330ml can', 'Orange 330', 'CS', 'EA', 0, 1, 12, 1, 13.2, 8.4, 16.8, 1, '1', '2', '1', '1'), "
                + "('3', 'P003', 'Lemon 330ml can', 'Lemon 330', 'CS', 'EA', 0, 1, 12, 1, 13.2, 8.4, 16.8, 1, '1', '3', '1', '1')");
        com.evdenor.xnapppresales.database.DeviceDb.settings(db, "uomMode", 1);
        VisitStart.open(db, 1001);
        StockTakeV2 stock = Robolectric.buildActivity(StockTakeV2.class, new Intent(RuntimeEnvironment.getApplication(), StockTakeV2.class)).setup().get();
        for (int i = 0; i < 25 && stock.saleableItems.isEmpty(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        ExpandableListView list = stock.findViewById(R.id.lvStockTake);
        list.setSelectedGroup(1);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)) - list.getFirstVisiblePosition());
        com.evdenor.xnapppresales.Finger.tap(((android.view.ViewGroup) row.findViewById(R.id.qtyShelfRow)).getChildAt(0));
        assertNotNull("the Unit frame the colouring tints has no background", stock.findViewById(R.id.btnKeyPadUnitLL).getBackground());
        View four = stock.findViewById(R.id.btnKeyPad4);
        ShadowLooper.idleMainLooper();
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("the digit row is not wholly shown in the open keys", four.getGlobalVisibleRect(shown) && shown.height() == four.getHeight());
        com.evdenor.xnapppresales.Finger.tap(four);
        assertEquals("4", ((TextView) stock.findViewById(R.id.edtKeypadValue)).getText().toString());
        assertTrue("the shelf count took the digit", ((OrderLine2) stock.saleableItems.get(1)).shelfQty > 0);
        // OK is tapped with no drag of the keys; the next row opens with its digits and OK there too: 3 keyed, OK
        com.evdenor.xnapppresales.Finger.tap(stock.findViewById(R.id.btnKeyPadOk));
        list.setSelectedGroup(2);
        ShadowLooper.idleMainLooper();
        row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)) - list.getFirstVisiblePosition());
        com.evdenor.xnapppresales.Finger.tap(((android.view.ViewGroup) row.findViewById(R.id.qtyShelfRow)).getChildAt(0));
        com.evdenor.xnapppresales.Finger.tap(stock.findViewById(R.id.btnKeyPad3));
        com.evdenor.xnapppresales.Finger.tap(stock.findViewById(R.id.btnKeyPadOk));
        // each row keeps its own count (in cases of 12)
        assertEquals(36.0, ((OrderLine2) stock.saleableItems.get(2)).shelfQty, 0.0);
        assertEquals(48.0, ((OrderLine2) stock.saleableItems.get(1)).shelfQty, 0.0);
    }

    /** A count summed on the keys is the sum: a row's shelf count keyed 5 + 3 + then OK counts 8 cases. */
    @Test
    public void aCountSummedOnTheKeysIsTheSum() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        db.execSQL("UPDATE RtProduct SET MobileStatus = '1', ItemTypeCode = '1'");
        db.execSQL("INSERT INTO RtAuthorizedItemDetail (AuthorizedItemListKey, ItemNumber) VALUES (1, '2')");
        db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ShortDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, "
                + "DefaultDebitPrice, UnitCost, MRP, TaxID, HierarchyCode, SequenceNumber, MobileStatus, ItemTypeCode) VALUES "
                + "('2', 'P002', 'Orange 330ml can', 'Orange 330', 'CS', 'EA', 0, 1, 12, 1, 13.2, 8.4, 16.8, 1, '1', '2', '1', '1')");
        com.evdenor.xnapppresales.database.DeviceDb.settings(db, "uomMode", 1);
        VisitStart.open(db, 1001);
        StockTakeV2 stock = Robolectric.buildActivity(StockTakeV2.class, new Intent(RuntimeEnvironment.getApplication(), StockTakeV2.class)).setup().get();
        for (int i = 0; i < 25 && stock.saleableItems.isEmpty(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        ExpandableListView list = stock.findViewById(R.id.lvStockTake);
        list.setSelectedGroup(1);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)) - list.getFirstVisiblePosition());
        com.evdenor.xnapppresales.Finger.tap(((android.view.ViewGroup) row.findViewById(R.id.qtyShelfRow)).getChildAt(0));
        for (int key : new int[]{R.id.btnKeyPad5, R.id.btnKeyPadPlus, R.id.btnKeyPad3, R.id.btnKeyPadPlus, R.id.btnKeyPadOk}) {
            View view = stock.findViewById(key);
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            com.evdenor.xnapppresales.Finger.tap(view);
        }
        // 8 cases of 12
        assertEquals(96.0, ((OrderLine2) stock.saleableItems.get(1)).shelfQty, 0.0);
    }

    /** The view lies wholly inside the other (both laid out in one window). */
    static boolean inside(View view, View frame) {
        int[] at = new int[2], in = new int[2];
        view.getLocationInWindow(at);
        frame.getLocationInWindow(in);
        return view.isShown() && view.getHeight() > 0 && at[1] >= in[1] && at[1] + view.getHeight() <= in[1] + frame.getHeight();
    }

    /** Laid out, the view is shown and lies wholly inside the window. */
    static boolean inWindow(View view) {
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }
}
