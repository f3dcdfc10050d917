package com.evdenor.xnapppresales.forms.inventory;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.data.LocationSettings;
import app.ui3.StockItem;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.MainMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * From the carry-load screen (one day) the salesman opens the load request, keys 6 cans of cola (in the
 * base unit, which the route offers; the Copy/Clear key takes the row back to 0, copies the load list's 24 and clears it again, and 6 is keyed again; 'Tot stock req' follows the key, the redrawn row keeps its 6), then orange
 * (also sold by the case of 12) as 2 cases and 3 cans through the Unit key, and saves: a load request header
 * (type 4) and its lines (type 8, 6 of item 1, 27 of item 2) are written for the route.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadRequestJobTest {

    @After
    public void noDay() {
        LocationSettings.resetNamedSettings();
        InventoryDay.end();
    }

    @Test
    public void loadRequestIsSavedWithItsLine() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            StockTransferJobTest.vanAndWarehouse(db);
            // the route offers the base unit too (cola: EA, 1 of 1)
            DeviceDb.settings(db, "buomFilterMode", 1);
            // today's load list (route week 1, day 1) suggests 24 cans of cola
            db.execSQL("INSERT INTO RtLoadItems (ItemNumber, LoadRouteWeek, LoadRouteDay, IsActive, IsBUOM) VALUES ('1', '1', '1', 1, 1)");
            db.execSQL("UPDATE RtProduct SET LoadQuantity = 24 WHERE ItemNumber = '1'");
            db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, "
                    + "UnitCost, TaxID, HierarchyCode, SequenceNumber, ItemTypeCode) VALUES ('2', 'P002', 'Orange 330ml can', 'CS', 'EA', 0, 1, 12, 1, 8.4, 1, '1', '2', 1)");
        });
        LRCarryLoad carry = Robolectric.buildActivity(LRCarryLoad.class, new Intent(main, LRCarryLoad.class)).setup().get();
        TextView carryNext = carry.findViewById(R.id.btnNext);
        assertEquals("Next", carryNext.getText().toString());
        Finger.tap(carryNext);
        Intent requestIntent = InventoryDay.started(carry, LoadRequest.class);
        assertNotNull("the carry days lead to the load request", requestIntent);
        assertEquals(1, requestIntent.getIntExtra("carryDays", 0));

        LoadRequest request = Robolectric.buildActivity(LoadRequest.class, requestIntent).setup().get();
        for (int i = 0; i < 25 && request.itemList.size() == 0; i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("products that can be requested", 4, request.itemList.size());
        request.expandableList.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // on the default screen the open row's keys show the field, digits, OK and Hide, and leave the list a share
        Finger.tap(request.findViewById(R.id.btnKeyPad6));
        assertTrue(request.expandableList.getHeight() > 0);
        assertTrue(request.findViewById(R.id.edtKeypadValue).getGlobalVisibleRect(new android.graphics.Rect()));
        StockItem cola = (StockItem) request.itemList.get(0);
        assertEquals("P001", cola.itemCode);
        assertEquals(6.0, cola.requestQty, 0.001);
        assertEquals("6 at 0.80, in whole units", "Tot stock req 5.0", ((TextView) request.findViewById(R.id.tvTotalStkQty)).getText().toString());
        // a 3 keyed by mistake is taken back with Backspace, and the label follows it
        request.findViewById(R.id.btnKeyPad3).performClick();
        request.findViewById(R.id.btnKeyPadBackSpace).performClick();
        assertEquals("Tot stock req 5.0", ((TextView) request.findViewById(R.id.tvTotalStkQty)).getText().toString());
        TextView copyKey = request.findViewById(R.id.btnKeyPadCopy);
        assertEquals("Clear", copyKey.getText().toString());
        copyKey.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Clear takes the row back to 0", 0.0, ((StockItem) request.itemList.get(0)).requestQty, 0.001);
        View clearedRow = request.expandableList.getExpandableListAdapter().getGroupView(0, false, null, request.expandableList);
        assertEquals("0", ((TextView) clearedRow.findViewById(0)).getText().toString());
        assertEquals("the open row's amount is marked", 0xFFECFEEB, ((GradientDrawable) clearedRow.findViewById(0).getBackground()).getColor().getDefaultColor());
        assertEquals("Copy", copyKey.getText().toString());
        copyKey.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("after copying 24 the key clears", "Clear", copyKey.getText().toString());
        copyKey.performClick();
        ShadowLooper.idleMainLooper();
        request.findViewById(R.id.btnKeyPad6).performClick();
        // the keypad's Num key turns its letter keys into digits
        request.findViewById(R.id.btnKeyPadNum).performClick();
        request.findViewById(R.id.btnKeyPadA).performClick();
        assertEquals("1", ((TextView) request.findViewById(R.id.etSearchText)).getText().toString());
        // and its Hide key hides the keypad frame (linKeypad1) with its keys
        Finger.tap(request.findViewById(R.id.btnKeyPadHide));
        assertEquals(View.GONE, request.keypadLayout.getVisibility());
        assertFalse(request.findViewById(R.id.btnKeyPadA).isShown());

        request.expandableList.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        View colaRow = request.expandableList.getExpandableListAdapter().getGroupView(0, false, null, request.expandableList);
        // the row's quantity view takes the row's position as its id
        assertEquals("the redrawn row keeps its amount", "6", ((TextView) colaRow.findViewById(0)).getText().toString());
        assertEquals("P002", ((StockItem) request.itemList.get(1)).itemCode);
        request.findViewById(R.id.btnKeyPadUnit).performClick();
        Finger.tap(request.findViewById(R.id.btnKeyPad2));
        request.findViewById(R.id.btnKeyPadUnit).performClick();
        Finger.tap(request.findViewById(R.id.btnKeyPad3));
        Finger.tap(request.findViewById(R.id.btnKeyPadOk));
        assertEquals("OK closes the keys", View.GONE, request.keypadLayout.getVisibility());
        Finger.tap(word(request.nextButtonLayout, "Next"));
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) request.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("the save is confirmed first", confirm);
        confirm.getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();

        try (SQLiteDatabase db = InventoryDay.open();
             Cursor header = db.rawQuery("SELECT DetailKey FROM RtInventoryTransactionControl WHERE TransactionType = 4 AND RouteKey = 1", null)) {
            assertEquals("one load request", 1, header.getCount());
            header.moveToFirst();
            try (Cursor line = db.rawQuery("SELECT ItemNumber, ActualQuantity FROM RtInventoryTransactionDetail WHERE DetailKey = ? AND TransactionTypeCode = 8 ORDER BY ItemNumber",
                    new String[]{header.getString(0)})) {
                assertEquals("its lines", 2, line.getCount());
                line.moveToFirst();
                assertEquals(1, line.getInt(0));
                assertEquals(6.0, line.getDouble(1), 0.001);
                line.moveToNext();
                assertEquals(2, line.getInt(0));
                assertEquals("2 cases of 12 and 3 cans", 27.0, line.getDouble(1), 0.001);
            }
        }
        // the saved request is left by its Done
        Finger.tap(word(request.findViewById(R.id.btn_Done), "Done"));
        assertTrue(request.isFinishing());
    }

    /** With the warehouse's stock in use, a saved request opened again offers no load-list item the warehouse is out of. */
    @Test
    public void reopenedRequestLeavesOutWhatTheWarehouseLacks() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            StockTransferJobTest.vanAndWarehouse(db);
            DeviceDb.settings(db, "warehouseInventoryEnabled", 1);
            db.execSQL("INSERT INTO RtWarehouseInventory (ItemNumber, Quantity) VALUES ('1', 40), ('2', 0), ('3', 50)");
            // today's load list suggests orange, which the warehouse is out of
            db.execSQL("INSERT INTO RtLoadItems (ItemNumber, LoadRouteWeek, LoadRouteDay, IsActive, IsBUOM) VALUES ('2', '1', '1', 1, 1)");
            // the request saved earlier today: 6 cans of cola
            db.execSQL("INSERT INTO RtInventoryTransactionControl (DetailKey, RouteKey, TransactionType, TransmitIndicator) VALUES (5, 1, 4, 0)");
            db.execSQL("INSERT INTO RtInventoryTransactionDetail (RouteKey, DetailKey, TransactionTypeCode, ItemNumber, ActualQuantity) VALUES (1, 5, 8, '1', 6)");
        });
        LoadRequest request = Robolectric.buildActivity(LoadRequest.class, new Intent(main, LoadRequest.class).putExtra("carryDays", 1)).setup().get();
        for (int i = 0; i < 25 && request.itemList.size() == 0; i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(5, request.requestId);
        java.util.List<String> offered = new java.util.ArrayList<>();
        for (Object item : request.itemList) {
            offered.add(((StockItem) item).itemCode);
        }
        assertEquals("the saved cola and the water in stock", java.util.Arrays.asList("P001", "P003"), offered);
    }

    /** Copy takes the load list's quantity as it is: 2.5 cans suggested are requested as 2.5, not 2. */
    @Test
    public void copyKeepsTheLoadQuantitysFraction() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            StockTransferJobTest.vanAndWarehouse(db);
            DeviceDb.settings(db, "buomFilterMode", 1);
            db.execSQL("INSERT INTO RtLoadItems (ItemNumber, LoadRouteWeek, LoadRouteDay, IsActive, IsBUOM) VALUES ('1', '1', '1', 1, 1)");
            db.execSQL("UPDATE RtProduct SET LoadQuantity = 2.5 WHERE ItemNumber = '1'");
        });
        LoadRequest request = Robolectric.buildActivity(LoadRequest.class, new Intent(main, LoadRequest.class).putExtra("carryDays", 1)).setup().get();
        for (int i = 0; i < 25 && request.itemList.size() == 0; i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        request.expandableList.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        TextView copyKey = request.findViewById(R.id.btnKeyPadCopy);
        assertEquals("Copy", copyKey.getText().toString());
        copyKey.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("P001", ((StockItem) request.itemList.get(0)).itemCode);
        assertEquals(2.5, ((StockItem) request.itemList.get(0)).requestQty, 0.001);
        View colaRow = request.expandableList.getExpandableListAdapter().getGroupView(0, false, null, request.expandableList);
        assertEquals("2.5", ((TextView) colaRow.findViewById(0)).getText().toString());
    }

    /** On the tenant's route printer (type 7) a saved request is printed as the stock requisition, kept in LoadRequestNorthwind.txt. */
    @Test
    public void savedRequestIsPrintedAsStockRequisition() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            StockTransferJobTest.vanAndWarehouse(db);
            DeviceDb.settings(db, "buomFilterMode", 1, "companyCode", "routePrinterClients", "maxPrintCopies", 1);
            db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (243, '7')"); // the route's printer
        });
        java.io.File printed = new java.io.File(main.getExternalFilesDir(""), "LoadRequestNorthwind.txt");
        printed.delete();
        LoadRequest request = Robolectric.buildActivity(LoadRequest.class, new Intent(main, LoadRequest.class).putExtra("carryDays", 1)).setup().get();
        for (int i = 0; i < 25 && request.itemList.size() == 0; i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        request.expandableList.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        Finger.tap(request.findViewById(R.id.btnKeyPad6));
        Finger.tap(request.findViewById(R.id.btnKeyPadOk));
        Finger.tap(word(request.nextButtonLayout, "Next"));
        ShadowLooper.idleMainLooper();
        ((DialogFragment) request.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue("nothing was printed", printed.exists());
        String text = new String(java.nio.file.Files.readAllBytes(printed.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(text, text.contains("STOCK REQUISITION") && text.contains("Warehouse Signature"));
    }

    /** The view inside a footer frame that shows its word. */
    private static View word(View frame, String word) {
        View shown = ((ViewGroup) frame).getChildAt(0);
        assertEquals(word, ((TextView) shown).getText().toString());
        return shown;
    }
}
