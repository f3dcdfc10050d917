package com.evdenor.xnapppresales.forms;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.WebstoreStandIn;
import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.model.OrderLine2;
import app.model2.InventoryEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J41: the B2B purchase order as the navigation drawer opens it. PurchaseOrderPrev's Next checks the warehouse
 * stock at the webstore (stand-in), PurchaseOrder lists the products in stock there, one is keyed on its keypad (2 x 3),
 * Next uploads the cart and opens the summary, which has the webstore process the cart; Next there confirms it,
 * and the order reaches the webstore; PurchaseOrderPrev, handed the order's OK, lists it on a row whose status strip is
 * drawn in the app's colour.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderJobTest {

    @Test
    public void keyedPurchaseOrderIsPlacedAtTheWebstore() throws Exception {
        try (WebstoreStandIn webstore = new WebstoreStandIn()) {
            // The day's products are sale items shown on the device (item type 1, mobile status 1); the location
            // buys from the main distributor as its customer 1 (the webstore's first customer).
            MainMenu menu = VisitChain.start(db -> {
                db.execSQL("UPDATE RtProduct SET MobileStatus = ?, ItemTypeCode = ?", new Object[]{"1", "1"});
                db.execSQL("UPDATE RtLocationDetails SET MainDT_CustomerID = ?", new Object[]{1});
            });
            webstore.configure();
            PurchaseOrderPrev prev = Robolectric.buildActivity(PurchaseOrderPrev.class, new Intent(menu, PurchaseOrderPrev.class)).setup().get();
            prev.findViewById(R.id.butnNext).performClick();
            Intent orderIntent = awaitScreen(prev, PurchaseOrder.class);
            PurchaseOrder order = Robolectric.buildActivity(PurchaseOrder.class, orderIntent).setup().get();
            for (int i = 0; i < 25 && (order.orderItems == null || order.orderItems.isEmpty()); i++) {
                VisitChain.settle();
            }
            // The webstore has P001 and P002 in stock, P003 sold out, P900 is not sold on this device.
            assertEquals(2, order.orderItems.size());
            assertEquals("P001", ((OrderLine2) order.orderItems.get(0)).itemCode);

            RecyclerView list = order.productRecyclerView;
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
            list.getAdapter().bindViewHolder(row, 1);
            row.itemView.performClick();
            // A quantity-only keypad: the tap hides the keypad's Qty/Price dots row.
            assertEquals(android.view.View.GONE, order.findViewById(R.id.dots_containerQty).getVisibility());
            // 2 x 3 on the keypad's keys
            order.findViewById(R.id.btnKeyPad2).performClick();
            order.findViewById(R.id.btnSaleKeyPadMultiply).performClick();
            order.findViewById(R.id.btnKeyPad3).performClick();
            order.findViewById(R.id.btnKeyPadOk).performClick();
            assertEquals("6", ((android.widget.EditText) order.findViewById(R.id.edtKeypadValue)).getText().toString());
            // The keyed row's check turns green.
            list.getAdapter().bindViewHolder(row, 1);
            assertEquals(((android.graphics.drawable.GradientDrawable) order.getDrawable(R.drawable.ic_circle_green_check)).getColor().getDefaultColor(),
                    ((android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) row.itemView.findViewById(R.id.ivSelect)).getDrawable()).getColor().getDefaultColor());
            order.findViewById(R.id.butnNext).performClick();
            PurchaseOrderSummary summary = Robolectric.buildActivity(PurchaseOrderSummary.class,
                    awaitScreen(order, PurchaseOrderSummary.class)).setup().get();
            for (int i = 0; i < 25 && summary.shoppingCartProcessId.isEmpty(); i++) {
                VisitChain.settle();
            }
            assertEquals("1", summary.itemCountText.getText().toString());
            summary.findViewById(R.id.btnNext).performClick();
            for (int i = 0; i < 25 && webstore.orders().isEmpty(); i++) {
                VisitChain.settle();
            }

            List<String> orders = webstore.orders();
            assertEquals(webstore.output().toString(), 1, orders.size());
            assertTrue(orders.get(0), orders.get(0).contains("\"ItemCode\":\"P002\"") && orders.get(0).contains("\"ItemQuantity\":6.0"));
            // The confirmed order is kept on the device, where PurchaseOrderPrev lists it.
            shadowOf(prev).receiveResult(orderIntent, android.app.Activity.RESULT_OK, null);
            assertEquals(1, prev.orders.size());
            assertEquals("PO-1", ((InventoryEntry) prev.orders.get(0)).name);
            RecyclerView.ViewHolder placed = prev.orderList.getAdapter().createViewHolder(prev.orderList, 0);
            assertNotNull("the status strip has a background to tint", placed.itemView.findViewById(R.id.llStatusRow).getBackground());
        }
    }

    private static Intent awaitScreen(android.app.Activity from, Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            VisitChain.settle();
            Intent next = VisitChain.nextScreen(from);
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        assertNotNull(screen.getSimpleName() + " was not opened", null);
        return null;
    }
}
