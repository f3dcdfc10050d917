package com.evdenor.xnapppresales.forms;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J04: the download marks another app version as a forced update (RtMobileAppMaster); after the login the
 * launcher opens the update screen (request 11) instead of the dashboard, and goes on once it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmUpdateAppJobTest {

    @Test
    public void forcedUpdateOpensTheUpdateScreenAfterLogin() throws Exception {
        StartChain chain = StartChain.start(db -> db.execSQL(
                "INSERT INTO RtMobileAppMaster (AppVersion, DownloadPath, ForceApplicationUpdate, VersionCode) VALUES (?, ?, ?, ?)",
                new Object[]{"99.0.0", "https://127.0.0.1/xnapppresales.apk", "1", "990"}));
        ShadowActivity.IntentForResult next = chain.loggedIn();
        assertNotNull("nothing opened after the login", next);
        assertEquals(FrmUpdateApp.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(11, next.requestCode);

        chain.menu.onActivityResult(11, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult after = shadowOf(chain.menu).getNextStartedActivityForResult();
        assertNotNull("nothing opened after the update screen", after);
        assertEquals(DashBoardV2.class.getName(), after.intent.getComponent().getClassName());
    }
}
