/*
 * Robolectric tests that run the login chain against a seeded database, open a dashboard activity
 * with the intent the login leaves behind, and check what it shows and does. Each test seeds rows
 * through StartChain.start and takes the intent the login started. It builds the activity with
 * setup() and calls StartChain.settle after each step, so queued main-thread work finishes before
 * anything is asserted. The start-round test also drives the confirmation dialog, reads the
 * session state straight from the database file, and walks the navigation drawer with the shown
 * helper, which collects visible TextViews from a view tree.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.Finger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * After the login the dashboard opens on the downloaded day, listing the route's targets, with the drawer
 * showing only the entries the dashboard asks for; its start-round button starts the day
 * (confirmation, then the session moves to the out-load step, saved in RtSessionControl).
 */
@RunWith(RobolectricTestRunner.class)
public class DashBoardJobTest {

    @Test
    public void startRoundButtonStartsTheDay() throws Exception {
        // The seeded target has MonthTarget 400, TargetAchieved 240 and DailyAchievement 40, the
        // three numbers the percentage check below is built on.
        ShadowActivity.IntentForResult next = StartChain.start(db -> db.execSQL("INSERT INTO RtRouteTarget (TargetName, TargetNameA,"
                + " TargetGroup, MonthTarget, TillDateTarget, Threshold1, TargetAchieved, DailyAchievement, DisplayIndicator, SequenceNumber)"
                + " VALUES ('Lemonade volume', 'Lemonade volume', '', 400, 200, 80, 240, 40, 0, 1)")).loggedIn();
        // setup() takes the activity through create, start and resume, so its views exist and are
        // laid out; settle then drains the work the activity queued while starting.
        DashBoardV2 dash = Robolectric.buildActivity(DashBoardV2.class, next.intent).setup().get();
        StartChain.settle();
        assertEquals(dash.getString(R.string.TitleText_StartRound), dash.startRoundButton.getText().toString());
        assertEquals("the route's target is listed", 1, dash.dashboardListView.getExpandableListAdapter().getGroupCount());
        android.view.View target = dash.dashboardListView.getExpandableListAdapter().getGroupView(0, false, null, dash.dashboardListView);
        // The expected share adds the day's achievement to the stored one: 240 + 40 = 280, and 280
        // / 400 gives 70%.
        assertEquals("280 of 400 achieved", "70%", ((TextView) target.findViewById(R.id.tvAchieved)).getText().toString());
        // A height above zero shows the list was measured and laid out, not only given an adapter.
        assertTrue("the target list is drawn", dash.dashboardListView.getHeight() > 0);
        TextView config = dash.navigationView.getMenu().findItem(R.id.nav_config).getActionView().findViewById(R.id.navItemTitle);
        assertEquals("drawer entries are set up", dash.getString(R.string.TitleText_Config), config.getText().toString());
        assertTrue(dash.navigationView.getMenu().findItem(R.id.nav_info).isVisible());
        // Visibility is read from the menu model, so these checks hold while the drawer is still
        // closed.
        assertFalse("claims are off for the route", dash.navigationView.getMenu().findItem(R.id.nav_claims).isVisible());
        // nav_config sits under Settings, so it stays hidden until Settings is tapped further
        // down.
        assertFalse("the settings' entries stay collapsed", dash.navigationView.getMenu().findItem(R.id.nav_config).isVisible());

        Finger.tap(dash.startRoundButton);
        StartChain.settle();
        // The confirmation is found by its fragment tag "dialog"; null here means the tap showed
        // nothing.
        DialogFragment alert = (DialogFragment) dash.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("no confirmation shown", alert);
        assertEquals(dash.getString(R.string.msg_start_round_performed),
                ((TextView) alert.getDialog().findViewById(R.id.tvPopUpBody)).getText().toString());
        // Pressing OK is what starts the day; the button label and the stored state are checked
        // only after this click and a settle.
        alert.getDialog().findViewById(R.id.btnOK).performClick();
        StartChain.settle();

        assertEquals(dash.getString(R.string.MenuBtnText_OutLoad), dash.startRoundButton.getText().toString());
        // The state is read from the database file itself, opened read-only, so the check sees
        // what was written rather than what the activity holds in memory.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT ApplicationState FROM RtSessionControl", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }

        // the drawer opens by a finger on the bar's title; Settings opens by its word, each of its entries shows its word once
        Finger.tap(dash.findViewById(R.id.toolbar_title));
        // An off-screen 320 x 470 bitmap gives each loop pass a canvas to draw the whole window
        // onto.
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
        // Up to 40 passes, each drawing one frame and moving the main looper 16 ms ahead (about
        // 640 ms in all), give the drawer time to slide open; the loop stops as soon as it reports
        // open.
        for (int f = 0; f < 40 && !dash.drawerLayout.isDrawerOpen(dash.navigationView); f++) {
            dash.getWindow().getDecorView().draw(frame);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Taps the first visible TextView that reads the Settings title, which expands the entries
        // under it.
        Finger.tap(shown(dash.navigationView, dash.getString(R.string.MenuBtnText_Settings)).get(0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // After expanding, exactly one visible TextView in the drawer may read the Config title:
        // zero means Settings did not expand, two means the title is drawn twice.
        assertEquals("Config shown once", 1, shown(dash.navigationView, dash.getString(R.string.TitleText_Config)).size());
        // Each visible word is traced up to the menu row holding it, and that row must show one
        // word only; words outside any menu row, such as header text, end with row null and are
        // skipped.
        for (TextView word : shown(dash.navigationView, null)) {
            android.view.ViewParent row = word.getParent();
            while (row != null && !(row instanceof com.google.android.material.internal.NavigationMenuItemView)) row = row.getParent();
            if (row != null) assertEquals("one word on " + word.getText() + "'s row", 1, shown((android.view.View) row, null).size());
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Finger.tap(shown(dash.navigationView, dash.getString(R.string.TitleText_Config)).get(0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Tapping Config must start ConfigV1 for a result; only the class name of the next started
        // intent is compared.
        assertEquals("Config's word opens the settings", ConfigV1.class.getName(),
                org.robolectric.Shadows.shadowOf(dash).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A TLS target of 10 with 4 achieved and one order line taken today shows 5 of 10 achieved: 50%. */
    @Test
    public void tlsTargetCountsTodaysOrderLineOnce() throws Exception {
        // Target row: MonthTarget 10, TargetAchieved 4, DailyAchievement 0; the header and detail
        // rows form one order transaction, 31, with VOIDINDICATOR '0' and one line of quantity 1.
        ShadowActivity.IntentForResult next = StartChain.start(db -> {
            db.execSQL("INSERT INTO RtRouteTarget (TargetName, TargetNameA, TargetGroup, MonthTarget, TillDateTarget, Threshold1, TargetAchieved,"
                    + " DailyAchievement, DisplayIndicator, SequenceNumber) VALUES ('TLS', 'TLS', '', 10, 10, 80, 4, 0, 0, 1)");
            db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, VOIDINDICATOR) VALUES (31, 1, 1, 1001, '1', '0')");
            db.execSQL("INSERT INTO RtCstTrnDetail (TransactionKey, RouteKey, VisitKey, ItemNUmber, ItemQuantity, DisplayItemQuantity, ItemPrice,"
                    + " TransactionType, IsFreeGood) VALUES (31, 1, 1, '1', 1, 1, 1.5, '1', 0)");
        }).loggedIn();
        DashBoardV2 dash = Robolectric.buildActivity(DashBoardV2.class, next.intent).setup().get();
        StartChain.settle();
        android.view.View target = dash.dashboardListView.getExpandableListAdapter().getGroupView(0, false, null, dash.dashboardListView);
        // The 4 stored plus the one order line make 5, and 5 / 10 is 50%; counting the line twice
        // would show 6 / 10, or 60%.
        assertEquals("5 of 10 achieved", "50%", ((TextView) target.findViewById(R.id.tvAchieved)).getText().toString());
    }

    /** On the dashboard's route review a pass/fail target under a group leaves its two value columns blank, as its group does. */
    @Test
    public void aPassFailChildTargetLeavesItsValueColumnsBlank() throws Exception {
        ShadowActivity.IntentForResult next = StartChain.start(db -> {
            // One statement with bound arguments serves both rows; both use DisplayIndicator 2,
            // unlike the 0 of the other tests, and the second names the first as its TargetGroup,
            // which makes it that group's child.
            String target = "INSERT INTO RtRouteTarget (TargetName, TargetNameA, TargetGroup, MonthTarget, TillDateTarget, Threshold1,"
                    + " TargetAchieved, DailyAchievement, DisplayIndicator, SequenceNumber) VALUES (?, ?, ?, ?, ?, 80, ?, 0, 2, ?)";
            db.execSQL(target, new Object[]{"Coverage", "Coverage", "", 60, 30, 25, 1});
            db.execSQL(target, new Object[]{"Outlet visits", "Outlet visits", "Coverage", 40, 20, 10, 2});
        }).loggedIn();
        // The login's intent targets DashBoardV2, so a copy is retargeted with setClass to the
        // DashBoard activity while keeping its extras.
        DashBoard dash = Robolectric.buildActivity(DashBoard.class, new android.content.Intent(next.intent).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), DashBoard.class)).setup().get();
        StartChain.settle();
        // Group 0, child 0 is the Outlet visits row: tv1 holds its name, while tv2 and tv3, its
        // value columns, must stay empty.
        android.view.View child = dash.routeReviewList.getExpandableListAdapter().getChildView(0, 0, true, null, dash.routeReviewList);
        assertEquals("Outlet visits", ((TextView) child.findViewById(R.id.tv1)).getText().toString());
        assertEquals("", ((TextView) child.findViewById(R.id.tv2)).getText().toString());
        assertEquals("", ((TextView) child.findViewById(R.id.tv3)).getText().toString());
    }

    /** The printer choice shows its word; a finger on it opens the route printer selection (request 21). */
    @Test
    public void printerChoiceOpensThePrinterSelection() throws Exception {
        // An empty seed is enough here; only the login's intent is needed.
        DashBoardV2 dash = Robolectric.buildActivity(DashBoardV2.class, StartChain.start(db -> { }).loggedIn().intent).setup().get();
        StartChain.settle();
        assertEquals(dash.getString(R.string.MsgTitle_SelectPrinter), dash.changePrinterText.getText().toString());
        Finger.tap(dash.changePrinterText);
        // The tap must start RoutePrinterActivity for a result, with request code 21.
        ShadowActivity.IntentForResult next = org.robolectric.Shadows.shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(RoutePrinterActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(21, next.requestCode);
    }

    /** The TextViews shown under the view, holding the text when it is given, else holding any text. */
    private static List<TextView> shown(android.view.View view, String text) {
        // Depth-first, parent before children: a matching TextView is added before anything found
        // inside it, and hidden or empty TextViews never match, so a null text collects every
        // visible non-empty word.
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0
                && (text == null || text.equals(((TextView) view).getText().toString()))) found.add((TextView) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) found.addAll(shown(((android.view.ViewGroup) view).getChildAt(i), text));
        }
        return found;
    }
}
