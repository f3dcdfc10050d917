package com.evdenor.xnapppresales.forms.inventory;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.LocationSettings;
import app.model2.Prioritized;
import app.ui3.StockItem;

import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * On the round (loaded out), the van stock screen lists each item's stock on the van from its
 * RtRouteInventory row: load + transfers in - out - (sales - returns) - van spoils; sold-out items are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class VanStockJobTest {

    @After
    public void noDay() {
        InventoryDay.end();
    }

    /** A van loaded out for route key 1 under inventory key 1, with the day's movements. */
    static void vanLoad(SQLiteDatabase db) {
        db.execSQL("UPDATE RtSessionControl SET ApplicationState = 2");
        db.execSQL("UPDATE RtProduct SET ItemTypeCode = 1");
        db.execSQL("INSERT INTO RtDocuments (DocumentName, DocumentNumber, DocumentPrefix) VALUES ('InventoryKey', '1', '')");
        String sql = "INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ITEMNUMBER, ItemCodeInv, LoadQty, LoadAddQty, LoadCutQty,"
                + " TransferIn, TransferOut, SaleQty, ReturnQty, EndStockQty, VanSpoilsQty, DamagedAddQty, DamagedCutQty,"
                + " LOPICount, PrevStockQty, LoadWeight) VALUES (1, 1, ?, ?, ?, 0, 0, ?, 0, ?, ?, 0, ?, 0, 0, 0, 0, 0)";
        // item, code, load, transfer in, sold, returned, spoilt
        db.execSQL(sql, new Object[]{"1", "P001", 24, 6, 5, 1, 2});
        db.execSQL(sql, new Object[]{"2", "P002", 10, 0, 0, 0, 0});
        db.execSQL(sql, new Object[]{"3", "P003", 4, 0, 4, 0, 0});
    }

    @Test
    public void vanStockShowsTheStockOnTheVan() throws Exception {
        MainMenu main = InventoryDay.start(VanStockJobTest::vanLoad);
        VanStock_MainV1 screen = Robolectric.buildActivity(VanStock_MainV1.class,
                new Intent(main, VanStock_MainV1.class)).setup().get();

        assertEquals("items on the van", 2, VanStock_MainV1.stockItemsTab0.size());
        StockItem cola = VanStock_MainV1.stockItemsTab0.get(0);
        assertEquals("P001", cola.itemCode);
        assertEquals("24 + 6 in - (5 sold - 1 returned) - 2 spoilt", 24.0, cola.width, 0.001);
        StockItem orange = VanStock_MainV1.stockItemsTab0.get(1);
        assertEquals("P002", orange.itemCode);
        assertEquals(10.0, orange.width, 0.001);
        assertEquals("2", screen.countView.getText().toString());
        assertEquals("total on the van", "34", screen.totalStockQtyView.getText().toString());
        TextView firstRowCode = screen.findViewById(R.id.tv_ItemCode);
        assertEquals("the first row is drawn", "P001", firstRowCode == null ? null : firstRowCode.getText().toString());

        // the toolbar's search icon (tag 102) opens a field; what is typed there narrows the list
        for (android.widget.ImageView icon : new android.widget.ImageView[]{screen.menuIconOne, screen.menuIconTwo, screen.menuIconOption}) {
            if (Integer.valueOf(102).equals(icon.getTag())) icon.performClick();
        }
        screen.searchEditText.setText("zzz");
        assertEquals("0", screen.countView.getText().toString());
        assertEquals(screen.getString(R.string.LblText_serachNotFound), ((TextView) screen.findViewById(R.id.tvNoMatchItem)).getText().toString());
        screen.searchEditText.setText("Orange");
        assertEquals("1", screen.countView.getText().toString());
    }

    /** A DITRA route's print icon sends the van stock report itself to the printer: its rows and their total. */
    @Test
    public void vanStockPrintOutListsTheStockAndItsTotal() throws Exception {
        java.io.InputStream sink = com.evdenor.xnapppresales.forms.PrintDay.printer(true);
        MainMenu main = InventoryDay.start(db -> {
            vanLoad(db);
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "clientType", "DITRA");
        });
        try {
            VanStock_MainV1 screen = Robolectric.buildActivity(VanStock_MainV1.class,
                    new Intent(main, VanStock_MainV1.class)).setup().get();
            // the toolbar's print icon (tag 137)
            for (android.widget.ImageView icon : new android.widget.ImageView[]{screen.menuIconOne, screen.menuIconTwo, screen.menuIconOption}) {
                if (Integer.valueOf(137).equals(icon.getTag())) icon.performClick();
            }
            String printed = com.evdenor.xnapppresales.forms.PrintDay.readAll(sink);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(printed, printed.contains("VAN STOCK REPORT") && printed.contains("P001") && printed.contains("P002"));
            assertTrue("24 + 10 on the van: " + printed, printed.matches("(?s).*Total Qty +34\\.0\\s.*"));
        } finally {
            LocationSettings.resetNamedSettings();
        }
    }

    /** On printer 33 (the 3-inch Bluetooth printer) the print icon reaches that printer: with none paired, the result says so. */
    @Test
    public void vanStockPrintOnPrinter33ReportsNoPairedPrinter() throws Exception {
        com.evdenor.xnapppresales.forms.PrintDay.printer(false);
        MainMenu main = InventoryDay.start(db -> {
            vanLoad(db);
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "clientType", "DITRA");
            db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterName, ParameterValue) VALUES (243, 'routePrinter', '33')");
        });
        try {
            VanStock_MainV1 screen = Robolectric.buildActivity(VanStock_MainV1.class,
                    new Intent(main, VanStock_MainV1.class)).setup().get();
            for (android.widget.ImageView icon : new android.widget.ImageView[]{screen.menuIconOne, screen.menuIconTwo, screen.menuIconOption}) {
                if (Integer.valueOf(137).equals(icon.getTag())) icon.performClick();
            }
            java.util.List<Intent> sent = org.robolectric.Shadows.shadowOf(main.getApplication()).getBroadcastIntents();
            assertEquals("no paired printer", 5, sent.get(sent.size() - 1).getIntExtra("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS", -1));
        } finally {
            LocationSettings.resetNamedSettings();
        }
    }

    /** The empties tab adds up a crate's warehouse rows (5 and 5), whichever products (cola, orange) go back in it. */
    @Test
    public void emptiesTabAddsUpTheCratesRows() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            vanLoad(db);
            db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, ItemTypeCode, TaxID)"
                    + " VALUES ('9', 'E009', 'Crate 24', 'EA', 'EA', 1, 1, '2', 1)");
            db.execSQL("INSERT INTO RtProductRCMapping (ItemNumber, PrimaryRC) VALUES ('1', '9'), ('2', '9')");
            db.execSQL("INSERT INTO xdWarehouseInventory (ItemNumber, StockQuantity) VALUES ('9', 5), ('9', 5)");
        });
        Robolectric.buildActivity(VanStock_MainV1.class, new Intent(main, VanStock_MainV1.class)).setup();
        assertEquals(1, VanStock_MainV1.stockItemsTab5.size());
        assertEquals("E009", VanStock_MainV1.stockItemsTab5.get(0).itemCode);
        assertEquals("crates on hand", 10.0, VanStock_MainV1.stockItemsTab5.get(0).grossAmount, 0.001);
    }

    /** With batchMode 1 the inventory menu's Current stock row opens the batch screen, whose drawn rows show code, name, batch, quantity. */
    @Test
    public void batchVanStockRowShowsItsBatch() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            vanLoad(db);
            db.execSQL("UPDATE RtRouteInventory SET BatchNumber = 'B' || ITEMNUMBER, ExpiryDate = '2027-03-31 00:00:00'");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "batchMode", 1);
        });
        try {
            android.app.Activity screen = menuRow(main, R.string.MenuBtnText_CurrentStock, VanStockBatch_MainV1.class);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            ListView rows = screen.findViewById(R.id.listVanstock);
            // on the default screen (320 x 470 dp) the first row is drawn whole inside the list (which had 0 px)
            android.view.View row = rows.getChildAt(0);
            assertTrue("no row drawn whole inside the list", row != null && row.getTop() >= 0 && row.getBottom() <= rows.getHeight());
            assertEquals("P001", ((TextView) row.findViewById(R.id.tv_ItemCode)).getText().toString());
            assertEquals("Cola 330ml can", ((TextView) row.findViewById(R.id.tv_Itemdesc)).getText().toString());
            assertEquals("B1", ((TextView) row.findViewById(R.id.tv_dmgQty)).getText().toString());
            assertEquals("31/03/2027", ((TextView) row.findViewById(R.id.tvExpiryDate)).getText().toString());
            assertEquals("24", ((TextView) row.findViewById(R.id.tv_Qty)).getText().toString());
        } finally {
            LocationSettings.resetNamedSettings();
        }
    }

    /** The inventory menu's end stock row (after the load-in, or at the next start of day) opens the screen. */
    static android.app.Activity endStock(MainMenu main, Class<? extends android.app.Activity> screen) {
        return menuRow(main, R.string.MenuBtnText_EndStock, screen);
    }

    /** The inventory menu's row of the given label opens the screen. */
    static android.app.Activity menuRow(MainMenu main, int label, Class<? extends android.app.Activity> screen) {
        InventoryMenu menu = Robolectric.buildActivity(InventoryMenu.class, new Intent(main, InventoryMenu.class)).setup().get();
        int row = 0;
        while (!menu.getString(label).equals(((Prioritized) menu.menuItems.get(row)).label)) {
            row++;
        }
        ((ListView) menu.findViewById(R.id.lv_MainMenu)).performItemClick(null, row, row);
        return Robolectric.buildActivity(screen, InventoryDay.started(menu, screen)).setup().get();
    }

    static String count(android.app.Activity end) {
        return ((TextView) end.findViewById(R.id.tvCount)).getText().toString();
    }

    /** After the load-in the van's end stock is listed: P001 and P002 came back, P003 sold out. */
    @Test
    public void endStockListsWhatCameBack() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            vanLoad(db);
            db.execSQL("UPDATE RtRouteControl SET RouteType = 2");
            db.execSQL("UPDATE RtSessionControl SET ApplicationState = 4");
            // the end stock the load-in computes (clsInLoad_calculateEndStock)
            db.execSQL("UPDATE RtRouteInventory SET EndStockQty = LoadQty + TransferIn - SaleQty + ReturnQty - VanSpoilsQty");
        });
        android.app.Activity end = endStock(main, EndStock.class);
        assertEquals(main.getString(R.string.LblText_Count) + " : 2", count(end));
        ListView rows = end.findViewById(R.id.listView_EndStock);
        for (int i = 0; i < 2; i++) {
            TextView code = rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_ItemCode);
            assertEquals("row " + i + " is drawn", "P00" + (i + 1), code.getText().toString());
        }
    }

    /** At the next start of day (nothing loaded yet, no inventory key) the batch end stock lists the previous route key's van. */
    @Test
    public void endStockAtTheNextStartOfDayListsYesterdaysVan() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            db.execSQL("UPDATE RtRouteControl SET RouteType = 2");
            db.execSQL("UPDATE RtSessionControl SET ApplicationState = 1");
            db.execSQL("INSERT INTO RtDocuments (DocumentName, DocumentNumber, DocumentPrefix) VALUES ('InventoryKey', '0', '')");
            db.execSQL("INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ITEMNUMBER, ItemCodeInv, LoadQty, EndStockQty, EndDamageQty)"
                    + " VALUES (4, 1, '1', 'P001', 30, 6, 0), (4, 1, '2', 'P002', 24, 0, 1), (4, 1, '3', 'P003', 18, 0, 0)");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "batchMode", 1);
        });
        try {
            assertEquals(main.getString(R.string.LblText_Count) + " : 2", count(endStock(main, EndStockBatch.class)));
        } finally {
            LocationSettings.resetNamedSettings();
        }
    }
}
