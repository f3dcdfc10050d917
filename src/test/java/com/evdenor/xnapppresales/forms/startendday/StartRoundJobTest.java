package com.evdenor.xnapppresales.forms.startendday;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.StartChain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.data.RouteSettings;
import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * On a downloaded day the launcher's route menu starts the day (first entry, Start round): the start of
 * day is saved for today's route key (RtStartDay) and StartRound opens, its footer offering the route messages
 * and the notebook; its Next, once confirmed, moves the
 * day on to the load-out step (RtSessionControl ApplicationState 1).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoundJobTest {

    @Test
    public void startRoundEntrySavesTheStartOfDayAndOpensStartRound() throws Exception {
        DeviceDb.day(RuntimeEnvironment.getApplication()).close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = StartChain.tapRouteRow(menu, menu.getString(R.string.MenuBtnText_StartRound));
        assertNotNull("the start-round entry opened nothing", next);
        assertEquals(StartRound.class.getName(), next.getComponent().getClassName());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtStartDay WHERE RouteKey = ?", new String[]{"1"})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }

        // StartRound's Next confirms the start; OK on it ends the screen with the day moved to the load-out step.
        StartRound round = Robolectric.buildActivity(StartRound.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // its footer offers the route messages and the notebook; the messages entry shows the route's messages
        assertTrue(round.footerToolbar.getMenu().findItem(R.id.item_noteBook).isVisible());
        assertTrue(round.footerToolbar.getMenu().findItem(R.id.item_menu_message).isVisible());
        round.footerToolbar.getMenu().performIdentifierAction(R.id.item_menu_message, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, round.messageLayout.getVisibility());
        assertEquals(round.getString(R.string.LblText_RouteMessages), ((TextView) round.findViewById(R.id.textView1)).getText().toString());
        // a finger on the printer's name opens the printer list; the printer tapped there shows on it
        Finger.tap(round.nextButton);
        android.widget.ListView printers = ((androidx.appcompat.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(round.printerSpinner, "mPopup")).getListView();
        assertNotNull("the printer list is not open", printers);
        Finger.tap(printers.getChildAt(1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("ONeilRP1000", round.nextButton.getText().toString());
        round.onMenuItemSelected(round.footerToolbar.getMenu().findItem(R.id.item_next));
        ShadowLooper.idleMainLooper();
        DialogFragment alert = (DialogFragment) round.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("no confirmation shown", alert);
        assertEquals(round.getString(R.string.msg_start_round_performed),
                ((TextView) alert.getDialog().findViewById(R.id.tvPopUpBody)).getText().toString());
        alert.getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(round.isFinishing());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT ApplicationState FROM RtSessionControl", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }

    /** The footer's notebook opens the route notebook only: the start-round confirmation (Next's exit) does not show. */
    @Test
    public void notebookOpensTheNotebookWithoutEndingTheScreen() throws Exception {
        DeviceDb.day(RuntimeEnvironment.getApplication()).close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = StartChain.tapRouteRow(menu, menu.getString(R.string.MenuBtnText_StartRound));
        StartRound round = Robolectric.buildActivity(StartRound.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        round.footerToolbar.getMenu().performIdentifierAction(R.id.item_noteBook, 0);
        ShadowLooper.idleMainLooper();
        Intent notebook = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the notebook did not open", notebook);
        assertEquals(RouteNoteBookTabV1.class.getName(), notebook.getComponent().getClassName());
        assertNull("the start-round confirmation showed", round.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertTrue(round.footerToolbar.getMenu().findItem(R.id.item_next).isEnabled());
    }

    /** With the odometer at start of day, a reading below the vehicle's next oil change (10000 + 5000) asks nothing. */
    @Test
    public void odometerBelowTheOilChangeLimitStartsTheRound() throws Exception {
        SQLiteDatabase day = DeviceDb.day(RuntimeEnvironment.getApplication());
        day.execSQL("INSERT INTO RtVehicleDetails (VehicleID, VehicleCode, VehicleTitle, OilChangeLimit, LastOilChangePrompt, CapacitySize1Total) VALUES (1, 'VAN-1', 'Van 1', 5000, 10000, 800)");
        // the odometer is read at start of day
        DeviceDb.settings(day, "startDayFlag", 1);
        day.close();
        try {
            MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next = StartChain.tapRouteRow(menu, menu.getString(R.string.MenuBtnText_StartRound));
            assertEquals(OdometerActivity.class.getName(), next.getComponent().getClassName());
            OdometerActivity odometer = Robolectric.buildActivity(OdometerActivity.class, next).setup().get();
            int[] digits = {0, 8, 4, 2, 1};
            for (int i = 0; i < digits.length; i++) {
                odometer.odometer.spinners[i].setCurrentDigit(digits[i]);
            }
            // a finger on the word OK (inside btnOK)
            TextView ok = (TextView) ((android.view.ViewGroup) odometer.findViewById(R.id.btnOK)).getChildAt(0);
            assertEquals(odometer.getString(R.string.LblText_Ok), ok.getText().toString());
            Finger.tap(ok);
            ShadowLooper.idleMainLooper();
            assertNull("oil change prompted at 12480", odometer.getSupportFragmentManager().findFragmentByTag("dialog"));
            assertTrue(odometer.isFinishing());
        } finally {
            app.data.LocationSettings.resetNamedSettings();
        }
    }
}
