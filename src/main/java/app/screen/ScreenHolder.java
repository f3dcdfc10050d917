package app.screen;

import android.app.Activity;

/**
 * Holds the screen a dialog button acts on; DialogClickListener2 finishes it on any other mode.
 */
public final class ScreenHolder {
    public final Activity activity;

    public ScreenHolder(Activity activity) {
        this.activity = activity;
    }
}
