/*
 * Three Robolectric checks on van stock limits. Each test seeds a day's database, either through
 * InventoryDay.start or through the transfer helper, then drives a screen by its list and keypad.
 * It then reads back the screen's items or the RtRouteInventory table. The spoil and off-load
 * cases key a quantity above the van stock and expect the entry to be refused. The variance case
 * passes a joined inventory cursor straight to InventoryMenu.setRouteInventoryArrayList and checks
 * the number it returns.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import app.print.LoadOutManager;
import app.ui4.LoadTransferTabFragment;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;

import static org.junit.Assert.assertEquals;

/**
 * The stock rules the inventory jobs rest on: nothing leaves the van beyond what is on it (a spoil or an
 * off-load transfer over the van stock is refused), and the load-out variance counts the items whose
 * physical count differs from the load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VanStockRulesTest {

    @After
    public void noDay() {
        // Runs after each test, failed or not, so a day left open does not reach the next test.
        InventoryDay.end();
    }

    @Test
    public void spoilOverTheVanStockIsRefused() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            VanStockJobTest.vanLoad(db);
            // Cuts the second item's load to 4, so a keyed 7 is above its van stock.
            db.execSQL("UPDATE RtRouteInventory SET LoadQty = 4 WHERE ITEMNUMBER = '2'");
        });
        VanSpoil spoil = Robolectric.buildActivity(VanSpoil.class, new Intent(main, VanSpoil.class)).setup().get();
        assertEquals("P002", spoil.items.get(1).itemCode);
        // Tapping the second group opens its entry, and the single key 7 is the whole quantity: 7
        // against 4 on the van.
        spoil.expandableList.performItemClick(null, 1, 1);
        spoil.findViewById(R.id.btnKeyPad7).performClick();
        assertEquals("7 spoilt of 4 on the van is refused", 0.0, spoil.items.get(1).qty, 0.001);
        // Done runs with the refused entry still at 0, so the table must show no spoil written for
        // item 2.
        spoil.onDialogAction(spoil.doneRequestCode);
        try (SQLiteDatabase db = InventoryDay.open();
             Cursor c = db.rawQuery("SELECT VanSpoilsQty FROM RtRouteInventory WHERE ITEMNUMBER = '2'", null)) {
            c.moveToFirst();
            assertEquals("nothing spoilt", 0.0, c.getDouble(0), 0.001);
        }
    }

    @Test
    public void offLoadOverTheVanStockIsRefused() throws Exception {
        LoadTransferMainV1 transfer = StockTransferJobTest.openTransfer();
        LoadTransferTabFragment offLoad = StockTransferJobTest.offLoadTab(transfer);
        // Opens a row for keypad entry, found by its view id, rowIdOffset + 2.
        offLoad.rootView.findViewById(offLoad.rowIdOffset + 2).performClick();
        transfer.findViewById(R.id.btnKeyPad3).performClick();
        // After the 3 the entry reads 3. The 0 would make it 30, above the 24 in StockQty, so it
        // is refused and the 3 stays.
        transfer.findViewById(R.id.btnKeyPad0).performClick();
        HashMap cola = (HashMap) LoadTransferMainV1.offLoadItems.get(0);
        assertEquals("24", cola.get("StockQty"));
        assertEquals("30 off-loaded of 24 on the van is refused", 3.0, Double.parseDouble((String) cola.get("EnteredQty")), 0.001);
    }

    @Test
    public void loadOutVarianceCountsTheItemsCountedOtherThanLoaded() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            db.execSQL("INSERT INTO RtDocuments (DocumentName, DocumentNumber, DocumentPrefix) VALUES ('InventoryKey', '1', '')");
            String sql = "INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ITEMNUMBER, ItemCodeInv, LoadQty, LOPICount, EndStockQty, PrevStockQty, LoadWeight)"
                    + " VALUES (1, 1, ?, ?, ?, ?, 0, 0, 0)";
            // Item 1 is counted as loaded (24 and 24), item 2 is short (12 loaded, 10 counted) and
            // item 3 is over (6 loaded, 7 counted). Two items differ, hence the expected 2.
            db.execSQL(sql, new Object[]{"1", "P001", 24, 24});
            db.execSQL(sql, new Object[]{"2", "P002", 12, 10});
            db.execSQL(sql, new Object[]{"3", "P003", 6, 7});
        });
        // Reads through the application's own database rather than InventoryDay.open, with the
        // rows ordered by item number.
        Cursor rows = ((VelmetixPreSalesMain) main.getApplicationContext()).database.rawQuery(
                "SELECT R.ItemNumber AS ItemNumber, P.ItemDescription, P.ItemDescriptionA, P.UnitsOfMeasure, R.LoadQty, R.EndStockQty, R.PrevStockQty, R.LoadWeight,"
                        + " R.ItemCodeInv AS ItemCodeINV, R.LOPICount FROM RtRouteInventory AS R INNER JOIN RtProduct AS P ON P.ItemNumber = R.ItemNumber ORDER BY R.ItemNumber");
        assertEquals("items counted other than loaded", 2.0,
                InventoryMenu.setRouteInventoryArrayList(main, rows, false), 0.001);
        // All three rows are listed, not only the two that differ.
        assertEquals(3, Load_PI_Check.items.size());
    }
}
