package com.evdenor.xnapppresales.forms;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.data.CustomerData;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J33: a saved delivery note is reprinted from the print screen (PrintTransactionV2, its delivery-note
 * tab) on the Bluetooth printer set in the settings, and the printer receives the document.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTransactionJobTest {

    static final String PRINTER = "00:11:22:AA:BB:CC";

    static final String SAVED_NOTE = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
            + "<InvoiceTransactionXml><RtCstTrnHeader><LocationID>10</LocationID><RouteKey>1</RouteKey><VisitKey>1</VisitKey>"
            + "<TransactionType>10</TransactionType><DocumentPrefix>DN</DocumentPrefix><DocumentNumber>5</DocumentNumber>"
            + "<RouteNumber>101</RouteNumber><CustomerID>1001</CustomerID><DSDNumber>C1001</DSDNumber><TotalQuantity>4.0</TotalQuantity>"
            + "<TotalDebitSales>10.0</TotalDebitSales><TotalTaxes>0.0</TotalTaxes><BalanceDueAmount>10.0</BalanceDueAmount><PaymentType>1</PaymentType>"
            + "</RtCstTrnHeader><RtCstTrnDetail><LocationID>10</LocationID><RouteKey>1</RouteKey><VisitKey>1</VisitKey><TransactionKey>1</TransactionKey>"
            + "<TransactionType>1</TransactionType><ItemNumber>1</ItemNumber><ItemCode>P001</ItemCode><ItemQuantity>4.0</ItemQuantity>"
            + "<ItemPrice>2.5</ItemPrice><IsFreeGood>0</IsFreeGood><ItemDescription>Cola 330ml can</ItemDescription><NetAmount>10.0</NetAmount>"
            + "<UnitsOfMeasure>EA</UnitsOfMeasure><DisplayItemQuantity>4</DisplayItemQuantity></RtCstTrnDetail></InvoiceTransactionXml>";

    @Test
    public void savedDeliveryNoteIsPrintedOnTheBluetoothPrinter() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DeviceDb.day(application);
        db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, DocumentPrefix, DocumentNumber,"
                + " TotalQuantity, TotalDebitSales, BalanceDueAmount) VALUES (1, 1, 1, 1001, '10', 'DN', '5', 4, '10.0', 10.0)");
        db.execSQL("INSERT INTO RtPrintLog (Routekey, CustomerID, DocumentNumber, DocumentType, SavedDocument, NoofCopies)"
                + " VALUES (1, 1001, 'DN-5', '10', ?, 0)", new Object[]{SAVED_NOTE});
        db.close();
        // the printer as the settings screen stores it (ConfigV1: colons dropped), paired and switched on
        application.getSharedPreferences("AppConfig", 0).edit().putString("BTPRINTERADDRESS", PRINTER.replace(":", "")).commit();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();

        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        new CustomerData(menu).getCustomerDetails(1001);
        PrintTransactionV2 screen = Robolectric.buildActivity(PrintTransactionV2.class,
                new Intent(menu, PrintTransactionV2.class)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ListView list = screen.findViewById(R.id.listPrintTransaction);
        list.getAdapter().getView(0, null, list).findViewById(R.id.linMainLayout).performClick();
        screen.findViewById(R.id.butnprnt).performClick();
        String printed = readAll(sink);

        assertTrue(printed, printed.contains("Customer : Corner Shop"));
        assertTrue(printed, printed.contains("Cola 330ml can"));
        assertTrue(printed, printed.contains("4.0-EA"));
        assertTrue(printed, printed.matches("(?s).*Total Excluding VAT.*\\^FD10\\.0\\^FS.*"));
        // the print result comes back to the screen, which counts the copy in the print log
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor log = check.rawQuery("SELECT NoofCopies FROM RtPrintLog WHERE DocumentNumber = 'DN-5'", null)) {
            assertTrue(log.moveToFirst());
            assertEquals(1, log.getInt(0));
        }
    }

    /** What the printer received, read while the print thread writes, until it ends (at most 30 s). */
    static String readAll(InputStream sink) throws InterruptedException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                int n;
                while ((n = sink.read(buffer)) > 0) {
                    synchronized (out) {
                        out.write(buffer, 0, n);
                    }
                }
            } catch (IOException writerGone) {
                // the print thread has ended
            }
        });
        reader.start();
        reader.join(30000);
        synchronized (out) {
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}

