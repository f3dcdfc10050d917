/*
 * Opens dialog 0 on a ConfigV1 when either date field is touched. Kind 0 marks the delivery date
 * field with currentCode and id 0, and any other kind marks the journey date field with 1, so the
 * shared dialog can tell which field it serves. Returning true consumes the touch.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import com.evdenor.xnapppresales.forms.ConfigV1;

public final class DialogTouchListener implements View.OnTouchListener {
    public final int kind;
    public final ConfigV1 activity;

    public DialogTouchListener(ConfigV1 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0:
                activity.currentCode = 0;
                activity.etDeliveryDate.setId(0);
                activity.showDialog(0);
                return true;
            default:
                activity.currentCode = 1;
                activity.etJournneyDate.setId(1);
                activity.showDialog(0);
                return true;
        }
    }
}
