/*
 * Drives two sign-in screens under Robolectric and checks that each refuses a wrong secret and
 * closes with RESULT_OK on the right one. For the void password, the test reads the token the
 * screen displays, computes the expected password with supervisorPassword, and submits it through
 * the footer's done action. For the checker, a user row is seeded through FieldVisit.start and the
 * credentials are typed before OK is clicked.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnappsales.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A supervisor password for a void: the screen shows a token, the supervisor derives the day's
 * password from it (each prefix of token + password index, times its length, summed with today's UTC
 * yyMMdd, digits reversed). A wrong password is refused with a message; the right one closes the screen OK.
 * The load checker signs in with the user name and password of the user list.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPasswordJobTest {

    @Test
    public void rightPasswordIsAcceptedAndWrongOneRefused() throws Exception {
        // The callback adds no rows, so this day holds only what FieldVisit.start sets up.
        FieldVisit.start(db -> { });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicPassword.class);
        intent.putExtra("PasswordType", 3); // void
        DynamicPassword screen = Robolectric.buildActivity(DynamicPassword.class, intent).setup().get();

        String shown = ((TextView) screen.findViewById(R.id.txtPassword)).getText().toString();
        // The token is the trimmed text after the last colon. With no colon, lastIndexOf gives -1
        // and the whole text is taken.
        String token = shown.substring(shown.lastIndexOf(':') + 1).trim();
        EditText password = screen.findViewById(R.id.edtPassword);

        // A leading 1 keeps every right digit but changes the value. The index 5 is appended to
        // the token before the derivation.
        password.setText("1" + supervisorPassword(token, 5));
        screen.footerToolbar.getMenu().performIdentifierAction(R.id.item_done, 0);
        // Idling lets the refusal dialog attach before it is looked up by its tag.
        ShadowLooper.idleMainLooper();
        assertFalse("a wrong password is refused", screen.isFinishing());
        assertNotNull("and says so", screen.getSupportFragmentManager().findFragmentByTag("dialog"));

        password.setText(supervisorPassword(token, 5));
        screen.footerToolbar.getMenu().performIdentifierAction(R.id.item_done, 0);
        assertTrue("the right password closes the screen", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void checkerCredentialsAreCheckedAgainstTheUserList() throws Exception {
        // UserType 1 matches the extra given to Checker below, and 'k9x' is the password the
        // second attempt types.
        FieldVisit.start(db -> db.execSQL("INSERT INTO xdUserList (UserID, UserName, Password, UserType, ExpireDate)"
                + " VALUES (31, 'CHK1', 'k9x', 1, '2099-12-31')"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Checker.class);
        intent.putExtra("UserType", 1); // the load checker, as the inventory menu asks for it
        Checker checker = Robolectric.buildActivity(Checker.class, intent).setup().get();
        ((EditText) checker.findViewById(R.id.etUserName)).setText("CHK1");

        ((EditText) checker.findViewById(R.id.etPassword)).setText("k9y");
        checker.findViewById(R.id.btnOk).performClick();
        assertFalse("a wrong password is refused", checker.isFinishing());

        ((EditText) checker.findViewById(R.id.etPassword)).setText("k9x");
        checker.findViewById(R.id.btnOk).performClick();
        assertTrue("the checker's own password is accepted", checker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checker).getResultCode());
    }

    private static String supervisorPassword(String token, int index) {
        String seed = token + index;
        long sum = 0;
        // Each prefix of the seed is parsed as a number and weighted by its length. For the seed
        // "125" this gives 1*1 + 12*2 + 125*3 = 400. Long.parseLong throws on a token that is not
        // all digits.
        for (int length = 1; length <= seed.length(); length++) {
            sum += Long.parseLong(seed.substring(0, length)) * length;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        sum += Long.parseLong(day.format(new Date()));
        // Reversing the digits turns 1200 into "0021", so the leading zeros survive only because
        // the password is handled as text.
        return new StringBuilder(String.valueOf(sum)).reverse().toString();
    }
}
