/*
 * Checks two rules of a reprint from the print screen's document tab. With parameter 245 at 1, the
 * first print reaches the printer and raises the document's copy count to 2, and a second attempt
 * is refused with a toast, starts no progress dialog, writes nothing and leaves the count at 2.
 * When no paired printer is found, the print thread ends with the no-paired-printer toast and the
 * count stays 0.
 */
package app.ui4;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.forms.PrintDay;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.PrintTransactionV2;
import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules a reprint from the print screen's document tab rests on: the route's copy limit and the printer's result. */
@RunWith(RobolectricTestRunner.class)
public class PrintReportFragmentTest {

    @Test
    public void theRoutesCopyLimitAllowsOneReprintAndRefusesTheNext() throws Exception {
        SQLiteDatabase db = PrintDay.day(1);
        // route parameter 245: a document may be printed again while it has at most one copy
        db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (245, 1)");
        InputStream sink = PrintDay.printer(true);
        PrintTransactionV2 screen = PrintDay.open(db);

        PrintDay.printFirstDocument(screen);
        assertTrue(PrintDay.readAll(sink).contains("Corner Shop"));
        // Lets work posted to the main thread after the print run before the count is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, PrintDay.copies());

        // Clears the first print's dialogs so only the refused attempt's are checked.
        ShadowDialog.reset();
        PrintDay.printFirstDocument(screen);
        assertEquals("Duplicate Copies Exceeded", ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a print was started", dialog instanceof ProgressDialog);
        }
        // The first print was already read out, so any byte here would be a second print.
        assertEquals(0, sink.available());
        assertEquals(2, PrintDay.copies());
    }

    @Test
    public void aPrintThatFindsNoPairedPrinterIsNotCounted() throws Exception {
        PrintDay.printer(false);
        PrintTransactionV2 screen = PrintDay.open(PrintDay.day(0));
        // Cleared so the wait below ends on this print's thread, not an earlier one.
        PrintTransaction.printReady = false;

        PrintDay.printFirstDocument(screen);
        // The print runs on its own thread; this waits for it for at most 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!PrintTransaction.printReady && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("the print thread did not end", PrintTransaction.printReady);
        // Shows the toast the ended thread posted to the main thread.
        ShadowLooper.idleMainLooper();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Msg_NopairedPrinter), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PrintDay.copies());
    }
}
