package ui;

import android.view.WindowManager;

import app.timer.UiTimerTask;

import com.evdenor.xnapppresales.forms.ContractsMain;

/**
 * Runs on the UI thread for a timer task. Kind 1 puts the contracts screen back to full screen once
 * its status bar delay has passed.
 */
public final class BatchHolder2 implements Runnable {
    public final Object target;
    public final int kind;

    public BatchHolder2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared as well.
            ContractsMain activity = (ContractsMain) ((UiTimerTask) target).activity;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
}
