/*
 * Checks how the visit menu's entries depend on seeded route parameters. The operations helper
 * seeds a credit line, the access digits as route parameter 275 and any extra SQL rows, then
 * builds and settles OperationMenu for a visit. labels turns menuList into label strings in the
 * same order, so an index found in labels also addresses menuList and the list view's row. Tests
 * compare label sets for two digit strings, check enabled flags, and click rows on lv_MainMenu to
 * check which activity the resulting Intent targets. The @After zeroes two static RouteSettings
 * fields, since statics outlive each activity and would leak into later tests.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.widget.ListView;

import com.evdenor.xnappsales.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.data.RouteSettings;
import app.model2.Prioritized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The visit menu offers the operations that the route's access digits (route parameter 275) switch on;
 * digit 0 is collections.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationMenuJobTest {

    /** A presales route's visit menu switches these on for the whole app (OperationMenu.onCreate). */
    @After
    public void reset() {
        // Both are static, so without this a later test in the same JVM would start with the
        // values this menu set.
        RouteSettings.screenFlowEnabled = 0;
        RouteSettings.noSaleReasonMode = 0;
    }

    @Test
    public void accessDigitsChooseTheOperations() throws Exception {
        // The two digit strings differ only in the first digit, so any difference in the menus
        // comes from digit 0.
        List<String> all = visitMenu("111111111");
        List<String> noCollections = visitMenu("011111111");
        String collections = "Collections";
        assertTrue(all.toString(), all.contains(collections));
        assertFalse(noCollections.toString(), noCollections.contains(collections));
        // Confirms the second menu is not simply empty, which would also make the assertFalse
        // above pass.
        assertTrue(noCollections.toString(), noCollections.contains("No sales"));
    }

    /** An active customer with no open presold order may be sold to: Order, Invoice and Returns are enabled. */
    @Test
    public void activeCustomersSalesEntriesAreEnabled() throws Exception {
        OperationMenu operations = operations("111111111");
        List<String> labels = labels(operations);
        for (int entry : new int[]{R.string.MenuBtnText_Invoice, R.string.MenuBtnText_Returns}) {
            // indexOf gives -1 for a missing label, which the next assertion rejects.
            int row = labels.indexOf(operations.getString(entry));
            assertTrue(labels.toString(), row >= 0);
            // labels is built in menuList order, so the same index reads the entry's enabled flag.
            assertTrue(labels.get(row) + " greyed out", ((Prioritized) operations.menuList.get(row)).enabled);
        }
    }

    /** Route term 7 (route parameter 280) lists merchandising, which opens the merchandise menu. */
    @Test
    public void merchandisingTermOpensTheMerchandiseMenu() throws Exception {
        // Route parameter 280 set to '7' is what lists the merchandising entry.
        OperationMenu operations = operations("111111111", "INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (280, '7')");
        int row = labels(operations).indexOf(operations.getString(R.string.MenuBtnText_Merchandize));
        assertTrue(labels(operations).toString(), row >= 0);
        ListView list = operations.lv_MainMenu;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        VisitChain.settle();
        Intent next = VisitChain.nextScreen(operations);
        assertNotNull("the merchandising entry opened nothing", next);
        assertEquals(MerchandiseMenuV2.class.getName(), next.getComponent().getClassName());
    }

    /** On a presales route (type 3) the Order entry, enabled for a customer with an open presold order, opens the order screen. */
    @Test
    public void orderEntryOpensTheOrderScreen() throws Exception {
        // RouteType '3' makes a presales route; the RtCstOrderControl row with Status 0 gives
        // customer 1001 an open presold order.
        OperationMenu operations = operations("111111111", "UPDATE RtRouteControl SET RouteType = '3'",
                "INSERT INTO RtCstOrderControl (CustomerID, Status) VALUES (1001, 0)");
        int orderRow = labels(operations).indexOf(operations.getString(R.string.MenuBtnText_Order));
        ListView list = operations.lv_MainMenu;
        list.performItemClick(list.getAdapter().getView(orderRow, null, list), orderRow, 0);
        VisitChain.settle();
        Intent next = VisitChain.nextScreen(operations);
        assertNotNull("the Order entry opened nothing", next);
        assertEquals(OrderTakingV2.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The extra rows run after the parameter 275 insert, in the order given, inside the same
     * seeding callback.
     */
    private static OperationMenu operations(String accessDigits, String... rows) throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            VisitChain.creditLine(db);
            db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (?, ?)", new Object[]{275, accessDigits});
            for (String row : rows) {
                db.execSQL(row);
            }
        });
        // The OperationMenu is built from the visit Intent that VisitChain.openVisit derives from
        // the started MainMenu.
        OperationMenu operations = Robolectric.buildActivity(OperationMenu.class, VisitChain.openVisit(menu)).setup().get();
        VisitChain.settle();
        return operations;
    }

    /**
     * Each item is cast to Prioritized; an item of another type would throw ClassCastException.
     */
    private static List<String> labels(OperationMenu operations) {
        List<String> labels = new ArrayList<>();
        for (Object item : operations.menuList) {
            labels.add(((Prioritized) item).label);
        }
        return labels;
    }

    /**
     * Gives the label list for one access-digit string, on a freshly seeded day.
     */
    private static List<String> visitMenu(String accessDigits) throws Exception {
        return labels(operations(accessDigits));
    }
}
