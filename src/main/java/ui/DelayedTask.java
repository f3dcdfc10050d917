package ui;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Posted on a screen's UI-thread handler when its status bar is shown for a while. Kind 2 puts the
 * screen back to full screen once the delay has passed.
 */
public final class DelayedTask implements Runnable {
    public final Activity activity;
    public final int kind;

    public DelayedTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
}
