package com.evdenor.xnapppresales.forms;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import app.data.LocationSettings;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A saved delivery note is reprinted from the print screen (PrintTransactionV2, its delivery-note
 * tab) on the Bluetooth printer set in the settings; the printer receives the document built from the
 * saved rows and the copy is counted in the print log.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTransactionJobTest {

    @After
    public void settingsBack() {
        LocationSettings.resetNamedSettings();
    }

    @Test
    public void savedDeliveryNoteIsPrintedOnTheBluetoothPrinter() throws Exception {
        InputStream sink = PrintDay.printer(true);
        SQLiteDatabase db = PrintDay.day(0);
        DeviceDb.settings(db, "version", "2"); // the route's amount decimals
        PrintTransactionV2 screen = PrintDay.open(db);

        PrintDay.printFirstDocument(screen);
        String printed = PrintDay.readAll(sink);

        assertTrue(printed, printed.contains("Customer : Corner Shop"));
        assertTrue(printed, printed.contains("Cola 330ml can"));
        assertTrue(printed, printed.contains("4.00-EA"));
        assertTrue("the price with the route's two decimals", printed.contains("^FD2.50^FS"));
        assertTrue(printed, printed.matches("(?s).*Total Excluding VAT.*\\^FD10\\.00\\^FS.*"));
        // the print result comes back to the screen, which counts the copy in the print log
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, PrintDay.copies());
    }

    /** On an Arabic route the delivery note's English words reach the printer whole: the quantity heading keeps its y. */
    @Test
    public void arabicRoutePrintsEnglishWordsWhole() throws Exception {
        InputStream sink = PrintDay.printer(true);
        SQLiteDatabase db = PrintDay.day(0);
        DeviceDb.settings(db, "language", "Arabic");
        PrintTransactionV2 screen = PrintDay.open(db);

        PrintDay.printFirstDocument(screen);
        String printed = PrintDay.readAll(sink);
        assertTrue(printed, printed.contains("^FDQty "));
        assertTrue(printed, printed.contains("Customer : Corner Shop"));
    }

    /** A saved collection of 25.50 reprinted from the collections tab on the tenant's Zebra receipt: the total in words ends FIVE. */
    @Test
    public void collectionReceiptSpellsTheDecimalOfItsTotal() throws Exception {
        SQLiteDatabase db = PrintDay.day(0);
        db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, DocumentPrefix, DocumentNumber,"
                + " TotalQuantity, BalanceDueAmount) VALUES (9, 1, 4, 1001, '3', 'AR', '9', 0, 25.5)");
        db.execSQL("INSERT INTO RtPrintLog (Routekey, CustomerID, DocumentNumber, DocumentType, SavedDocument, NoofCopies) VALUES (1, 1001, 'AR-9', '3', ?, 0)",
                new Object[]{"<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><CollectionsXml><RtCstTrnHeader><DocumentPrefix>AR</DocumentPrefix>"
                        + "<DocumentNumber>9</DocumentNumber><TransactionDateTime>2026-12-17 09:30:00</TransactionDateTime><DivisionID>0</DivisionID></RtCstTrnHeader>"
                        + "<ARDetails><AlreadyPaid>0</AlreadyPaid><BalanceAmount>4.5</BalanceAmount><PaidAmount>25.5</PaidAmount><InvoicePrefix>INV</InvoicePrefix>"
                        + "<TotalInvoiceAmount>30.0</TotalInvoiceAmount><InvoiceDate>2026-12-16</InvoiceDate><InvoiceNumber>4</InvoiceNumber></ARDetails>"
                        + "<RTCCD><CCDID>1</CCDID><TypeCode>1</TypeCode><Amount>25.5</Amount><InvoiceNumber>1</InvoiceNumber></RTCCD></CollectionsXml>"});
        // the tenant's Zebra ZQ521 receipt (printer 34), one copy
        db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (243, 34), (245, 1), (246, 1)");
        DeviceDb.settings(db, "tenantIdValue", "zplTenant", "version", "2");
        PrintTransactionV2 screen = PrintDay.open(db);

        screen.viewPager.setCurrentItem(PrintTransactionV2.thirdTabIndex); // the collections tab
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View tab = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_print_details + ":" + PrintTransactionV2.thirdTabIndex).getView();
        ListView list = tab.findViewById(R.id.listPrintTransaction);
        list.getAdapter().getView(0, null, list).findViewById(R.id.linMainLayout).performClick();
        tab.findViewById(R.id.butnprnt).performClick();

        String printed = new String(Files.readAllBytes(new File(screen.getExternalFilesDir(""), "CollectionPrint.txt").toPath()));
        assertTrue(printed, printed.contains("TWENTY FIVE . FIVE"));
    }
}
