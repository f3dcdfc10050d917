/*
 * Drives the credit-note screens under Robolectric against the day database that VisitStart
 * prepares. Each test seeds one or two reason rows in RtListSelection and opens the visit for
 * customer 1001. It then goes from CreditNote, through its header menu item 101, to an
 * AddCreditNote editor, and hands the editor's result back by hand with receiveResult, since the
 * two activities are built separately. The tests then read the list adapter, the total label and,
 * in the first test, the rows written to the database file. CreditNote.creditNoteItems is static,
 * so tests that count lines clear it first.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnappsales.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.evdenor.xnapppresales.Finger;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.data.CustomerVisitControl;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A credit note of one reason line is saved for the customer of the visit. */
@RunWith(RobolectricTestRunner.class)
public class CreditNoteJobTest {

    /**
     * Runs after every test, pass or fail, so the day VisitStart set up does not carry into the
     * next test.
     */
    @After
    public void clearDay() {
        VisitStart.clear();
    }


    @Test
    public void creditNoteWithOneLineIsSaved() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        // One reason of list type 30 with ListIDCode 31. The saved line carries 31, the
        // ListIDCode, as its ReasonCode rather than the code DMG, and the row shows its
        // Description.
        db.execSQL("INSERT INTO RtListSelection (ListIDCode, ListTypeCode, Code, Description) VALUES (?, ?, ?, ?)",
                new Object[]{"31", "30", "DMG", "Damaged on delivery"});
        VisitStart.open(db, 1001);

        CreditNote creditNote = Robolectric.buildActivity(CreditNote.class,
                new Intent(RuntimeEnvironment.getApplication(), CreditNote.class)).setup().get();
        // Runs main-looper work posted up to one second ahead, so what the screen loads after
        // setup is in place before its menu is used.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        creditNote.headerToolbar.getMenu().performIdentifierAction(101, 0);
        // Header menu item 101 starts the editor for result. The started intent is taken from the
        // shadow and reused both to build the editor and to route its result back.
        Intent addIntent = shadowOf(creditNote).getNextStartedActivityForResult().intent;
        AddCreditNote add = Robolectric.buildActivity(AddCreditNote.class, addIntent).setup().get();

        // the reason button, blank until a reason is picked, asks for one; a finger on it lists the reasons
        assertEquals(add.getString(R.string.LblText_SelectReason), String.valueOf(add.reasonButton.getHint()));
        Finger.tap(add.reasonButton);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView options = popup.getContentView().findViewById(R.id.rvOptionMenu);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition returns null; 480 by 800 gives room for
        // the first rows.
        options.measure(0, 0);
        options.layout(0, 0, 480, 800);
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The amount traced below: shown as ": 15.5", stored as BalanceDueAmount 15.5, as -15.5 on
        // the pending invoice and as ItemQuantity 15.5 on the line.
        add.amountEdit.setText("15.5");
        Finger.tap(word(add.findViewById(R.id.btnSave), R.string.Msg_Save));
        // A finished editor means the line was accepted. The next line passes its result code and
        // data to CreditNote as onActivityResult would.
        assertTrue(add.isFinishing());
        shadowOf(creditNote).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // getView with no recycled view builds the row for position 0 straight from the adapter,
        // so the check does not depend on the list being laid out.
        View row = creditNote.creditNoteList.getAdapter().getView(0, null, creditNote.creditNoteList);
        assertEquals("Damaged on delivery", ((TextView) row.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals(": 15.5", ((TextView) creditNote.findViewById(R.id.tvTotalValue)).getText().toString());
        // Next in the footer must close the screen; the rows read below show what it wrote.
        creditNote.footerToolbar.getMenu().performIdentifierAction(R.id.item_next, 0);
        assertTrue(creditNote.isFinishing());

        // A separate read-only connection to the file at AppConstants.databasePath sees only what
        // was written; try-with-resources closes both cursors and the connection.
        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor header = check.rawQuery("SELECT CustomerID, TransactionType, BalanceDueAmount, TransactionKey FROM RtCstTrnHeader WHERE VisitKey = ?",
                     new String[]{String.valueOf(CustomerVisitControl.visitKey)});
             Cursor pending = check.rawQuery("SELECT TotalInvoiceAmount, DocumentType FROM RtPendingInvoice WHERE CustomerID = 1001", null)) {
            assertTrue("no credit-note header", header.moveToFirst());
            assertEquals(1001, header.getInt(0));
            // The header is filed under the visit's key with transaction type 5 and the amount as
            // BalanceDueAmount. Its TransactionKey links it to the line read below.
            assertEquals(5, header.getInt(1));
            assertEquals(15.5, header.getDouble(2), 0.001);
            assertTrue("no pending-invoice row", pending.moveToFirst());
            // The customer's pending invoice carries the credit as a negative total, -15.5 for an
            // entry of 15.5, with document type 3.
            assertEquals(-15.5, pending.getDouble(0), 0.001);
            assertEquals(3, pending.getInt(1));
            try (Cursor line = check.rawQuery("SELECT ReasonCode, ItemQuantity FROM RtReturnExchange WHERE TransactionKey = ?",
                    new String[]{header.getString(3)})) {
                assertTrue("no credit-note line", line.moveToFirst());
                assertEquals("the reason picked", "31", line.getString(0));
                assertEquals(15.5, line.getDouble(1), 0.001);
            }
        }
    }

    @Test
    public void zeroAmountIsNotAdded() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        db.execSQL("INSERT INTO RtListSelection (ListIDCode, ListTypeCode, Code, Description) VALUES (?, ?, ?, ?)",
                new Object[]{"31", "30", "DMG", "Damaged on delivery"});
        VisitStart.open(db, 1001);
        // creditNoteItems is static and outlives the activities of earlier tests, so it is emptied
        // here to make the size check count only this test's lines.
        CreditNote.creditNoteItems.clear();
        AddCreditNote add = Robolectric.buildActivity(AddCreditNote.class,
                new Intent(RuntimeEnvironment.getApplication(), AddCreditNote.class)).setup().get();
        // The editor is opened without CreditNote and no reason is picked. Saving with amount 0
        // must leave it open and add nothing to the static list.
        add.amountEdit.setText("0");
        Finger.tap(word(add.findViewById(R.id.btnSave), R.string.Msg_Save));
        assertTrue("a zero line closed the editor", !add.isFinishing());
        assertEquals(0, CreditNote.creditNoteItems.size());
    }

    @Test
    public void oneTapOnALineOpensOneEditor() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        db.execSQL("INSERT INTO RtListSelection (ListIDCode, ListTypeCode, Code, Description) VALUES (?, ?, ?, ?)",
                new Object[]{"31", "30", "DMG", "Damaged on delivery"});
        VisitStart.open(db, 1001);
        CreditNote creditNote = Robolectric.buildActivity(CreditNote.class,
                new Intent(RuntimeEnvironment.getApplication(), CreditNote.class)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        creditNote.headerToolbar.getMenu().performIdentifierAction(101, 0);
        Intent addIntent = shadowOf(creditNote).getNextStartedActivityForResult().intent;
        AddCreditNote add = Robolectric.buildActivity(AddCreditNote.class, addIntent).setup().get();
        Finger.tap(add.reasonButton);
        RecyclerView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvOptionMenu);
        options.measure(0, 0);
        options.layout(0, 0, 480, 800);
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        add.amountEdit.setText("15.5");
        Finger.tap(word(add.findViewById(R.id.btnSave), R.string.Msg_Save));
        shadowOf(creditNote).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Runs pending main-looper work before the list rows are searched for the saved reason.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // a finger on the saved line opens its editor once
        ArrayList<View> line = new ArrayList<>();
        // Collects the views whose text matches the reason description; the first one is the row
        // the finger taps.
        creditNote.creditNoteList.findViewsWithText(line, "Damaged on delivery", View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the saved line is not listed", line.isEmpty());
        // getNextStartedActivityForResult removes each activity it returns, so this empty loop
        // drains the queue, including the editor opened from the header.
        while (shadowOf(creditNote).getNextStartedActivityForResult() != null) {
            // screens started before the tap are not counted
        }
        Finger.tap(line.get(0));
        int editors = 0;
        // Counts every editor the single tap started. If the tap started the editor twice, the
        // count would be 2 and the test would fail.
        while (shadowOf(creditNote).getNextStartedActivityForResult() != null) {
            editors++;
        }
        assertEquals(1, editors);
    }

    /** A saved line opened again and given another reason and amount is that line changed: no second line is added. */
    @Test
    public void lineEditedToAnotherReasonReplacesIt() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        db.execSQL("INSERT INTO RtListSelection (ListIDCode, ListTypeCode, Code, Description) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
                new Object[]{"31", "30", "DMG", "Damaged on delivery", "32", "30", "EXP", "Expired"});
        VisitStart.open(db, 1001);
        // Cleared for the same reason as in the zero test, so getCount below sees only this test's
        // lines.
        CreditNote.creditNoteItems.clear();
        CreditNote creditNote = Robolectric.buildActivity(CreditNote.class,
                new Intent(RuntimeEnvironment.getApplication(), CreditNote.class)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        creditNote.headerToolbar.getMenu().performIdentifierAction(101, 0);
        Intent addIntent = shadowOf(creditNote).getNextStartedActivityForResult().intent;
        AddCreditNote add = Robolectric.buildActivity(AddCreditNote.class, addIntent).setup().get();
        // The first save picks position 0 and the edit picks position 1; the final row reading
        // Expired shows which reason position 1 holds.
        pickReason(add, 0);
        add.amountEdit.setText("15.5");
        Finger.tap(word(add.findViewById(R.id.btnSave), R.string.Msg_Save));
        shadowOf(creditNote).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        add.onDestroy(); // the framework destroys the finished screen
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // a finger on the saved line opens its editor; Expired and 20 are saved there
        ArrayList<View> line = new ArrayList<>();
        creditNote.creditNoteList.findViewsWithText(line, "Damaged on delivery", View.FIND_VIEWS_WITH_TEXT);
        while (shadowOf(creditNote).getNextStartedActivityForResult() != null) {
            // screens started before the tap
        }
        Finger.tap(line.get(0));
        // The editor started by the tap on the line; its intent is also used to route the edit's
        // result back.
        Intent editIntent = shadowOf(creditNote).getNextStartedActivityForResult().intent;
        AddCreditNote edit = Robolectric.buildActivity(AddCreditNote.class, editIntent).setup().get();
        pickReason(edit, 1);
        edit.amountEdit.setText("20");
        Finger.tap(word(edit.findViewById(R.id.btnSave), R.string.Msg_Save));
        shadowOf(creditNote).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // One line and a total of ": 20.0" show that the edit replaced the 15.5 line. An added
        // line would give a count of 2 and a total of 35.5.
        assertEquals("lines", 1, creditNote.creditNoteList.getAdapter().getCount());
        View row = creditNote.creditNoteList.getAdapter().getView(0, null, creditNote.creditNoteList);
        assertEquals("Expired", ((TextView) row.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals(": 20.0", ((TextView) creditNote.findViewById(R.id.tvTotalValue)).getText().toString());
    }

    /** A finger on the reason button, then on the reason at position in the list it shows. */
    private static void pickReason(AddCreditNote add, int position) {
        Finger.tap(add.reasonButton);
        RecyclerView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvOptionMenu);
        options.measure(0, 0);
        options.layout(0, 0, 480, 800);
        options.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The view inside control that shows the word of key: the one a finger aims at. */
    private static View word(View control, int key) {
        ArrayList<View> shown = new ArrayList<>();
        control.findViewsWithText(shown, control.getResources().getString(key), View.FIND_VIEWS_WITH_TEXT);
        // The failure message names the control by its id's entry name, as in "btnSave shows no
        // word", instead of failing later on an empty list.
        assertFalse(control.getResources().getResourceEntryName(control.getId()) + " shows no word", shown.isEmpty());
        return shown.get(0);
    }
}
