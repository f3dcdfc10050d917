/*
 * Runs a cash invoice through the collection flow with e-invoicing on, against a local tenant
 * server, then checks what the server received and recorded. Setup writes van stock, a document
 * prefix, the route type, retry attributes and settings into the day database, closes it, and
 * opens MainMenu so that customer 1001 and its credit load. CashCollection's result is handed back
 * to the collection summary, the footer saves, and polling loops wait for the screen to finish and
 * for the server's status file.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.TenantStandIn;
import com.evdenor.xnapppresales.database.DeviceDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.data.CustomerData;
import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.util4.AppConstants;
import app.util4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With e-invoicing (mode 2): once the cash invoice is saved, the collection summary uploads its XML to the
 * tenant, which clears it, and the screen closes on the cleared status.
 */
@RunWith(RobolectricTestRunner.class)
public class EInvoiceUploadTest {

    @After
    public void reset() {
        // Removing the database file and the named settings keeps this test's day and e-invoice
        // mode out of later tests.
        new File(AppConstants.databasePath).delete();
        LocationSettings.resetNamedSettings();
    }

    @Test
    public void savedInvoiceIsUploadedAndCleared() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (TenantStandIn server = new TenantStandIn()) {
            server.activate();
            SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
            InvoiceApprovalJobTest.vanStock(db);
            db.execSQL("INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InternalARPrefix', 'IR', '50')");
            // a cash van route; the tenant is asked for the status every 2 s
            db.execSQL("UPDATE RtRouteControl SET RouteType = '2'");
            db.execSQL("INSERT INTO RtEInvoiceAttributes (RetryCount, RetryPeriodicIntervalInSeconds, RetryIntervalInSeconds) VALUES (3, 1, 10)");
            DeviceDb.settings(db, "eInvoiceMode", 2, "collectionMode", 1); // the location's e-invoice mode and the collection mode
            // The handle is closed before the screens open and work on the same day database.
            db.close();
            MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
            ShadowLooper.idleMainLooper();
            // The credit refresh takes customerId, salesMode and billToCustomer from
            // CustomerData's static fields, so these must be set, and the details loaded, first.
            CustomerData.customerId = 1001;
            new CustomerData(menu).getCustomerDetails(1001);
            new DivisionInfo(menu).refreshCreditDetails(CustomerData.customerId, 0, 0, CustomerData.salesMode, CustomerData.billToCustomer);

            CollectionSummaryV1 collection = InvoiceApprovalJobTest.invoiceCollection(menu, "5");
            collection.findViewById(R.id.llin_Cash).performClick();
            // Robolectric does not pass results between activities. The cash screen is therefore
            // built from the intent it was started with, and its result is handed back with
            // receiveResult.
            ShadowActivity.IntentForResult cashStart = shadowOf(collection).getNextStartedActivityForResult();
            CashCollection cash = Robolectric.buildActivity(CashCollection.class, cashStart.intent).setup().get();
            CollectionsJobTest.keys(cash, R.id.btnKeyPad6);
            cash.findViewById(R.id.flbtnDone).performClick();
            shadowOf(collection).receiveResult(cashStart.intent, shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());
            collection.findViewById(R.id.btnToolbarFooter).performClick();
            // Polls up to 80 times at 100 ms each, about 8 s, answering any prompt the collection
            // shows. The loop ends quietly on timeout, and the assertions below report the
            // failure.
            for (int i = 0; i < 80 && !collection.isFinishing(); i++) {
                InvoiceApprovalJobTest.answer(collection);
                Thread.sleep(100);
            }

            // Each upload is named after its transaction id with a .xml ending, and exactly one
            // such file is expected.
            File[] uploads = new File(server.work, "einvoices").listFiles((dir, name) -> name.endsWith(".xml"));
            assertEquals("the tenant got no e-invoice: " + server.output(), 1, uploads.length);
            String xml = new String(Files.readAllBytes(uploads[0].toPath()), StandardCharsets.UTF_8);
            // the UBL invoice of IN-201, under the transaction id the device made for it
            String transaction = uploads[0].getName().replaceAll("\\.xml$", "");
            // The UBL ID carries the number without its dash (IN201), while the status file
            // checked below starts with IN-201.
            assertTrue(xml, xml.contains("<cbc:ID>IN201</cbc:ID>") && xml.contains("<cbc:UUID>" + transaction + "</cbc:UUID>"));
            // the cleared invoice is closed on the tenant under the transaction it was uploaded as, and forgotten on the device
            File closed = new File(uploads[0].getPath().replaceAll("\\.xml$", ".status"));
            // Waits up to 50 times 100 ms, about 5 s, for the server to write a .status file next
            // to the upload.
            for (int i = 0; i < 50 && !closed.isFile(); i++) {
                Thread.sleep(100);
            }
            assertTrue("the e-invoice was not closed: " + server.output(), closed.isFile());
            assertTrue(Files.readString(closed.toPath()).startsWith("IN-201 "));
            // An empty EInvoiceTransactionID preference means the device has dropped the
            // transaction once the status arrived.
            assertEquals("", AppUtils.getPreference(collection, "EInvoiceTransactionID"));
            assertEquals(Activity.RESULT_OK, shadowOf(collection).getResultCode());
            // Exactly one saved invoice row, type 2 with number 201, must exist.
            assertEquals(1, InvoiceApprovalJobTest.count("SELECT COUNT(*) FROM RtCstTrnHeader WHERE TransactionType = 2 AND DocumentNumber = 201"));
        }
    }
}
