/*
 * Runs the purchase invoice screens and the GRN entry screen under Robolectric, each test with its
 * own device database seeded through InventoryDay.start. Each test builds an activity from a real
 * intent and polls the main looper until background loading fills its list. It then checks views,
 * intent extras and stored rows; the details activity is built from the very intent the list's
 * click started. The accept tests run a TenantStandIn server and read its tenant.s3db, or start
 * and close one first to test the unreachable case. noDay runs after every test.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.evdenor.xnapppresales.TenantStandIn;
import com.evdenor.xnapppresales.structures.PurchaseInvoiceDetails;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.GRNEntry;
import com.evdenor.xnapppresales.forms.MainMenu;

import app.data.CustomerData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The purchase invoices the sync downloaded (xdPurchaseHeader/xdPurchaseDetail) are listed; an open
 * one (status 1) opens in the details screen with its lines and the accept button for the goods receipt;
 * the accept goes to the tenant service (UpdatePurchaseInvoiceStatus), which marks the invoice accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseInvoiceJobTest {

    /**
     * Ends the seeded day after each test, then empties FileProvider's static cache so the next
     * test's photo paths resolve against its own storage roots.
     */
    @After
    public void noDay() throws Exception {
        InventoryDay.end();
        // FileProvider keeps the storage roots of the first test that used it (tests share one JVM): forget them
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is opened by reflection and read with a null
        // receiver.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void openInvoiceShowsItsLinesForTheReceipt() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            // Status 1 marks the invoice open; InternalDocumentNo 42 is the key the detail rows
            // below use to join to this header.
            db.execSQL("INSERT INTO xdPurchaseHeader (DocumentNumber, DocumentStatus, DocumentAmount, DocumentDate, InternalDocumentNo, LocationID,"
                    + " LRNumber, LRDate, VehicleCode, TransportName) VALUES ('PI-0042', 1, 57.6, date('now'), 42, 10, 'LR-7', date('now'), 'V01', 'Road Co')");
            // Two lines for invoice 42, neither received yet, so the details screen should show
            // exactly two rows.
            db.execSQL("INSERT INTO xdPurchaseDetail (InternalDocumentNo, ItemNumber, ItemCode, ItemDescription, ItemPrice, ItemQuantity, ReceivedQuantity)"
                    + " VALUES (42, '1', 'P001', 'Cola 330ml can', 0.8, 48, 0), (42, '3', 'P003', 'Water 500ml bottle', 0.3, 64, 0)");
        });
        PurchaseInvoiceList list = Robolectric.buildActivity(PurchaseInvoiceList.class, new Intent(main, PurchaseInvoiceList.class)).setup().get();
        ListView invoices = list.findViewById(R.id.lvPurchaseInvoice);
        // Waits up to 25 rounds of 200 ms (5 s), idling the main looper each round so callbacks
        // posted by the background load run before the count is read again.
        for (int i = 0; i < 25 && (invoices.getAdapter() == null || invoices.getAdapter().getCount() == 0); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("the downloaded invoices are listed", invoices.getAdapter());
        assertEquals(1, invoices.getAdapter().getCount());
        // A null view is enough here: the list's item click handler only needs position 0 to open
        // the single listed invoice.
        invoices.performItemClick(null, 0, 0);
        // The intent the list started for the details screen, checked here before a second
        // activity is built from it.
        Intent detailsIntent = InventoryDay.started(list, PurchaseInvoiceDetailsActivity.class);
        assertNotNull(detailsIntent);
        PurchaseInvoiceDetails invoice = detailsIntent.getParcelableExtra("INVOICE_DETAILS");
        // The parcelled invoice carries the document number in dueDate and the InternalDocumentNo
        // 42 in supplierId, which is what these two asserts pin down.
        assertEquals("PI-0042", invoice.dueDate);
        assertEquals(42, invoice.supplierId);

        PurchaseInvoiceDetailsActivity details = Robolectric.buildActivity(PurchaseInvoiceDetailsActivity.class, detailsIntent).setup().get();
        for (int i = 0; i < 25 && details.invoiceItems.size() == 0; i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("the invoice's lines", 2, details.invoiceItems.size());
        PurchaseInvoiceDetails cola = (PurchaseInvoiceDetails) details.invoiceItems.get(0);
        // For a line, the item code arrives in invoiceNumber and the ordered ItemQuantity of 48 in
        // subtotal.
        assertEquals("P001", cola.invoiceNumber);
        assertEquals(48.0, cola.subtotal, 0.001);
        assertEquals("an open invoice can be accepted", View.VISIBLE, details.acceptButton.getVisibility());
    }

    @Test
    public void acceptReachesTheTenantService() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            // The server is activated before the day is seeded and is closed by the try block once
            // the asserts are done.
            server.activate();
            MainMenu main = InventoryDay.start(db -> {
                // Only the columns the accept needs; the LR and transport fields stay unset.
                db.execSQL("INSERT INTO xdPurchaseHeader (DocumentNumber, DocumentStatus, DocumentAmount, DocumentDate, InternalDocumentNo, LocationID)"
                        + " VALUES ('PI-0042', 1, 57.6, date('now'), 42, 10)");
                db.execSQL("INSERT INTO xdPurchaseDetail (InternalDocumentNo, ItemNumber, ItemCode, ItemPrice, ItemQuantity, ReceivedQuantity)"
                        + " VALUES (42, '1', 'P001', 0.8, 48, 0)");
            });
            PurchaseInvoiceList list = Robolectric.buildActivity(PurchaseInvoiceList.class, new Intent(main, PurchaseInvoiceList.class)).setup().get();
            ListView invoices = list.findViewById(R.id.lvPurchaseInvoice);
            for (int i = 0; i < 25 && (invoices.getAdapter() == null || invoices.getAdapter().getCount() == 0); i++) {
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
            }
            invoices.performItemClick(null, 0, 0);
            PurchaseInvoiceDetailsActivity details = Robolectric.buildActivity(PurchaseInvoiceDetailsActivity.class,
                    InventoryDay.started(list, PurchaseInvoiceDetailsActivity.class)).setup().get();
            details.acceptButton.performClick();
            // Polls up to 50 rounds of 200 ms (10 s) for the reply; the accept button leaving
            // VISIBLE is the sign the answer was handled.
            for (int i = 0; i < 50 && details.acceptButton.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("the accepted invoice offers no second accept", View.GONE, details.acceptButton.getVisibility());
            assertFalse("the loading dialog closes with the answer", details.progressDialog.isShowing());
            // The server's log is passed as the failure message so a missing call can be read from
            // the test output.
            assertTrue(server.output().toString(), server.output().contains("UpdatePurchaseInvoiceStatus -> Purchase invoice PI-0042 accepted."));

            // Opened read-only from the server's work folder; the status 2 asserted below is the
            // accepted state the service writes.
            SQLiteDatabase tenant = SQLiteDatabase.openDatabase(new java.io.File(server.work, "tenant.s3db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor c = tenant.rawQuery("SELECT DocumentStatus FROM xdPurchaseHeader WHERE DocumentNumber = ?", new String[]{"PI-0042"})) {
                assertTrue(c.moveToFirst());
                assertEquals("the tenant holds the invoice accepted", 2, c.getInt(0));
            } finally {
                tenant.close();
            }
            // the device keeps its downloaded status until the next purchase invoice download brings the tenant's
            SQLiteDatabase device = InventoryDay.open();
            // Same query on the device database: the local copy must still read 1 after the
            // accept.
            try (Cursor c = device.rawQuery("SELECT DocumentStatus FROM xdPurchaseHeader WHERE DocumentNumber = ?", new String[]{"PI-0042"})) {
                assertTrue(c.moveToFirst());
                assertEquals(1, c.getInt(0));
            } finally {
                device.close();
            }
        }
    }

    @Test
    public void acceptWithTheServerUnreachableClosesTheDialogWithAMessage() throws Exception {
        // The server is started and closed straight away, so its address no longer answers when
        // the accept is tapped.
        try (TenantStandIn server = new TenantStandIn()) {
            server.activate();
        }
        // the stand-in has stopped, so its address refuses the accept's connection check
        MainMenu main = InventoryDay.start(db -> {
            // A header alone is seeded; the accept is reached without any detail lines.
            db.execSQL("INSERT INTO xdPurchaseHeader (DocumentNumber, DocumentStatus, DocumentAmount, DocumentDate, InternalDocumentNo, LocationID)"
                    + " VALUES ('PI-0042', 1, 57.6, date('now'), 42, 10)");
        });
        PurchaseInvoiceList list = Robolectric.buildActivity(PurchaseInvoiceList.class, new Intent(main, PurchaseInvoiceList.class)).setup().get();
        ListView invoices = list.findViewById(R.id.lvPurchaseInvoice);
        for (int i = 0; i < 25 && (invoices.getAdapter() == null || invoices.getAdapter().getCount() == 0); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        invoices.performItemClick(null, 0, 0);
        PurchaseInvoiceDetailsActivity details = Robolectric.buildActivity(PurchaseInvoiceDetailsActivity.class,
                InventoryDay.started(list, PurchaseInvoiceDetailsActivity.class)).setup().get();
        details.acceptButton.performClick();
        // Waits while the loading dialog shows, for at most 10 s, since the failure path is what
        // closes it.
        for (int i = 0; i < 50 && details.progressDialog.isShowing(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("the loading dialog closes", details.progressDialog.isShowing());
        // The toast shown must be the app's own no-response text, read from resources so the check
        // follows its wording.
        assertEquals(details.getString(R.string.Msg_NoWebResponse), ShadowToast.getTextOfLatestToast());
    }

    /** GRN entry for a past invoice, opened to edit as the print screen's long press opens it: a picked reason is saved with the GRN number. */
    @Test
    public void grnNumberIsSavedWithThePickedReason() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            // Visit 11, transaction 3 for customer 1001 with document INV-0031; the intent below
            // addresses the same keys.
            db.execSQL("INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, TransactionKey, CustomerID, DocumentNumber, TransactionType) VALUES (1, 11, 3, 1001, 'INV-0031', '1')");
            db.execSQL("INSERT INTO RtOrderComments (RouteKey, VisitKey, TransactionKey, GRNImagePath, GRNReasonID) VALUES (1, 11, 3, '', 0)");
            // Two reasons of list type 60; clicking item index 1 later must store the second one's
            // id, 602.
            db.execSQL("INSERT INTO RtListSelection (ListIDCode, ListTypeCode, Code, Description) VALUES"
                    + " (601, 60, 'NOCAM', 'Camera not working'), (602, 60, 'SIGN', 'GRN signed on paper')");
        });
        // The customer's details are loaded for 1001, the customer on the seeded transaction,
        // before the GRN screen opens.
        new CustomerData(main).getCustomerDetails(1001);
        Intent intent = new Intent(main, GRNEntry.class).putExtra("VISITKEY", 11).putExtra("TRANSACTIONKEY", 3)
                .putExtra("DOC_NO", "INV-0031").putExtra("EDITGRN", true);
        GRNEntry grn = Robolectric.buildActivity(GRNEntry.class, intent).setup().get();
        ((EditText) grn.findViewById(R.id.etGRN)).setText("GRN-881");
        // Footer menu item 2 opens the reason picker as an alert dialog, whose second entry is
        // clicked next.
        grn.onMenuItemSelected(grn.footerToolbar.getMenu().findItem(2));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Next saves the GRN; the screen finishing is the sign the save went through.
        grn.onMenuItemSelected(grn.footerToolbar.getMenu().findItem(R.id.item_next));
        assertTrue("a picked reason lets the GRN be saved", grn.isFinishing());
        try (SQLiteDatabase db = InventoryDay.open();
             Cursor c = db.rawQuery("SELECT GRNReasonID FROM RtOrderComments WHERE VisitKey = 11 AND TransactionKey = 3", null)) {
            c.moveToFirst();
            assertEquals(602, c.getInt(0));
        }
    }

    /** GRN entry: the photo is taken for the keyed number, then the number is corrected key by key: the saved path names the photo under the final number. */
    @Test
    public void grnNumberCorrectedAfterThePhotoKeepsThePhoto() throws Exception {
        MainMenu main = InventoryDay.start(db -> {
            db.execSQL("INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, TransactionKey, CustomerID, DocumentNumber, TransactionType) VALUES (1, 11, 3, 1001, 'INV-0031', '1')");
            // No reasons are seeded here, so only the photo can satisfy the save.
            db.execSQL("INSERT INTO RtOrderComments (RouteKey, VisitKey, TransactionKey, GRNImagePath, GRNReasonID) VALUES (1, 11, 3, '', 0)");
        });
        new CustomerData(main).getCustomerDetails(1001);
        Intent intent = new Intent(main, GRNEntry.class).putExtra("VISITKEY", 11).putExtra("TRANSACTIONKEY", 3)
                .putExtra("DOC_NO", "INV-0031").putExtra("EDITGRN", true);
        GRNEntry grn = Robolectric.buildActivity(GRNEntry.class, intent).setup().get();
        EditText number = grn.findViewById(R.id.etGRN);
        number.setText("GRN-8");
        // The camera permission is granted first so that menu item 1 launches the camera instead
        // of asking for it.
        shadowOf(grn.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        grn.onMenuItemSelected(grn.footerToolbar.getMenu().findItem(1));
        ShadowActivity.IntentForResult camera = shadowOf(grn).getNextStartedActivityForResult();
        assertNotNull("the camera opens", camera);
        // the camera app (none here) writes the photo where it is told
        assertTrue(new java.io.File(grn.photoDir, "GRN-8_C1001.jpg").createNewFile());
        // Delivering RESULT_OK for the camera's request is what marks the photo as taken.
        shadowOf(grn).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        number.append("1"); // the number corrected, one key at a time
        number.append("2");
        grn.onMenuItemSelected(grn.footerToolbar.getMenu().findItem(R.id.item_next));
        assertTrue("the photo lets the GRN be saved", grn.isFinishing());
        try (SQLiteDatabase db = InventoryDay.open();
             Cursor c = db.rawQuery("SELECT GRNImagePath FROM RtOrderComments WHERE VisitKey = 11 AND TransactionKey = 3", null)) {
            c.moveToFirst();
            java.io.File stored = new java.io.File(c.getString(0));
            // After the two keys the number is GRN-812, so the stored name is GRN-812_C1001.jpg,
            // and that file must exist even though only GRN-8_C1001.jpg was created.
            assertEquals("GRN-812_C1001.jpg", stored.getName());
            assertTrue("the stored path names the photo", stored.exists());
        }
    }
}
