package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.Finger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.data.AmountFormat;
import app.data.CustomerData;
import app.data2.InvoiceTransaction;
import app.model.OrderLine2;
import app.util4.AppConstants;
import app.util4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Three of product 1 and two cases of product 2 (through its Unit key) keyed on the returns screen (OperationMenu's returns button) with a
 * reason, Next opens the return summary, its OK with the confirmation hands back, and the return is saved: header
 * under the next invoice number with the totals of its lines, the first line with quantity (as keyed), returns price and deposit,
 * the reason row, and the document in the print log with its item line and totals.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnsJobTest {

    @After
    public void clearDay() {
        AmountFormat.decimalPlaces = 0;
        // the saved return's lines stay in the static list, and the next invoice would net them off
        ReturnsDamages.allItems.clear();
        ReturnsDamages.damagesEdited = false;
        app.data.LocationSettings.resetNamedSettings();
        VisitStart.clear();
    }

    /** After the keypad's location key moves the keys off the quantity, a digit keyed no longer changes the quantity. */
    @Test
    public void keyAfterTheLocationKeyLeavesTheQuantity() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        db.execSQL("UPDATE RtProduct SET MobileStatus = '1', ItemTypeCode = '1'");
        db.execSQL("INSERT INTO RtAuthorizedItemDetail (AuthorizedItemListKey, ItemNumber) VALUES (1, '1')");
        com.evdenor.xnapppresales.database.DeviceDb.settings(db, "buomFilterMode", 1, "uomMode", 1, "filterType", 1);
        VisitStart.open(db, 1001);
        InvoiceTransaction.reset();
        InvoiceTransaction.loyaltyCode = AppUtils.formatCurrentDate("yyyy-MM-dd");
        ReturnsDamages returns = Robolectric.buildActivity(ReturnsDamages.class, new Intent(RuntimeEnvironment.getApplication(), ReturnsDamages.class)).setup().get();
        for (int i = 0; i < 25 && ReturnsDamages.allItems.isEmpty(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        ListView list = returns.findViewById(R.id.expandableList);
        ShadowLooper.idleMainLooper();
        Finger.tap(((android.view.ViewGroup) list.getChildAt(0).findViewById(R.id.qtyRow)).getChildAt(0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        CollectionsJobTest.keys(returns, R.id.btnKeyPad3);
        assertEquals(3.0, ((OrderLine2) ReturnsDamages.allItems.get(0)).itemQuantity, 0.0);
        // the location key lies below the digits: the keys are scrolled up to it
        android.view.View location = returns.findViewById(R.id.btnKeyPadLocation);
        android.view.View keys = (android.view.View) location.getParent().getParent();
        for (int i = 0; i < 10 && !location.getGlobalVisibleRect(new android.graphics.Rect()); i++) {
            Finger.dragUp(keys, 100);
        }
        Finger.tap(location);
        CollectionsJobTest.keys(returns, R.id.btnKeyPad5);
        assertEquals("the digit after the location key went to the quantity", 3.0, ((OrderLine2) ReturnsDamages.allItems.get(0)).itemQuantity, 0.0);
    }

    @Test
    public void keyedReturnIsSaved() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        db.execSQL("UPDATE RtProduct SET MobileStatus = '1', ItemTypeCode = '1'");
        db.execSQL("UPDATE RtProduct SET DefaultDepositPrice = 0.25 WHERE ItemNumber = '1'");
        db.execSQL("INSERT INTO RtAuthorizedItemDetail (AuthorizedItemListKey, ItemNumber) VALUES (1, '1'), (1, '2')");
        db.execSQL("INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InvoicePrefix', 'RT', '50')");
        db.execSQL("INSERT INTO RtListSelection (ListIDCode, ListTypeCode, Code, Description) VALUES ('21', '8', 'EXP', 'Expired')");
        // product 2 is also returned by the case of 12, and the route offers every unit, shown per unit
        db.execSQL("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ShortDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, "
                + "DefaultDebitPrice, UnitCost, MRP, TaxID, HierarchyCode, SequenceNumber, MobileStatus, ItemTypeCode) VALUES "
                + "('2', 'P002', 'Orange 330ml can', 'Orange 330', 'CS', 'EA', 0, 1, 12, 1, 13.2, 8.4, 16.8, 1, '1', '2', '1', '1')");
        // product 2 sits under its own brand of the product hierarchy (the filter screen's first page) and pack, the others under one;
        // brand and pack codes have two digits each
        db.execSQL("INSERT INTO xdProductHierarchy (Hierarchy_Level, Parent_Hierarchy, Hierarchy_Name) VALUES (1, '11', 'Cola brand'), (1, '12', 'Orange brand'),"
                + " (2, '1101', 'Cola can'), (2, '1201', 'Orange can')");
        db.execSQL("INSERT INTO RtHierarchyStructure (Hierarchy_Name, No_Of_Levels, Level1_Name, Level1_Size, Level2_Name, Level2_Size) VALUES ('PRODUCT', 2, 'Brand', 2, 'Pack', 2)");
        db.execSQL("UPDATE RtProduct SET HierarchyCode = CASE ItemNumber WHEN '2' THEN '1201' ELSE '1101' END");
        com.evdenor.xnapppresales.database.DeviceDb.settings(db, "buomFilterMode", 1, "uomMode", 1, "filterType", 1);
        VisitStart.open(db, 1001);
        // amounts in cents: the day names no decimals setting
        AmountFormat.decimalPlaces = 2;

        // OperationMenu: the returns button (a new return starts from a cleared invoice state)
        InvoiceTransaction.reset();
        InvoiceTransaction.loyaltyCode = AppUtils.formatCurrentDate("yyyy-MM-dd");
        InvoiceTransaction.invoiceNumberFiscal = CustomerData.customerCode;
        ReturnsDamages returns = Robolectric.buildActivity(ReturnsDamages.class, new Intent(RuntimeEnvironment.getApplication(), ReturnsDamages.class)).setup().get();
        for (int i = 0; i < 25 && ReturnsDamages.allItems.isEmpty(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("no products listed", ReturnsDamages.allItems.isEmpty());
        ListView list = returns.findViewById(R.id.expandableList);
        // the toolbar's search icon (tag 102) opens a field; what is typed there narrows the list
        int all = list.getAdapter().getCount();
        for (android.widget.ImageView icon : new android.widget.ImageView[]{returns.menuIconOne, returns.menuIconTwo, returns.menuIconOption}) {
            if (Integer.valueOf(102).equals(icon.getTag())) icon.performClick();
        }
        returns.searchEditText.setText("zzz");
        assertEquals(returns.getString(R.string.LblText_serachNotFound), ((TextView) returns.findViewById(R.id.tvNoMatchItem)).getText().toString());
        returns.searchEditText.setText("Orange");
        assertEquals(1, list.getAdapter().getCount());
        returns.searchEditText.setText("");
        assertEquals(all, list.getAdapter().getCount());
        // on the default screen a whole row (727 px high before) with its quantity cell and reason lies inside the list,
        // and its quantity cell tapped as a finger does opens the keys for the row
        ShadowLooper.idleMainLooper();
        android.view.View first = list.getChildAt(0), qtyCell = ((android.view.ViewGroup) first.findViewById(R.id.qtyRow)).getChildAt(0);
        assertTrue("no whole row in the list", StockTakeJobTest.inside(first, list) && StockTakeJobTest.inside(qtyCell, list) && StockTakeJobTest.inside(first.findViewById(R.id.btnSpinnerReason), list));
        com.evdenor.xnapppresales.Finger.tap(qtyCell);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // on the default screen the open keys leave the list a share of the height
        ShadowLooper.idleMainLooper();
        assertTrue("the keys take the whole screen", returns.keypadLayout.isShown() && list.getHeight() > 0);
        // a 4 keyed by mistake is taken back with the keypad's backspace
        CollectionsJobTest.keys(returns, R.id.btnKeyPad3, R.id.btnKeyPad4, R.id.btnKeyPadBackSpace, R.id.btnKeyPadOk);
        // OK closes the keys, and the list and Next are on the default screen
        CollectionsJobTest.keysClosedAndInWindow(returns, list, returns.findViewById(R.id.llbtnNext));
        OrderLine2 line = (OrderLine2) ReturnsDamages.allItems.get(0);
        assertEquals(3.0, line.itemQuantity, 0.0);
        // the row's reason picker: "Expired"
        list.getAdapter().getView(0, null, list);
        returns.reasonAdapter.listener.onItemSelected(1);
        // the row drawn again still shows the picked reason
        assertEquals("Expired", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.btnSpinnerReason)).getText().toString());
        // and two cases of product 2, on its own line: its Unit key names the unit and moves to the case
        list.performItemClick(null, 1, 1);
        android.widget.Button unit = returns.findViewById(R.id.btnKeyPadUnit);
        assertEquals("EA", unit.getText().toString());
        unit.performClick();
        assertEquals("CS", unit.getText().toString());
        CollectionsJobTest.keys(returns, R.id.btnKeyPad2, R.id.btnKeyPadOk);
        assertEquals("1", ((OrderLine2) ReturnsDamages.allItems.get(0)).itemNumber);
        assertEquals(3.0, ((OrderLine2) ReturnsDamages.allItems.get(0)).itemQuantity, 0.0);
        assertEquals("2 cases of 12", 24.0, ((OrderLine2) ReturnsDamages.allItems.get(1)).itemQuantity, 0.0);
        // the row's unit cells: 2 under CS
        android.view.ViewGroup caseCell = (android.view.ViewGroup) ((android.view.ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.qtyRow)).getChildAt(0);
        assertEquals("2 CS", ((TextView) caseCell.getChildAt(0)).getText() + " " + ((TextView) caseCell.getChildAt(1)).getText());
        returns.reasonAdapter.listener.onItemSelected(1);
        // the footer counts the two returned lines and their value: 3 x 1.20 + 24 x 1.10
        assertEquals("2", ((TextView) returns.findViewById(R.id.tvReturns)).getText().toString());
        assertEquals("Returns", ((TextView) returns.findViewById(R.id.tvReturnsTitle)).getText().toString());
        assertEquals(30.0, Double.parseDouble(((TextView) returns.findViewById(R.id.tvTotalValue)).getText().toString()), 0.001);
        // the first category label opens the hierarchy filter on its level, the brands; "Cola brand" picked there leaves its rows
        assertEquals("Brand (All.)", ((TextView) returns.findViewById(R.id.tvSpnCategory1)).getText().toString());
        returns.findViewById(R.id.tvSpnCategory1).performClick();
        Intent level = shadowOf(returns).getNextStartedActivity();
        assertEquals("the category label opened no hierarchy filter", FilterHierarchy.class.getName(), level == null ? null : level.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<FilterHierarchy> shown = Robolectric.buildActivity(FilterHierarchy.class, level).setup();
        FilterHierarchy hierarchy = shown.get();
        assertTrue(hierarchy.expandableListView.isGroupExpanded(0));
        android.view.ViewGroup cola = hierarchy.expandableListView.getExpandableListAdapter().getChildView(0, 1, false, null, hierarchy.expandableListView).findViewById(R.id.lstTitle);
        assertEquals("Cola brand", ((TextView) cola.getChildAt(0)).getText().toString());
        cola.performClick();
        shadowOf(returns).callOnActivityResult(returns.filterRequestCode, shadowOf(hierarchy).getResultCode(), shadowOf(hierarchy).getResultIntent());
        assertEquals(all - 1, list.getAdapter().getCount());
        shown.destroy();
        // the second label opens it on the second level, the packs; "Orange can" leaves its one row
        returns.findViewById(R.id.tvSpnCategory2).performClick();
        shown = Robolectric.buildActivity(FilterHierarchy.class, shadowOf(returns).getNextStartedActivity()).setup();
        hierarchy = shown.get();
        assertTrue(hierarchy.expandableListView.isGroupExpanded(1));
        // opening the brands' group closes the packs' one
        hierarchy.expandableListView.expandGroup(0);
        assertFalse(hierarchy.expandableListView.isGroupExpanded(1));
        android.view.ViewGroup can = hierarchy.expandableListView.getExpandableListAdapter().getChildView(1, 2, false, null, hierarchy.expandableListView).findViewById(R.id.lstTitle);
        assertEquals("Orange can", ((TextView) can.getChildAt(0)).getText().toString());
        can.performClick();
        shadowOf(returns).callOnActivityResult(returns.filterRequestCode, shadowOf(hierarchy).getResultCode(), shadowOf(hierarchy).getResultIntent());
        assertEquals(1, list.getAdapter().getCount());
        shown.destroy();
        // the hierarchy filter's OK, tapped on its word, closes it with its answer
        returns.findViewById(R.id.tvSpnCategory2).performClick();
        hierarchy = Robolectric.buildActivity(FilterHierarchy.class, shadowOf(returns).getNextStartedActivity()).setup().get();
        assertEquals("OK", ((TextView) hierarchy.findViewById(R.id.btnOK)).getText().toString());
        Finger.tap(hierarchy.findViewById(R.id.btnOK));
        assertTrue("OK left the hierarchy filter open", hierarchy.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(hierarchy).getResultCode());
        // the toolbar's filter icon opens the filter screen; "Orange brand" chosen there leaves its one row and shows its chip
        for (android.widget.ImageView icon : new android.widget.ImageView[]{returns.menuIconOne, returns.menuIconTwo, returns.menuIconOption}) {
            if (Integer.valueOf(R.id.item_filter).equals(icon.getTag())) icon.performClick();
        }
        assertNotNull("the filter icon did not open the filter screen", shadowOf(returns).getLastIntentSenderRequest());
        Intent open = shadowOf(returns).getNextStartedActivity();
        assertEquals(FiltersActivity.class.getName(), open.getComponent().getClassName());
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, open).setup().get();
        CustomerSelectionJobTest.settle();
        androidx.recyclerview.widget.RecyclerView brands = ((app.ui4.FilterListFragment) filters.fragmentList.get(0)).subFilterList;
        androidx.recyclerview.widget.RecyclerView.ViewHolder brand = brands.getAdapter().createViewHolder(brands, brands.getAdapter().getItemViewType(1));
        brands.getAdapter().bindViewHolder(brand, 1);
        brand.itemView.findViewById(R.id.ll_root).performClick();
        filters.findViewById(R.id.btnOK).performClick();
        shadowOf(returns).callOnActivityResult(returns.filterRequestCode, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        android.view.View chip = returns.filterLayout.findViewById(R.id.linSelectedFilter);
        assertTrue("the chosen filter's chip is not drawn", chip != null && chip.hasOnClickListeners());
        // with the chip shown the list on the default screen still draws its row's name and code (one chip left it 29 px, two 0 px);
        // the row's code tapped as a finger does opens the row's keypad, and a touch on the chip's name then drops the filter and closes it
        ShadowLooper.idleMainLooper();
        android.view.View row = list.getChildAt(0);
        assertTrue("with a chip the list doesn't show the row's name and code", StockTakeJobTest.inside(row.findViewById(R.id.tvItemDesc), list) && StockTakeJobTest.inside(row.findViewById(R.id.tvItemCode), list));
        com.evdenor.xnapppresales.Finger.tap(row.findViewById(R.id.tvItemCode));
        // the list runs a row's click once the pressed state has shown
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(android.view.View.VISIBLE, returns.keypadLayout.getVisibility());
        com.evdenor.xnapppresales.Finger.tap(returns.filterLayout.findViewById(R.id.tvSelectedFilter));
        ShadowLooper.idleMainLooper();
        assertTrue(returns.activeFilters.isEmpty());
        assertEquals(all, list.getAdapter().getCount());
        assertEquals(android.view.View.GONE, returns.keypadLayout.getVisibility());
        // the first tap on a row after that opens its keypad, and a key lands on the row
        list.performItemClick(null, 0, 0);
        assertEquals(android.view.View.VISIBLE, returns.keypadLayout.getVisibility());
        CollectionsJobTest.keys(returns, R.id.btnKeyPadBackSpace);
        assertEquals("the row's 3 taken back", 0.0, ((OrderLine2) ReturnsDamages.allItems.get(0)).itemQuantity, 0.0);
        CollectionsJobTest.keys(returns, R.id.btnKeyPad3, R.id.btnKeyPadOk);
        returns.findViewById(R.id.llbtnNext).performClick();
        ShadowLooper.idleMainLooper();
        Intent summaryIntent = shadowOf(returns).getNextStartedActivity();
        while (summaryIntent != null && !ReturnSummary.class.getName().equals(String.valueOf(summaryIntent.getComponent() == null ? null : summaryIntent.getComponent().getClassName()))) {
            summaryIntent = shadowOf(returns).getNextStartedActivity();
        }
        assertNotNull("Next did not open the return summary", summaryIntent);
        ReturnSummary summary = Robolectric.buildActivity(ReturnSummary.class, summaryIntent).setup().get();
        for (int i = 0; i < 25 && summary.itemCache.isEmpty(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        // the net amount beside the return value: the lines' 3 x 1.20 + 24 x 1.10
        assertEquals("30", ((TextView) summary.findViewById(R.id.txtNetAmt)).getText().toString());
        // the summary's first row shows the quantity returned with its unit
        android.view.View firstRow = summary.summaryListView.getAdapter().getView(0, null, summary.summaryListView);
        assertEquals("3 EA", ((TextView) firstRow.findViewById(R.id.tv3)).getText().toString().trim());
        // with the product's name and the line's value, 3 x 1.20 (rounded to StartupLoader.version, 0 here)
        assertEquals("Cola 330ml can", ((TextView) firstRow.findViewById(R.id.tv2)).getText().toString());
        assertEquals("4", ((TextView) firstRow.findViewById(R.id.tv4)).getText().toString());
        android.view.View secondRow = summary.summaryListView.getAdapter().getView(1, null, summary.summaryListView);
        assertEquals("2 CS", ((TextView) secondRow.findViewById(R.id.tv3)).getText().toString().trim());
        // the summary's toolbar search finds a line by its product code
        for (android.widget.ImageView icon : new android.widget.ImageView[]{summary.menuIconOne, summary.menuIconTwo, summary.menuIconOption}) {
            if (Integer.valueOf(102).equals(icon.getTag())) icon.performClick();
        }
        summary.searchEditText.setText("P002");
        assertEquals(1, summary.summaryListView.getAdapter().getCount());
        summary.searchEditText.setText("");
        // the word Next, shown in the frame that holds the listener, as a finger taps it
        Finger.tap(((android.view.ViewGroup) summary.findViewById(R.id.llbtnNext)).getChildAt(0));
        CollectionsJobTest.confirm(summary); // continue?
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(summary).getResultCode());
        // ReturnsDamages takes the summary's OK (request 2) and saves the return
        shadowOf(returns).receiveResult(summaryIntent, android.app.Activity.RESULT_OK, shadowOf(summary).getResultIntent());
        ShadowLooper.idleMainLooper();
        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor header = check.rawQuery("SELECT TransactionKey, TransactionType, CustomerID, DocumentPrefix, DocumentNumber, TotalLines,"
                     + " TotalQuantity, TotalCreditSales, BalanceDueAmount FROM RtCstTrnHeader", null);
             Cursor detail = check.rawQuery("SELECT TransactionKey, TransactionType, ItemNumber, ItemQuantity, ItemPrice, ItemDeposit, DisplayItemQuantity FROM RtCstTrnDetail ORDER BY ItemNumber", null);
             Cursor printLog = check.rawQuery("SELECT SavedDocument FROM RtPrintLog WHERE DocumentNumber = 'RT-51'", null);
             Cursor reason = check.rawQuery("SELECT TransactionKey, ItemNumber, ItemQuantity, ReasonCode FROM RtReturnExchange", null)) {
            assertTrue("no return header", header.moveToFirst());
            assertEquals(2, header.getInt(1));
            assertEquals(1001, header.getInt(2));
            assertEquals("RT", header.getString(3));
            assertEquals(51, header.getInt(4));
            assertEquals(2, header.getInt(5));
            // the header totals are those of its lines: 3 returned at 1.20, 24 at 1.10
            assertEquals(-27.0, header.getDouble(6), 0.0);
            assertEquals(30.0, header.getDouble(7), 0.001);
            assertEquals(-30.0, header.getDouble(8), 0.001);
            assertEquals(2, detail.getCount());
            assertTrue(detail.moveToFirst());
            assertEquals(header.getInt(0), detail.getInt(0));
            assertEquals(2, detail.getInt(1));
            assertEquals(1, detail.getInt(2));
            assertEquals(3.0, detail.getDouble(3), 0.0);
            assertEquals(1.2, detail.getDouble(4), 0.001);
            assertEquals(0.25, detail.getDouble(5), 0.001);
            assertEquals("as keyed", "3", detail.getString(6));
            assertTrue("no return reason", reason.moveToFirst());
            assertEquals(header.getInt(0), reason.getInt(0));
            assertEquals(3.0, reason.getDouble(2), 0.0);
            assertEquals("21", reason.getString(3));
            // the document kept for printing, once, with its item line and totals
            assertEquals(1, printLog.getCount());
            assertTrue(printLog.moveToFirst());
            String saved = printLog.getString(0);
            assertTrue(saved, saved.contains("<ItemCode>P001</ItemCode>") && saved.contains("<ItemDescription>Cola 330ml can</ItemDescription>")
                    && saved.contains("<ItemQuantity>3.0</ItemQuantity>") && saved.contains("<ItemPrice>1.2</ItemPrice>")
                    && saved.contains("<TotalQuantity>-27.0</TotalQuantity>") && saved.contains("<BalanceDueAmount>-30.0</BalanceDueAmount>"));
        }
    }
}
