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

import org.robolectric.Robolectric;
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

import static org.robolectric.Shadows.shadowOf;

/**
 * The print jobs' start: the day's database with one saved delivery note of Corner Shop in the print
 * log (as a delivery note's save leaves it), the Bluetooth printer in the settings, the app started
 * (MainMenu), the customer picked and the print screen opened as OperationMenu opens it.
 */
public final class PrintDay {

    public static final String PRINTER = "00:11:22:AA:BB:CC";

    static final String SAVED_NOTE = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
            + "<InvoiceTransactionXml><RtCstTrnHeader><LocationID>10</LocationID><RouteKey>1</RouteKey><VisitKey>1</VisitKey>"
            + "<TransactionType>10</TransactionType><DocumentPrefix>DN</DocumentPrefix><DocumentNumber>5</DocumentNumber>"
            + "<RouteNumber>101</RouteNumber><CustomerID>1001</CustomerID><DSDNumber>C1001</DSDNumber><TotalQuantity>4.0</TotalQuantity>"
            + "<TotalDebitSales>10.0</TotalDebitSales><TotalTaxes>0.0</TotalTaxes><BalanceDueAmount>10.0</BalanceDueAmount><PaymentType>1</PaymentType>"
            + "</RtCstTrnHeader><RtCstTrnDetail><LocationID>10</LocationID><RouteKey>1</RouteKey><VisitKey>1</VisitKey><TransactionKey>1</TransactionKey>"
            + "<TransactionType>1</TransactionType><ItemNumber>1</ItemNumber><ItemCode>P001</ItemCode><ItemQuantity>4.0</ItemQuantity>"
            + "<ItemPrice>2.5</ItemPrice><IsFreeGood>0</IsFreeGood><ItemDescription>Cola 330ml can</ItemDescription><NetAmount>10.0</NetAmount>"
            + "<UnitsOfMeasure>EA</UnitsOfMeasure><DisplayItemQuantity>4</DisplayItemQuantity></RtCstTrnDetail></InvoiceTransactionXml>";

    private PrintDay() {
    }

    /** The day's database with delivery note DN-5 (4 x Cola at 2.50) printed copiesSoFar times; open for more rows. */
    public static SQLiteDatabase day(int copiesSoFar) throws IOException {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, DocumentPrefix, DocumentNumber,"
                + " TotalQuantity, TotalDebitSales, BalanceDueAmount) VALUES (1, 1, 1, 1001, '10', 'DN', '5', 4, '10.0', 10.0)");
        db.execSQL("INSERT INTO RtPrintLog (Routekey, CustomerID, DocumentNumber, DocumentType, SavedDocument, NoofCopies)"
                + " VALUES (1, 1001, 'DN-5', '10', ?, ?)", new Object[]{SAVED_NOTE, copiesSoFar});
        return db;
    }

    /**
     * The printer as the settings screen stores it (ConfigV1: colons dropped), Bluetooth on and the
     * printer paired when paired is true. Returns what the printer's SPP socket receives.
     */
    public static InputStream printer(boolean paired) throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        application.getSharedPreferences("AppConfig", 0).edit().putString("BTPRINTERADDRESS", PRINTER.replace(":", "")).commit();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(adapter).setBondedDevices(paired ? Collections.singleton(printer) : Collections.<BluetoothDevice>emptySet());
        return shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
    }

    /** Closes the test's handle, starts the app, picks Corner Shop and opens the print screen. */
    public static PrintTransactionV2 open(SQLiteDatabase db) {
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        new CustomerData(menu).getCustomerDetails(1001);
        PrintTransactionV2 screen = Robolectric.buildActivity(PrintTransactionV2.class,
                new Intent(menu, PrintTransactionV2.class)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    /** Ticks the first document of the delivery-note tab and presses print. */
    public static void printFirstDocument(PrintTransactionV2 screen) {
        ListView list = screen.findViewById(R.id.listPrintTransaction);
        com.evdenor.xnapppresales.Finger.tap(list.getChildAt(0).findViewById(R.id.tvDocNo)); // its document number
        com.evdenor.xnapppresales.Finger.tap(((android.view.ViewGroup) screen.findViewById(R.id.butnprnt)).getChildAt(0)); // its word Print
    }

    /** What the printer received, read while the print thread writes, until it ends (at most 30 s). */
    public static String readAll(InputStream sink) throws InterruptedException {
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

    /** The copies of DN-5 counted in the print log. */
    public static int copies() {
        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor log = check.rawQuery("SELECT NoofCopies FROM RtPrintLog WHERE DocumentNumber = 'DN-5'", null)) {
            return log.moveToFirst() ? log.getInt(0) : -1;
        }
    }
}
