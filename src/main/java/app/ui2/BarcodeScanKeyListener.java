/*
 * Handles key events from an external barcode scanner that types into an EditText on
 * AssetTracking. Every key event logs the field's current text. Only ENTER with non-empty text
 * clears the field, hides the soft keyboard and hands the text to processBarcode.
 */
package app.ui2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.error.ViewUtils2;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.AssetTracking;

public final class BarcodeScanKeyListener implements View.OnKeyListener {
    public final AssetTracking activity;
    public final EditText editText;

    public BarcodeScanKeyListener(AssetTracking activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        EditText editText = this.editText;
        String string = editText.getText().toString().replace("\n", "");
        AppHelper.writeLogWithLevel(3, ViewUtils2.concatTwo("Barcode from external Scanner ", string), BarcodeScanKeyListener.class.getSimpleName(),"NAV");
        // Newlines are stripped first, so an empty scan is ignored.
        // The field is cleared before processing so the next scan starts empty.
        if (keyCode == KeyEvent.KEYCODE_ENTER && string.length() > 0 && !string.equals("\n")) {
            editText.setText("");
            AssetTracking activity = this.activity;
            View view1 = activity.getCurrentFocus();
            // The keyboard is hidden only when some view has focus, because its window token is
            // needed for the call.
            if (view1 != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view1.getWindowToken(), 0);
            }
            LinearLayout overlayLayout = AssetTracking.overlayLayout;
            activity.processBarcode(string);
        }
        // Returning false leaves the event unconsumed, so the EditText still handles the key
        // itself.
        return false;
    }
}
