package com.evdenor.xnapppresales.forms.invoice;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.CashCollection;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.MainMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.data.AmountFormat;
import app.data.CustomerData;
import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.model.OrderLine2;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A van-sales invoice for customer 1001, opened as OperationMenu.startInvoiceProcess opens it.
 * Seven of the first product (20 in the van) and eleven of the second are typed into the quantity field a row tap shows, Done opens the
 * invoice summary (its net payable, quantity and line count), Save with its confirmation goes on to the collection summary, and its Done saves
 * the invoice (header under the next invoice number, its lines) and takes them out of the van.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceSalesJobTest {

    @After
    public void removeDay() {
        new File(AppConstants.databasePath).delete();
        RouteSettings.collectionMode = 0;
        LocationSettings.countryCode = "";
        LocationSettings.resetNamedSettings();
        AmountFormat.decimalPlaces = 0;
    }

    /** The day with van stock (20 of product 1, 20 of product 2), a visit at 1001, and the sale screen as the visit menu opens it. */
    private static InvoiceSalesV2 openSale(String... rows) throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        db.execSQL("UPDATE RtProduct SET MobileStatus = '1', ItemTypeCode = '1'");
        db.execSQL("UPDATE RtProduct SET DefaultDepositPrice = 0.25 WHERE ItemNumber = '2'");
        db.execSQL("INSERT INTO RtAuthorizedItemDetail (AuthorizedItemListKey, ItemNumber) VALUES (1, '1'), (1, '2')");
        db.execSQL("INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InvoicePrefix', 'IN', '200'), ('InternalARPrefix', 'IR', '50'), ('InventoryKey', '', '7')");
        db.execSQL("INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ITEMNUMBER, PrevStockQty, LoadQty, SaleQty) VALUES (1, 7, '1', 0, 20, 0), (1, 7, '2', 0, 20, 0)");
        db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (223, 1)");
        // A cash van route (type 2): its invoices are paid on the spot.
        db.execSQL("UPDATE RtRouteControl SET RouteType = '2'");
        // the tenant's decimals setting: amounts keep their cents
        DeviceDb.settings(db, "version", 2);
        for (String row : rows)
            db.execSQL(row);
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The customer and its credit are read as CustomerProfileV1 reads them.
        CustomerData.customerId = 1001;
        new CustomerData(menu).getCustomerDetails(1001);
        new DivisionInfo(menu).refreshCreditDetails(CustomerData.customerId, 0, 0, CustomerData.salesMode, CustomerData.billToCustomer);

        InvoiceSalesV2 sales = Robolectric.buildActivity(InvoiceSalesV2.class, new Intent(menu, InvoiceSalesV2.class)).setup().get();
        for (int i = 0; i < 25 && (sales.orderItems == null || sales.orderItems.isEmpty()); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("no products listed", sales.orderItems.isEmpty());
        return sales;
    }

    /** The row tapped shows its quantity field; the quantity typed there is applied by the panel's OK, or by a touch on the list. */
    private static void enterQuantity(InvoiceSalesV2 sales, int group, String quantity, boolean ok) {
        ExpandableListView list = sales.findViewById(R.id.expandableList);
        list.performItemClick(null, group, group);
        EditText field = sales.findViewById(R.id.etQty);
        assertTrue("no quantity field shown", field.isShown());
        field.setText(quantity);
        if (ok) {
            sales.findViewById(R.id.btnKeyPadOk).performClick();
            return;
        }
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void invoiceIsSavedAndVanStockGoesDown() throws Exception {
        InvoiceSalesV2 sales = openSale();
        // The invoice's amount is spelled out for Turkey.
        LocationSettings.countryCode = "TR";
        enterQuantity(sales, 0, "7", false);
        enterQuantity(sales, 1, "11", true);
        // the row tapped again shows its sold quantity
        ((ExpandableListView) sales.findViewById(R.id.expandableList)).performItemClick(null, 0, 0);
        assertEquals("7", ((EditText) sales.findViewById(R.id.etQty)).getText().toString());
        OrderLine2 line = (OrderLine2) sales.orderItems.get(0);
        assertEquals(7.0, line.salesQty, 0.0);
        assertEquals(8.4, line.netValue, 0.001);
        assertEquals(12.1, ((OrderLine2) sales.orderItems.get(1)).netValue, 0.001);
        // a closed line's row shows its front, not its swipe row
        ExpandableListView list = sales.findViewById(R.id.expandableList);
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.linRightSlideRow).getVisibility());
        // and its unit price
        assertEquals("1.2", ((TextView) row.findViewById(R.id.tvUnitPrice)).getText().toString());
        sales.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        Intent summaryIntent = shadowOf(sales).getNextStartedActivity();
        while (summaryIntent != null && !InvoiceSummaryV2.class.getName().equals(summaryIntent.getComponent().getClassName())) {
            summaryIntent = shadowOf(sales).getNextStartedActivity();
        }
        assertNotNull(summaryIntent);
        InvoiceSummaryV2 summary = Robolectric.buildActivity(InvoiceSummaryV2.class, summaryIntent).setup().get();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // The summary's header: the net payable, the quantity and the line count of the sale.
        assertEquals(summary.mainApp.currencySymbol + "20.5", ((TextView) summary.findViewById(R.id.txtTotalVal)).getText().toString());
        assertEquals("18", ((TextView) summary.findViewById(R.id.tvTotalQtyTitle)).getText().toString());
        assertEquals(" 2", ((TextView) summary.findViewById(R.id.txtNoOfLinesTitle)).getText().toString());
        // no discount, no tax, and the gross of the lines (8.40 + 12.10)
        String currency = summary.mainApp.currencySymbol;
        assertEquals(currency + "0", ((TextView) summary.findViewById(R.id.txtSchVal)).getText().toString());
        assertEquals(summary.getString(R.string.LblText_TotalTax), ((TextView) summary.findViewById(R.id.txtTaxTitle)).getText().toString());
        assertEquals(currency + "0", ((TextView) summary.findViewById(R.id.txtTotalTax)).getText().toString());
        assertEquals(summary.getString(R.string.LblText_GrossAmt), ((TextView) summary.findViewById(R.id.tvAMtWithVat)).getText().toString());
        assertEquals(currency + "20.5", ((TextView) summary.findViewById(R.id.txtVolDiscount)).getText().toString());
        assertEquals(summary.getString(R.string.AdvList_QuantityColon), ((TextView) summary.findViewById(R.id.txtTotalQtyTitle)).getText().toString());
        // and its first row the quantity sold
        RecyclerView.Adapter rows = summary.orderSummaryList.getAdapter();
        RecyclerView.ViewHolder firstRow = rows.createViewHolder(summary.orderSummaryList, rows.getItemViewType(0));
        rows.bindViewHolder(firstRow, 0);
        assertEquals("7 ", ((TextView) firstRow.itemView.findViewById(R.id.tvOrder)).getText().toString());
        assertEquals(" " + currency + "1.2", ((TextView) firstRow.itemView.findViewById(R.id.tvUnitPrice)).getText().toString());
        // a sold line, not marked as a free good
        assertEquals(View.GONE, firstRow.itemView.findViewById(R.id.imgFreegood).getVisibility());
        // and its line amount (7 x 1.2)
        assertEquals(currency + "8.4", ((TextView) firstRow.itemView.findViewById(R.id.tvTotalLineAmt)).getText().toString());
        // on the default screen the sold lines can be looked over before Save: the first row drawn whole on the screen
        View drawn = summary.orderSummaryList.getChildAt(0);
        assertNotNull("no line row drawn: the list is " + summary.orderSummaryList.getHeight() + " px", drawn);
        for (int id : new int[]{R.id.tvItemDesc, R.id.tvOrder, R.id.tvTotalLineAmt}) {
            android.graphics.Rect shown = new android.graphics.Rect();
            View text = drawn.findViewById(id);
            assertTrue(summary.getResources().getResourceEntryName(id) + " not on the screen", text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight());
        }
        // and it names its product
        assertEquals("Cola 330ml can", ((TextView) drawn.findViewById(R.id.tvItemDesc)).getText().toString());
        // the word Save, shown in the frame that holds the listener, as a finger taps it
        Finger.tap(((android.view.ViewGroup) summary.findViewById(R.id.btnSave)).getChildAt(0));
        for (int i = 0; i < 5 && !summary.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Fragment dialog = summary.getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialog != null && dialog.getView() != null) {
                dialog.getView().findViewById(R.id.btnOK).performClick();
            }
        }
        shadowOf(sales).receiveResult(summaryIntent, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        ShadowLooper.idleMainLooper();
        Intent collectionIntent = shadowOf(sales).getNextStartedActivity();
        while (collectionIntent != null && !CollectionSummaryV1.class.getName().equals(collectionIntent.getComponent().getClassName())) {
            collectionIntent = shadowOf(sales).getNextStartedActivity();
        }
        CollectionSummaryV1 collection = Robolectric.buildActivity(CollectionSummaryV1.class, collectionIntent).setup().get();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // 1001 buys for cash: the invoice's 20.50 (7 x 1.20 + 11 x 1.10) is paid on the cash screen, its cents keyed after the point.
        // Its collection mode: the invoice's balance is the amount due.
        RouteSettings.collectionMode = 1;
        assertEquals(20.5, collection.invoiceAmount, 0.001);
        collection.findViewById(R.id.llin_Cash).performClick();
        ShadowActivity.IntentForResult cashStart = shadowOf(collection).getNextStartedActivityForResult();
        CashCollection cash = Robolectric.buildActivity(CashCollection.class, cashStart.intent).setup().get();
        cash.findViewById(R.id.btnKeyPad2).performClick();
        cash.findViewById(R.id.btnKeyPad0).performClick();
        cash.findViewById(R.id.btnKeyPadDecimal).performClick();
        cash.findViewById(R.id.btnKeyPad5).performClick();
        assertEquals("20.5", ((EditText) cash.findViewById(R.id.edtKeypadValue)).getText().toString());
        cash.findViewById(R.id.flbtnDone).performClick();
        shadowOf(collection).receiveResult(cashStart.intent, shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());
        collection.findViewById(R.id.btnToolbarFooter).performClick();
        for (int i = 0; i < 8 && !collection.isFinishing(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            Fragment dialog = collection.getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialog != null && dialog.getView() != null) {
                // The whole 20.50 was paid in cash: no "payment on credit" prompt.
                assertNotEquals(collection.getString(R.string.Msg_Payment_OnCredit),
                        dialog.getArguments().getString("com.evdenor.xnappsales.intentdata.alertmsgBody"));
                dialog.getView().findViewById(R.id.btnOK).performClick();
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(collection).getResultCode());
        shadowOf(sales).receiveResult(collectionIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(sales).getResultCode());

        SQLiteDatabase saved = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor header = saved.rawQuery("SELECT TransactionKey, CustomerID, TransactionType, DocumentPrefix, DocumentNumber, TotalQuantity, TotalDebitSales, BalanceDueAmount, TotalLines, NetOffAmount, TotalAmountInWords FROM RTCstTrnHeader ORDER BY TransactionKey", null);
             Cursor detail = saved.rawQuery("SELECT TransactionKey, ItemNumber, ItemQuantity, ItemPrice, UnitCost, ItemDeposit FROM RtCstTrnDetail ORDER BY ItemNumber", null);
             Cursor cashRow = saved.rawQuery("SELECT Amount FROM RtCCD", null);
             Cursor paid = saved.rawQuery("SELECT InvoicePrefix, InvoiceNumber, AmountPaid FROM RtARDetail", null);
             Cursor printLog = saved.rawQuery("SELECT SavedDocument FROM RtPrintLog WHERE DocumentNumber = 'IN-201'", null);
             Cursor stock = saved.rawQuery("SELECT LoadQty - SaleQty FROM RtRouteInventory WHERE ITEMNUMBER = '1'", null)) {
            assertEquals(2, header.getCount());
            header.moveToFirst();
            assertEquals(1001, header.getInt(1));
            assertEquals(2, header.getInt(2));
            assertEquals("IN", header.getString(3));
            assertEquals(201, header.getInt(4));
            // The header totals are the lines': 18 units, 20.50 of sales, two lines, no discount, 20.50 due.
            assertEquals(18.0, header.getDouble(5), 0.0);
            assertEquals(20.5, header.getDouble(6), 0.001);
            assertEquals(20.5, header.getDouble(7), 0.001);
            assertEquals(2, header.getInt(8));
            assertEquals(0.0, header.getDouble(9), 0.0);
            int invoiceKey = header.getInt(0);
            // The printout saved with the invoice spells out its amount as the header does.
            String words = header.getString(10);
            assertTrue("no amount in words", words != null && !words.isEmpty());
            assertTrue("no invoice printout", printLog.moveToFirst());
            assertTrue(printLog.getString(0), printLog.getString(0).contains("<TotalAmountInWords>" + words + "</TotalAmountInWords>"));
            // The cash taken is the receipt that follows it.
            header.moveToNext();
            assertEquals(3, header.getInt(2));
            assertEquals("IR", header.getString(3));
            assertEquals(51, header.getInt(4));
            assertEquals(20.5, header.getDouble(7), 0.001);
            assertEquals(2, detail.getCount());
            detail.moveToFirst();
            assertEquals(invoiceKey, detail.getInt(0));
            assertEquals(1, detail.getInt(1));
            assertEquals(7.0, detail.getDouble(2), 0.0);
            assertEquals(1.20, detail.getDouble(3), 0.001);
            assertEquals(0.80, detail.getDouble(4), 0.001);
            detail.moveToNext();
            assertEquals(2, detail.getInt(1));
            assertEquals(11.0, detail.getDouble(2), 0.0);
            assertEquals(0.25, detail.getDouble(5), 0.001);
            stock.moveToFirst();
            assertEquals(13.0, stock.getDouble(0), 0.0);
            assertTrue("no cash row", cashRow.moveToFirst());
            assertEquals(20.5, cashRow.getDouble(0), 0.001);
            // and it is posted against the invoice
            assertTrue("no payment posted against the invoice", paid.moveToFirst());
            assertEquals("IN", paid.getString(0));
            assertEquals(201, paid.getInt(1));
            assertEquals(20.5, paid.getDouble(2), 0.001);
        }
        saved.close();
    }

    /** Right after the panel's OK, one tap on the same row opens it again on its quantity. */
    @Test
    public void rowOpensAgainRightAfterOk() throws Exception {
        InvoiceSalesV2 sales = openSale();
        ExpandableListView list = sales.findViewById(R.id.expandableList);
        list.performItemClick(null, 0, 0);
        ((EditText) sales.findViewById(R.id.etQty)).setText("7");
        Finger.tap(sales.findViewById(R.id.btnKeyPadOk));
        list.performItemClick(null, 0, 0);
        EditText field = sales.findViewById(R.id.etQty);
        assertTrue("the row tapped after OK opened nothing", field.isShown());
        assertEquals("7", field.getText().toString());
    }

    /** A row opened, the list drawn up to the next row, a count keyed, and one finger on the next row's price: the count stays on its row, the touched row opens for its own. */
    @Test
    public void aTouchOnAnotherRowOpensItAndEachRowKeepsItsCount() throws Exception {
        InvoiceSalesV2 sales = openSale();
        ExpandableListView list = sales.findViewById(R.id.expandableList);
        EditText field = sales.findViewById(R.id.etQty);
        Finger.tap(list.getChildAt(0).findViewById(R.id.tvUnitPrice));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list's click follows the tap's pressed time
        TextView price = null;
        android.graphics.Rect shown = new android.graphics.Rect();
        for (int i = 0; i < 12 && (price == null || !price.getGlobalVisibleRect(shown) || shown.height() < price.getHeight()); i++) {
            Finger.dragUp(list, list.getHeight() - 10);
            View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)) - list.getFirstVisiblePosition());
            price = row == null ? null : row.findViewById(R.id.tvUnitPrice);
        }
        assertNotNull("the next row is not drawn", price);
        field.setText("3");
        Finger.tap(price);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("the touched row did not open", "", field.getText().toString());
        field.setText("4");
        Finger.tap(sales.findViewById(R.id.btnKeyPadOk));
        assertEquals(3.0, ((OrderLine2) sales.orderItems.get(0)).salesQty, 0.0);
        assertEquals(4.0, ((OrderLine2) sales.orderItems.get(1)).salesQty, 0.0);
    }

    /** A van cannot sell more than it carries: the quantity is cut to the van stock (counted once, the product also sold by the case), and the line valued at it. */
    @Test
    public void quantityAboveVanStockIsCutToTheStock() throws Exception {
        InvoiceSalesV2 sales = openSale("INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, UnitsOfMeasure, BaseUOM, IsBUOM, IsActive, Numerator, Denominator, MobileStatus, ItemTypeCode)"
                + " VALUES ('1', 'P001', 'Cola 330ml can', 'CS', 'EA', 0, 1, 12, 1, '1', '1')",
                // the route shows quantities split over all the product's units
                "INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES ('uomMode', '1'), ('buomFilterMode', '1')");
        enterQuantity(sales, 0, "25", false);
        OrderLine2 line = (OrderLine2) sales.orderItems.get(0);
        assertEquals(20.0, line.vanStockQty, 0.0);
        assertEquals(20.0, line.salesQty, 0.0);
        assertEquals(24.0, line.netValue, 0.001);
        // the row's unit cells: 20 cans are 1 case and 8 cans, a case at 12 x 1.20
        ExpandableListView list = sales.findViewById(R.id.expandableList);
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("1 CS 8 EA", cells(row.findViewById(R.id.qtyRow)));
        String currency = InvoiceSalesV2.getMainActivity(sales).currencySymbol;
        assertEquals(currency + "14.4 " + currency + "1.2", cells(row.findViewById(R.id.mrpRow)));
    }

    /** The texts shown in a row of unit cells, in order. */
    private static String cells(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
            texts.append(texts.length() > 0 ? " " : "").append(cells(((android.view.ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }
}
