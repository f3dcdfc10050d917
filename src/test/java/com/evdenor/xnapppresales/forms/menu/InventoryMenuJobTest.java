/*
 * Tests the inventory menu on a loaded-out van route. InventoryDay.start builds the day, runs the
 * given callback on its database and returns MainMenu. The test reaches InventoryMenu through
 * StartChain.tapRouteRow, then checks which Prioritized rows are enabled and which activity each
 * clicked row starts. Teardown resets the named settings and ends the day.
 */
package com.evdenor.xnapppresales.forms.menu;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.LocationSettings;
import app.model2.Prioritized;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.StartChain;
import com.evdenor.xnapppresales.forms.inventory.InventoryDay;
import com.evdenor.xnapppresales.forms.inventory.VanSpoil;
import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a van route (route type 2) whose day is loaded out (ApplicationState 3, as the load-out leaves it), a finger on the
 * route list's Inventory opens the inventory menu; it offers in-load, current stock and spoils, not out-load, and its rows start
 * the stock screens.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryMenuJobTest {

    @After
    public void settingsBack() {
        // Resetting keeps the spoilEnabled value written in the test from reaching later tests.
        LocationSettings.resetNamedSettings();
        InventoryDay.end();
    }

    @Test
    public void loadedOutDayMenuStartsTheStockScreens() throws Exception {
        // The callback edits the day before MainMenu reads it. State 3 and route type 2 give the
        // loaded-out van route of the class comment, and spoilEnabled is set to 1 for the spoils
        // row checked last.
        MainMenu main = InventoryDay.start(db -> {
            db.execSQL("UPDATE RtSessionControl SET ApplicationState = 3");
            db.execSQL("UPDATE RtRouteControl SET RouteType = 2");
            DeviceDb.settings(db, "spoilEnabled", 1);
        });
        Intent opened = StartChain.tapRouteRow(main, main.getString(R.string.MenuBtnText_Inventory));
        assertEquals(InventoryMenu.class.getName(), opened.getComponent().getClassName());
        InventoryMenu menu = Robolectric.buildActivity(InventoryMenu.class, opened).setup().get();
        // Without draining these, the click checks below would read the earlier intents instead of
        // the ones the clicks start.
        while (shadowOf(menu).getNextStartedActivity() != null) {
            // what the screen's start opened (the base screen keeps MainMenu alive)
        }
        ListView list = menu.findViewById(R.id.lv_MainMenu);
        // The adapter shows one row per menuItems entry, so list positions and menuItems indexes
        // line up.
        assertEquals(menu.menuItems.size(), list.getAdapter().getCount());

        // Indexes 0, 1 and 4 are read as out-load, in-load and current stock. Only index 4's label
        // is checked, so the other two rest on their position.
        Prioritized outLoad = (Prioritized) menu.menuItems.get(0);
        Prioritized inLoad = (Prioritized) menu.menuItems.get(1);
        Prioritized currentStock = (Prioritized) menu.menuItems.get(4);
        assertFalse("out-load is done", outLoad.enabled);
        assertTrue("in-load comes next", inLoad.enabled);
        assertEquals(menu.getString(R.string.MenuBtnText_CurrentStock), currentStock.label);

        // The view is null. Position 0 is the disabled out-load row, so no activity may be
        // started.
        list.performItemClick(null, 0, 0);
        assertNull("a disabled row starts nothing", shadowOf(menu).getNextStartedActivity());
        list.performItemClick(null, 4, 4);
        assertEquals(VanStock_MainV1.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The last position, menuItems.size() - 1, is the spoils row.
        list.performItemClick(null, menu.menuItems.size() - 1, 0);
        assertEquals(VanSpoil.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
