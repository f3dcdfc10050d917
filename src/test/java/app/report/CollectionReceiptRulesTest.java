package app.report;

import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.MainMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.data.CollectionReceipt;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PaymentCollector;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.util4.AppUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What a collection receipt prints (PaymentCollector.createCollectionReport after a collection is
 * saved: CollectionReportBuilder2 and the balance statement): the receipt's date, one line per
 * payment, the sum received, per invoice its amount, what this collection paid and what is left,
 * the total in words, and the invoices left unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionReceiptRulesTest {

    private PaymentCollector collector;
    private MainMenu menu;
    private int decimals;

    @Before
    public void cornerShop() throws Exception {
        decimals = StartupLoader.version;
        LocationSettings.version = 2; // the route's decimals
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        db.close();
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        new CustomerData(menu).getCustomerDetails(1001);
        collector = new PaymentCollector(menu);
    }

    @After
    public void resetDecimals() {
        LocationSettings.version = 0;
        StartupLoader.version = decimals;
    }

    private static HashMap<String, String> payment(String type, String indicator, String amount, String chequeNo) {
        HashMap<String, String> p = new HashMap<>();
        p.put("TypeCode", type);
        p.put("PaymentIndicator", indicator);
        p.put("Amount", amount);
        p.put("CheckNumber", chequeNo);
        p.put("BankDetails", "First Bank");
        p.put("CheckDate", "2026-12-17 00:00:00");
        p.put("Comment", "");
        return p;
    }

    /** A row of the collection's invoices (arDetails) or of the customer's open invoices (invoiceDetails). */
    private static HashMap<String, String> invoice(String number, String paidNow, String paid, String alreadyPaid, String balance) {
        HashMap<String, String> i = new HashMap<>();
        i.put("InvoicePrefix", "INV");
        i.put("InvoiceNumber", number);
        i.put("InvoiceDate", "2026-12-01 00:00:00");
        i.put("AmountPaid", paidNow);
        i.put("PaidAmount", paid);
        i.put("AlreadyPaid", alreadyPaid);
        i.put("BalanceAmount", balance);
        i.put("TotalInvoiceAmount", "1234.5");
        i.put("Comment", "");
        return i;
    }

    /** The receipt is dated today; cash, a current and a post-dated cheque each get their line; the sum received adds all three. */
    @Test
    public void eachPaymentHasItsLineAndTheSumReceivedAddsThemAll() {
        HashMap<Integer, HashMap<String, String>> payments = new HashMap<>();
        payments.put(1, payment("1", "", "40", ""));
        payments.put(2, payment("2", "C", "25", "000123"));
        payments.put(3, payment("2", "P", "10", "000124"));
        String printed = collector.createCollectionReport(new HashMap<>(), new HashMap<>(), payments, "DIRECT");
        assertTrue(printed, printed.contains("DATE: " + AppUtils.formatCurrentDate("dd/MM/yy")));
        assertTrue(printed, printed.matches("(?s).*    CASH {20,}40\r\n.*"));
        assertTrue(printed, printed.matches("(?s).*CUR CHQ  000123 .*"));
        assertTrue(printed, printed.matches("(?s).*PD CHQ   000124 .*"));
        assertTrue(printed, printed.contains("Received with thanks the sum of  75 "));
    }

    /** An invoice prints its amount (left + paid), what this collection paid (not what was paid before) and what is left; TOTAL is this collection's part. */
    @Test
    public void anInvoiceLinePrintsItsAmountThisPaymentAndWhatIsLeft() {
        HashMap<String, HashMap<String, String>> collected = new HashMap<>();
        collected.put("INV501", invoice("501", "100", "150", "50", "30"));
        String printed = collector.createCollectionReport(new HashMap<>(), collected, new HashMap<>(), "DIRECT");
        assertTrue(printed, printed.matches("(?s).*INV501 .* 180 +100 +30\r\n.*"));
        assertTrue(printed, printed.matches("(?s).*TOTAL {8,}100\r\n.*"));
    }

    /** On the tenant's Zebra receipt an invoice of 500 paid 100 before and 200 now shows 200 due, its balance, not 300. */
    @Test
    public void anInvoicePaidBeforeShowsItsBalanceAsDue() {
        int mode = RouteSettings.receiptMode;
        int flag = RouteSettings.receiptFlag;
        RouteSettings.receiptMode = 1;
        RouteSettings.receiptFlag = 1;
        try {
            HashMap<String, HashMap<String, String>> collected = new HashMap<>();
            HashMap<String, String> paidBefore = invoice("505", "200", "200", "100", "200");
            paidBefore.put("TotalInvoiceAmount", "500");
            collected.put("INV505", paidBefore);
            HashMap<String, String> header = new HashMap<>();
            header.put("TransactionDateTime", "2026-12-17 09:30:00");
            header.put("DocumentPrefix", "AR");
            header.put("DocumentNumber", "9");
            header.put("DivisionID", "0");
            header.put("OnAccount", "false");
            String printed = new CollectionReceipt().buildReport(menu, new HashMap<>(), collected, header);
            assertTrue(printed, printed.matches("(?s).*\\^FDINV505\\^FS.*\\^FD500(\\.0*)?\\^FS\\^FO600,\\d+\\^FD200(\\.0*)?\\^FS.*"));
        } finally {
            RouteSettings.receiptMode = mode;
            RouteSettings.receiptFlag = flag;
        }
    }

    /** The total in words spells the whole part, then every decimal digit. */
    @Test
    public void theTotalInWordsSpellsEveryDecimalDigit() {
        HashMap<String, HashMap<String, String>> collected = new HashMap<>();
        collected.put("INV502", invoice("502", "12.75", "12.75", "0", "0"));
        String printed = collector.createCollectionReport(new HashMap<>(), collected, new HashMap<>(), "DIRECT");
        assertTrue(printed, printed.matches("(?s).*Total: TWELVE . SEVEN FIVE .*"));
    }

    /** A comment longer than the 80-column line goes on with its 81st character on the next line. */
    @Test
    public void aLongCommentIsPrintedWhole() {
        HashMap<Integer, HashMap<String, String>> payments = new HashMap<>();
        HashMap<String, String> cash = payment("1", "", "40", "");
        cash.put("Comment", "Paid by the owner at the counter, the remaining balance will be settled next week, thanks");
        payments.put(1, cash);
        String printed = collector.createCollectionReport(new HashMap<>(), new HashMap<>(), payments, "DIRECT");
        assertTrue(printed, printed.contains("Paid by the owner at the counter, the remaining balance will be settled next wee\r\nk, thanks\r\n"));
    }

    /** The balance statement lists the customer's invoices this collection left unpaid, amounts right-aligned in 70 columns. */
    @Test
    public void theBalanceStatementListsTheInvoicesLeftUnpaid() {
        HashMap<String, HashMap<String, String>> open = new HashMap<>();
        open.put("503", invoice("503", "0", "0", "0", "34.5"));
        open.put("504", invoice("504", "10", "10", "0", "0"));
        String printed = collector.createCollectionReport(open, new HashMap<>(), new HashMap<>(), "DIRECT");
        String row = null;
        for (String line : printed.split("\n")) {
            if (line.contains("INV503")) {
                row = line;
            }
        }
        assertFalse(printed, printed.contains("INV504"));
        assertTrue(printed, row != null && row.length() == 70);
        assertTrue(row, row.startsWith("01/12/26"));
        assertTrue(row, row.endsWith(" 1,234.50            34.50"));
    }
}
