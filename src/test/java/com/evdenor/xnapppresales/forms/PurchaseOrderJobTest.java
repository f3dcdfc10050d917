package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.WebstoreStandIn;
import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.evdenor.xnapppresales.Finger;
import java.util.ArrayList;
import android.view.View;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.model.OrderLine2;
import app.model2.InventoryEntry;
import app.ui5.SummaryViewHolder4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The B2B purchase order as the navigation drawer opens it. PurchaseOrderPrev's Next checks the warehouse
 * stock at the webstore (stand-in), PurchaseOrder lists the products in stock there, one is keyed on its keypad (2 x 3),
 * Next uploads the cart and opens the summary, which has the webstore process the cart; Next there confirms it,
 * and the order reaches the webstore; PurchaseOrderPrev, handed the order's OK, lists it on a row whose status strip is
 * drawn in the app's colour.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderJobTest {

    @Test
    public void keyedPurchaseOrderIsPlacedAtTheWebstore() throws Exception {
        // A fresh start has visited no customer: an earlier test's visit leaves its authorized item list in the statics.
        app.data.CustomerData.authorizedItemListKey = 0;
        try (WebstoreStandIn webstore = new WebstoreStandIn()) {
            // The day's products are sale items shown on the device (item type 1, mobile status 1); the location
            // buys from the main distributor as its customer 1 (the webstore's first customer).
            MainMenu menu = VisitChain.start(db -> {
                db.execSQL("UPDATE RtProduct SET MobileStatus = ?, ItemTypeCode = ?", new Object[]{"1", "1"});
                db.execSQL("UPDATE RtLocationDetails SET MainDT_CustomerID = ?", new Object[]{1});
                // The route offers each product's base unit (a row's unit columns) and shows amounts with two decimals.
                com.evdenor.xnapppresales.database.DeviceDb.settings(db, "buomFilterMode", 1, "version", 2);
            });
            webstore.configure();
            PurchaseOrderPrev prev = Robolectric.buildActivity(PurchaseOrderPrev.class, new Intent(menu, PurchaseOrderPrev.class)).setup().get();
            // The order list never opens a keypad, so its keys (Hide among them) are not shown.
            assertFalse(prev.findViewById(R.id.btnKeyPadHide).isShown());
            Finger.tap(word(prev.findViewById(R.id.butnNext), R.string.LblText_Next));
            Intent orderIntent = awaitScreen(prev, PurchaseOrder.class);
            PurchaseOrder order = Robolectric.buildActivity(PurchaseOrder.class, orderIntent).setup().get();
            for (int i = 0; i < 25 && (order.orderItems == null || order.orderItems.isEmpty()); i++) {
                VisitChain.settle();
            }
            // The webstore has P001 and P002 in stock, P003 sold out, P900 is not sold on this device.
            assertEquals(2, order.orderItems.size());
            assertEquals("P001", ((OrderLine2) order.orderItems.get(0)).itemCode);

            // On the default screen (320 x 470 dp) the list shows its rows: scrolled to P002, its row as the list lays it out is tapped.
            RecyclerView list = order.productRecyclerView;
            // P001's row, nothing keyed yet, counts 0.
            assertEquals("0", ((TextView) ((ViewGroup) ((SummaryViewHolder4) list.findViewHolderForAdapterPosition(0)).topRow.getChildAt(0)).getChildAt(0)).getText().toString());
            list.scrollToPosition(1);
            VisitChain.settle();
            SummaryViewHolder4 row = (SummaryViewHolder4) list.findViewHolderForAdapterPosition(1);
            assertNotNull("P002's row is laid out", row);
            row.itemView.performClick();
            // A quantity-only keypad: the tap hides the keypad's Qty/Price dots row.
            assertEquals(android.view.View.GONE, order.findViewById(R.id.dots_containerQty).getVisibility());
            // The keypad's letter keys type their letters into its search field; Num turns them into digits.
            android.widget.EditText search = order.findViewById(R.id.etSearchText);
            order.findViewById(R.id.btnKeyPadC).performClick();
            order.findViewById(R.id.btnKeyPadO).performClick();
            order.findViewById(R.id.btnKeyPadNum).performClick();
            order.findViewById(R.id.btnKeyPadA).performClick();
            assertEquals("co1", search.getText().toString());
            // Plus and OK lie within a few heights of the keypad's scroll area (the letter keys share rows).
            android.widget.ScrollView keys = (android.widget.ScrollView) order.findViewById(R.id.btnKeyPadOk).getParent().getParent();
            for (int id : new int[]{R.id.btnKeyPadPlus, R.id.btnKeyPadOk}) {
                android.graphics.Rect at = new android.graphics.Rect();
                order.findViewById(id).getDrawingRect(at);
                keys.offsetDescendantRectToMyCoords(order.findViewById(id), at);
                assertTrue(at.bottom + " below a " + keys.getHeight() + " px scroll area", at.bottom <= 5 * keys.getHeight());
            }
            // 2 x 3 on the keypad's keys
            order.findViewById(R.id.btnKeyPad2).performClick();
            order.findViewById(R.id.btnSaleKeyPadMultiply).performClick();
            order.findViewById(R.id.btnKeyPad3).performClick();
            order.findViewById(R.id.btnKeyPadOk).performClick();
            assertEquals("6", ((android.widget.EditText) order.findViewById(R.id.edtKeypadValue)).getText().toString());
            // The keyed row shows its name, price, keyed count and amount (6 x 1.10), and its check turns green.
            VisitChain.settle();
            row = (SummaryViewHolder4) list.findViewHolderForAdapterPosition(1);
            assertEquals("Orange 330ml can", row.title.getText().toString());
            assertEquals("1.1", ((TextView) ((ViewGroup) row.middleRow.getChildAt(0)).getChildAt(0)).getText().toString());
            assertEquals("6", ((TextView) ((ViewGroup) row.topRow.getChildAt(0)).getChildAt(0)).getText().toString());
            assertEquals("6.6", row.subtitle.getText().toString());
            assertEquals(((android.graphics.drawable.GradientDrawable) order.getDrawable(R.drawable.ic_circle_green_check)).getColor().getDefaultColor(),
                    ((android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) row.itemView.findViewById(R.id.ivSelect)).getDrawable()).getColor().getDefaultColor());
            Finger.tap(word(order.findViewById(R.id.butnNext), R.string.LblText_Next));
            PurchaseOrderSummary summary = Robolectric.buildActivity(PurchaseOrderSummary.class,
                    awaitScreen(order, PurchaseOrderSummary.class)).setup().get();
            for (int i = 0; i < 25 && summary.shoppingCartProcessId.isEmpty(); i++) {
                VisitChain.settle();
            }
            assertEquals("1", summary.itemCountText.getText().toString());
            assertFalse(summary.findViewById(R.id.btnKeyPadHide).isShown());
            Finger.tap(word(summary.findViewById(R.id.btnNext), R.string.LblText_Next));
            // The device keeps the order when the webstore's confirm answer is handled (ShoppingCartReceiver), which then says so.
            androidx.fragment.app.Fragment confirmed = null;
            for (int i = 0; i < 25 && (confirmed = summary.getSupportFragmentManager().findFragmentByTag("dialog")) == null; i++) {
                VisitChain.settle();
            }
            assertNotNull("the confirm answer was not handled", confirmed);
            assertEquals(summary.getString(R.string.Msg_POConfirmed), confirmed.getArguments().getString("com.evdenor.xnappsales.intentdata.alertmsgBody"));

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

    /** The view inside control that shows the word of key: the one a finger aims at. */
    private static View word(View control, int key) {
        ArrayList<View> shown = new ArrayList<>();
        control.findViewsWithText(shown, control.getResources().getString(key), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(control.getResources().getResourceEntryName(control.getId()) + " shows no word", shown.isEmpty());
        return shown.get(0);
    }
}
