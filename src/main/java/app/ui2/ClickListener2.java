package app.ui2;

import android.view.View;

/**
 * Set on tab strips and header bars only so that they take their own clicks: a tap on the bar
 * itself does nothing. mode tells the bar apart (0 cap quota tabs, 1 promotion tabs, 2 the base
 * activity's header toolbar).
 */
public final class ClickListener2 implements View.OnClickListener {
    public final int mode;

    public ClickListener2(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
            case 1:
            default:
                return;
        }
    }
}
