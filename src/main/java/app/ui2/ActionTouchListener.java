/*
 * Touch listener that returns false in every mode (0 to 3 and any other value), so a touch is
 * never consumed and the view keeps its normal touch handling; the mode only picks which identical
 * branch runs.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

public final class ActionTouchListener implements View.OnTouchListener {
    public final int mode;

    public ActionTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                motionEvent.getAction();
                return false;
            case 1:
                motionEvent.getAction();
                return false;
            case 2:
                motionEvent.getAction();
                return false;
            case 3:
                motionEvent.getAction();
                return false;
            default:
                return false;
        }
    }
}
