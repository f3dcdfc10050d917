package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.TenantStandIn;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.data.CustomerData;
import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A credit invoice over the customer's per-invoice credit limit waits on a supervisor. The salesman
 * confirms the override, the collection summary sends the approval request to the tenant, polls its status,
 * and only once the supervisor approves it is the invoice saved.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceApprovalJobTest {

    @After
    public void reset() {
        // Deleting the database file makes the next test create it afresh.
        new File(AppConstants.databasePath).delete();
        LocationSettings.resetNamedSettings();
    }

    @Test
    public void invoiceOverTheCreditLimitIsSavedOnceApproved() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            server.activate();
            SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
            vanStock(db);
            // 1001 buys on credit (payment type 1): 1000 of credit, of which at most 10 on one invoice
            db.execSQL("UPDATE RtCustomer SET PaymentType = 1 WHERE CustomerID = 1001");
            // Credit limit 1000 with nothing due and an intraday limit of 1000, but at most 10 on
            // one invoice, so an invoice of 18 breaks only the per-invoice limit.
            db.execSQL("INSERT INTO RtCreditDetail (CustomerID, DivisionID, CreditLimit, CustomerBalanceDue, IntradayCreditLimit, InvoiceCreditLimit, Blocked)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{1001, 0, 1000, 0, 1000, 10, 0});
            // The reason code CRD, under list type 63, is the request_reason the approval request
            // must carry.
            db.execSQL("INSERT INTO RtListSelection (ListIDCode, ListTypeCode, Code, Description) VALUES (?, ?, ?, ?)",
                    new Object[]{"1", "63", "CRD", "Over the invoice credit limit"});
            // credit overrides need a confirmation, and approval is asked online, waited for up to 60 s
            DeviceDb.settings(db, "creditCheckMode", 2, "onlineApproval", 1, "approvalTimeoutSec", 60);
            db.close();
            MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
            ShadowLooper.idleMainLooper();
            // The screens read the customer from CustomerData's static fields, so customer 1001
            // and its credit details are loaded before any screen opens.
            CustomerData.customerId = 1001;
            new CustomerData(menu).getCustomerDetails(1001);
            new DivisionInfo(menu).refreshCreditDetails(CustomerData.customerId, 0, 0, CustomerData.salesMode, CustomerData.billToCustomer);

            // Fifteen units of product 1 must come to an invoice of 18.00.
            CollectionSummaryV1 collection = invoiceCollection(menu, "15");
            assertEquals(18.0, collection.invoiceAmount, 0.001);

            // nothing collected: the 18.00 goes on credit, over the 10 allowed on one invoice; the salesman goes on
            collection.findViewById(R.id.btnToolbarFooter).performClick();
            File requests = new File(server.work, "approvals");
            // Waits up to 40 × 100 ms, answering the override confirmation along the way, until
            // the waiting dialog shows.
            for (int i = 0; i < 40 && (collection.approvalDialog == null || !collection.approvalDialog.isShowing()); i++) {
                answer(collection);
                Thread.sleep(100);
            }
            File[] sent = requests.listFiles();
            assertEquals("the tenant got no approval request: " + server.output(), 1, sent.length);
            String request = new String(Files.readAllBytes(sent[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(request, request.contains("\"request_reason\":\"CRD\"") && request.contains("\"customer_id\":1001"));
            // The invoice travels as a JSON string inside the request, so its inner quotes appear
            // escaped. Series IN-200 makes this invoice IN-201.
            assertTrue(request, request.contains("\\\"InvoiceAmount\\\":18") && request.contains("\\\"DocumentNo\\\":\\\"IN-201\\\""));
            // The request file is named after the request ID plus .json; the screen must keep that
            // ID as lastReceiptNo.
            String requestId = sent[0].getName().replaceAll("\\.json$", "");
            assertEquals(requestId, collection.lastReceiptNo);
            assertTrue("no waiting dialog", collection.approvalDialog.isShowing());
            assertFalse("the invoice was saved before its approval", collection.isFinishing());
            // No transaction header exists yet, so nothing was saved before the approval.
            assertEquals(0, count("SELECT COUNT(*) FROM RtCstTrnHeader"));

            // the supervisor answers only after the screen's first timed poll has found the request waiting; the screen
            // polls on within the approval timeout
            for (int i = 0; i < 40 && server.output().stream().filter(call -> call.startsWith("GetApprovalStatus")).count() < 2; i++) {
                ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            assertTrue("the screen stopped waiting after its first timed poll", collection.approvalDialog.isShowing());
            // the supervisor approves; the screen's next poll sees it, and its OK saves the invoice
            HttpURLConnection approve = (HttpURLConnection) new URL(server.serviceUrl().replace("/XnappService.asmx", "/approvals/" + requestId + "/approve")).openConnection();
            assertEquals(200, approve.getResponseCode());
            for (int i = 0; i < 40 && !collection.isFinishing(); i++) {
                // Advances the clock 1 s per pass, so the next poll sees the approval, and answers
                // the OK prompt that follows.
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                Thread.sleep(100);
                answer(collection);
            }
            assertEquals(1, collection.approvalStatus);
            assertEquals(Activity.RESULT_OK, shadowOf(collection).getResultCode());
            assertEquals(1, count("SELECT COUNT(*) FROM RtApprovalRequest WHERE RequestID = '" + requestId + "' AND ReasonCode = 'CRD' AND CustomerID = 1001"));
            // Nothing was collected, so the saved invoice 201 of type 2 keeps its whole 18 as
            // balance due.
            assertEquals(1, count("SELECT COUNT(*) FROM RtCstTrnHeader WHERE CustomerID = 1001 AND TransactionType = 2 AND DocumentNumber = 201 AND BalanceDueAmount = 18"));
        }
    }

    /** Product 1 sold from the van (20 loaded) under the invoice series IN-200. */
    static void vanStock(SQLiteDatabase db) {
        // Marks every product active with item type 1 and authorizes items 1 and 2 on list 1.
        db.execSQL("UPDATE RtProduct SET MobileStatus = '1', ItemTypeCode = '1'");
        db.execSQL("INSERT INTO RtAuthorizedItemDetail (AuthorizedItemListKey, ItemNumber) VALUES (1, '1'), (1, '2')");
        // Invoice numbers continue from IN-200, and inventory key 7 links to the route inventory
        // row with 20 loaded of product 1.
        db.execSQL("INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InvoicePrefix', 'IN', '200'), ('InventoryKey', '', '7')");
        db.execSQL("INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ITEMNUMBER, PrevStockQty, LoadQty, SaleQty) VALUES (1, 7, '1', 0, 20, 0)");
    }

    /** The invoice of the quantity of product 1, entered and saved as InvoiceSalesJobTest does, up to its collection summary. */
    static CollectionSummaryV1 invoiceCollection(MainMenu menu, String quantity) throws Exception {
        InvoiceSalesV2 sales = Robolectric.buildActivity(InvoiceSalesV2.class, new Intent(menu, InvoiceSalesV2.class)).setup().get();
        // Waits up to 25 × 200 ms for the sales screen to load its items, idling the looper each
        // pass.
        for (int i = 0; i < 25 && (sales.orderItems == null || sales.orderItems.isEmpty()); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        ExpandableListView list = sales.findViewById(R.id.expandableList);
        list.performItemClick(null, 0, 0);
        ((EditText) sales.findViewById(R.id.etQty)).setText(quantity);
        long now = SystemClock.uptimeMillis();
        // A touch down on the list after the quantity is typed, before Next is pressed.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sales.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        Intent summaryIntent = next(sales, InvoiceSummaryV2.class);
        InvoiceSummaryV2 summary = Robolectric.buildActivity(InvoiceSummaryV2.class, summaryIntent).setup().get();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        summary.findViewById(R.id.btnSave).performClick();
        // At most 5 prompts are answered; the summary must finish within them for its result to be
        // passed on.
        for (int i = 0; i < 5 && !summary.isFinishing(); i++) {
            answer(summary);
        }
        // Passes the summary's result back by hand; the sales screen then starts the collection
        // summary.
        shadowOf(sales).receiveResult(summaryIntent, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        ShadowLooper.idleMainLooper();
        Intent collectionIntent = next(sales, CollectionSummaryV1.class);
        CollectionSummaryV1 collection = Robolectric.buildActivity(CollectionSummaryV1.class, collectionIntent).setup().get();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        return collection;
    }

    private static Intent next(Activity from, Class<?> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Drains the recorded starts until one for the given class; any intents skipped on the way
        // are consumed. The assertion fails if the queue runs out first.
        while (started != null && !screen.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(screen.getSimpleName() + " not started", started);
        return started;
    }

    /** Runs the looper and answers the screen's prompt, if one is open, with its positive button. */
    static void answer(androidx.fragment.app.FragmentActivity screen) {
        ShadowLooper.idleMainLooper();
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("dialog");
        // Only a shown fragment with a view is answered; otherwise only the looper runs.
        if (dialog != null && dialog.getView() != null && dialog.isVisible()) {
            dialog.getView().findViewById(R.id.btnOK).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    static int count(String sql) {
        // A separate read-only connection, closed with its cursor. The query must return a row,
        // which a COUNT(*) always does.
        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = check.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
