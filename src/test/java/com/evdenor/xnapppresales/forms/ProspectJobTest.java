/*
 * Runs the prospect flow against a local TenantStandIn server. A new prospect's phone is checked
 * with the tenant, a simulated GPS fix is taken, a survey is answered, and the saved row is
 * checked; prospects of the day's beat are also edited and saved. Each test seeds the configured
 * form through prospectForm inside VisitChain.start. It walks the screens by taking the intent
 * each one starts and building the next activity from it, and reads RtProspectDetails straight
 * from AppConstants.databasePath. Background work is awaited by sleeping and idling the main
 * looper, bounded at 50 rounds of 200 ms.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnapppresales.TenantStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.evdenor.xnapppresales.Finger;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.data.LocationSettings;
import app.model2.FormField;
import app.util4.AppConstants;
import ui2.ProspectRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From today's customer selection the salesman adds a prospect on the configured form (ADD_EDIT_PROSPECT):
 * the tenant is asked whether the phone number is new (ValidateProspectDetails), a GPS fix is taken, the
 * prospect survey (type 5) is answered, and the prospect is saved with its fix; the prospect list of the
 * day's beat then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProspectJobTest {

    /**
     * Runs after every test, so settings one test writes into LocationSettings do not leak into
     * the next.
     */
    @After
    public void resetSettings() {
        LocationSettings.resetNamedSettings();
    }

    @Test
    public void prospectIsValidatedLocatedSurveyedAndSaved() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            server.activate();
            MainMenu menu = VisitChain.start(db -> {
                prospectForm(db);
                // The settings call takes key and value pairs in turn.
                DeviceDb.settings(db, "duplicateCheckFields", "Phone", "searchRadius", 1); // the duplicate check field and the radius (km)
                db.execSQL("UPDATE RtCustomer SET Phone = '0101000099' WHERE CustomerID = 1003"); // the tenant has its newer phone
            });
            CustomerSelectionV2 selection = VisitChain.selection(menu);
            // The pending tab's add button starts the prospect form; nextScreen returns the intent
            // the selection started, which is built into an activity below.
            VisitChain.pendingTab(selection).addProspectsFab.performClick();
            VisitChain.settle();
            Intent addIntent = VisitChain.nextScreen(selection);
            assertEquals(ProspectAddEditV1.class.getName(), addIntent.getComponent().getClassName());

            ProspectAddEditV1 form = Robolectric.buildActivity(ProspectAddEditV1.class, addIntent).setup().get();
            ((EditText) ((FormField) form.formFields.get(0)).view).setText("Kiosk Nine");
            ShadowLocationManager gps = shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE));
            // The provider is enabled before Next so the form can ask for a fix once the phone is
            // accepted.
            gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // the tenant's phone of customer C1003 first: the tenant says the prospect exists
            ((EditText) ((FormField) form.formFields.get(1)).view).setText("0101000003");
            // word() returns the child view that shows the Next label, so the tap lands where a
            // finger would rather than on the bare container.
            Finger.tap(word(form.findViewById(R.id.btnNext), R.string.LblText_Next));
            // Waits at most 50 × 200 ms = 10 s while the validation progress dialog shows; the
            // reply is posted back to the main thread, and idleMainLooper delivers it.
            for (int i = 0; i < 50 && form.progressDialog != null && form.progressDialog.isShowing(); i++) {
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
            }
            // The toast says the prospect exists and the form stays open, so the same form is
            // tried again with another number.
            assertEquals(form.getString(R.string.MsgTxt_ProspectExist), ShadowToast.getTextOfLatestToast());
            ((EditText) ((FormField) form.formFields.get(1)).view).setText("0809999999");
            Finger.tap(word(form.findViewById(R.id.btnNext), R.string.LblText_Next));
            for (int i = 0; i < 50 && form.progressDialog != null && form.progressDialog.isShowing(); i++) {
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
            }
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(6.4550);
            fix.setLongitude(3.3850);
            // The simulated fix reaches the form's location listener; the loop below waits, again
            // for at most 10 s, until gpsRequired turns false.
            gps.simulateLocation(fix);
            for (int i = 0; i < 50 && form.gpsRequired; i++) {
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
            }
            Intent surveyIntent = VisitChain.nextScreen(form);
            assertEquals("the prospect survey follows the fix", Survey.class.getName(), surveyIntent.getComponent().getClassName());
            // The server's captured output shows the form really asked the tenant rather than
            // deciding locally.
            assertTrue(server.output().toString(), server.output().toString().contains("ValidateProspectDetails"));

            Survey survey = Robolectric.buildActivity(Survey.class, surveyIntent).setup().get();
            // The group must be expanded before getChildView can build the row of question 501,
            // which prospectForm seeds with AnswerMandatory 1, so Next needs an answer.
            survey.expandableList.expandGroup(0);
            ShadowLooper.idleMainLooper();
            ((EditText) survey.adapter.getChildView(0, 0, true, null, survey.expandableList).findViewById(R.id.edtNumericText)).setText("3");
            Finger.tap(word(survey.findViewById(R.id.footer_frame), R.string.LblText_Next));
            ShadowLooper.idleMainLooper();
            ((DialogFragment) survey.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.btnOK).performClick();
            ShadowLooper.idleMainLooper();
            ((DialogFragment) survey.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.btnOK).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
            // Activities built separately by Robolectric are not linked, so the survey's result is
            // handed to the form by hand; the save happens only after this result arrives.
            shadowOf(form).receiveResult(surveyIntent, Activity.RESULT_OK, shadowOf(survey).getResultIntent());
            VisitChain.settle();
            assertTrue("the form closes after the save", form.isFinishing());

            // Opened read-only on the app's own file, so the check does not depend on the app's
            // database helpers.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor c = db.rawQuery("SELECT ProspectID, CustomerName, Phone, GeoCodeY, GeoCodeX, IsNew, CustomerStatus, RouteKey FROM RtProspectDetails", null)) {
                assertEquals("one prospect", 1, c.getCount());
                c.moveToFirst();
                // The prospect id handed to the survey must be the key of the saved row, tying the
                // answers to this prospect.
                assertEquals(surveyIntent.getStringExtra("prospectId"), c.getString(0));
                assertEquals("Kiosk Nine", c.getString(1));
                assertEquals("0809999999", c.getString(2));
                // GeoCodeY holds the latitude and GeoCodeX the longitude of the simulated fix.
                assertEquals(6.4550, c.getDouble(3), 1e-6);
                assertEquals(3.3850, c.getDouble(4), 1e-6);
                // IsNew 1 marks a prospect added on the device, the same value the edit test gives
                // its editable prospect.
                assertEquals(1, c.getInt(5));
                assertEquals(1, c.getInt(6));
                assertEquals(1, c.getInt(7));
            } finally {
                db.close();
            }

            selection.onOptionSelected(4);
            ProspectScreen prospects = Robolectric.buildActivity(ProspectScreen.class, VisitChain.nextScreen(selection)).setup().get();
            ListView list = prospects.findViewById(R.id.list);
            // The saved fix lies about 0.4 km from customer 1001's location (0.003° of latitude ≈
            // 0.33 km, 0.002° of longitude ≈ 0.22 km), inside the 1 km searchRadius.
            assertEquals("the day's beat lists the prospect near it", 1, list.getAdapter().getCount());
            assertEquals("Kiosk Nine", ((ProspectRecord) list.getAdapter().getItem(0)).customerName);
        }
    }

    /**
     * Tapping a prospect of the day's beat opens it on the form filled from its row; a prospect added on the
     * device can be changed there and the change is saved. A downloaded prospect far away stands first in the
     * full list, so the form must read the list that was shown.
     */
    @Test
    public void prospectOfTheBeatIsEditedAndSaved() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            prospectForm(db);
            DeviceDb.settings(db, "searchRadius", 1); // km
            String prospect = "INSERT INTO RtProspectDetails (ProspectID, CustomerName, Phone, GeoCodeY, GeoCodeX, IsNew) VALUES (?, ?, ?, ?, ?, ?)";
            // P-1 lies hundreds of kilometres from customer 1001 and has IsNew 0; P-2 sits at the
            // same point as the first test's fix and has IsNew 1.
            db.execSQL(prospect, new Object[]{"P-1", "Downloaded Depot", "0801111111", "9.0570", "7.4950", 0});
            db.execSQL(prospect, new Object[]{"P-2", "Kiosk Nine", "0809999999", "6.4550", "3.3850", 1});
        });
        CustomerSelectionV2 selection = VisitChain.selection(menu);
        selection.onOptionSelected(4);
        ProspectScreen prospects = Robolectric.buildActivity(ProspectScreen.class, VisitChain.nextScreen(selection)).setup().get();
        ListView list = prospects.findViewById(R.id.list);
        // Only P-2 falls inside the 1 km radius, while P-1 sorts first in the full table.
        assertEquals("the day's beat lists the near prospect only", 1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kiosk Nine", ((TextView) row.findViewById(R.id.tvCustName)).getText().toString());
        // Position 0 of the shown list is P-2; if the form read the full list it would open P-1
        // instead.
        list.performItemClick(row, 0, 0);

        ProspectAddEditV1 form = Robolectric.buildActivity(ProspectAddEditV1.class, VisitChain.nextScreen(prospects)).setup().get();
        EditText name = (EditText) ((FormField) form.formFields.get(0)).view;
        EditText phone = (EditText) ((FormField) form.formFields.get(1)).view;
        assertEquals("Kiosk Nine", name.getText().toString());
        assertTrue("a prospect added on the device stays editable", phone.isFocusable());
        phone.setText("0807777777");
        Finger.tap(word(form.findViewById(R.id.btnNext), R.string.LblText_Next));
        VisitChain.settle();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        // Ordering by ProspectID puts P-1 first; its unchanged phone proves the edit reached P-2
        // only.
        try (Cursor c = db.rawQuery("SELECT ProspectID, Phone FROM RtProspectDetails ORDER BY ProspectID", null)) {
            c.moveToFirst();
            assertEquals("0801111111", c.getString(1));
            c.moveToNext();
            assertEquals("the changed phone is saved", "0807777777", c.getString(1));
        } finally {
            db.close();
        }
    }

    /** A prospect's email whose domain holds a hyphen is taken on the configured form and saved. */
    @Test
    public void prospectWithHyphenatedEmailDomainIsSaved() throws Exception {
        MainMenu menu = VisitChain.start(db -> {
            prospectForm(db);
            DeviceDb.settings(db, "searchRadius", 1); // km
            // Adds a third, optional field (IsMandatory 0) on row 3 that writes the Email column,
            // next to the two fields prospectForm seeds.
            db.execSQL("INSERT INTO RtVelmetixUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldRowNumber, FieldColumnNumber,"
                    + " FieldLayoutNumber, FieldType, FieldInputType, IsMandatory, FieldLabel, FieldErrorMessage, DBFieldName, DBFieldTableName)"
                    + " VALUES (2, 'ADD_EDIT_PROSPECT', 'ADD_EDIT_PROSPECT_BODY', '15', 3, 1, 1, 2, 2, 0, 'Email', 'Enter the email', 'Email', 'RtProspectDetails')");
            // The only prospect, placed at the fix point, so the beat list's row 0 is this one.
            db.execSQL("INSERT INTO RtProspectDetails (ProspectID, CustomerName, Phone, GeoCodeY, GeoCodeX, IsNew) VALUES ('P-2', 'Kiosk Nine', '0809999999', '6.4550', '3.3850', 1)");
        });
        CustomerSelectionV2 selection = VisitChain.selection(menu);
        selection.onOptionSelected(4);
        ProspectScreen prospects = Robolectric.buildActivity(ProspectScreen.class, VisitChain.nextScreen(selection)).setup().get();
        ListView list = prospects.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ProspectAddEditV1 form = Robolectric.buildActivity(ProspectAddEditV1.class, VisitChain.nextScreen(prospects)).setup().get();
        ((EditText) ((FormField) form.formFields.get(2)).view).setText("owner@kiosk-nine.com");
        Finger.tap(word(form.findViewById(R.id.btnNext), R.string.LblText_Next));
        VisitChain.settle();
        // The form only finishes when every field passes its check, so still being open means the
        // email was rejected.
        assertTrue("the valid email was refused", form.isFinishing());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT Email FROM RtProspectDetails WHERE ProspectID = 'P-2'", null)) {
            c.moveToFirst();
            assertEquals("owner@kiosk-nine.com", c.getString(0));
        } finally {
            db.close();
        }
    }

    /** The prospect form (name, phone), the prospect survey (type 5) and the beat's first customer's location. */
    static void prospectForm(SQLiteDatabase db) {
        // A shared template: the form id, field code, row, input type, label, error text and
        // column vary per field, while the column number, layout, field type, mandatory flag and
        // table stay fixed.
        String field = "INSERT INTO RtVelmetixUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldRowNumber, FieldColumnNumber,"
                + " FieldLayoutNumber, FieldType, FieldInputType, IsMandatory, FieldLabel, FieldErrorMessage, DBFieldName, DBFieldTableName)"
                + " VALUES (?, 'ADD_EDIT_PROSPECT', 'ADD_EDIT_PROSPECT_BODY', ?, ?, 1, 1, 2, ?, 1, ?, ?, ?, 'RtProspectDetails')";
        db.execSQL(field, new Object[]{2, "13", 1, 0, "Name", "Enter the name", "CustomerName"});
        db.execSQL(field, new Object[]{2, "14", 2, 3, "Phone", "Enter the phone", "Phone"});
        // A far-future EndDate keeps the survey current whatever day the test runs.
        db.execSQL("INSERT INTO RtSurveyControl (SurveyID, SurveyTitle, SurveyType, Mandatory, EndDate) VALUES (50, 'Outlet potential', 5, 0, '2099-12-31 00:00:00')");
        db.execSQL("INSERT INTO RtSurveyPlan (ID, SurveyID, SurveyKey) VALUES (1, 50, 9)");
        db.execSQL("INSERT INTO RtSurveyDefinition (SurveyID, QuestionID, QuestionTitle, QuestionType, DisplayType,"
                + " QuestionSequence, PageNo, ParentQuestionID, AnswerMandatory, QuestionMode, LoopParentQuestionID)"
                + " VALUES (50, 501, 'Cooler doors', 5, 0, 1, 1, 0, 1, 0, 0)");
        // Customer 1001's location is the point the 1 km beat radius is measured from; the
        // coordinates are stored as text.
        db.execSQL("UPDATE RtCustomer SET GeoCodeY = ?, GeoCodeX = ? WHERE CustomerID = ?", new Object[]{"6.4520", "3.3830", 1001});
    }

    /** The view inside control that shows the word of key: the one a finger aims at. */
    private static View word(View control, int key) {
        // findViewsWithText matches the resolved label; the assertion names the control by its
        // resource entry when nothing shows that label, and the first match is returned.
        ArrayList<View> shown = new ArrayList<>();
        control.findViewsWithText(shown, control.getResources().getString(key), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(control.getResources().getResourceEntryName(control.getId()) + " shows no word", shown.isEmpty());
        return shown.get(0);
    }
}
