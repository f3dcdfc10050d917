/*
 * Drives the van's load sheet and load-out screens on a day seeded through InventoryDay.start,
 * then checks what they leave behind: database rows read back through InventoryDay.open, or the
 * print text files the screens write into the app's external files directory. The physical-check
 * tests call InventoryMenu.setRouteInventoryArrayList and then updateRouteInventoryWithLoadSheet
 * before building Load_PI_Check, and assert on the static Load_PI_Check.items those calls fill.
 * The print tests reset the named location settings in a finally block, and after every test the
 * day's database is deleted.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import app.print.LoadOutManager;
import app.ui3.StockItem;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The day's load sheet (RtLoadControl: 24 cola, 12 orange), listed on its screen, becomes the load-out list as the start
 * round builds it (InventoryMenu.setRouteInventoryArrayList over LoadOutManager.loadOutWithLoadSheet, then
 * updateRouteInventoryWithLoadSheet); on the physical check (Load_PI_Check, PI_CHECK 1) the salesman counts
 * the cola and confirms: the load-out is written (header type 1, one line per item, the van's route
 * inventory under the new inventory key with load and counted quantities) and the day moves on to the round.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadOutJobTest {

    @After
    public void noDay() {
        // Deletes the day's database file, so rows written by this test are not seen by the next
        // one.
        InventoryDay.end();
    }

    @Test
    public void physicalCheckConfirmsTheVanLoad() throws Exception {
        // Rows added inside the lambda go into the day's database before MainMenu starts and loads
        // it.
        MainMenu main = InventoryDay.start(db -> {
            // The session starts at ApplicationState 1; the final query expects 3, so that change
            // is made by the confirmed load-out.
            db.execSQL("UPDATE RtSessionControl SET ApplicationState = 1");
            db.execSQL("UPDATE RtRouteControl SET RouteType = 2");
            // A document counter for InventoryKey at '0'; the route inventory is later read under
            // InventoryKey 1, the new key the load-out takes.
            db.execSQL("INSERT INTO RtDocuments (DocumentName, DocumentNumber, DocumentPrefix) VALUES ('InventoryKey', '0', '')");
            // Two sheet lines for route 1, item 1 with 24 and item 2 with 12; 24 + 12 = 36 is the
            // sum the load-out lines are checked against.
            db.execSQL("INSERT INTO RtLoadControl (RouteKey, ItemNumber, LoadQuantity, AlternativeQty, Status) VALUES (1, '1', 24, 0, 0), (1, '2', 12, 0, 0)");
        });
        // the load sheet on its own screen (nothing in the tree starts LoadSheet: opened with a plain Intent)
        LoadSheet loadSheet = Robolectric.buildActivity(LoadSheet.class, new Intent(main, LoadSheet.class)).setup().get();
        ListView sheetRows = loadSheet.findViewById(R.id.listView_loadsheet);
        // Row 0 of the sheet's adapter shows item 1's description in tv6, so the screen lists the
        // seeded lines with their products.
        assertEquals("Cola 330ml can", ((TextView) sheetRows.getAdapter().getView(0, null, sheetRows).findViewById(R.id.tv6)).getText().toString());
        // Builds the load-out list from the sheet; the returned total is passed on as the check's
        // TotalQty extra.
        double counted = InventoryMenu.setRouteInventoryArrayList(main, new LoadOutManager(main).loadOutWithLoadSheet(), true);
        // Base-unit sheet lines joined to their products, ordered by hierarchy code then item
        // code; this cursor is what updateRouteInventoryWithLoadSheet is given.
        Cursor sheet = ((VelmetixPreSalesMain) main.getApplicationContext()).database.rawQuery("SELECT DISTINCT A.ItemNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, B.UnitsOfMeasure, A.LoadQuantity, A.AlternativeQty FROM RtLoadControl AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber WHERE B.IsBUOM = 1 ORDER BY B.HierarchyCode, B.ItemCode");
        InventoryMenu.updateRouteInventoryWithLoadSheet(main, sheet);
        // Both sheet items are now in the static Load_PI_Check.items, which the later assertions
        // index directly.
        assertEquals("items on the load sheet", 2, Load_PI_Check.items.size());

        Intent intent = new Intent(main, Load_PI_Check.class);
        intent.putExtra("PI_CHECK", 1);
        intent.putExtra("TotalQty", counted);
        Load_PI_Check check = Robolectric.buildActivity(Load_PI_Check.class, intent).setup().get();
        ListView list = check.findViewById(R.id.listLipiCheck);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking row 0's view selects the cola for the keypad; the keys 2 then 4 give it a count
        // of 24.
        list.getAdapter().getView(0, null, list).performClick();
        check.findViewById(R.id.btnKeyPad2).performClick();
        check.findViewById(R.id.btnKeyPad4).performClick();
        // confirmDone opens a confirmation dialog tagged "dialog"; the screen only finishes after
        // its OK is pressed.
        check.confirmDone();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) check.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("the load-out is confirmed first", confirm);
        confirm.getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(check.isFinishing());
        // The check ends with RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        try (SQLiteDatabase db = InventoryDay.open()) {
            // Ordered by ITEMNUMBER, so the first row is the cola (24 loaded, 24 counted) and the
            // second the orange (12 loaded, nothing keyed, so 0).
            try (Cursor c = db.rawQuery("SELECT ITEMNUMBER, LoadQty, LOPICount FROM RtRouteInventory WHERE RouteKey = 1 AND InventoryKey = 1 ORDER BY ITEMNUMBER", null)) {
                assertEquals("the van's inventory under the new key", 2, c.getCount());
                c.moveToFirst();
                assertEquals(24.0, c.getDouble(1), 0.001);
                assertEquals("counted", 24.0, c.getDouble(2), 0.001);
                c.moveToNext();
                assertEquals(12.0, c.getDouble(1), 0.001);
                assertEquals("not counted", 0.0, c.getDouble(2), 0.001);
            }
            // Load-out headers of TransactionType 1 joined to their lines: one line per sheet
            // item, summing to 36, the loaded amounts rather than the 24 counted.
            try (Cursor c = db.rawQuery("SELECT COUNT(*), SUM(D.ActualQuantity) FROM RtInventoryTransactionControl AS H"
                    + " INNER JOIN RtInventoryTransactionDetail AS D ON D.DetailKey = H.DetailKey WHERE H.TransactionType = 1", null)) {
                c.moveToFirst();
                assertEquals("load-out lines", 2, c.getInt(0));
                assertEquals(36.0, c.getDouble(1), 0.001);
            }
            // The sheet's rows are gone once the load-out is written.
            try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtLoadControl", null)) {
                c.moveToFirst();
                assertEquals("the load sheet is used up", 0, c.getInt(0));
            }
            try (Cursor c = db.rawQuery("SELECT ApplicationState FROM RtSessionControl", null)) {
                c.moveToFirst();
                assertEquals("loaded out: the round is next", 3, c.getInt(0));
            }
        }
    }

    /** On the physical check, plus on a row found through the search adds to that row's own count, not to the row above it in the full list. */
    @Test
    public void plusOnASearchedRowCountsThatRow() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            db.execSQL("UPDATE RtSessionControl SET ApplicationState = 1");
            db.execSQL("UPDATE RtRouteControl SET RouteType = 2");
            db.execSQL("INSERT INTO RtDocuments (DocumentName, DocumentNumber, DocumentPrefix) VALUES ('InventoryKey', '0', '')");
            db.execSQL("INSERT INTO RtLoadControl (RouteKey, ItemNumber, LoadQuantity, AlternativeQty, Status) VALUES (1, '1', 24, 0, 0), (1, '2', 12, 0, 0)");
        });
        // Same preparation as the first test without the LoadSheet screen: the list, then the
        // sheet query, must run before Load_PI_Check is built.
        double counted = InventoryMenu.setRouteInventoryArrayList(main, new LoadOutManager(main).loadOutWithLoadSheet(), true);
        Cursor sheet = ((VelmetixPreSalesMain) main.getApplicationContext()).database.rawQuery("SELECT DISTINCT A.ItemNumber, B.ItemCode, B.ItemDescription, B.ItemDescriptionA, B.UnitsOfMeasure, A.LoadQuantity, A.AlternativeQty FROM RtLoadControl AS A INNER JOIN RtProduct AS B ON A.ItemNumber = B.ItemNumber WHERE B.IsBUOM = 1 ORDER BY B.HierarchyCode, B.ItemCode");
        InventoryMenu.updateRouteInventoryWithLoadSheet(main, sheet);
        Intent intent = new Intent(main, Load_PI_Check.class);
        intent.putExtra("PI_CHECK", 1);
        intent.putExtra("TotalQty", counted);
        Load_PI_Check check = Robolectric.buildActivity(Load_PI_Check.class, intent).setup().get();
        ListView list = check.findViewById(R.id.listLipiCheck);
        // 24 cola counted on the full list
        list.getAdapter().getView(0, null, list).performClick();
        check.findViewById(R.id.btnKeyPad2).performClick();
        check.findViewById(R.id.btnKeyPad4).performClick();
        // the search keeps the orange only; its row is picked and plus pressed
        check.headerToolbar.getMenu().findItem(R.id.item_search).expandActionView();
        // With the query Orange the adapter holds one row, so position 0 is now the orange, while
        // in the full Load_PI_Check.items the orange is index 1.
        check.searchView.setQuery("Orange", false);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        check.findViewById(R.id.btnKeyPadPlus).performClick();
        // Indices here are the full list's, 0 the cola and 1 the orange; plus on the filtered row
        // must land on index 1 and leave the cola's 24 as keyed.
        StockItem cola = (StockItem) Load_PI_Check.items.get(0), orange = (StockItem) Load_PI_Check.items.get(1);
        assertEquals("P002", orange.itemCode);
        assertEquals("the orange counts 1", 1.0, orange.pendingQty, 0.001);
        assertEquals("the cola keeps its 24", 24.0, cola.pendingQty, 0.001);
    }

    /** The batch load sheet (batch mode other than 1) prints each row's batch under the Batch No heading. */
    @Test
    public void batchLoadSheetPrintsEachRowsBatch() throws Exception {
        // One batch line, item 4 with 30 under batch B-0917; no other rows are added for this
        // sheet.
        MainMenu main = InventoryDay.start(db -> db.execSQL("INSERT INTO RtLoadControl (RouteKey, ItemNumber, LoadQuantity, AlternativeQty, BatchNumber, Status)"
                + " VALUES (1, '4', 30, 0, 'B-0917', 0)"));
        LoadSheetBatch sheet = Robolectric.buildActivity(LoadSheetBatch.class, new Intent(main, LoadSheetBatch.class)).setup().get();
        // The print action writes LoadSheetBatch.txt into the external files directory; it is read
        // back and split on CRLF line breaks.
        sheet.headerToolbar.getMenu().performIdentifierAction(R.id.item_print, 0);
        ShadowLooper.idleMainLooper();
        String[] printed = new String(Files.readAllBytes(new File(sheet.getExternalFilesDir(""), "LoadSheetBatch.txt").toPath()), StandardCharsets.UTF_8).split("\r\n");
        // A missing heading or item line becomes an empty string, whose indexOf gives -1, so the
        // column checks below fail rather than throw.
        String heading = Arrays.stream(printed).filter(l -> l.startsWith("Item ")).findFirst().orElse("");
        String crisps = Arrays.stream(printed).filter(l -> l.startsWith("P004")).findFirst().orElse("");
        // Columns are compared by character offset: the batch text must start where 'Batch No'
        // starts.
        assertEquals("the batch under its heading", heading.indexOf("Batch No"), crisps.indexOf("B-0917"));
        // The quantity is right-aligned under its heading: with 'Qty' at offset 40 it ends at 43,
        // so '30.0' must start at 39 to end there too.
        assertEquals("the quantity under Qty", heading.indexOf("Qty") + 3, crisps.indexOf("30.0") + 4);
    }

    /** A Zebra ZQ521 route (printer 34) prints the load sheet with each line's weight (its AlternativeQty) and their total. */
    @Test
    public void loadSheetPrintOutTotalsTheWeights() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            db.execSQL("UPDATE RtSessionControl SET ApplicationState = 1");
            // Weights 2.5 and 1.5 on the two lines; the print must show each and their total 4.0.
            db.execSQL("INSERT INTO RtLoadControl (RouteKey, ItemNumber, LoadQuantity, AlternativeQty, Status) VALUES (1, '1', 24, 2.5, 0), (1, '2', 12, 1.5, 0)");
            db.execSQL("UPDATE RtProduct SET ItemTypeCode = 1");
            db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (243, 34)");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "countryCode", app.util4.AppConstants.brotherCountryCode);
        });
        try {
            LoadSheet loadSheet = Robolectric.buildActivity(LoadSheet.class, new Intent(main, LoadSheet.class)).setup().get();
            // the toolbar's print icon
            for (android.widget.ImageView icon : new android.widget.ImageView[]{loadSheet.menuIconOne, loadSheet.menuIconTwo, loadSheet.menuIconOption}) {
                // The print action may sit on any of the three toolbar icons; only the one tagged
                // item_print is clicked.
                if (Integer.valueOf(R.id.item_print).equals(icon.getTag())) icon.performClick();
            }
            // the text the printer is sent (no printer here: the print ends and closes its dialog)
            String printed = new String(java.nio.file.Files.readAllBytes(new java.io.File(main.getExternalFilesDir(""), "LoadSheet.txt").toPath()), "UTF-8");
            // The file is already read before this wait; the loop idles the main looper every 50
            // ms, at most 100 times, until the latest dialog stops showing.
            android.app.Dialog printing = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            for (int i = 0; i < 100 && printing.isShowing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // Each weight appears as a field ending in ^FS; the whole printed text is the failure
            // message, so a miss shows what was sent.
            assertTrue(printed, printed.contains("R,0^FD2.5^FS") && printed.contains("R,0^FD1.5^FS"));
            assertTrue("2.5 + 1.5: " + printed, printed.contains("R,0^FD4.0^FS"));
        } finally {
            // Runs even when an assertion fails, so the named settings loaded for this day do not
            // carry into later tests.
            app.data.LocationSettings.resetNamedSettings();
        }
    }

    /** On the ZQ521 load sheet a product without a type code (the day's own) still prints its line. */
    @Test
    public void loadSheetPrintOutListsAProductWithoutATypeCode() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            db.execSQL("UPDATE RtSessionControl SET ApplicationState = 1");
            // Unlike the previous test, RtProduct's ItemTypeCode is left as the day has it, so
            // item 1's line must print without a type code set.
            db.execSQL("INSERT INTO RtLoadControl (RouteKey, ItemNumber, LoadQuantity, AlternativeQty, Status) VALUES (1, '1', 24, 2.5, 0)");
            db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (243, 34)");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "countryCode", app.util4.AppConstants.brotherCountryCode);
        });
        try {
            LoadSheet loadSheet = Robolectric.buildActivity(LoadSheet.class, new Intent(main, LoadSheet.class)).setup().get();
            for (android.widget.ImageView icon : new android.widget.ImageView[]{loadSheet.menuIconOne, loadSheet.menuIconTwo, loadSheet.menuIconOption}) {
                if (Integer.valueOf(R.id.item_print).equals(icon.getTag())) icon.performClick();
            }
            String printed = new String(Files.readAllBytes(new File(main.getExternalFilesDir(""), "LoadSheet.txt").toPath()), StandardCharsets.UTF_8);
            android.app.Dialog printing = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            for (int i = 0; i < 100 && printing.isShowing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // P001 is item 1's code; finding it shows that the line was printed.
            assertTrue(printed, printed.contains("P001"));
        } finally {
            app.data.LocationSettings.resetNamedSettings();
        }
    }
}
