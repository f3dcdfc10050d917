package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.database.DeviceDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J03: on a downloaded day the launcher opens Login for a result; the salesman's password from the database
 * lets him in (RESULT_OK, and MainMenu goes on to the dashboard), a wrong one is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private MainMenu menu;
    private ShadowActivity.IntentForResult loginRequest;

    private Login openLogin(Object[]... routeParameters) throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        for (Object[] parameter : routeParameters) {
            db.execSQL("INSERT INTO RtRouteParameters (ParameterID, ParameterValue) VALUES (?, ?)", parameter);
            db.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (?, ?)", parameter);
        }
        db.close();
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        loginRequest = shadowOf(menu).getNextStartedActivityForResult();
        assertNotNull("MainMenu opened nothing", loginRequest);
        assertEquals(Login.class.getName(), loginRequest.intent.getComponent().getClassName());
        assertEquals(menu.REQUEST_LOGIN, loginRequest.requestCode);
        return Robolectric.buildActivity(Login.class, loginRequest.intent).setup().get();
    }

    private static void logIn(Login login, String user, String password) {
        login.userNameField.setText(user);
        login.passwordField.setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String shownMessage(Login login) {
        DialogFragment alert = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("no message shown", alert);
        return ((TextView) alert.getDialog().findViewById(R.id.tvPopUpBody)).getText().toString();
    }

    @Test
    public void rightPasswordLogsInAndOpensTheDashboard() throws Exception {
        Login login = openLogin();
        assertEquals("S007", login.userNameField.getText().toString());
        logIn(login, "S007", "1234");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        menu.onActivityResult(loginRequest.requestCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult next = shadowOf(menu).getNextStartedActivityForResult();
        assertNotNull("nothing opened after the login", next);
        assertEquals(DashBoardV2.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(444, next.requestCode);
        assertTrue(next.intent.getBooleanExtra("isBackKey", false));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Login login = openLogin();
        logIn(login, "S007", "4321");
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.Msg_IncorrectUserNamePWD), shownMessage(login));
    }

    /** Route parameter 400 (RouteSettings.getRouteStatus) 0: this app version may not be used on the route. */
    @Test
    public void unauthorisedVersionIsRefusedEvenWithTheRightPassword() throws Exception {
        Login login = openLogin(new Object[]{400, 0});
        logIn(login, "S007", "1234");
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.Msg_NonAuthorized_Version), shownMessage(login));
    }
}
