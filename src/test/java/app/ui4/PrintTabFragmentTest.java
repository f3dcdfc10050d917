/*
 * Robolectric tests of the print screen's collections tab. Each test inserts three things into the
 * database from PrintDay.day: a transaction header, a print-log row carrying the saved collection
 * XML, and the two copy parameters. It then opens the screen with PrintDay.open, selects the first
 * row of the tab's list and clicks print. The first two tests read what reached the printer from
 * the stream PrintDay.printer returns. The third sets a tenant and reads the CollectionPrint.txt
 * file the screen writes instead.
 */
package app.ui4;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.PrintDay;
import com.evdenor.xnapppresales.forms.PrintTransactionV2;
import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** The print screen's collections tab prints a saved collection receipt, as many copies as route parameter 246 says. */
@RunWith(RobolectricTestRunner.class)
public class PrintTabFragmentTest {

    /**
     * Saved collection AR-9 with one invoice, INV-4 of 30.0, paid 25.0 leaving 5.0, and one
     * payment record of 25.0; its header prefix AR and number 9 match the print log's document
     * number.
     */
    static final String SAVED_COLLECTION = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
            + "<CollectionsXml><RtCstTrnHeader><DocumentPrefix>AR</DocumentPrefix><DocumentNumber>9</DocumentNumber>"
            + "<TransactionDateTime>2026-12-17 09:30:00</TransactionDateTime><DivisionID>0</DivisionID><OnAccount>0</OnAccount></RtCstTrnHeader>"
            + "<ARDetails><AlreadyPaid>0</AlreadyPaid><BalanceAmount>5.0</BalanceAmount><PaidAmount>25.0</PaidAmount><InvoicePrefix>INV</InvoicePrefix>"
            + "<TotalInvoiceAmount>30.0</TotalInvoiceAmount><InvoiceDate>2026-12-16</InvoiceDate><InvoiceNumber>4</InvoiceNumber></ARDetails>"
            + "<RTCCD><CCDID>1</CCDID><TypeCode>1</TypeCode><Amount>25.0</Amount><InvoiceNumber>1</InvoiceNumber></RTCCD></CollectionsXml>";

    @Test
    public void aSavedCollectionReceiptIsPrintedFromTheCollectionsTab() throws Exception {
        // The customer name Corner Shop on the receipt does not come from any row inserted in this
        // test.
        SQLiteDatabase db = PrintDay.day(0);
        // The header's balance is 25, yet the printed pending balance, 5.00, matches the invoice's
        // BalanceAmount in the saved XML.
        db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, DocumentPrefix, DocumentNumber,"
                + " TotalQuantity, BalanceDueAmount) VALUES (9, 1, 4, 1001, '3', 'AR', '9', 0, 25)");
        // The XML is bound as a parameter so its single quotes and angle brackets need no escaping
        // inside the SQL text.
        db.execSQL("INSERT INTO RtPrintLog (Routekey, CustomerID, DocumentNumber, DocumentType, SavedDocument, NoofCopies)"
                + " VALUES (1, 1001, 'AR-9', '3', ?, 0)", new Object[]{SAVED_COLLECTION});
        // route parameters: at most one copy (245), one copy per print (246)
        db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (245, 1), (246, 1)");
        // Made before the screen opens; readAll on it later returns the text the print button
        // sent.
        InputStream sink = PrintDay.printer(true);
        PrintTransactionV2 screen = PrintDay.open(db);

        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager id>:<index>,
        // so this finds the collections tab without paging to it.
        View tab = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_print_details + ":" + PrintTransactionV2.thirdTabIndex).getView();
        ListView list = tab.findViewById(R.id.listPrintTransaction);
        // Builds the first row's view straight from the adapter and clicks its main layout to
        // select the saved collection before print is pressed.
        list.getAdapter().getView(0, null, list).findViewById(R.id.linMainLayout).performClick();
        tab.findViewById(R.id.butnprnt).performClick();
        String printed = PrintDay.readAll(sink);

        // Worked values: prefix AR and number 9 join as AR-9, and 2026-12-17 09:30:00 prints as
        // 17/12/26 09:30; the invoice line joins INV and 4, shows 2026-12-16 as 16/12/26, then
        // 25.0 paid and 5.0 balance at two decimals.
        assertTrue(printed, printed.contains("RECEIPT NO: AR-9"));
        assertTrue(printed, printed.contains("DATE:       17/12/26 09:30"));
        assertTrue(printed, printed.contains("CUSTOMER:   C1001 - Corner Shop"));
        assertTrue(printed, printed.contains("INV-4             16/12/26       25.00                     5.00\r\n"));
        // With a single invoice the paid total equals its PaidAmount 25.0, and the pending balance
        // equals its BalanceAmount 5.0.
        assertTrue(printed, printed.contains("Total Amount Paid                 25.00\r\n"));
        assertTrue(printed, printed.contains("Pending Balance  :  5.00"));
    }

    /** A collection paying two invoices prints each invoice on a line of its own. */
    @Test
    public void eachPaidInvoiceIsPrintedOnItsOwnLine() throws Exception {
        SQLiteDatabase db = PrintDay.day(0);
        // The header balance is 45 here, the 25 of the first invoice plus the 20 of the second.
        db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, DocumentPrefix, DocumentNumber,"
                + " TotalQuantity, BalanceDueAmount) VALUES (9, 1, 4, 1001, '3', 'AR', '9', 0, 45)");
        // The replace call appends a second ARDetails block after the first: invoice INV-5 of
        // 20.0, fully paid, so its balance is 0.
        db.execSQL("INSERT INTO RtPrintLog (Routekey, CustomerID, DocumentNumber, DocumentType, SavedDocument, NoofCopies)"
                + " VALUES (1, 1001, 'AR-9', '3', ?, 0)", new Object[]{SAVED_COLLECTION.replace("</ARDetails>", "</ARDetails>"
                + "<ARDetails><AlreadyPaid>0</AlreadyPaid><BalanceAmount>0</BalanceAmount><PaidAmount>20.0</PaidAmount><InvoicePrefix>INV</InvoicePrefix>"
                + "<TotalInvoiceAmount>20.0</TotalInvoiceAmount><InvoiceDate>2026-12-16</InvoiceDate><InvoiceNumber>5</InvoiceNumber></ARDetails>")});
        db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (245, 1), (246, 1)");
        InputStream sink = PrintDay.printer(true);
        PrintTransactionV2 screen = PrintDay.open(db);

        View tab = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_print_details + ":" + PrintTransactionV2.thirdTabIndex).getView();
        ListView list = tab.findViewById(R.id.listPrintTransaction);
        list.getAdapter().getView(0, null, list).findViewById(R.id.linMainLayout).performClick();
        tab.findViewById(R.id.butnprnt).performClick();
        String printed = PrintDay.readAll(sink);

        // Requiring \r\n on both sides of each invoice line shows that the two invoices are not
        // run together on one line; INV-5's zero balance prints as 0.00.
        assertTrue(printed, printed.contains("\r\nINV-4             16/12/26       25.00                     5.00\r\n"));
        assertTrue(printed, printed.contains("\r\nINV-5             16/12/26       20.00                     0.00\r\n"));
    }

    /** On the tenant's Citizen receipt the totals row keeps to the 46 columns: the paid total ends under the paid column. */
    @Test
    public void theTotalsRowEndsUnderThePaidColumn() throws Exception {
        SQLiteDatabase db = PrintDay.day(0);
        db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, DocumentPrefix, DocumentNumber,"
                + " TotalQuantity, BalanceDueAmount) VALUES (9, 1, 4, 1001, '3', 'AR', '9', 0, 25)");
        db.execSQL("INSERT INTO RtPrintLog (Routekey, CustomerID, DocumentNumber, DocumentType, SavedDocument, NoofCopies)"
                + " VALUES (1, 1001, 'AR-9', '3', ?, 0)", new Object[]{SAVED_COLLECTION});
        db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (245, 1), (246, 1)");
        // Selects the tenant whose receipt is written to CollectionPrint.txt, so no printer stream
        // is made for this test.
        DeviceDb.settings(db, "tenantIdValue", "printDialogTenant");
        PrintTransactionV2 screen = PrintDay.open(db);

        View tab = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_print_details + ":" + PrintTransactionV2.thirdTabIndex).getView();
        ListView list = tab.findViewById(R.id.listPrintTransaction);
        list.getAdapter().getView(0, null, list).findViewById(R.id.linMainLayout).performClick();
        tab.findViewById(R.id.butnprnt).performClick();
        // The receipt file is read from the screen's external files directory once the click has
        // returned.
        String printed = new String(Files.readAllBytes(new File(screen.getExternalFilesDir(""), "CollectionPrint.txt").toPath()));

        // In this layout the date keeps four year digits and amounts carry no decimals: INV-4 is
        // padded to 16 columns and the date ends at column 26. The total invoice amount 30 ends at
        // column 36, and the paid 25 ends at column 46.
        assertTrue(printed, printed.contains("\r\nINV-4           16/12/2026        30        25\r\n"));
        // The totals row follows a rule line ending in an underscore and starts with 34 spaces, so
        // 30 and 25 again end at columns 36 and 46, under the invoice row's amounts.
        assertTrue(printed, printed.contains("_\r\n                                  30        25\r\n"));
    }
}
