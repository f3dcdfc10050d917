package com.evdenor.xnapppresales.forms;

import android.content.Intent;

import app.util4.AppConstants;

import com.evdenor.xnapppresales.database.DeviceDb;

import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher on a device that has no day data yet shows its splash and then opens the sync screen,
 * where the licence activation and the first download run.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuStartTest {

    @Test
    public void firstStartOpensSyncAfterTheSplash() {
        new File(AppConstants.databasePath).delete(); // a fresh device: no database yet (another test may have left one)
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull("MainMenu started nothing", next);
        assertEquals(VelmetixSync.class.getName(), next.getComponent().getClassName());
        assertEquals("MainMenu", next.getStringExtra("CallingClass"));
    }

    /** On a route without the dashboard, after the splash and the log-in a finger on the route list's Info opens the info menu. */
    @Test
    public void routeListRowOpensItsScreenByFingerAfterLogIn() throws Exception {
        StartChain chain = StartChain.start(db -> db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (287, '01111111')"));
        chain.loggedIn();
        Intent next = StartChain.tapRouteRow(chain.menu, chain.menu.getString(R.string.MenuBtnText_Info));
        assertNotNull("the Info row opened nothing", next);
        assertEquals(InfoMenu.class.getName(), next.getComponent().getClassName());
    }

    /** On a pre-sales route the menu lists Info, Settings and Reports; a finger on Info opens the info menu. */
    @Test
    public void preSalesMenuRowOpensItsScreenByFingerAfterLogIn() throws Exception {
        StartChain chain = StartChain.start(db -> {
            db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (287, '01111111')");
            db.execSQL("UPDATE RtRouteControl SET RouteType = '4'");
        });
        chain.loggedIn();
        Intent next = StartChain.tapRouteRow(chain.menu, chain.menu.getString(R.string.MenuBtnText_Info));
        assertNotNull("the Info row opened nothing", next);
        assertEquals(InfoMenu.class.getName(), next.getComponent().getClassName());
    }

    /** Salesman survey mode 2, the route's survey already answered: after the log-in the dashboard opens. */
    @Test
    public void answeredSalesmanSurveyLeavesTheLogInGoingOnToTheDashboard() throws Exception {
        StartChain chain = StartChain.start(db -> {
            DeviceDb.settings(db, "salesmanSurveyMode", "2");
            db.execSQL("INSERT INTO RtSalesmanChecklistResponse (RouteKey, Response1, ResponseDateTime) VALUES (1, 'Yes', datetime('now', 'localtime'))");
        });
        ShadowActivity.IntentForResult next = chain.loggedIn();
        assertNotNull("nothing opened after the login", next);
        assertEquals(DashBoardV2.class.getName(), next.intent.getComponent().getClassName());
    }
}
