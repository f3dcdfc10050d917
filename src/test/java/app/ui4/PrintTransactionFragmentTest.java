/*
 * Robolectric tests of the print screen's returns tab, and of the adapter that hands a PDF file to
 * the system print service. The first three tests insert a return's header, its print-log row
 * holding SAVED_RETURN and the copy parameters, sometimes with a distributor setting. They then
 * open the screen, page to the fourth tab, select the first row and click print, reading the
 * output from the stream PrintDay.printer returns. The last test calls FilePrintAdapter.onWrite
 * directly with a temporary PDF and a spool file, as the print framework would.
 */
package app.ui4;

import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import app.printer.FilePrintAdapter;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.PrintDay;
import com.evdenor.xnapppresales.forms.PrintTransactionV2;
import com.evdenor.xnappsales.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The print screen's returns tab prints a saved return, with its item lines, the number of times the route's print copies (parameter 246) say. */
@RunWith(RobolectricTestRunner.class)
public class PrintTransactionFragmentTest {

    /**
     * Runs after every test, so a distributor or other named setting chosen by one test is reset
     * before the next one starts.
     */
    @After
    public void settingsBack() {
        app.data.LocationSettings.resetNamedSettings();
    }

    /**
     * Saved return CN7 with one detail line: item P003, quantity 2 at price 0.6, net 1.2. Its
     * header carries TotalQuantity -2.0 and BalanceDueAmount -1.2, the same figures as the header
     * row each test inserts.
     */
    static final String SAVED_RETURN = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
            + "<InvoiceTransactionXml><RtCstTrnHeader><LocationID>10</LocationID><RouteKey>1</RouteKey><VisitKey>2</VisitKey>"
            + "<TransactionType>2</TransactionType><DocumentPrefix>CN</DocumentPrefix><DocumentNumber>7</DocumentNumber>"
            + "<RouteNumber>101</RouteNumber><CustomerID>1001</CustomerID><DSDNumber>C1001</DSDNumber><TotalQuantity>-2.0</TotalQuantity>"
            + "<TotalDebitSales>0.0</TotalDebitSales><TotalTaxes>0.0</TotalTaxes><BalanceDueAmount>-1.2</BalanceDueAmount><PaymentType>1</PaymentType>"
            + "</RtCstTrnHeader><RtCstTrnDetail><LocationID>10</LocationID><RouteKey>1</RouteKey><VisitKey>2</VisitKey><TransactionKey>2</TransactionKey>"
            + "<TransactionType>2</TransactionType><ItemNumber>3</ItemNumber><ItemCode>P003</ItemCode><ItemQuantity>2.0</ItemQuantity>"
            + "<ItemPrice>0.6</ItemPrice><IsFreeGood>0</IsFreeGood><ItemDescription>Water 500ml bottle</ItemDescription><NetAmount>1.2</NetAmount>"
            + "<UnitsOfMeasure>EA</UnitsOfMeasure><DisplayItemQuantity>2</DisplayItemQuantity></RtCstTrnDetail></InvoiceTransactionXml>";

    @Test
    public void aSavedReturnIsPrintedFromTheReturnsTab() throws Exception {
        SQLiteDatabase db = PrintDay.day(0);
        // Header row matching the saved return: transaction key 2, visit 2, quantity -2 and
        // balance -1.2.
        db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, DocumentPrefix, DocumentNumber,"
                + " TotalQuantity, BalanceDueAmount) VALUES (2, 1, 2, 1001, '2', 'CN', '7', -2, -1.2)");
        // The XML is bound as a parameter so its single quotes need no escaping; the log's
        // document number is written CN-7, while the printout shows CN7.
        db.execSQL("INSERT INTO RtPrintLog (Routekey, CustomerID, DocumentNumber, DocumentType, SavedDocument, NoofCopies)"
                + " VALUES (1, 1001, 'CN-7', '2', ?, 0)", new Object[]{SAVED_RETURN});
        // route parameters: at most one copy (245), one copy per print (246)
        db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (245, 1), (246, 1)");
        // Made before the screen opens; readAll on it returns what the print button sent.
        InputStream sink = PrintDay.printer(true);
        PrintTransactionV2 screen = PrintDay.open(db);

        // Pages to the returns tab, then runs the main looper for up to one second so the pager
        // creates that tab's fragment and view before the lookup by tag.
        ViewPager pager = screen.findViewById(R.id.pager_print_details);
        pager.setCurrentItem(PrintTransactionV2.fourthTabIndex);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View tab = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_print_details + ":" + PrintTransactionV2.fourthTabIndex).getView();
        ListView list = tab.findViewById(R.id.listPrintTransaction);
        // Builds the first row's view from the adapter and clicks its main layout to select the
        // saved return.
        list.getAdapter().getView(0, null, list).findViewById(R.id.linMainLayout).performClick();
        tab.findViewById(R.id.butnprnt).performClick();
        // The check below expects Document No: CN7 and the item line P003 with its description cut
        // to Water 500ml, then 2, 0.6 and 1.2 (2 × 0.6). It also expects Balance Due -1.2, with
        // lines ending in \r\n.
        String printed = PrintDay.readAll(sink);

        // one copy (parameter 246) of the saved return: its number, its item line and balance
        assertTrue(printed, printed.matches("(?s).*Document No: +CN7\\r\\n.*\\r\\nP003 Water 500ml +2 +0\\.6 +1\\.2\\r\\n.*Balance Due: +-1\\.2\\r\\n.*"));
        // The regex already proved CN7 is present, so equal first and last positions mean it
        // occurs exactly once: a single copy was printed.
        assertEquals(printed, printed.indexOf("CN7"), printed.lastIndexOf("CN7"));
    }

    /** For the AUJAN_UAE distributor the saved return is printed with its item line. */
    @Test
    public void anAujanUaeReturnIsPrintedWithItsLines() throws Exception {
        SQLiteDatabase db = PrintDay.day(0);
        db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, DocumentPrefix, DocumentNumber,"
                + " TotalQuantity, BalanceDueAmount) VALUES (2, 1, 2, 1001, '2', 'CN', '7', -2, -1.2)");
        db.execSQL("INSERT INTO RtPrintLog (Routekey, CustomerID, DocumentNumber, DocumentType, SavedDocument, NoofCopies)"
                + " VALUES (1, 1001, 'CN-7', '2', ?, 0)", new Object[]{SAVED_RETURN});
        db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (245, 1), (246, 1)");
        // The distributor is set before the screen opens; the test only checks that the item
        // description still reaches the printer.
        DeviceDb.settings(db, "distributor", "AUJAN_UAE");
        InputStream sink = PrintDay.printer(true);
        PrintTransactionV2 screen = PrintDay.open(db);

        ViewPager pager = screen.findViewById(R.id.pager_print_details);
        pager.setCurrentItem(PrintTransactionV2.fourthTabIndex);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View tab = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_print_details + ":" + PrintTransactionV2.fourthTabIndex).getView();
        ListView list = tab.findViewById(R.id.listPrintTransaction);
        list.getAdapter().getView(0, null, list).findViewById(R.id.linMainLayout).performClick();
        tab.findViewById(R.id.butnprnt).performClick();
        String printed = PrintDay.readAll(sink);

        // Only the description is checked, since this distributor's layout is not pinned down by
        // the test.
        assertTrue(printed, printed.contains("Water 500ml"));
    }

    /** LOGO_CLIENT's printer (its logo already stored) prints a return in two copies through the print thread: the print button gives the screen back at once and the return reaches the printer. */
    @Test
    public void twoCopiesOnThePrintThreadLeaveTheScreenFree() throws Exception {
        SQLiteDatabase db = PrintDay.day(0);
        db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, DocumentPrefix, DocumentNumber,"
                + " TotalQuantity, BalanceDueAmount) VALUES (2, 1, 2, 1001, '2', 'CN', '7', -2, -1.2)");
        db.execSQL("INSERT INTO RtPrintLog (Routekey, CustomerID, DocumentNumber, DocumentType, SavedDocument, NoofCopies)"
                + " VALUES (1, 1001, 'CN-7', '2', ?, 0)", new Object[]{SAVED_RETURN});
        // Parameter 246 is 2 in this test, so the return is to be printed twice.
        db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (245, 1), (246, 2)");
        DeviceDb.settings(db, "distributor", "LOGO_CLIENT");
        InputStream sink = PrintDay.printer(true);
        // Written to the AppConfig preferences before the screen opens, so the flag is there when
        // printing starts; commit writes it synchronously.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", 0).edit().putInt("REGISTERLOGOINPD24PRINTER", 1).commit();
        PrintTransactionV2 screen = PrintDay.open(db);

        ViewPager pager = screen.findViewById(R.id.pager_print_details);
        pager.setCurrentItem(PrintTransactionV2.fourthTabIndex);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View tab = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_print_details + ":" + PrintTransactionV2.fourthTabIndex).getView();
        ListView list = tab.findViewById(R.id.listPrintTransaction);
        list.getAdapter().getView(0, null, list).findViewById(R.id.linMainLayout).performClick();
        // Times the click alone: the work runs on the print thread, so the click should return
        // well inside the 5000 ms limit, and the printer output is read only after that.
        long start = System.currentTimeMillis();
        tab.findViewById(R.id.butnprnt).performClick();
        assertTrue("the print button held the screen", System.currentTimeMillis() - start < 5000);
        String printed = PrintDay.readAll(sink);

        assertTrue(printed, printed.contains("Water 500ml"));
    }

    /**
     * A PDF document (the PDF client's printer 22) goes to the system print service through the
     * adapter the screen passes to PrintManager.print; the service writes it as the framework does.
     */
    @Test
    public void aPdfDocumentReachesThePrintServiceOnce() throws Exception {
        // The test only compares bytes, so a PDF header, one text line and the end marker are
        // enough content.
        File pdf = File.createTempFile("Invoice", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 invoice INV-4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        File spooled = File.createTempFile("Spooled", ".pdf");
        // A one-element array lets the anonymous callback, which can capture only effectively
        // final locals, still count its calls.
        int[] finished = {0};
        // the service's descriptor, which the service itself closes
        ParcelFileDescriptor out = ParcelFileDescriptor.open(spooled, ParcelFileDescriptor.MODE_WRITE_ONLY);
        // Asks for all pages with a fresh, uncancelled signal; onWrite is expected to copy the
        // file into out and report through onWriteFinished.
        new FilePrintAdapter(pdf).onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        finished[0]++;
                    }
                });

        // The spool file must hold exactly the source bytes, and onWriteFinished must have run
        // once, neither zero times nor twice.
        assertEquals(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII),
                new String(Files.readAllBytes(spooled.toPath()), StandardCharsets.US_ASCII));
        assertEquals(1, finished[0]);
    }
}
