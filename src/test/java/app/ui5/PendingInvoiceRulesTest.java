/*
 * Robolectric tests of the open-invoice rows on a credit customer's credit details screen. The
 * rows helper inserts invoices for customer 1001 and starts MainMenu. It loads the customer
 * through CustomerData and opens CustomerProfileCreditDetails with the customer name and a credit
 * value. It then lays out the screen's RecyclerView and returns its rows keyed by invoice number,
 * and dueBy reads a row's days-left text.
 */
package app.ui5;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.CustomerProfileCreditDetails;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.data.CustomerData;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The open invoices on a credit customer's credit details (PendingInvoiceAdapter): each row shows
 * the days left until the invoice falls due, 0 once it is past due or has no due date.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingInvoiceRulesTest {

    /** Corner Shop's credit details, as the customer profile opens them, with open invoices (number, due date offset in days or null). */
    private static Map<String, View> rows(Object[]... invoices) throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        for (Object[] i : invoices) {
            // Each invoice is dated ten days back, for 50 with nothing paid, and its due date is
            // today shifted by the offset, e.g. +5 gives date('now', '+5 day'). A null offset
            // binds NULL as the modifier, so SQLite's date() yields NULL and the invoice has no
            // due date.
            db.execSQL("INSERT INTO RtPendingInvoice (LocationID, CustomerID, DivisionID, RouteNumber, SalesmanID, InvoiceNumber, InvoicePrefix,"
                    + " InvoiceDate, DueDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, IsNew, DocumentType)"
                    + " VALUES (10, 1001, 0, 101, 7, ?, 'INV', date('now', '-10 day'), date('now', ?), 50, 50, 0, 0, 2)",
                    new Object[]{i[0], i[1] == null ? null : i[1] + " day"});
        }
        // The test's own connection is closed once the invoices are written, before any screen
        // starts.
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Lets MainMenu's queued main-thread work run, advancing the paused clock up to three
        // seconds, before the customer is loaded.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        new CustomerData(menu).getCustomerDetails(1001);
        Intent intent = new Intent(menu, CustomerProfileCreditDetails.class);
        intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMER_NAME", "Corner Shop");
        intent.putExtra(AppConstants.creditValueExtraKey, 150.0);
        CustomerProfileCreditDetails details = Robolectric.buildActivity(CustomerProfileCreditDetails.class, intent).setup().get();
        RecyclerView list = details.findViewById(R.id.rvPendingInvoice);
        // A RecyclerView creates row views only when laid out, so it is measured 1080 wide and at
        // most 4000 high and then laid out before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are keyed by their invoice number text, so "501" finds the row of invoice 501.
            rows.put(((TextView) row.findViewById(R.id.tvInvoiceNo)).getText().toString(), row);
        }
        return rows;
    }

    private static String dueBy(View row) {
        // The days-left text is a number, a space and more text, so tests match only its start.
        return ((TextView) row.findViewById(R.id.tvDueBy)).getText().toString().trim();
    }

    @Test
    public void anInvoiceNotYetDueShowsTheDaysLeft() throws Exception {
        Map<String, View> rows = rows(new Object[]{501, "+5"});
        // Due in five days: the text starts with 5, or 5.0 if days are shown as a decimal.
        assertTrue(dueBy(rows.get("501")), dueBy(rows.get("501")).matches("5(\\.0)? .*"));
    }

    @Test
    public void anInvoicePastDueOrWithoutDueDateShowsNoDaysLeft() throws Exception {
        Map<String, View> rows = rows(new Object[]{502, "-3"}, new Object[]{503, null});
        // Both invoices must be listed, the past-due one and the one with no due date, not
        // dropped.
        assertEquals(2, rows.size());
        assertTrue(dueBy(rows.get("502")), dueBy(rows.get("502")).startsWith("0 "));
        assertTrue(dueBy(rows.get("503")), dueBy(rows.get("503")).startsWith("0 "));
        // A missing due date shows as an empty due date field and 0 days left, the same as past
        // due.
        assertEquals("", ((TextView) rows.get("503").findViewById(R.id.tvDueDate)).getText().toString());
    }
}
