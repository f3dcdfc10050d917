package app.tasks;

import android.app.Activity;
import android.view.WindowManager;

import java.util.TimerTask;

/**
 * Runs when a screen's status bar delay has passed and, on the screen's UI thread, puts it back to
 * full screen. kind tells the scheduling screens apart (2: promotion qualification, 3: returns
 * report); both are restored the same way.
 */
public final class PromotionHolder extends TimerTask {
    public final Activity activity;
    public final int kind;

    public PromotionHolder(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(() -> {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        });
    }
}
