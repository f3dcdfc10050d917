package com.evdenor.xnapppresales.forms;

import android.database.sqlite.SQLiteDatabase;

import app.data.LocationSettings;

import com.evdenor.xnapppresales.database.DeviceDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J33: a saved delivery note is reprinted from the print screen (PrintTransactionV2, its delivery-note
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
}
