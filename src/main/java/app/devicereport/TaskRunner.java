/*
 * Runs one of several deferred UI updates as a Runnable. kind picks the branch, and holder, along
 * with the fields read from it, is cast to the types that branch needs. Kind 0 reads the
 * activity's lastText, marks the menu item passed or failed, shows a toast, closes the progress
 * dialog and lets the automatic check continue. Kind 1 shows a completion message and kind 2 makes
 * the ReportsReturns window full screen. The default branch advances a scratch card odometer one
 * step per call.
 */
package app.devicereport;

import android.view.WindowManager;
import android.widget.Toast;

import app.analytics.BackgroundWorker;
import app.checks.CheckHolder;
import app.reports.PromotionHolder;
import app.timer.UiTimerTask;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.ReportsReturns;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.scratchcard.ScratchCardGame;
import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;
import com.evdenor.xnappsales.R;

/**
 * kind picks the task, and holder must be the matching type: 0 a CheckHolder, 1 a BackgroundWorker, 2
 * a PromotionHolder, and any other value a UiTimerTask. Their fields are cast the same way.
 */
public final class TaskRunner implements Runnable {

    // Selects which of the shared tasks this instance runs.
    public final int kind;
    public final Runnable holder;

    public TaskRunner(Runnable holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CheckHolder checkHolder = (CheckHolder) this.holder;
                try {
                    // Only the exact strings "1" and "99" count as a pass. Any other value sets
                    // status 0, clears passed and uses the failed title and toast.
                    if (((DeviceCompatibilityActivity) checkHolder.activity).lastText.equals("1") || ((DeviceCompatibilityActivity) checkHolder.activity).lastText.equals("99")) {
                        ((MenuItem2) checkHolder.item).status = 1;
                        ((MenuItem2) checkHolder.item).passed = true;
                        MenuItem2 menuItem = (MenuItem2) checkHolder.item;
                        menuItem.title = ((DeviceCompatibilityActivity) checkHolder.activity).getResources().getString(R.string.LblText_Server_Connection_Passed);
                        DeviceCompatibilityActivity deviceCompatibilityActivity = (DeviceCompatibilityActivity) checkHolder.activity;
                        Toast.makeText(deviceCompatibilityActivity, deviceCompatibilityActivity.getResources().getString(R.string.LblText_WebservicePassed), Toast.LENGTH_LONG).show();
                    } else {
                        ((MenuItem2) checkHolder.item).status = 0;
                        ((MenuItem2) checkHolder.item).passed = false;
                        MenuItem2 menuItem2 = (MenuItem2) checkHolder.item;
                        menuItem2.title = ((DeviceCompatibilityActivity) checkHolder.activity).getResources().getString(R.string.LblText_Server_Connection_failed);
                        DeviceCompatibilityActivity deviceCompatibilityActivity2 = (DeviceCompatibilityActivity) checkHolder.activity;
                        Toast.makeText(deviceCompatibilityActivity2, deviceCompatibilityActivity2.getResources().getString(R.string.LblText_WebserviceFailed), Toast.LENGTH_LONG).show();
                    }
                    ((DeviceCompatibilityActivity) checkHolder.activity).progressDialog.dismiss();
                    ((DeviceCompatibilityActivity) checkHolder.activity).runAutoCheck();
                    ((DeviceCompatibilityActivity) checkHolder.activity).menuAdapter.notifyDataSetChanged();
                    // The progress dialog is dismissed before runAutoCheck is called. The adapter
                    // is refreshed last so the new title and status appear in the list.
                    return;
                } catch (Exception e) {
                    // An exception anywhere in this branch, such as a failed cast or a null field,
                    // is only printed to standard output. Any fields already set on the item keep
                    // their new values.
                    System.out.println("checkAppVersionThread-> Handler Exception" + e + getClass().getSimpleName());
                    return;
                }
            case 1:
                // The worker's arg must be a VelmetixBaseActivity. The message is built with
                // MessageBuilder arguments 1 and 4 and shown at once.
                BackgroundWorker backgroundWorker = (BackgroundWorker) this.holder;
                VelmetixBaseActivity velmetixBaseActivity = (VelmetixBaseActivity) backgroundWorker.arg;
                MessageBuilder.create(velmetixBaseActivity, 1, 4, velmetixBaseActivity.getString(R.string.Msg_Warehouse_Stock_Updation_Completed)).show();
                return;
            case 2:
                // The window goes full screen and the override against it is removed.
                PromotionHolder promotionHolder = (PromotionHolder) this.holder;
                ((ReportsReturns) promotionHolder.activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((ReportsReturns) promotionHolder.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            default:
                // The default branch steps through a sequence on the game's tickCount. Each run
                // spins the odometer once and increments the count, until count 10 resets it to 0
                // without spinning.
                ScratchCardGame scratchCardGame = (ScratchCardGame) ((UiTimerTask) this.holder).activity;
                switch (scratchCardGame.tickCount) {
                    case 0:
                        // Only step 0 passes 0 as the first argument; steps 1 to 8 pass 2 and step
                        // 9 passes 1. The second argument climbs by 20, from 60 at step 0 to 240
                        // at step 9.
                        scratchCardGame.odometerSpinner.spin(0, 60.0f, 2);
                        scratchCardGame.tickCount++;
                        return;
                    case 1:
                        scratchCardGame.odometerSpinner.spin(2, 80.0f, 2);
                        scratchCardGame.tickCount++;
                        return;
                    case 2:
                        scratchCardGame.odometerSpinner.spin(2, 100.0f, 2);
                        scratchCardGame.tickCount++;
                        return;
                    case 3:
                        scratchCardGame.odometerSpinner.spin(2, 120.0f, 2);
                        scratchCardGame.tickCount++;
                        return;
                    case 4:
                        scratchCardGame.odometerSpinner.spin(2, 140.0f, 2);
                        scratchCardGame.tickCount++;
                        return;
                    case 5:
                        scratchCardGame.odometerSpinner.spin(2, 160.0f, 2);
                        scratchCardGame.tickCount++;
                        return;
                    case 6:
                        scratchCardGame.odometerSpinner.spin(2, 180.0f, 2);
                        scratchCardGame.tickCount++;
                        return;
                    case 7:
                        scratchCardGame.odometerSpinner.spin(2, 200.0f, 2);
                        scratchCardGame.tickCount++;
                        return;
                    case 8:
                        scratchCardGame.odometerSpinner.spin(2, 220.0f, 2);
                        scratchCardGame.tickCount++;
                        return;
                    case 9:
                        scratchCardGame.odometerSpinner.spin(1, 240.0f, 2);
                        scratchCardGame.tickCount++;
                        return;
                    case 10:
                        // Step 10 makes no spin. A full cycle is therefore eleven runs with ten
                        // spins, and the next run starts again at 60.
                        scratchCardGame.tickCount = 0;
                        return;
                    default:
                        // A tickCount outside 0 to 10 is left unchanged, and this runner never
                        // moves it back into range.
                        return;
                }
        }
    }
}
