/*
 * Touch handler for two StartRound inputs. Mode 0 selects index 0 and sets the route note input's
 * id to 0; any other mode selects index 1 and sets the date input's id to 1. Both then open dialog
 * 0.
 */
package app.timer;

import android.view.MotionEvent;
import android.view.View;

import com.evdenor.xnapppresales.forms.startendday.StartRound;

public final class StartRoundTouchListener implements View.OnTouchListener {
    public final int mode;
    public final StartRound round;

    public StartRoundTouchListener(StartRound round, int mode) {
        this.mode = mode;
        this.round = round;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        switch (mode) {
            case 0:
                StartRound round = this.round;
                round.selectedIndex = 0;
                round.routeNoteInput.setId(0);
                round.showDialog(0);
                // Returning true consumes every event of a gesture, down and up alike, and
                // showDialog(0) runs for each of them.
                return true;
            default:
                StartRound round1 = this.round;
                round1.selectedIndex = 1;
                round1.routeDateInput.setId(1);
                round1.showDialog(0);
                return true;
        }
    }
}
