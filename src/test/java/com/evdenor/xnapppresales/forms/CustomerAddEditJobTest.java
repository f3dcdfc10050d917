/*
 * Drives the customer add and edit forms under Robolectric from a main menu that VisitChain
 * starts; each test seeds the database through the lambda it passes to VisitChain.start. The first
 * two tests seed one RtVelmetixUIConfig row for the ADD_EDIT_CUSTOMER form, a name field written
 * to CustomerName of RtCstAddChgDetail. That field is the one reached as views.get(0) and typed
 * into as an EditText. The third test seeds nothing and builds the legacy CustomerAddEdit. Results
 * are checked in the activity's result code, in rows read back from the database file and in the
 * static CustomerSelectionBase.allCustomers list.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.database.DeviceDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.evdenor.xnapppresales.Finger;
import java.util.ArrayList;
import android.view.View;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.data.LocationSettings;
import app.util4.AppConstants;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-customer form (CustomerAddEditV1, status 0, as the customer selection's add opens it when the
 * ADD_EDIT_CUSTOMER form is configured): its Next button saves the new customer request (RtCstAddChgDetail,
 * type 1, on today's route, coded salesman-route-number, with the typed name), adds it to the customer list
 * and returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerAddEditJobTest {

    /**
     * Runs after every test, so LocationSettings' named settings are reset before the next one.
     */
    @After
    public void settingsBack() {
        LocationSettings.resetNamedSettings();
    }

    @Test
    public void nextSavesTheNewCustomer() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            db.execSQL("INSERT INTO RtVelmetixUIConfig (FormID, FormCode, ComponentCode,"
                + " FieldCode, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, FieldType, FieldLabel, DBFieldName, DBFieldTableName)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{1, "ADD_EDIT_CUSTOMER", "ADD_EDIT_CUSTOMER_BODY", "CUSTOMER_NAME", 1, 1, 1, 2, "Name", "CustomerName", "RtCstAddChgDetail"});
            DeviceDb.settings(db, "newAddLimit", 5); // the route's limit of new customers
        });
        CustomerSelectionV2 selection = VisitChain.selection(menu);
        selection.addNewCustomer();
        Intent intent = VisitChain.nextScreen(selection);
        assertEquals(CustomerAddEditV1.class.getName(), intent.getComponent().getClassName());
        // -1 is only the default for a missing extra, so this check fails if the selection sent no
        // CustomerStatus.
        assertEquals(0, intent.getIntExtra("CustomerStatus", -1));
        CustomerAddEditV1 form = Robolectric.buildActivity(CustomerAddEditV1.class, intent).setup().get();
        VisitChain.settle();
        ((EditText) form.views.get(0).view).setText("Kiosk Ten");
        // The size before saving serves both the count check and the index: with listed entries
        // before the save, the new customer is expected at position listed.
        int listed = CustomerSelectionBase.allCustomers.size();

        // The tap goes to the view inside btnNext that shows the Next label, not to the button
        // container.
        Finger.tap(word(form.findViewById(R.id.btnNext), R.string.LblText_Next));
        VisitChain.settle();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        // TypeCode 1 selects new-customer requests; a count of 1 shows that the single tap saved
        // exactly one request.
        try (Cursor added = db.rawQuery("SELECT RouteKey, CustomerStatus, CustomerCode, CustomerName FROM RtCstAddChgDetail WHERE TypeCode = ?", new String[]{"1"})) {
            assertEquals("one new customer request", 1, added.getCount());
            added.moveToFirst();
            assertEquals(1, added.getInt(0));
            assertEquals(1, added.getInt(1));
            // The new customer's code: salesman code, route key, running number.
            assertTrue(added.getString(2), added.getString(2).startsWith("S007-1-"));
            assertEquals("the typed name", "Kiosk Ten", added.getString(3));
        } finally {
            db.close();
        }
        // The saved request joins the customer list at once, as a new customer (record type -2).
        assertEquals(listed + 1, CustomerSelectionBase.allCustomers.size());
        CustomerDetails joined = CustomerSelectionBase.allCustomers.get(listed);
        assertEquals("Kiosk Ten", joined.lastName);
        assertEquals(-2, joined.recordType);
        assertTrue(joined.code, joined.code.startsWith("S007-1-"));
    }

    /** A new customer saved with its place (GeoCodeX the longitude, GeoCodeY the latitude), edited and saved again, keeps it. */
    @Test
    public void editKeepsTheNewCustomersPlace() throws Exception {
        MainMenu menu = VisitChain.start(db -> db.execSQL("INSERT INTO RtVelmetixUIConfig (FormID, FormCode, ComponentCode,"
                + " FieldCode, FieldRowNumber, FieldColumnNumber, FieldLayoutNumber, FieldType, FieldLabel, DBFieldName, DBFieldTableName)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{1, "ADD_EDIT_CUSTOMER", "ADD_EDIT_CUSTOMER_BODY", "CUSTOMER_NAME", 1, 1, 1, 2, "Name", "CustomerName", "RtCstAddChgDetail"}));
        CustomerSelectionV2 selection = VisitChain.selection(menu);
        // The form is opened straight from an intent with no CustomerStatus extra. Its save
        // creates the customer that the edit below opens, and the same intent object later gets
        // the edit extras.
        Intent intent = new Intent(selection, CustomerAddEditV1.class);
        ActivityController<CustomerAddEditV1> add = Robolectric.buildActivity(CustomerAddEditV1.class, intent).setup();
        CustomerAddEditV1 form = add.get();
        VisitChain.settle();
        ((EditText) form.views.get(0).view).setText("Kiosk Ten");
        // The place is set on the form's fields directly as strings, so no location fix is needed;
        // the edit form below is not given them again.
        form.longitudeValue = "3.35";
        form.latitudeValue = "6.52";
        Finger.tap(word(form.findViewById(R.id.btnNext), R.string.LblText_Next));
        VisitChain.settle();
        // Runs the first form through pause, stop and destroy before the edit form is built on the
        // same intent.
        add.pause().stop().destroy();
        // Takes the last entry of allCustomers, where the first test shows a save appends. Its
        // cstId keys both the edit extras and the row read below.
        int cstId = CustomerSelectionBase.allCustomers.get(CustomerSelectionBase.allCustomers.size() - 1).cstId;

        // CustomerStatus 1 with CustomerId opens the form on the saved customer, and Next is
        // tapped with nothing changed. The check is that saving the edit keeps GeoCodeX 3.35 and
        // GeoCodeY 6.52.
        intent.putExtra("CustomerStatus", 1);
        intent.putExtra("CustomerId", cstId);
        CustomerAddEditV1 edit = Robolectric.buildActivity(CustomerAddEditV1.class, intent).setup().get();
        VisitChain.settle();
        Finger.tap(word(edit.findViewById(R.id.btnNext), R.string.LblText_Next));
        VisitChain.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor kept = db.rawQuery("SELECT GeoCodeX, GeoCodeY FROM RtCstAddChgDetail WHERE CstID = ?", new String[]{String.valueOf(cstId)})) {
            assertTrue(kept.moveToFirst());
            assertEquals("longitude", "3.35", kept.getString(0));
            assertEquals("latitude", "6.52", kept.getString(1));
        } finally {
            db.close();
        }
    }

    /** The legacy form (no ADD_EDIT_CUSTOMER configuration): back asks first, and Yes leaves the form unsaved. */
    @Test
    public void backYesLeavesTheLegacyFormUnsaved() throws Exception {
        // An empty seed leaves ADD_EDIT_CUSTOMER unconfigured, and the legacy CustomerAddEdit is
        // built directly with CustomerStatus 0.
        MainMenu menu = VisitChain.start(db -> { });
        Intent intent = new Intent(menu, CustomerAddEdit.class);
        intent.putExtra("CustomerStatus", 0);
        CustomerAddEdit form = Robolectric.buildActivity(CustomerAddEdit.class, intent).setup().get();
        VisitChain.settle();
        // getNextStartedActivity removes what it returns, so this loop empties the queue and the
        // final assertNull sees only screens started after the back key.
        while (shadowOf(form).getNextStartedActivity() != null) {
            // what the form's start left (permission requests)
        }

        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key must bring up a prompt; its positive button is the Yes that is clicked.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VisitChain.settle();
        assertTrue("Yes did not leave the form", form.isFinishing());
        // RESULT_CANCELED is what an activity reports when setResult is never called, so this
        // shows Yes leaves without a saved result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        assertNull("Yes opened another screen", shadowOf(form).getNextStartedActivity());
    }

    /** The view inside control that shows the word of key: the one a finger aims at. */
    private static View word(View control, int key) {
        ArrayList<View> shown = new ArrayList<>();
        control.findViewsWithText(shown, control.getResources().getString(key), View.FIND_VIEWS_WITH_TEXT);
        // The failure message names the control by its id's entry name, as in "btnNext shows no
        // word", instead of failing later on an empty list.
        assertFalse(control.getResources().getResourceEntryName(control.getId()) + " shows no word", shown.isEmpty());
        return shown.get(0);
    }
}
