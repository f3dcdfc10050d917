package app.reports;

import android.app.Activity;

import app.devicereport.TaskRunner;

/**
 * Hands the report screen's window work to its UI thread: running it posts a TaskRunner of kind 2
 * for the screen held in activity.
 */
public final class PromotionHolder implements Runnable {
    public final Object activity;

    public PromotionHolder(Object activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((Activity) activity).runOnUiThread(new TaskRunner(this, 2));
    }
}
