package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.TenantStandIn;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.data.LocationSettings;
import app.model2.Prioritized;
import app.util4.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app hands to other apps and services: the B2B deep link of the main menu, the salesman
 * support app that a retailer's order opens instead of the order screen, a document opened in another app
 * through the app's file provider, the customer's SMS of a collection (tenant service SendTransactionSMS)
 * and the order report mailed over SMTP with the tenant's mail settings.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegrationsJobTest {
    private static final String SUPPORT_APP = "test.salesman.support";

    @After
    public void reset() throws Exception {
        LocationSettings.resetNamedSettings();
        // Removes the program document written by the first test, so no later test finds it in the
        // product documents folder.
        new File(AppConfig.basePath + "/Product Docs", "Gold_A1.pdf").delete();
        // The roots are cleared again here because the first test points them at a different
        // storage directory.
        forgetFileProviderRoots();
        VisitStart.clear();
    }

    @Test
    public void otherAppsGetTheLinkTheRetailerAndTheDocument() throws Exception {
        // Registers an activity with a MAIN/LAUNCHER filter under SUPPORT_APP, so the app can find
        // a launchable activity for the package named in its settings.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName supportMain = new ComponentName(SUPPORT_APP, SUPPORT_APP + ".Main");
        packages.addActivityIfNotPresent(supportMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(supportMain, launcher);
        // Sets the reset flag to 1 before the run. The launch intent must carry this 1, and the
        // app must have set the flag back to 0 afterwards.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit()
                .putInt("RESETSUPPORTAPPDB", 1).commit();

        MainMenu menu = VisitChain.start(db -> {
            // the main menu's order entry and its B2B link, the incentive dashboard's program structure, the support app
            DeviceDb.settings(db, "orderBookingEnabled", 1, "orderPrefix", "SO", "b2bDeeplinkUrl", "https://127.0.0.1/b2b/order",
                    "enabledOptions", "01", "salesmanSupportPackage", SUPPORT_APP, "salesmanSupportEnabled", 1);
            VisitChain.creditLine(db);
            db.execSQL("INSERT INTO xoRetailerInfo (CustomerID) VALUES (?)", new Object[]{1001});
            // Media Gold with version A1; the document the dashboard opens is the file Gold_A1.pdf
            // written below.
            db.execSQL("INSERT INTO RtMediaMaster (MediaID, MediaName, VersionNo, MediaType, MediaLevel) VALUES (?, ?, ?, ?, ?)",
                    new Object[]{5, "Gold", "A1", 1, 1});
        });
        ListView list = menu.findViewById(R.id.lv_MainMenu);
        // Clicks every menu row whose Prioritized label is the Order caption. If none matches,
        // nothing is clicked and the null check below fails.
        for (int i = 0; i < menu.routeMenuItems.size(); i++) {
            if (((Prioritized) menu.routeMenuItems.get(i)).label.equals(menu.getString(R.string.MenuBtnText_Order))) {
                list.performItemClick(null, i, i);
            }
        }
        Intent link = shadowOf(menu).getNextStartedActivity();
        assertNotNull("the order entry opened nothing", link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://127.0.0.1/b2b/order", link.getDataString());

        // the app fixes its folders when its constants first load (in this JVM, under an earlier test's storage):
        // the device's storage is where they lie
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.basePath.substring(0, AppConfig.basePath.indexOf("/Android/Data/"))));
        // Cleared after the storage change, so the provider builds its roots from the new
        // directory rather than a cached one.
        forgetFileProviderRoots();
        // the program's document as a sync stores it in the product documents folder
        File document = new File(AppConfig.basePath + "/Product Docs", "Gold_A1.pdf");
        document.getParentFile().mkdirs();
        // A minimal PDF body; its byte count is what the provider must report as the file's size.
        byte[] pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        Files.write(document.toPath(), pdf);

        IncentiveDashboardActivity dashboard = Robolectric.buildActivity(IncentiveDashboardActivity.class,
                new Intent(menu, IncentiveDashboardActivity.class)).setup().get();
        Toolbar footer = dashboard.findViewById(R.id.toolbar_footer);
        // Runs footer menu item 1, which must open the program's document through a chooser.
        footer.getMenu().performIdentifierAction(1, 0);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("the program structure was not opened", Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Masks the flags, so only the read grant is checked and other flags the app adds do not
        // matter.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.evdenor.xnappsales.provider", uri.getAuthority());
        // the provider resolves the URI it handed out to the document itself
        try (Cursor file = dashboard.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("Gold_A1.pdf", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(pdf.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        OperationMenu operations = Robolectric.buildActivity(OperationMenu.class, VisitChain.openVisit(menu)).setup().get();
        // Settles after building the visit menu and again after startOrderTaking, so the work they
        // post has run before the next intent is read.
        VisitChain.settle();
        // the visit menu's Order entry (MenuItemClickListener3 -> checkAssetStatus -> startInvoiceOrOrder) ends here
        operations.startOrderTaking();
        VisitChain.settle();
        Intent support = VisitChain.nextScreen(operations);
        assertNotNull("the retailer's order opened nothing", support);
        assertEquals(supportMain, support.getComponent());
        assertEquals("com.evdenor.xnapppresales.INTENT_ACTION_START_SALESMAN_SUPPORT_APP", support.getAction());
        // The principal, tenant, customer and salesman codes the VisitChain data provides, passed
        // as string extras.
        assertEquals("P01", support.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PRINCIPLE_CODE"));
        assertEquals("T01", support.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_TENANT_CODE"));
        assertEquals("C1001", support.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMER_CODE"));
        assertEquals("S007", support.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_SALESMAN_CODE"));
        // The default -1 makes a missing extra fail, and so does a missing preference below.
        assertEquals(1, support.getIntExtra("com.evdenor.xnapppresales.INTENT_DATA_RESET_SUPPORT_DB", -1));
        assertEquals(0, operations.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getInt("RESETSUPPORTAPPDB", -1));
    }

    @Test
    public void collectionSendsTheCustomerItsTransactionSms() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            server.activate();
            SQLiteDatabase db = VisitStart.day();
            CollectionsJobTest.documentSeries(db);
            CollectionsJobTest.openInvoice(db, 500, 120);
            // Turns on the transaction SMS switch after the invoice is seeded and before the visit
            // opens.
            DeviceDb.settings(db, "smsEnabled", 1); // the location's transaction SMS switch
            VisitStart.open(db, 1001);

            CollectionsV2 collections = Robolectric.buildActivity(CollectionsV2.class,
                    new Intent(RuntimeEnvironment.getApplication(), CollectionsV2.class)).setup().get();
            // Clicks the first open document, using a view taken from the adapter, since
            // performItemClick needs a row view.
            collections.listView.performItemClick(collections.listView.getAdapter().getView(0, null, collections.listView), 0, 0);
            collections.findViewById(R.id.btnNext).performClick();
            CollectionsJobTest.confirm(collections);
            // Robolectric records started activities without running them, so each next screen is
            // built from the recorded intent.
            ShadowActivity.IntentForResult summaryStart = shadowOf(collections).getNextStartedActivityForResult();
            CollectionSummaryV1 summary = Robolectric.buildActivity(CollectionSummaryV1.class, summaryStart.intent).setup().get();
            summary.findViewById(R.id.llin_Cash).performClick();
            ShadowActivity.IntentForResult cashStart = shadowOf(summary).getNextStartedActivityForResult();
            CashCollection cash = Robolectric.buildActivity(CashCollection.class, cashStart.intent).setup().get();
            // Keys 1, 2 and 0 enter 120, the amount the SMS must report as received.
            CollectionsJobTest.keys(cash, R.id.btnKeyPad1, R.id.btnKeyPad2, R.id.btnKeyPad0);
            cash.findViewById(R.id.flbtnDone).performClick();
            // Hands the cash screen's result to the summary by hand, since these separately built
            // activities do not exchange results on their own.
            shadowOf(summary).receiveResult(cashStart.intent, shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());
            summary.findViewById(R.id.btnToolbarFooter).performClick();
            CollectionsJobTest.confirm(summary);

            File sms = new File(server.work, "sms/0101000001.txt");
            // Waits up to 50 × 200 ms = 10 s for the tenant's reply to reach collectionComment.
            // The SMS is sent off the test thread, and the check below needs the reply.
            for (int i = 0; i < 50 && !summary.collectionComment.contains("status_code"); i++) {
                Thread.sleep(200);
            }
            assertTrue("the tenant sent no SMS: " + server.output(), sms.isFile());
            String text = new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.startsWith("Dear Corner Shop, we received 120 against AR41 on "));
            assertEquals("{\"status_code\":\"SUCCESS\"}", summary.collectionComment);
        }
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void orderReportIsMailedOverSmtp() throws Exception {
        // Port 0 lets the server take a free port when it starts; the port is read back after
        // start.
        ServerSetup smtps = new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS);
        smtps.setServerStartupTimeout(20000); // its classes load slowly in the Android sandbox
        GreenMail smtp = new GreenMail(smtps);
        smtp.start();
        // the office mail account that the tenant's SMTP settings (RtSMTPMapping) name
        smtp.setUser("reports@tenant.test", "reports", "secret");
        // The previous default context is kept and restored in finally, so later tests in the JVM
        // do not trust GreenMail's certificate.
        SSLContext previous = SSLContext.getDefault();
        try {
            SSLContext.setDefault(trusting(GreenMail.class.getResourceAsStream("/greenmail.p12")));
            // the advanced settings as ConfigAdvancedSettingsV1 saves them: each report is mailed to the office
            RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit()
                    .putInt("AUTOEMAIL", 1).putString("REPORTEMAILID", "office@tenant.test").commit();
            int port = smtp.getSmtps().getPort();
            // keyOrder runs the given SQL and keys an order, returning the order screen and its
            // summary intent. The same port is stored as both SMTP_Port and SMTP_FactorySocket.
            Object[] keyed = OrderTakingJobTest.keyOrder("INSERT INTO RtSMTPMapping (SMTP_EmailFrom, SMTP_EmailUserName, SMTP_EmailPasswordPlain,"
                    + " SMTP_ServerName, SMTP_Port, SMTP_FactorySocket) VALUES ('reports@tenant.test', 'reports', 'secret', '127.0.0.1', "
                    + port + ", " + port + ")");
            OrderTakingV2 order = (OrderTakingV2) keyed[0];
            Intent summaryIntent = (Intent) keyed[1];
            OrderSummaryV2 summary = Robolectric.buildActivity(OrderSummaryV2.class, summaryIntent).setup().get();
            OrderTakingJobTest.saveSummary(summary);
            // Gives the summary's result back to the order screen; the report is expected to be
            // mailed after that.
            shadowOf(order).receiveResult(summaryIntent, Activity.RESULT_OK, shadowOf(summary).getResultIntent());
            // Polls up to 50 × 200 ms = 10 s, idling the main looper on each pass so the app's
            // posted work runs while the mail is sent.
            for (int i = 0; i < 50 && smtp.getReceivedMessages().length == 0; i++) {
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
            }
            MimeMessage[] mails = smtp.getReceivedMessages();
            assertEquals("the office got no order report", 1, mails.length);
            assertEquals(order.getString(R.string.LblText_Order_Report), mails[0].getSubject());
            assertEquals("reports@tenant.test", mails[0].getFrom()[0].toString());
            assertEquals("office@tenant.test", mails[0].getAllRecipients()[0].toString());
            String report = ((MimeMultipart) mails[0].getContent()).getBodyPart(0).getContent().toString();
            assertTrue(report, report.contains("CUSTOMER: C1001 - Corner Shop"));
            // (?s) lets .* span the report's lines. The product's columns are separated by one or
            // more spaces, and dots are escaped to match literally.
            assertTrue(report, report.matches("(?s).*P001 +Cola 330ml can +EA +5 +1\\.2 +0\\.0 +6\\.0.*"));
        } finally {
            SSLContext.setDefault(previous);
            smtp.stop();
        }
    }

    /** TLS that trusts the certificate of the key store's key. */
    private static SSLContext trusting(InputStream keyStore) throws Exception {
        // Loads the key store packaged with GreenMail, using its fixed store password.
        KeyStore server = KeyStore.getInstance("PKCS12");
        server.load(keyStore, "changeit".toCharArray());
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with nulls gives an empty store to hold only the server's certificate.
        trusted.load(null, null);
        // Takes the certificate of the store's first alias; the store is expected to hold one key
        // entry.
        trusted.setCertificateEntry("server", server.getCertificate(server.aliases().nextElement()));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is offered; the default random
        // source is used.
        tls.init(null, trust.getTrustManagers(), null);
        return tls;
    }

    /** FileProvider keeps the storage roots of the first test that used it (tests share one JVM): forget them. */
    private static void forgetFileProviderRoots() throws Exception {
        // The static map that holds each authority's roots; clearing it makes the next
        // FileProvider use read its paths again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
