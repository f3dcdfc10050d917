/*
 * Covers beat selection from the main menu's Round entry. The start helper edits the day database
 * before MainMenu is built: it sets every route sequence row's SequenceDay and the session's
 * ApplicationState, then taps Round and returns the captured intent. When SequenceDay matches
 * today's beat, setup alone goes on to CustomerSelectionV2. Any other day needs a tap on the beat,
 * an OK in the confirmation dialog and Next in BeatReview, whose result the test hands back by
 * hand. Only then does the customer selection start, with the chosen day and working day.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import androidx.fragment.app.DialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Beat selection. Today's beat (route control week 1, day 1) goes straight on to the customer selection;
 * a beat of another day is chosen by tapping it and confirming, through the beat review.
 */
@RunWith(RobolectricTestRunner.class)
public class BeatSelectionJobTest {

    /** The day loaded out (the round comes next); a finger on the route list's Round opens the beat selection. */
    private Intent start(String sequenceDay) throws Exception {
        // The database is changed and closed before MainMenu exists, so the menu reads the edited
        // values when it is set up.
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        db.execSQL("UPDATE RtRouteSequence SET SequenceDay = ?", new Object[]{sequenceDay});
        db.execSQL("UPDATE RtSessionControl SET ApplicationState = 2");
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Advances the main looper's clock by three seconds so the menu's posted and delayed work
        // has run before the Round row is tapped.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent round = StartChain.tapRouteRow(menu, menu.getString(R.string.MenuBtnText_Round));
        assertEquals(BeatSelectionV2.class.getName(), round.getComponent().getClassName());
        return round;
    }

    @Test
    public void todaysBeatGoesOnToCustomerSelection() throws Exception {
        // SequenceDay "1" is today's beat, so setup alone starts CustomerSelectionV2. The -1
        // defaults make any missing extra fail the checks for 1.
        BeatSelectionV2 beat = Robolectric.buildActivity(BeatSelectionV2.class, start("1")).setup().get();
        Intent next = shadowOf(beat).getNextStartedActivity();
        assertNotNull("the day's beat started nothing", next);
        assertEquals(CustomerSelectionV2.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("WeekNumber", -1));
        assertEquals(1, next.getIntExtra("DayNumber", -1));
        assertEquals(1, next.getIntExtra("WorkingDay", -1));
    }

    @Test
    public void anotherDaysBeatIsChosenByTapAndConfirm() throws Exception {
        BeatSelectionV2 beat = Robolectric.buildActivity(BeatSelectionV2.class, start("2")).setup().get();
        // With SequenceDay "2" nothing is due today, so the label shows LblText_NoBeat and the one
        // beat is offered in the list.
        assertEquals(beat.getString(R.string.LblText_NoBeat), beat.todayBeatView.getText().toString());
        ListView list = beat.beatListView;
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter, so no layout pass is needed to read or tap
        // it.
        android.view.View row = list.getAdapter().getView(0, null, list);
        String shown = ((TextView) row.findViewById(R.id.tvBeatName)).getText().toString();
        assertTrue("beat row shows " + shown, shown.contains("(1)"));
        assertEquals("3", ((TextView) row.findViewById(R.id.tvNoOfOutlets)).getText().toString());

        list.performItemClick(row, 0, 0);
        ShadowLooper.idleMainLooper();
        // Idling the looper lets the confirmation DialogFragment, tagged "dialog", be committed so
        // it can be found.
        DialogFragment dialog = (DialogFragment) beat.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("no confirmation asked", dialog);
        String body = ((TextView) dialog.getView().findViewById(R.id.tvPopUpBody)).getText().toString();
        assertTrue("confirmation names " + body, body.contains(shown));
        dialog.getView().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();

        // OK only records the start of BeatReview. The test builds that screen itself from the
        // captured intent.
        Intent review = shadowOf(beat).getNextStartedActivity();
        assertEquals(BeatReview.class.getName(), review.getComponent().getClassName());
        // the review lists the day's beat target: its name, target and achieved value
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.util4.AppConstants.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        // The target row is tied to RouteControlRepository's current week and day, so the review
        // lists it for the chosen beat.
        db.execSQL("INSERT INTO RtBeatTarget (TargetName, TargetNameA, TargetGroup, TargetValue, TargetAchieved, DailyAchievement, Threshold1, DisplayIndicator, WeekNumber, DayNumber, SequenceNumber)"
                + " VALUES ('Sales', 'Sales', 'S', 200, 120, 30, 80, 1, ?, ?, '1')", new Object[]{app.data.RouteControlRepository.routeWeekNumber, app.data.RouteControlRepository.routeDayNumber});
        db.close();
        BeatReview reviewScreen = Robolectric.buildActivity(BeatReview.class, review).setup().get();
        android.widget.ExpandableListView targets = reviewScreen.findViewById(R.id.expandablelistView_RouteReview);
        android.view.View target = targets.getExpandableListAdapter().getGroupView(0, false, null, targets);
        assertEquals("SALES", ((TextView) target.findViewById(R.id.tvLabel)).getText().toString());
        assertEquals("Target: 200 ", ((TextView) target.findViewById(R.id.tvTarget)).getText().toString());
        // The expected 150 is TargetAchieved 120 plus DailyAchievement 30. The label comes back
        // upper-cased, and the target text ends in a space.
        assertEquals("150", ((TextView) target.findViewById(R.id.tvAchieved)).getText().toString());
        // a finger on the review's word Next (inside btn_Next) goes on
        TextView reviewNext = (TextView) ((android.view.ViewGroup) reviewScreen.findViewById(R.id.btn_Next)).getChildAt(0);
        assertEquals(beat.getString(R.string.LblText_Next), reviewNext.getText().toString());
        Finger.tap(reviewNext);
        assertEquals(Activity.RESULT_OK, shadowOf(reviewScreen).getResultCode());
        // Robolectric does not pass results between activities, so the review's RESULT_OK is fed
        // to the beat screen with the same intent it started.
        shadowOf(beat).receiveResult(review, shadowOf(reviewScreen).getResultCode(), null);
        Intent next = shadowOf(beat).getNextStartedActivity();
        assertEquals(CustomerSelectionV2.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("WeekNumber", -1));
        // The beat of day 2 is carried on as DayNumber 2 in week 1.
        assertEquals(2, next.getIntExtra("DayNumber", -1));
    }

    /** A beat of another day, with its own working day, confirmed through the review: its customers load for that working day. */
    @Test
    public void anotherDaysBeatLoadsItsOwnWorkingDay() throws Exception {
        Intent round = start("2");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.util4.AppConstants.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        // WorkingDay is changed after the menu step but before BeatSelectionV2 is built, so the
        // beat list reads '3'.
        db.execSQL("UPDATE RtRouteSequence SET WorkingDay = '3'");
        db.close();
        BeatSelectionV2 beat = Robolectric.buildActivity(BeatSelectionV2.class, round).setup().get();
        ListView list = beat.beatListView;
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        ((DialogFragment) beat.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();
        Intent review = shadowOf(beat).getNextStartedActivity();
        BeatReview reviewScreen = Robolectric.buildActivity(BeatReview.class, review).setup().get();
        Finger.tap(((android.view.ViewGroup) reviewScreen.findViewById(R.id.btn_Next)).getChildAt(0));
        shadowOf(beat).receiveResult(review, shadowOf(reviewScreen).getResultCode(), null);
        Intent next = shadowOf(beat).getNextStartedActivity();
        assertEquals(CustomerSelectionV2.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("DayNumber", -1));
        // DayNumber stays 2 while WorkingDay is 3, so WorkingDay follows the chosen beat's own
        // value rather than its day.
        assertEquals("the chosen beat's working day", 3, next.getIntExtra("WorkingDay", -1));
    }
}
