package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Button;

import com.evdenor.xnapppresales.TenantStandIn;
import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download marks another app version as a forced update (RtMobileAppMaster); after the login the
 * launcher opens the update screen (request 11) instead of the dashboard, which prompts to update (its button
 * labelled), and the launcher goes on once it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmUpdateAppJobTest {

    @Test
    public void forcedUpdateOpensTheUpdateScreenAfterLogin() throws Exception {
        try (TenantStandIn server = new TenantStandIn()) {
            server.activate();
            StartChain chain = StartChain.start(db -> db.execSQL(
                    "INSERT INTO RtMobileAppMaster (AppVersion, DownloadPath, ForceApplicationUpdate, VersionCode) VALUES (?, ?, ?, ?)",
                    new Object[]{"99.0.0", "https://127.0.0.1/xnapppresales.apk", "1", "990"}));
            ShadowActivity.IntentForResult next = chain.loggedIn();
            assertNotNull("nothing opened after the login", next);
            assertEquals(FrmUpdateApp.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(11, next.requestCode);

            // the update screen asks the tenant for the upgrade path and, the version being newer, prompts to update
            FrmUpdateApp update = Robolectric.buildActivity(FrmUpdateApp.class, next.intent).setup().get();
            AlertDialog prompt = null;
            for (int i = 0; i < 100 && prompt == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                prompt = latest != null && latest.isShowing() && !(latest instanceof ProgressDialog) ? latest : null;
            }
            assertNotNull("no update prompt: " + server.output(), prompt);
            assertEquals(update.getString(R.string.LblText_Update), ((Button) prompt.findViewById(R.id.dialog_yes_button)).getText().toString());

            chain.menu.onActivityResult(11, Activity.RESULT_OK, null);
            ShadowActivity.IntentForResult after = shadowOf(chain.menu).getNextStartedActivityForResult();
            assertNotNull("nothing opened after the update screen", after);
            assertEquals(DashBoardV2.class.getName(), after.intent.getComponent().getClassName());
        }
    }
}
