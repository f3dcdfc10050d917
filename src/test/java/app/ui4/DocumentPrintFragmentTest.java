/*
 * Sets up a day database as a pre-sales route with one saved order, opens the print screen,
 * selects the first row of the first tab and presses print, then matches the text read back from
 * the printer. The order's header row is what the tab lists, while the print-log row holds the
 * whole order as XML; the item code and description appear only in that XML, so the printed item
 * line must come from the saved document.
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
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** On a pre-sales route (type 4) the print screen opens on its orders tab, which prints a saved order. */
@RunWith(RobolectricTestRunner.class)
public class DocumentPrintFragmentTest {

    /**
     * The stored order: prefix SO and number 3 print as "SO3", and its one line (P002, quantity 6,
     * price 1.1, net 6.6) is what the final match looks for.
     */
    static final String SAVED_ORDER = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
            + "<OrderTransactionXml><RtCstTrnHeader><LocationID>10</LocationID><RouteKey>1</RouteKey><VisitKey>3</VisitKey>"
            + "<TransactionType>1</TransactionType><DocumentPrefix>SO</DocumentPrefix><DocumentNumber>3</DocumentNumber>"
            + "<RouteNumber>101</RouteNumber><CustomerID>1001</CustomerID><DSDNumber>C1001</DSDNumber><TotalQuantity>6.0</TotalQuantity>"
            + "<TotalDebitSales>6.6</TotalDebitSales><TotalTaxes>0.0</TotalTaxes><BalanceDueAmount>6.6</BalanceDueAmount><PaymentType>1</PaymentType>"
            + "</RtCstTrnHeader><RtCstTrnDetail><LocationID>10</LocationID><RouteKey>1</RouteKey><VisitKey>3</VisitKey><TransactionKey>3</TransactionKey>"
            + "<TransactionType>1</TransactionType><ItemNumber>2</ItemNumber><ItemCode>P002</ItemCode><ItemQuantity>6.0</ItemQuantity>"
            + "<ItemPrice>1.1</ItemPrice><IsFreeGood>0</IsFreeGood><ItemDescription>Orange 330ml can</ItemDescription><NetAmount>6.6</NetAmount>"
            + "<UnitsOfMeasure>EA</UnitsOfMeasure><DisplayItemQuantity>6</DisplayItemQuantity></RtCstTrnDetail></OrderTransactionXml>";

    @Test
    public void aSavedOrderIsPrintedFromTheOrdersTab() throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        // Route type 4 is the pre-sales route, on which the orders tab must be the first tab.
        db.execSQL("UPDATE RtRouteControl SET RouteType = '4'");
        db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, DocumentPrefix, DocumentNumber,"
                + " TotalQuantity, BalanceDueAmount) VALUES (3, 1, 3, 1001, '1', 'SO', '3', 6, 6.6)");
        // Keyed by the document number 'SO-3', with no copies printed yet.
        db.execSQL("INSERT INTO RtPrintLog (Routekey, CustomerID, DocumentNumber, DocumentType, SavedDocument, NoofCopies)"
                + " VALUES (1, 1001, 'SO-3', '1', ?, 0)", new Object[]{SAVED_ORDER});
        // route parameter 246: one copy per print
        db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (246, 1)");
        // A printer that is found; the returned stream is where the printed text is read from
        // afterwards.
        InputStream sink = PrintDay.printer(true);
        PrintTransactionV2 screen = PrintDay.open(db);

        assertEquals(0, PrintTransactionV2.firstTabIndex);
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager's ID and the page
        // position, so position 0 finds the orders tab.
        View tab = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_print_details + ":0").getView();
        ListView list = tab.findViewById(R.id.listPrintTransaction);
        // Clicking the row's main layout selects that document, which the print button then
        // prints.
        list.getAdapter().getView(0, null, list).findViewById(R.id.linMainLayout).performClick();
        tab.findViewById(R.id.butnprnt).performClick();
        String printed = PrintDay.readAll(sink);

        // (?s) lets . cross line breaks; printed lines end in \r\n.
        assertTrue(printed, printed.matches("(?s).*Document No: +SO3\\r\\n.*P002 Orange.* 6 +1\\.1 +6\\.6\\r\\n.*"));
    }
}
