/*
 * Closes the SpotDiscount activity with RESULT_CANCELED when Back is pressed while a dialog
 * holding this listener has focus.
 */
package app.ui2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.evdenor.xnapppresales.forms.SpotDiscount;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final SpotDiscount spotDiscount;

    public BackKeyListener(SpotDiscount spotDiscount) {
        this.spotDiscount = spotDiscount;
    }

    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Activity spotDiscount = this.spotDiscount;
            spotDiscount.setResult(Activity.RESULT_CANCELED);
            spotDiscount.finish();
        }
        // Returning false leaves the key unconsumed, so the dialog's own Back handling still runs
        // after the activity is finished.
        return false;
    }
}
