package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnapppresales.adapter.TransactionBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.model.OrderLine2;
import app.ui2.ListItemViews;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An order in a visit at customer 1001 (VisitStart), opened as OperationMenu.startOrderTakingActivity
 * opens it; five of
 * the first product and ten of the second are keyed on the order screen's own keypad, Next opens the order summary, Save with
 * its confirmation hands the order back, and it is saved: a header under the next order number, with
 * the totals of its lines, and the lines with quantity and price, under the visit.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTakingJobTest {

    @After
    public void removeDay() {
        VisitStart.clear();
        LocationSettings.maxSpotDiscount = 0;
        LocationSettings.resetNamedSettings();
    }

    /**
     * The day with the products on customer 1001's list, the job's own rows, a visit at 1001, and five
     * of product 1 and ten of product 2 keyed on the order screen; Next opens the summary. Returns the order screen and
     * the summary's Intent.
     */
    static Object[] keyOrder(String... rows) throws Exception {
        OrderTakingV2 order = openOrder(rows);
        ExpandableListView list = order.findViewById(R.id.expandableList);
        list.performItemClick(null, 0, 0);
        boolean[] shown = {false}; // the list is redrawn with each keyed digit
        order.subAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                shown[0] = true;
            }
        });
        order.findViewById(R.id.btnKeyPad5).performClick();
        assertTrue("the keyed quantity was not shown", shown[0]);
        ShadowLooper.idleMainLooper();
        assertTrue("the products stay in sight while keying", list.getHeight() > 0);
        order.findViewById(R.id.btnKeyPadOk).performClick();
        // OK closes the keys
        assertFalse("the keys stay shown after OK", order.findViewById(R.id.btnKeyPad5).isShown());
        OrderLine2 line = order.orderItems.get(0);
        assertEquals("1", line.itemNumber);
        assertEquals(5.0, line.quantity, 0.0);
        assertEquals(1.20, line.itemPrice, 0.001);
        assertEquals(6.0, line.netValue, 0.001);
        // and its row in the list is drawn with the product
        View row = order.subAdapter.getGroupView(0, false, null, list);
        assertEquals("Cola 330ml can", ((TextView) row.findViewById(R.id.tvItemDesc)).getText().toString());
        // with its quantity
        assertEquals("5", ((ListItemViews) row.getTag()).tvOrderQty.getText().toString());
        // and ten of the second product (1.10)
        list.performItemClick(null, 1, 1);
        order.findViewById(R.id.btnKeyPad1).performClick();
        order.findViewById(R.id.btnKeyPad0).performClick();
        order.findViewById(R.id.btnKeyPadOk).performClick();
        assertEquals(11.0, order.orderItems.get(1).netValue, 0.001);
        // the footer totals the keyed lines: 6.00 + 11.00
        String footer = ((TextView) order.findViewById(R.id.tvTotalValue)).getText().toString();
        assertTrue(footer, footer.matches(".*\\b17(\\.0+)?"));

        // a finger on the word Next (btnNext, inside the footer frame that goes on)
        assertEquals(order.getString(R.string.LblText_Next), ((TextView) order.findViewById(R.id.btnNext)).getText().toString());
        Finger.tap(order.findViewById(R.id.btnNext));
        ShadowLooper.idleMainLooper();
        Intent summaryIntent = shadowOf(order).getNextStartedActivity();
        while (summaryIntent != null && !OrderSummaryV2.class.getName().equals(summaryIntent.getComponent().getClassName())) {
            summaryIntent = shadowOf(order).getNextStartedActivity();
        }
        assertNotNull("Next did not open the order summary", summaryIntent);
        assertEquals(-1, summaryIntent.getIntExtra("PrevTransactionKey", 0));

        return new Object[]{order, summaryIntent};
    }

    /** The day with the products on customer 1001's list and the job's own rows, a visit at 1001, and its order screen with the products listed. */
    static OrderTakingV2 openOrder(String... rows) throws Exception {
        SQLiteDatabase db = VisitStart.day();
        db.execSQL("UPDATE RtProduct SET MobileStatus = '1', ItemTypeCode = '1'");
        db.execSQL("INSERT INTO RtAuthorizedItemDetail (AuthorizedItemListKey, ItemNumber) VALUES (1, '1'), (1, '2')");
        db.execSQL("INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('OrderPrefix', 'SO', '100')");
        for (String row : rows) {
            db.execSQL(row);
        }
        VisitStart.open(db, 1001);
        // OperationMenu.startOrderTakingActivity(0, false)
        OrderTransactionManager.resetTransactionData();
        OrderTransactionManager.orderDate = RouteControlRepository.journeyDate;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderTakingV2.class);
        intent.putExtra("OrderType", 0);
        intent.putExtra("PreOrder", false);
        OrderTakingV2 order = Robolectric.buildActivity(OrderTakingV2.class, intent).setup().get();
        for (int i = 0; i < 25 && order.orderItems.isEmpty(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("no products listed", order.orderItems.isEmpty());
        return order;
    }

    /** The summary opened from the Intent, then Save with every prompt answered OK; returns the prompts' texts. */
    static List<String> saveSummary(OrderSummaryV2 summary) throws Exception {
        List<String> prompts = new ArrayList<>();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // the word Save, shown in the frame that holds the listener, as a finger taps it
        Finger.tap(((android.view.ViewGroup) summary.findViewById(R.id.btnSave)).getChildAt(0));
        for (int i = 0; i < 4 && !summary.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Fragment dialog = summary.getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialog != null && dialog.getView() != null) {
                prompts.add(((TextView) dialog.getView().findViewById(R.id.tvPopUpBody)).getText().toString());
                dialog.getView().findViewById(R.id.btnOK).performClick();
            }
        }
        return prompts;
    }

    /** A swipe to the previous filter shows its chip; tapping the chip while the keypad is open drops the filter and closes the keypad. */
    @Test
    public void filterChipTappedWithTheKeypadOpen() throws Exception {
        OrderTakingV2 order = openOrder();
        long t = android.os.SystemClock.uptimeMillis();
        order.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        order.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 200, 400, 0));
        order.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 300, 400, 0));
        ShadowLooper.idleMainLooper();
        View chip = order.filterLayout.findViewById(R.id.linSelectedFilter);
        assertNotNull("the swipe drew no chip", chip);
        assertEquals(View.VISIBLE, order.keypadLayout.getVisibility());
        chip.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(order.filterResponses.isEmpty());
        assertEquals(View.GONE, order.keypadLayout.getVisibility());
    }

    /** On the order screen the keypad's Num key turns its letter keys into digits, and Hide hides the keypad frame (keypadLayout) with its keys and brings the footer back. */
    @Test
    public void numAndHideKeys() throws Exception {
        OrderTakingV2 order = openOrder();
        order.findViewById(R.id.btnKeyPadNum).performClick();
        order.findViewById(R.id.btnKeyPadA).performClick();
        assertEquals("1", ((EditText) order.findViewById(R.id.etSearchText)).getText().toString());
        order.findViewById(R.id.btnKeyPadHide).performClick();
        assertEquals(View.GONE, order.keypadLayout.getVisibility());
        assertFalse("the keys stay shown after Hide", order.findViewById(R.id.btnKeyPadA).isShown());
        assertEquals(View.VISIBLE, order.footerToolbar.getVisibility());
    }

    /** With the compact keypad (location parameter 118 = 1) a product is keyed too: tapped, five, tapped again to close. */
    @Test
    public void compactKeypadKeysAQuantity() throws Exception {
        OrderTakingV2 order = openOrder("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (118, '1')");
        ExpandableListView list = order.findViewById(R.id.expandableList);
        list.performItemClick(null, 0, 0);
        order.findViewById(R.id.btnKeyPad5).performClick();
        list.performItemClick(null, 0, 0);
        assertEquals(5.0, order.orderItems.get(0).quantity, 0.0);
    }

    @Test
    public void keyedOrderIsSavedWithItsLine() throws Exception {
        Object[] keyed = keyOrder("UPDATE RtProduct SET CategoryCode1 = '10', CategoryCode2 = '20'",
                "INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES ('buomFilterMode', '1')");
        OrderTakingV2 order = (OrderTakingV2) keyed[0];
        // with every unit offered, the first row's unit amount is the 5 keyed at 1.20
        ListItemViews cells = (ListItemViews) order.subAdapter.getGroupView(0, false, null, order.expandableList).getTag();
        String amount = ((TextView) ((ViewGroup) cells.mrpRow.getChildAt(0)).getChildAt(0)).getText().toString();
        assertTrue(amount, amount.matches(".*\\b6(\\.0+)?"));
        // the lines carry their products' category codes (levels 1 and 2)
        assertEquals("10", order.orderItems.get(0).categoryCodeLevel1);
        assertEquals("20", order.orderItems.get(0).categoryCodeLevel2);
        Intent summaryIntent = (Intent) keyed[1];
        OrderSummaryV2 summary = Robolectric.buildActivity(OrderSummaryV2.class, summaryIntent).setup().get();
        // on the default screen the keyed lines can be looked over before Save (tapped below): the first row drawn whole on the screen
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        View drawn = ((ViewGroup) summary.findViewById(R.id.listView_OrderSummary)).getChildAt(0);
        assertNotNull("no line row drawn", drawn);
        for (int id : new int[]{R.id.tvItemDesc, R.id.tvOrder, R.id.tvTotalLineAmt}) {
            android.graphics.Rect shown = new android.graphics.Rect();
            View text = drawn.findViewById(id);
            assertTrue(summary.getResources().getResourceEntryName(id) + " not on the screen", text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight());
        }
        // and reads the first line: its code, description, the 5 keyed and their 6.00
        assertEquals("P001", ((TextView) drawn.findViewById(R.id.tvItemCode)).getText().toString());
        assertEquals("Cola 330ml can", ((TextView) drawn.findViewById(R.id.tvItemDesc)).getText().toString());
        assertEquals("5", ((TextView) drawn.findViewById(R.id.tvOrder)).getText().toString());
        String lineAmount = ((TextView) drawn.findViewById(R.id.tvTotalLineAmt)).getText().toString();
        assertTrue(lineAmount, lineAmount.matches(".*\\b6(\\.0+)?"));
        saveSummary(summary);
        // the summary's header shows the 15 units keyed
        assertEquals(15.0, Double.parseDouble(summary.totalQtyView.getText().toString()), 0.0);
        // in its two lines, 17.00 gross
        assertEquals("2", summary.noOfLinesView.getText().toString());
        assertEquals(17.0, Double.parseDouble(summary.volumeDiscountView.getText().toString()), 0.001);
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
        double handedBack = 0;
        for (OrderLine2 keyedLine : TransactionBase.filterIds) {
            handedBack += keyedLine.quantity;
        }
        assertEquals(15.0, handedBack, 0.0);
        // OrderTakingV2 takes the confirmed summary back (request 1) and saves the order on its thread.
        shadowOf(order).receiveResult(summaryIntent, Activity.RESULT_OK, shadowOf(summary).getResultIntent());
        SQLiteDatabase saved = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        for (int i = 0; i < 25 && DatabaseUtils.queryNumEntries(saved, "RtCstTrnDetail") == 0; i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        try (Cursor header = saved.rawQuery("SELECT TransactionKey, CustomerID, DocumentPrefix, DocumentNumber, RouteKey, TotalQuantity, TotalDebitSales, BalanceDueAmount, TotalLines, NetOffAmount FROM RTCstTrnHeader", null);
             Cursor detail = saved.rawQuery("SELECT TransactionKey, ItemNumber, ItemQuantity, ItemPrice, VisitKey FROM RtCstTrnDetail ORDER BY ItemNumber", null);
             Cursor printLog = saved.rawQuery("SELECT SavedDocument FROM RtPrintLog WHERE DocumentNumber = 'SO-101'", null)) {
            assertEquals(1, header.getCount());
            header.moveToFirst();
            assertEquals(1001, header.getInt(1));
            assertEquals("SO", header.getString(2));
            assertEquals(101, header.getInt(3));
            assertEquals(1, header.getInt(4));
            // The header totals are the lines': 15 units, 17.00 of sales, two lines, no discount, 17.00 due.
            assertEquals(15.0, header.getDouble(5), 0.0);
            assertEquals(17.0, header.getDouble(6), 0.001);
            assertEquals(17.0, header.getDouble(7), 0.001);
            assertEquals(2, header.getInt(8));
            assertEquals(0.0, header.getDouble(9), 0.0);
            assertEquals(2, detail.getCount());
            detail.moveToFirst();
            assertEquals(header.getInt(0), detail.getInt(0));
            assertEquals(1, detail.getInt(1));
            assertEquals(5.0, detail.getDouble(2), 0.0);
            assertEquals(1.20, detail.getDouble(3), 0.001);
            assertEquals(CustomerVisitControl.visitKey, detail.getInt(4));
            detail.moveToNext();
            assertEquals(2, detail.getInt(1));
            assertEquals(10.0, detail.getDouble(2), 0.0);
            // The order document kept for printing carries the same totals (1001 has no ship-to address).
            assertTrue("no order document", printLog.moveToFirst());
            assertTrue(printLog.getString(0), printLog.getString(0).contains("<TotalDebitSales>17.0</TotalDebitSales>"));
        }
        saved.close();
    }

    /** The order held (Back, Hold) and reopened (Accept); Next by finger: the summary's rows read the held 5 (drawn) and 10. */
    @Test
    public void reopenedHeldOrderSummaryReadsItsQuantities() throws Exception {
        OrderTakingV2 order = (OrderTakingV2) keyOrder()[0];
        order.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        HeldOrderJobTest.answer(order, R.id.btnOK);
        HeldOrderJobTest.answer(order, R.id.btnOK);
        order.onDestroy();
        order = Robolectric.buildActivity(OrderTakingV2.class, HeldOrderJobTest.answerHeldOrder(R.id.btnOK, 0)).setup().get();
        for (int i = 0; i < 25 && (order.orderItems.size() < 2 || order.orderItems.get(1).quantity == 0); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        Finger.tap(order.findViewById(R.id.btnNext));
        Intent summaryIntent = shadowOf(order).getNextStartedActivity();
        while (!OrderSummaryV2.class.getName().equals(summaryIntent.getComponent().getClassName())) {
            summaryIntent = shadowOf(order).getNextStartedActivity();
        }
        OrderSummaryV2 summary = Robolectric.buildActivity(OrderSummaryV2.class, summaryIntent).setup().get();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        ViewGroup rows = summary.findViewById(R.id.listView_OrderSummary);
        assertEquals("P001", ((TextView) rows.getChildAt(0).findViewById(R.id.tvItemCode)).getText().toString());
        assertEquals("5", ((TextView) rows.getChildAt(0).findViewById(R.id.tvOrder)).getText().toString());
        // and the second, scrolled into sight
        Finger.dragUp(rows, rows.getChildAt(0).getHeight());
        View second = ((androidx.recyclerview.widget.RecyclerView) rows).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("10", ((TextView) second.findViewById(R.id.tvOrder)).getText().toString());
    }

    /**
     * Product 2 also sold by the case of 12 (13.20), and the route offers every unit: its row picked, the Unit key
     * moves to the case, 2 keyed is 24 cans at 1.10, and the order is saved so.
     */
    @Test
    public void casesKeyedOnTheUnitKeyAreSavedInPieces() throws Exception {
        OrderTakingV2 order = openOrder("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, ShortDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, IsBatchManaged, Numerator, Denominator, DefaultDebitPrice, DefaultCreditPrice, UnitCost, MRP, TaxID, HierarchyCode, SequenceNumber, MobileStatus, ItemTypeCode)"
                        + " VALUES ('2', 'P002', 'Orange 330ml can', 'Orange 330', 'CS', 'EA', 0, 1, 0, 12, 1, 13.20, 13.20, 8.40, 16.80, 1, '1', '2', '1', '1')",
                "INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES ('buomFilterMode', '1')");
        // the toolbar's search field shows once its icon (tag 102) is tapped; what is typed there narrows the list
        ExpandableListView list = order.findViewById(R.id.expandableList);
        int all = list.getExpandableListAdapter().getGroupCount();
        assertFalse("a search field shows before its icon is tapped", order.findViewById(R.id.xva_search_src_text).isShown());
        for (android.widget.ImageView icon : new android.widget.ImageView[]{order.menuIconOne, order.menuIconTwo, order.menuIconOption}) {
            if (Integer.valueOf(102).equals(icon.getTag())) icon.performClick();
        }
        order.searchEditText.setText("zzz");
        assertEquals(order.getString(R.string.LblText_serachNotFound), ((TextView) order.findViewById(R.id.tvNoMatchItem)).getText().toString());
        order.searchEditText.setText("Orange");
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        order.searchEditText.setText("");
        assertEquals(all, list.getExpandableListAdapter().getGroupCount());
        list.performItemClick(null, 1, 1);
        // the row's units are offered: the unit keypad shows and no "UOM disabled" toast
        assertEquals(View.VISIBLE, order.unitKeypadLayout.getVisibility());
        assertFalse(ShadowToast.showedToast(order.getString(R.string.UOM_Disabled)));
        TextView unit = order.findViewById(R.id.btnKeyPadUnit);
        String first = unit.getText().toString();
        Finger.tap(unit);
        assertFalse("the Unit key stays on " + first, first.equals(unit.getText().toString()));
        if (!"CS".contentEquals(unit.getText())) {
            Finger.tap(unit);
        }
        assertEquals("CS", unit.getText().toString());
        // the line's price after the Unit key is its own (1.10, at the day's decimals), not 0
        assertTrue(Double.parseDouble(order.orderItems.get(1).priceText) > 0);
        order.findViewById(R.id.btnKeyPad2).performClick();
        // while keying, the row underlines the amount of the unit on the Unit key (the case), not the other's
        ListItemViews keying = (ListItemViews) order.subAdapter.getGroupView(1, true, null, order.expandableList).getTag();
        assertNotNull(((ViewGroup) keying.mrpRow.getChildAt(0)).getChildAt(0).getBackground());
        assertNull(((ViewGroup) keying.mrpRow.getChildAt(1)).getChildAt(0).getBackground());
        order.findViewById(R.id.btnKeyPadOk).performClick();
        OrderLine2 line = order.orderItems.get(1);
        assertEquals(24.0, line.quantity, 0.0);
        assertEquals(26.40, line.netValue, 0.001);
        // its row shows 2 in the case's cell and is drawn to its last line (stock)
        ListItemViews cells = (ListItemViews) order.subAdapter.getGroupView(1, false, null, order.expandableList).getTag();
        assertEquals("2", ((TextView) ((ViewGroup) cells.qtyRow.getChildAt(0)).getChildAt(0)).getText().toString());
        // and the case's amount under it: 2 cases of 12 at 1.10, at the day's decimals
        String caseAmount = ((TextView) ((ViewGroup) cells.mrpRow.getChildAt(0)).getChildAt(0)).getText().toString();
        assertTrue(caseAmount, caseAmount.matches(".*\\b26(\\.40*)?"));
        assertTrue(cells.tvStockQty.getText().toString().startsWith(order.getString(R.string.LblText_Stock)));
        // held (Back, OK, Hold) and reopened (Accept), the row reads as before: 2 cases, 26.40
        order.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        HeldOrderJobTest.answer(order, R.id.btnOK);
        HeldOrderJobTest.answer(order, R.id.btnOK);
        order.onDestroy();
        order = Robolectric.buildActivity(OrderTakingV2.class, HeldOrderJobTest.answerHeldOrder(R.id.btnOK, 0)).setup().get();
        for (int i = 0; i < 25 && (order.orderItems.size() < 2 || order.orderItems.get(1).quantity == 0); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        cells = (ListItemViews) order.subAdapter.getGroupView(1, false, null, order.expandableList).getTag();
        assertEquals("2", ((TextView) ((ViewGroup) cells.qtyRow.getChildAt(0)).getChildAt(0)).getText().toString());
        caseAmount = ((TextView) ((ViewGroup) cells.mrpRow.getChildAt(0)).getChildAt(0)).getText().toString();
        assertTrue(caseAmount, caseAmount.matches(".*\\b26(\\.40*)?"));

        order.findViewById(R.id.footer_frame).performClick();
        ShadowLooper.idleMainLooper();
        Intent summaryIntent = shadowOf(order).getNextStartedActivity();
        while (!OrderSummaryV2.class.getName().equals(summaryIntent.getComponent().getClassName())) {
            summaryIntent = shadowOf(order).getNextStartedActivity();
        }
        OrderSummaryV2 summary = Robolectric.buildActivity(OrderSummaryV2.class, summaryIntent).setup().get();
        saveSummary(summary);
        shadowOf(order).receiveResult(summaryIntent, Activity.RESULT_OK, shadowOf(summary).getResultIntent());
        SQLiteDatabase saved = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        for (int i = 0; i < 25 && DatabaseUtils.queryNumEntries(saved, "RtCstTrnDetail") == 0; i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        try (Cursor detail = saved.rawQuery("SELECT ItemNumber, ItemQuantity, ItemPrice FROM RtCstTrnDetail", null)) {
            assertEquals(1, detail.getCount());
            detail.moveToFirst();
            assertEquals(2, detail.getInt(0));
            assertEquals(24.0, detail.getDouble(1), 0.0);
            assertEquals(1.10, detail.getDouble(2), 0.001);
        }
        saved.close();
    }

    /**
     * The summary's spot discount (its option 10) lists the order's lines; amounts entered on them and
     * applied as a line's group collapses come off the lines and the order's total: 0.20 a unit off the
     * first line's 1.20 (a fixed amount, within the price), and 1.00 for the whole second line (spread
     * over its ten units). 17.00 - 1.00 - 1.00.
     */
    @Test
    public void spotDiscountsEnteredOnTheLinesComeOffTheTotal() throws Exception {
        Object[] keyed = keyOrder();
        SpotDiscount spot = openSpotDiscount((Intent) keyed[1]);

        spot.applyLineDiscount((OrderLine2) spot.lineItems.get(0), 0.20, true);
        spot.isFixedAmount = false;
        spot.applyLineDiscount((OrderLine2) spot.lineItems.get(1), 1.00, true);
        new PromotionCalculator2(spot).setHeaderProperties(true);

        assertEquals(5.0, ((OrderTakingV2) keyed[0]).orderItems.get(0).netValue, 0.001);
        assertEquals(10.0, ((OrderTakingV2) keyed[0]).orderItems.get(1).netValue, 0.001);
        assertEquals(15.0, PromotionCalculator2.payableTotal, 0.001);
    }

    /**
     * As the user keys it: the first line's group opened, 1 typed into its amount field, the group
     * closed; the amount is applied as the group collapses, 1.00 a unit off the line's 1.20 (a
     * normal line's spot amount is a fixed amount a unit). 17.00 - 5.00.
     */
    @Test
    public void amountTypedOnALineIsAppliedAsItsGroupCloses() throws Exception {
        Object[] keyed = keyOrder();
        SpotDiscount spot = openSpotDiscount((Intent) keyed[1]);
        // maxSpotDiscount: a cap of 10 (reset in @After).
        LocationSettings.maxSpotDiscount = 10;
        // The watcher's check for any discountType but 0 compares the typed value with the cap; no
        // control on the screen sets discountType (the line's type spinner records selectedPosition).
        ((OrderLine2) spot.lineItems.get(0)).discountType = 1;
        ExpandableListView lines = spot.promoListView;
        lines.performItemClick(null, 0, 0);
        lines.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lines.layout(0, 0, 1080, 4000);
        ((EditText) lines.getChildAt(1).findViewById(R.id.etAmtLine)).setText("1");
        lines.performItemClick(null, 0, 0);

        assertEquals(1.0, ((OrderTakingV2) keyed[0]).orderItems.get(0).netValue, 0.001);
        assertEquals(12.0, PromotionCalculator2.payableTotal, 0.001);
    }

    /** Spot discount on the default screen: a finger on the first line's row (the list was 0 px) opens its amount. */
    @Test
    public void spotDiscountLineOpensOnTheDefaultScreen() throws Exception {
        SpotDiscount spot = openSpotDiscount((Intent) keyOrder()[1]);
        com.evdenor.xnapppresales.Finger.tap(spot.promoListView.getChildAt(0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the list's click follows the tap's pressed time
        assertTrue("the line's group opened", spot.promoListView.isGroupExpanded(0));
    }

    /** Spot discount: an amount keyed from its decimal point; the lone "." stays in the first line's field as no amount yet. */
    @Test
    public void spotAmountKeyedFromItsDecimalPoint() throws Exception {
        SpotDiscount spot = openSpotDiscount((Intent) keyOrder()[1]);
        ExpandableListView lines = spot.promoListView;
        com.evdenor.xnapppresales.Finger.tap(lines.getChildAt(0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        lines.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lines.layout(0, 0, 1080, 4000);
        EditText amount = (EditText) lines.getChildAt(1).findViewById(R.id.etAmtLine);
        amount.setText(".");
        assertEquals(".", amount.getText().toString());
        assertEquals(0.0, ((OrderLine2) spot.lineItems.get(0)).spotDiscount, 0.0);
    }

    /** The summary opened from its Intent, its option 10 (spot discount), and SpotDiscount started with the order's lines. */
    static SpotDiscount openSpotDiscount(Intent summaryIntent) throws Exception {
        OrderSummaryV2 summary = Robolectric.buildActivity(OrderSummaryV2.class, summaryIntent).setup().get();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        summary.onOptionSelected(10);
        Intent spotIntent = shadowOf(summary).getNextStartedActivity();
        while (spotIntent != null && !SpotDiscount.class.getName().equals(spotIntent.getComponent().getClassName())) {
            spotIntent = shadowOf(summary).getNextStartedActivity();
        }
        SpotDiscount spot = Robolectric.buildActivity(SpotDiscount.class, spotIntent).setup().get();
        for (int i = 0; i < 25 && spot.lineItems.isEmpty(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, spot.lineItems.size());
        return spot;
    }

    /** Next with nothing keyed tells the order is not taken; OK on that message leaves the order screen open. */
    @Test
    public void okOnOrderNotTakenKeepsTheOrderOpen() throws Exception {
        OrderTakingV2 order = openOrder();
        Finger.tap(order.findViewById(R.id.btnNext));
        ShadowLooper.idleMainLooper();
        Fragment dialog = order.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("no message shown", dialog);
        assertEquals(order.getString(R.string.Msg_OrderNotTaken), ((TextView) dialog.getView().findViewById(R.id.tvPopUpBody)).getText().toString());
        Finger.tap(dialog.getView().findViewById(R.id.btnOK));
        ShadowLooper.idleMainLooper();
        assertFalse("OK on the message closed the order screen", order.isFinishing());
    }

    /** A pre-order's Set qty (saved as 2), its field left empty, is set by a finger: the quantity stays 2. */
    @Test
    public void preOrderQuantityLeftEmptyStaysSet() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        db.execSQL("INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES ('savedPreOrderNumber', '2')");
        db.execSQL("INSERT INTO RtUOM (UnitsOfMeasure) VALUES ('CS')");
        VisitStart.open(db, 1001);
        // CustomerProfileV1's option 11, with no pre-order stored for the customer
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderTakingV2.class).putExtra("PreOrder", true).putExtra("OrderType", 0);
        OrderTakingV2 order = Robolectric.buildActivity(OrderTakingV2.class, intent).setup().get();
        for (android.widget.ImageView icon : new android.widget.ImageView[]{order.menuIconOne, order.menuIconTwo, order.menuIconOption}) {
            if (Integer.valueOf(103).equals(icon.getTag())) icon.performClick();
        }
        androidx.recyclerview.widget.RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvOptionMenu);
        app.ui5.PromoOptionAdapter options = (app.ui5.PromoOptionAdapter) list.getAdapter();
        for (int i = 0; i < options.items.size(); i++) {
            if (((app.model2.MenuItem2) options.items.get(i)).id == 8) {
                androidx.recyclerview.widget.RecyclerView.ViewHolder row = options.createViewHolder(list, options.getItemViewType(i));
                options.bindViewHolder(row, i);
                row.itemView.performClick();
            }
        }
        android.app.AlertDialog set = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) set.findViewById(R.id.etPreOrdQty)).setText("");
        Finger.tap(set.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        assertEquals(2, order.preOrderNumber);
    }

    /**
     * A keyed line's value: the case quantity in base units (12 a case), gross at price plus surcharge,
     * net after the discount, the additional charge and the promotion discount, per unit times quantity.
     */
    @Test
    public void lineIsValuedPerUnitAfterDiscounts() {
        OrderLine2 line = new OrderLine2();
        line.numerator = 12;
        line.denominator = 1;
        line.price = 10.0;
        line.surcharge = 1.0;
        line.discountAmount = 2.0;
        line.additionalCharge = 0.5;
        line.promotionDiscount = 1.0;
        OrderTakingV2.updateOrderQuantities(RuntimeEnvironment.getApplication(), 2, line, 0);
        assertEquals(2.0, line.orderQuantity, 0.0);
        assertEquals(24.0, line.baseQuantity, 0.0);
        assertEquals(22.0, line.grossValue, 0.001);
        assertEquals(17.0, line.netValue, 0.001);
    }
}
