package app.ui3;

import android.view.WindowManager;
import android.app.Activity;

import app.ui2.UiTimerTask;

/**
 * Posted to the UI thread by a status-bar timer: puts the timer's screen back into full screen once
 * the delay shown with the status bar has passed.
 */
public final class DeferredTask1 implements Runnable {
    public final UiTimerTask timerTask;
    public final int kind;

    public DeferredTask1(UiTimerTask timerTask, int kind) {
        this.timerTask = timerTask;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Activity activity = this.timerTask.activity;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}
