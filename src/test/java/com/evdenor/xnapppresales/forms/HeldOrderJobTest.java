/*
 * Drives held orders and the proof-of-delivery signature. holdOrder keys an order, backs out of
 * the order screen, confirms its dialogs and counts the held rows for the current visit.
 * answerHeldOrder then opens PreviousTransaction, selects its held-order menu item, answers the
 * prompt and returns the intent of the order screen that opens next. The Accept test reopens that
 * screen and waits for the held lines to load. The Discard test expects no held rows to remain and
 * checks the delivery date taken from a listed order. The signature test draws a stroke on
 * CapturePOD and checks the saved file's folder, name, JPEG header and cropped size.
 * CustomerVisitControl.visitKey is the static key that ties the held rows and the signature path
 * to the visit.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.data.CustomerVisitControl;
import app.model.OrderLine2;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An order held on leaving the order screen (Hold), then PreviousTransaction, opened as OperationMenu
 * opens it, offers the held order: Accept reopens it in OrderTakingV2 with its lines, Discard deletes it. And the
 * POD signature drawn on CapturePOD is cropped, saved as a JPEG under POD and its path kept for the caller (NoSales).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeldOrderJobTest {

    /**
     * This runs after every test, failing ones included, so the next test never sees the day built
     * by this one.
     */
    @After
    public void removeDay() {
        VisitStart.clear();
    }

    /** Keys 5 of product 1 and 10 of product 2, goes back and holds the order; returns the held rows. */
    private static long holdOrder(String... rows) throws Exception {
        // Any SQL rows given are passed on to keyOrder along with the order. The first element of
        // what it returns is the order screen.
        OrderTakingV2 order = (OrderTakingV2) OrderTakingJobTest.keyOrder(rows)[0];
        // Back is followed by two OK answers, one for each dialog the screen shows in turn. answer
        // does nothing when no dialog is up, so the isFinishing check is what proves the hold went
        // through.
        order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(order, R.id.btnOK);
        answer(order, R.id.btnOK);
        assertTrue("the held order screen stays open", order.isFinishing());
        // the framework destroys the finished screen
        order.onDestroy();
        // Only rows of this visit and customer 1001 with a positive quantity are counted. With 5
        // of product 1 and 10 of product 2 keyed, that gives 2.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, "RtHoldedOrder", "VisitKey = ? AND CustomerID = 1001 AND ItemQuantity > 0",
                    new String[]{String.valueOf(CustomerVisitControl.visitKey)});
        } finally {
            db.close();
        }
    }

    /**
     * The first idle lets a pending dialog transaction commit before the lookup. The click happens
     * only when the fragment tagged "dialog" is added and has a view. Otherwise nothing happens,
     * and the caller's own assertions must catch the missing dialog.
     */
    static void answer(Activity activity, int button) {
        ShadowLooper.idleMainLooper();
        Fragment dialog = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog");
        if (dialog != null && dialog.getView() != null && dialog.isAdded()) {
            dialog.getView().findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** PreviousTransaction as OperationMenu.startOrderTaking starts it, its held-order button and the prompt's answer. */
    static Intent answerHeldOrder(int button, int listed) {
        PreviousTransaction previous = Robolectric.buildActivity(PreviousTransaction.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PreviousTransaction.class)).setup().get();
        // listed is the number of earlier orders the screen shows. It is 0 in the Accept test and
        // 1 in the Discard test, which inserts one unsent header.
        assertEquals(listed, previous.dataList.size());
        // Menu item 114 is the held-order action. It has to be visible before selecting it means
        // anything.
        assertTrue("the held order is not offered", previous.footerToolbar.getMenu().findItem(114).isVisible());
        previous.onMenuItemSelected(previous.footerToolbar.getMenu().findItem(114));
        answer(previous, button);
        // This is the intent the screen started in answer to the prompt. It must name
        // OrderTakingV2.
        Intent next = VisitChain.nextScreen(previous);
        assertNotNull("no order screen opened", next);
        assertEquals(OrderTakingV2.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void heldOrderIsReopenedOnAccept() throws Exception {
        // Two held rows are expected, one for each keyed product.
        assertEquals(2, holdOrder());
        Intent next = answerHeldOrder(R.id.btnOK, 0);
        // Accept opens the order screen with OrderType 1. Discard opens it with 0, read with a
        // default of -1 so that a missing extra fails.
        assertEquals(1, next.getIntExtra("OrderType", 0));
        OrderTakingV2 reopened = Robolectric.buildActivity(OrderTakingV2.class, next).setup().get();
        double held = 0;
        // This polls up to 25 × 200 ms = 5 s, because the lines load after setup. The sum stops
        // once product 2 shows up, so a duplicated product-2 line would read 20 instead of 10.
        for (int i = 0; i < 25 && held == 0; i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            for (OrderLine2 line : reopened.orderItems) {
                held += "2".equals(line.itemNumber) ? line.quantity : 0;
            }
        }
        assertEquals("the held line of product 2 is not reopened", 10.0, held, 0.0);
        // The first line is product 1, with its 5.
        assertEquals(5.0, reopened.orderItems.get(0).quantity, 0.0);
        // and its row shows the held quantity
        assertEquals("5", ((app.ui2.ListItemViews) reopened.subAdapter.getGroupView(0, false, null, reopened.expandableList).getTag()).tvOrderQty.getText().toString());
    }

    @Test
    public void heldOrderIsDeletedOnDiscard() throws Exception {
        // an earlier, not yet sent order of the customer, listed by PreviousTransaction
        assertEquals(2, holdOrder("INSERT INTO RtCstTrnHeader (RouteKey, VisitKey, TransactionKey, CustomerID, DivisionID, TransactionType,"
                        + " VoidIndicator, TransmitIndicator, DocumentPrefix, DocumentNumber, TransactionDateTime, OrderDeliveryDate)"
                        + " VALUES (1, 90, 50, 1001, 0, 1, 0, 0, 'SO', 99, '2026-12-16 10:00:00', '2026-12-19')",
                "INSERT INTO RtCstTrnDetail (RouteKey, VisitKey, TransactionKey, TransactionType, ItemNumber, ItemQuantity) VALUES (1, 90, 50, 1, 1, 3)"));
        // Cancel discards the held order. The one listed order is the inserted header with
        // VoidIndicator 0 and TransmitIndicator 0.
        Intent next = answerHeldOrder(R.id.btnCancel, 1);
        assertEquals(0, next.getIntExtra("OrderType", -1));
        // the new order is delivered on the listed order's delivery date
        assertEquals("2026-12-19", app.data.OrderTransactionManager.orderDate);
        // The table is counted with no filter, so discarding must leave no held rows at all.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "RtHoldedOrder"));
        } finally {
            db.close();
        }
    }

    @Test
    public void podSignatureIsSavedAsJpegForTheCaller() throws Exception {
        // The invoice row is written to the day before the visit is opened on it.
        SQLiteDatabase day = VisitStart.day();
        // the invoice the signature is for (the last one of the day)
        day.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VisitKey, CustomerID, TransactionType) VALUES (9, 1, 5, 1001, '2')");
        VisitStart.open(day, 1001);
        // NoSales.startCapturePod
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CapturePOD.class);
        intent.putExtra("callingClass", "NoSales");
        // The caller's transaction key is 0. The expected file name still carries 1, 5 and 9, the
        // keys of the inserted invoice.
        intent.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", 0);
        CapturePOD pod = Robolectric.buildActivity(CapturePOD.class, intent).setup().visible().get();
        View pad = pod.findViewById(R.id.signCapture1);
        // The pad is given a 400 × 200 layout by hand so the touch coordinates fall inside it.
        pad.layout(0, 0, 400, 200);
        long t = SystemClock.uptimeMillis();
        // One stroke runs from (100, 80) to (200, 120) in two moves, 10 ms apart.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, 120, 0));
        // Next takes the signature. The screen must then finish with RESULT_OK.
        pod.onMenuItemSelected(pod.headerToolbar.getMenu().findItem(R.id.item_next));
        ShadowLooper.idleMainLooper();
        assertTrue("the signature was not taken", pod.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pod).getResultCode());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        String path;
        // The saved path is looked up by the current visit key in RtOrderComments.
        try (Cursor comment = db.rawQuery("SELECT SignaturePath FROM RtOrderComments WHERE VisitKey = ?",
                new String[]{String.valueOf(CustomerVisitControl.visitKey)})) {
            assertTrue("no signature path kept for the visit", comment.moveToFirst());
            path = comment.getString(0);
        } finally {
            db.close();
        }
        File file = new File(path);
        assertEquals("POD", file.getParentFile().getName());
        assertEquals("named by the invoice's route, visit and transaction keys", "Sign_1_5_9.jpg", file.getName());
        byte[] jpeg = java.nio.file.Files.readAllBytes(file.toPath());
        // Every JPEG file starts with the bytes FF D8.
        assertEquals("not a JPEG", (byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // cropped to the stroke (100..200 x 80..120) with a 10 pixel margin
        android.graphics.Bitmap saved = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The image must be narrower than the full pad. The stroke box is 100 × 40, so a 10-pixel
        // margin on each side gives 120 × 60, checked within 8 pixels.
        assertFalse(saved.getWidth() >= 400);
        assertEquals(120, saved.getWidth(), 8);
        assertEquals(60, saved.getHeight(), 8);
    }
}
