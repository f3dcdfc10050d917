package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.util.Log;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The product information screen (as InfoMenu's product entry opens it) lists the downloaded sale items
 * with their codes and descriptions, and shows their count; the customer information screen lists the route's customers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoJobTest {

    @Test
    public void productsAreListed() throws Exception {
        // The day's four products are sale items (item type 1), as the product lists of the app select them.
        MainMenu menu = VisitChain.start(db -> db.execSQL("UPDATE RtProduct SET ItemTypeCode = ?", new Object[]{1}));
        ProductInfo products = Robolectric.buildActivity(ProductInfo.class, new Intent(menu, ProductInfo.class)).setup().get();
        VisitChain.settle();

        ListView list = products.productListView;
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(products.getString(com.evdenor.xnappsales.R.string.LblText_Count) + ": 4", products.itemCountText.getText().toString());
        HashMap first = (HashMap) products.hierarchyRows.get(0);
        assertEquals("P001", first.get("ItemCode"));
        assertEquals("Cola 330ml can", first.get("ItemDescription"));

        // the toolbar's search icon (tag 102) opens a field; what is typed there narrows the list
        for (android.widget.ImageView icon : new android.widget.ImageView[]{products.menuIconOne, products.menuIconTwo, products.menuIconOption}) {
            if (Integer.valueOf(102).equals(icon.getTag())) icon.performClick();
        }
        products.searchEditText.setText("zzz");
        assertEquals(products.getString(com.evdenor.xnappsales.R.string.LblText_serachNotFound), products.noMatchText.getText().toString());
        products.searchEditText.setText("Orange");
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void customersAreListed() throws Exception {
        MainMenu menu = VisitChain.start(db -> { });
        // as InfoMenu's customer entry opens it
        CustomerInformationv2 customers = Robolectric.buildActivity(CustomerInformationv2.class,
                new Intent(menu, CustomerInformationv2.class)).setup().get();
        VisitChain.settle();
        assertTrue("the route's customers are listed", customers.customerListView2.getExpandableListAdapter().getGroupCount() > 0);
        // the toolbar's search (tag 102) finds a customer by name, past the filter spinners' "All" rows; cleared, it lists all three
        for (android.widget.ImageView icon : new android.widget.ImageView[]{customers.menuIconOne, customers.menuIconTwo, customers.menuIconOption}) {
            if (Integer.valueOf(102).equals(icon.getTag())) icon.performClick();
        }
        customers.searchEditText.setText("market");
        assertEquals(1, customers.customerListView2.getExpandableListAdapter().getGroupCount());
        customers.searchEditText.setText("");
        assertTrue(customers.customerListView2.isShown());
        assertEquals(3, customers.customerListView2.getExpandableListAdapter().getGroupCount());
        // the status spinner's "Unserviced" row (key 2: ServiceStatus 0) keeps the three unserviced customers
        android.widget.Spinner status = customers.findViewById(com.evdenor.xnappsales.R.id.spinner3);
        for (int i = 0; i < status.getCount(); i++) if (customers.getString(com.evdenor.xnappsales.R.string.Msg_Unserviced).equals(status.getItemAtPosition(i))) status.setSelection(i);
        VisitChain.settle();
        assertTrue(customers.customerListView2.isShown());
        assertEquals(3, customers.customerListView2.getExpandableListAdapter().getGroupCount());
        // a row takes its categories' colour codes (clrCustomer_GetCustomerCategoryColorCodes) without an error
        ShadowLog.clear();
        customers.customerListView2.getExpandableListAdapter().getGroupView(0, false, null, customers.customerListView2);
        for (ShadowLog.LogItem error : ShadowLog.getLogsForTag("Crashlytics")) {
            assertFalse(Log.getStackTraceString(error.throwable), Log.getStackTraceString(error.throwable).contains("getCustomerCategoryColorCodes"));
        }
    }
}
