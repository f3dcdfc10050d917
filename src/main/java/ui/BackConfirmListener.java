package ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The "Yes" of a go-back prompt. Kind 1 closes the screen that asked, leaving its result as it
 * stands.
 */
public final class BackConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;

    public BackConfirmListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            activity.finish();
        }
    }
}
