/*
 * Switches MMTCollection's input between its on-screen keypad layout and the soft keyboard when a
 * field is touched. Mode 0 shows the keypad, hides the footer toolbar, focuses the amount field
 * and hides the soft keyboard. Any other mode hides the keypad, focuses the reference number field
 * and shows the soft keyboard.
 */
package app.ui2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evdenor.xnapppresales.forms.MMTCollection;
import com.evdenor.xnappsales.R;

public final class SearchFocusTouchListener implements View.OnTouchListener {
  public final MMTCollection collection;
	public final int mode;

  public SearchFocusTouchListener(MMTCollection collection, int mode) {
    this.mode = mode;
    this.collection = collection;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {

    MMTCollection mmtCollection = this.collection;

    switch (this.mode) {
      default:
        mmtCollection.keypadLayout.setVisibility(View.GONE);
        mmtCollection.referenceNoField.requestFocus();
        ((InputMethodManager)mmtCollection.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                mmtCollection.referenceNoField, 1);
        return false;
      case 0:
        mmtCollection.keypadLayout.setVisibility(View.VISIBLE);
        mmtCollection.findViewById(R.id.toolbar_footer).setVisibility(View.GONE);
        mmtCollection.amountField.requestFocus();
        ((InputMethodManager)mmtCollection.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                mmtCollection.amountField.getWindowToken(), 0);
        // Returning true consumes the touch so the amount field does not process it further; the
        // other mode returns false and lets the reference field handle the touch.
        return true;
    }
  }
}
