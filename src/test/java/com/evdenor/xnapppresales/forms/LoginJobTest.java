/*
 * Drives the launcher's hand-off to Login under Robolectric. Each test seeds the day through
 * StartChain.start's callback, takes the Login activity the menu opened for a result, and types a
 * user name and password with StartChain.logIn. Success is checked by Login finishing with
 * RESULT_OK, and then by feeding that result back into MainMenu.onActivityResult. Refusal is
 * checked by Login staying open and by the text of its alert.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a downloaded day the launcher opens Login for a result; the salesman's password from the database
 * lets him in (RESULT_OK, and MainMenu goes on to the dashboard), a wrong one is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Finds the alert by the fragment tag "dialog" and reads its body view. A missing fragment
     * fails the test with a message instead of a null pointer.
     */
    private static String shownMessage(Login login) {
        DialogFragment alert = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("no message shown", alert);
        return ((TextView) alert.getDialog().findViewById(R.id.tvPopUpBody)).getText().toString();
    }

    @Test
    public void rightPasswordLogsInAndOpensTheDashboard() throws Exception {
        // An empty callback keeps the day exactly as StartChain builds it, and this test relies on
        // that day letting S007 in with 1234.
        StartChain chain = StartChain.start(db -> { });
        assertEquals(chain.menu.REQUEST_LOGIN, chain.loginRequest.requestCode);
        Login login = chain.login();
        // The user name arrives already filled in, before anything is typed.
        assertEquals("S007", login.userNameField.getText().toString());
        assertEquals("the button's word", login.getString(R.string.LblText_Login), ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());
        StartChain.logIn(login, "S007", "1234");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Robolectric does not deliver the result to the caller by itself, so the test hands
        // MainMenu the same request code and RESULT_OK. Because the data is null, the menu must
        // choose the next screen from the code and result alone.
        chain.menu.onActivityResult(chain.loginRequest.requestCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult next = shadowOf(chain.menu).getNextStartedActivityForResult();
        assertNotNull("nothing opened after the login", next);
        assertEquals(DashBoardV2.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(444, next.requestCode);
        // A default of false means a missing isBackKey extra fails the check.
        assertTrue(next.intent.getBooleanExtra("isBackKey", false));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Login login = StartChain.start(db -> { }).login();
        StartChain.logIn(login, "S007", "4321");
        // A refusal leaves Login open, so the outcome is read from the alert rather than from a
        // result code.
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.Msg_IncorrectUserNamePWD), shownMessage(login));
    }

    /** Parameter 400 (RouteSettings.getRouteStatus) 0: this app version may not be used on the route. */
    @Test
    public void unauthorisedVersionIsRefusedEvenWithTheRightPassword() throws Exception {
        // The parameter row is written before the day starts, so it is in place when the password
        // is checked. The correct 1234 is then refused only because of it.
        Login login = StartChain.start(db -> db.execSQL(
                "INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (?, ?)", new Object[]{400, 0})).login();
        StartChain.logIn(login, "S007", "1234");
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.Msg_NonAuthorized_Version), shownMessage(login));
    }
}
