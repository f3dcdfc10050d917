package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnapppresales.database.DeviceDb;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start chain on a downloaded day: the launcher (MainMenu) after its splash, the Login it opens for a
 * result, the salesman's log-in, and MainMenu's answer to the login result.
 */
public final class StartChain {

    interface Rows {
        void add(SQLiteDatabase db) throws Exception;
    }

    final MainMenu menu;
    final ShadowActivity.IntentForResult loginRequest;

    private StartChain(MainMenu menu, ShadowActivity.IntentForResult loginRequest) {
        this.menu = menu;
        this.loginRequest = loginRequest;
    }

    /** A downloaded day with the test's own rows, and the launcher started on it until it opens Login. */
    static StartChain start(Rows rows) throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        try {
            rows.add(db);
        } finally {
            db.close();
        }
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        if (request == null || !Login.class.getName().equals(request.intent.getComponent().getClassName())) {
            throw new AssertionError("the launcher did not open Login: " + (request == null ? null : request.intent));
        }
        return new StartChain(menu, request);
    }

    Login login() {
        return Robolectric.buildActivity(Login.class, loginRequest.intent).setup().get();
    }

    static void logIn(Login login, String user, String password) {
        login.userNameField.setText(user);
        login.passwordField.setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs S007 in with his password and hands Login's result to MainMenu; returns what MainMenu opened next. */
    ShadowActivity.IntentForResult loggedIn() {
        Login login = login();
        logIn(login, "S007", "1234");
        if (shadowOf(login).getResultCode() != Activity.RESULT_OK) {
            throw new AssertionError("the login was not accepted");
        }
        menu.onActivityResult(loginRequest.requestCode, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        ShadowLooper.idleMainLooper();
        return shadowOf(menu).getNextStartedActivityForResult();
    }

    /** A finger on the word of MainMenu's route list row (lv_MainMenu) that shows it; returns what the row opened. */
    public static Intent tapRouteRow(MainMenu menu, String word) {
        ListView list = menu.findViewById(R.id.lv_MainMenu);
        ShadowLooper.idleMainLooper();
        while (shadowOf(menu).getNextStartedActivity() != null) {
            // what the start opened before (Login, the base activity's own start)
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_MenuText);
            if (text != null && word.equals(text.getText().toString())) {
                Finger.tap(text);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list's click follows the tap's pressed time
                return shadowOf(menu).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row of the route list shows " + word + ": " + list.getChildCount() + " rows drawn in "
                + list.getWidth() + "x" + list.getHeight() + " px at y " + list.getTop());
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
