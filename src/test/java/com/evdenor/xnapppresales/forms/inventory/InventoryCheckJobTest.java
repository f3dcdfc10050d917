package com.evdenor.xnapppresales.forms.inventory;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;

import app.data.AppSettings2;
import app.data.RouteSettings;
import app.model2.Prioritized;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * On the van's inventory check the salesman counts 22 cans of cola, goes down to the orange (5, its row naming its case and can units) and saves: each count is kept on
 * the van's route inventory row (PICheckQty). A line of a new load sheet, tapped, opens the keypad for its quantity;
 * a key too many is taken back with the keypad's backspace.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryCheckJobTest {

    @After
    public void noDay() {
        app.data.LocationSettings.resetNamedSettings();
        InventoryDay.end();
    }

    @Test
    public void countIsSavedOnTheVanInventory() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            VanStockJobTest.vanLoad(db);
            // the orange is also counted by the case of 12, every unit offered
            db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, ItemTypeCode)"
                    + " VALUES ('2', 'P002', 'Orange 330ml can', 'CS', 'EA', 0, 1, 12, 1, 1)");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "buomFilterMode", 1);
        });
        InventoryCheck check = Robolectric.buildActivity(InventoryCheck.class, new Intent(main, InventoryCheck.class)).setup().get();
        ListView list = check.findViewById(R.id.listInventoryCheck);
        assertTrue("items on the van", list.getAdapter().getCount() >= 2);
        ShadowLooper.idleMainLooper();
        // the orange's row names its two units beside their counts
        java.util.ArrayList<android.view.View> named = new java.util.ArrayList<>();
        android.view.View orange = list.getAdapter().getView(1, null, list);
        orange.findViewsWithText(named, "CS", android.view.View.FIND_VIEWS_WITH_TEXT);
        orange.findViewsWithText(named, "EA", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, named.size());
        list.getAdapter().getView(0, null, list).findViewById(R.id.llBase).performClick();
        check.findViewById(R.id.btnKeyPad2).performClick();
        check.findViewById(R.id.btnKeyPad2).performClick();
        // the keypad's Down key goes on to the next item: 5 cans of orange
        check.findViewById(R.id.btnKeyPadDown).performClick();
        check.findViewById(R.id.btnKeyPad5).performClick();
        // OK closes the keys; on the default screen the list has height
        check.findViewById(R.id.btnKeyPadOk).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(check.findViewById(R.id.btnKeyPad5).isShown());
        assertTrue(list.getHeight() > 0);
        check.footerFrame.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) check.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("the save is confirmed first", confirm);
        confirm.getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(check.isFinishing());

        try (SQLiteDatabase db = InventoryDay.open();
             Cursor c = db.rawQuery("SELECT PICheckQty FROM RtRouteInventory WHERE ITEMNUMBER = '1' AND RouteKey = 1 AND InventoryKey = 1", null)) {
            c.moveToFirst();
            assertEquals(22.0, c.getDouble(0), 0.001);
        }
        try (SQLiteDatabase db = InventoryDay.open();
             Cursor c = db.rawQuery("SELECT PICheckQty FROM RtRouteInventory WHERE ITEMNUMBER = '2' AND RouteKey = 1 AND InventoryKey = 1", null)) {
            c.moveToFirst();
            assertEquals(5.0, c.getDouble(0), 0.001);
        }
    }

    /** On the default screen (320 x 470 dp) a touch on the product's name opens its keys; a finger reaches the digits and Hide: 7 is counted and Hide closes the keys. */
    @Test
    public void anOpenRowIsKeyedByFingerOnTheDefaultScreen() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            VanStockJobTest.vanLoad(db);
            db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, ItemTypeCode)"
                    + " VALUES ('1', 'P001', 'Cola 330ml can', 'CS', 'EA', 0, 1, 12, 1, 1)");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "buomFilterMode", 1);
        });
        InventoryCheck check = Robolectric.buildActivity(InventoryCheck.class, new Intent(main, InventoryCheck.class)).setup().get();
        ListView list = check.findViewById(R.id.listInventoryCheck);
        com.evdenor.xnapppresales.Finger.tap(list.getChildAt(0).findViewById(R.id.tv1));
        com.evdenor.xnapppresales.Finger.tap(check.findViewById(R.id.btnKeyPad7));
        assertEquals(7.0, ((app.print.ReportRow) check.items.get(0)).totalValue, 0.001);
        com.evdenor.xnapppresales.Finger.tap(check.findViewById(R.id.btnKeyPadHide));
        assertFalse("Hide closes the keys", check.findViewById(R.id.btnKeyPad7).isShown());
    }

    /** The cola's row opened, Copy puts the 24 cans on the van into its count. */
    @Test
    public void copyTakesTheStockOnTheVan() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            VanStockJobTest.vanLoad(db);
            db.execSQL("UPDATE RtRouteInventory SET EndStockQty = 24 WHERE ITEMNUMBER = '1'");
            db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, ItemTypeCode)"
                    + " VALUES ('1', 'P001', 'Cola 330ml can', 'CS', 'EA', 0, 1, 12, 1, 1)");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "buomFilterMode", 1);
        });
        InventoryCheck check = Robolectric.buildActivity(InventoryCheck.class, new Intent(main, InventoryCheck.class)).setup().get();
        ListView list = check.findViewById(R.id.listInventoryCheck);
        com.evdenor.xnapppresales.Finger.tap(list.getChildAt(0).findViewById(R.id.tv1));
        ShadowLooper.idleMainLooper();
        // the keys scrolled down to Copy, under the digits
        android.view.View copy = check.findViewById(R.id.btnKeyPadCopy);
        copy.requestRectangleOnScreen(new android.graphics.Rect(0, 0, copy.getWidth(), copy.getHeight()), true);
        com.evdenor.xnapppresales.Finger.tap(copy);
        assertEquals(24.0, ((app.print.ReportRow) check.items.get(0)).totalValue, 0.001);
    }

    /** The cola's two pictures, listed with a space on each side of their ';', open in the image viewer as two whole addresses. */
    @Test
    public void bothPicturesOfAnItemOpenFromItsImage() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            VanStockJobTest.vanLoad(db);
            db.execSQL("INSERT INTO xdProductImage (ItemCode, ModifiedDateTime, ProductImageURL) VALUES ('P001', '2026-12-01 10:00:00', 'file:///cola.png ; file:///cola_back.png')");
        });
        InventoryCheck check = Robolectric.buildActivity(InventoryCheck.class, new Intent(main, InventoryCheck.class)).setup().get();
        ListView list = check.findViewById(R.id.listInventoryCheck);
        com.evdenor.xnapppresales.Finger.tap(list.getChildAt(0).findViewById(R.id.imgInvoiceSales));
        ShadowLooper.idleMainLooper();
        DialogFragment pictures = (DialogFragment) check.getSupportFragmentManager().findFragmentByTag("ImageViewDlg");
        assertNotNull("the image viewer opens", pictures);
        assertArrayEquals(new String[]{"file:///cola.png", "file:///cola_back.png"}, pictures.requireArguments().getStringArray("strArrayProduct_url"));
    }

    /** A load sheet downloaded on the round (items 1 and 4), opened from the inventory menu's load sheet row. */
    static LoadSheetAdj openAdjustment() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            VanStockJobTest.vanLoad(db);
            db.execSQL("UPDATE RtRouteControl SET RouteType = 2");
            db.execSQL("INSERT INTO RtLoadControl (RouteKey, ItemNumber, LoadQuantity, AlternativeQty, Status) VALUES (1, '1', 1, 0, 0), (1, '4', 3, 0, 0)");
            db.execSQL("INSERT INTO RtWarehousePriceDetail (ItemNumber, ItemPrice) VALUES ('1', 2.5), ('4', 0.9)");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "loadSheetEnabled", 1, "loadSheetMode", 1);
        });
        Intent intent;
        try {
            InventoryMenu menu = Robolectric.buildActivity(InventoryMenu.class, new Intent(main, InventoryMenu.class)).setup().get();
            int row = 0;
            while (!((Prioritized) menu.menuItems.get(row)).label.equals(menu.getString(R.string.MenuBtnText_LoadSheet))) {
                row++;
            }
            ((ListView) menu.findViewById(R.id.lv_MainMenu)).performItemClick(null, row, row);
            intent = InventoryDay.started(menu, LoadSheetAdj.class);
        } finally {
            app.data.LocationSettings.resetNamedSettings();
        }
        assertNotNull("the load sheet row opens the adjustment", intent);
        return Robolectric.buildActivity(LoadSheetAdj.class, intent).setup().get();
    }

    /**
     * On the default screen (320 x 470 dp) the first line, tapped as a finger does, opens with its quantity row drawn
     * under it, so its 1 keyed on to 10 is what Done saves.
     */
    @Test
    public void loadSheetAdjustmentKeyedOnTheDefaultScreenIsSaved() throws Exception {
        LoadSheetAdj adj = openAdjustment();
        com.evdenor.xnapppresales.Finger.tap(adj.expandableList.getChildAt(0).findViewById(R.id.tv2));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the keys scrolled to their digits, 0 tapped
        android.view.View zero = adj.findViewById(R.id.btnKeyPad0);
        zero.requestRectangleOnScreen(new android.graphics.Rect(0, 0, zero.getWidth(), zero.getHeight()), true);
        com.evdenor.xnapppresales.Finger.tap(zero);
        ((EditText) adj.findViewById(R.id.etInvoiceNo)).setText("INV-5521");
        adj.footerToolbar.getMenu().performIdentifierAction(R.id.item_done, 0);
        assertTrue(adj.isFinishing());
        try (SQLiteDatabase db = InventoryDay.open();
             Cursor c = db.rawQuery("SELECT ActualQuantity FROM RtInventoryTransactionDetail WHERE ItemNumber = 1", null)) {
            assertTrue("the line is not saved", c.moveToFirst());
            assertEquals(10.0, c.getDouble(0), 0.001);
        }
    }

    /**
     * A load sheet downloaded on the round, opened from the inventory menu, its first line keyed from 1 to 100, back to 10 and saved with
     * its invoice number; its line of an item not on the van yet is saved as a new row under the item's code.
     */
    @Test
    @Config(qualifiers = "h4000dp")
    public void loadSheetAdjustmentIsSavedOnTheVanLoad() throws Exception {
        LoadSheetAdj adj = openAdjustment();
        ExpandableListView lines = adj.expandableList;
        lines.performItemClick(null, lines.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        adj.findViewById(R.id.btnKeyPad0).performClick();
        adj.findViewById(R.id.btnKeyPad0).performClick();
        adj.findViewById(R.id.btnKeyPadBackSpace).performClick();
        ((EditText) adj.findViewById(R.id.etInvoiceNo)).setText("INV-5521");
        adj.footerToolbar.getMenu().performIdentifierAction(R.id.item_done, 0);
        assertTrue(adj.isFinishing());

        try (SQLiteDatabase db = InventoryDay.open()) {
            try (Cursor c = db.rawQuery("SELECT H.DetailKey, D.ActualQuantity FROM RtInventoryTransactionControl AS H"
                    + " INNER JOIN RtInventoryTransactionDetail AS D ON D.DetailKey = H.DetailKey WHERE H.ReferenceNumber = 'INV-5521' AND D.ItemNumber = 1", null)) {
                assertEquals("the line is saved under its header", 1, c.getCount());
                c.moveToFirst();
                assertTrue(c.getInt(0) > 0);
                assertEquals(10.0, c.getDouble(1), 0.001);
            }
            try (Cursor c = db.rawQuery("SELECT LoadQty, LoadAddQty FROM RtRouteInventory WHERE ITEMNUMBER = '1' AND InventoryKey = 1", null)) {
                c.moveToFirst();
                assertEquals(1.0, c.getDouble(0), 0.001);
                assertEquals("1 on the sheet, 10 taken", 9.0, c.getDouble(1), 0.001);
            }
            try (Cursor c = db.rawQuery("SELECT ItemCodeInv, LoadQty FROM RtRouteInventory WHERE ITEMNUMBER = '4'", null)) {
                assertTrue("the crisps, not on the van yet, get a new row", c.moveToFirst());
                assertEquals("P004", c.getString(0));
                assertEquals(3.0, c.getDouble(1), 0.001);
            }
            try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtLoadControl", null)) {
                c.moveToFirst();
                assertEquals("the load sheet is taken in", 0, c.getInt(0));
            }
        }
    }
}
