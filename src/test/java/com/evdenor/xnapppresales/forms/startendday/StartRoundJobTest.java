package com.evdenor.xnapppresales.forms.startendday;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.forms.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: on a downloaded day the launcher's route menu starts the day (first entry, Start round): the start of
 * day is saved for today's route key (RtStartDay) and StartRound opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoundJobTest {

    @Test
    public void startRoundEntrySavesTheStartOfDayAndOpensStartRound() throws Exception {
        DeviceDb.day(RuntimeEnvironment.getApplication()).close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        while (shadowOf(menu).getNextStartedActivity() != null) {
            // the splash's Login and the base activity's own start
        }
        ListView list = menu.findViewById(R.id.lv_MainMenu);
        assertNotNull("no route menu", list);
        shadowOf(list).performItemClick(0);
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull("the start-round entry opened nothing", next);
        assertEquals(StartRound.class.getName(), next.getComponent().getClassName());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtStartDay WHERE RouteKey = ?", new String[]{"1"})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }
}
