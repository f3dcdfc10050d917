/*
 * Runs one of three UI jobs chosen by mode, each reading its activity from the TimerTask it was
 * built with. Mode 0 stops the scratch-card game's timers and spin tasks, loads the cards and
 * either closes the activity or opens a randomly drawn card; mode 1 puts the report window into
 * fullscreen; any other mode advances the odometer spin sequence by one step. Each mode casts task
 * to a different TimerTask type, so mode must match the task passed in.
 */
package scratchcard;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.data.ScratchCardItem;

import app.devicereport.DelayedUiTask;

import app.timer.UiTimerTask;

import app.ui2.ActionTimerTask;

import com.evdenor.xnapppresales.forms.ReportsOrder;
import com.evdenor.xnapppresales.scratchcard.IScratchCard;
import com.evdenor.xnapppresales.scratchcard.ScratchCardGame;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.TimerTask;

import app.util4.AppHelper;
import app.util4.CommonMethods;

public final class ScratchCardTask implements Runnable {
    public final int mode;
    public final TimerTask task;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The cast sits outside the try, so a task of the wrong type throws here instead
                // of being logged.
                ScratchCardGame host = (ScratchCardGame) ((DelayedUiTask) task).target;
                try {
                    // The cancel calls come first; if any of them throws, the cards are never
                    // loaded and the exception is only logged.
                    host.spinTask1.cancel();
                    host.spinTask2.cancel();
                    host.spinTask3.cancel();
                    host.timer1.cancel();
                    host.timer2.cancel();
                    host.timer3.cancel();
                    host.stopSpinTask.cancel();
                    host.timer4.cancel();
                    host.objScratchCardHelper.loadScratchCards();

                    // With no cards to draw, the activity closes with RESULT_CANCELED.
                    if (host.objScratchCardHelper.payload == null || ((ArrayList<ScratchCardItem>) host.objScratchCardHelper.payload).size() == 0) {
                        host.setResult(Activity.RESULT_CANCELED);
                        host.finish();
                    } else {
                        // nextInt(size) gives an index from 0 to size-1, so with 3 cards it picks
                        // 0, 1 or 2 with equal chance.
                        int randNum = new Random().nextInt(((ArrayList<ScratchCardItem>) host.objScratchCardHelper.payload).size());
                        ((LinearLayout) host.findViewById(R.id.btnStartSlot)).setBackgroundResource(R.drawable.button);
                        // The drawn card is kept in a static field of ScratchCardGame, shared by
                        // every instance, and its fields fill the intent extras below.
                        ScratchCardGame.ScratchCardObj = ((ArrayList<ScratchCardItem>) host.objScratchCardHelper.payload).get(randNum);
                        Intent intent = new Intent(host, IScratchCard.class);
                        intent.putExtra("Intent_Number", ScratchCardGame.ScratchCardObj.scratchCardNo);
                        // cardValue is converted with String.valueOf, so the receiver reads this
                        // extra as a String.
                        intent.putExtra("Intent_Value", String.valueOf(ScratchCardGame.ScratchCardObj.cardValue));
                        intent.putExtra("Intent_CardType", ScratchCardGame.ScratchCardObj.cardType);
                        intent.putExtra("Intent_ItemNumber", ScratchCardGame.ScratchCardObj.itemNumber);
                        intent.putExtra("Intent_TransactionType", host.TransactionType);
                        CommonMethods.startPendingIntent(host, intent, host.ScratchRequestCode);
                    }
                } catch (Exception e) {
                    // Any failure in the draw, including a null field on the host, is logged with
                    // the label task4 and the class name, and the activity is left open.
                    AppHelper.logException("task4", e, ScratchCardTask.class.getSimpleName());
                }
                return;
            case 1:
                UiTimerTask washerTask = (UiTimerTask) task;
                ReportsOrder host1 = (ReportsOrder) washerTask.activity;
                // Clearing the force-not-fullscreen flag lets the fullscreen flag take effect.
                host1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                host1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            default:
                ScratchCardGame host2 = (ScratchCardGame) ((ActionTimerTask) task).host;

                // spinCount runs 0 to 10 across calls: counts 0 to 9 each call spin once with the
                // second argument rising by 20 from 60 to 240 and bump the count, and count 10
                // resets it to 0 without spinning, so the sequence repeats every 11 runs.
                switch (host2.spinCount) {
                    case 0:
                        // Only this first step passes 0 as the first argument and only count 9
                        // passes 1; every step between passes 2.
                        host2.odometerSpinner.spin(0, 60.0F, 0);
                        host2.spinCount++;
                        break;
                    case 1:
                        host2.odometerSpinner.spin(2, 80.0F, 0);
                        host2.spinCount++;
                        break;

                    case 2:
                        host2.odometerSpinner.spin(2, 100.0F, 0);
                        host2.spinCount++;
                        break;

                    case 3:
                        host2.odometerSpinner.spin(2, 120.0F, 0);
                        host2.spinCount++;
                        break;

                    case 4:
                        host2.odometerSpinner.spin(2, 140.0F, 0);
                        host2.spinCount++;
                        break;

                    case 5:
                        host2.odometerSpinner.spin(2, 160.0F, 0);
                        host2.spinCount++;
                        break;

                    case 6:
                        host2.odometerSpinner.spin(2, 180.0F, 0);
                        host2.spinCount++;
                        break;

                    case 7:
                        host2.odometerSpinner.spin(2, 200.0F, 0);
                        host2.spinCount++;
                        break;

                    case 8:
                        host2.odometerSpinner.spin(2, 220.0F, 0);
                        host2.spinCount++;
                        break;

                    case 9:
                        host2.odometerSpinner.spin(1, 240.0F, 0);
                        host2.spinCount++;
                        break;

                    case 10:
                        host2.spinCount = 0;
                        break;

                    // A count outside 0 to 10, set elsewhere, is left unchanged, so later runs do
                    // nothing until it is reset.
                    default:
                        break;
                }
        }
    }

    public ScratchCardTask(TimerTask task, int id) {
        this.mode = id;
        this.task = task;
    }
}
