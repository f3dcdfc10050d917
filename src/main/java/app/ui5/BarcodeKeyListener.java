/*
 * Handles key events from an external barcode scanner that types into an EditText. On every key it
 * reads the field with newlines removed and logs it. On Enter with a non-empty value it clears the
 * field, hides the soft keyboard for the focused view and passes the code to the host activity's
 * filterScannedResult with false. Both branches return false, so the key event is never consumed.
 */
package app.ui5;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evdenor.xnapppresales.adapter.TransactionBaseV2;

import app.error.ViewUtils2;
import app.util4.AppHelper;

public final class BarcodeKeyListener implements View.OnKeyListener {

    public final TransactionBaseV2 activity;
    public final EditText input;

    public BarcodeKeyListener( TransactionBaseV2 activity, EditText input ) {

        this.activity = activity;
        this.input = input;
    }

    @Override
    public boolean onKey( View v, int keyCode, KeyEvent event ) {

        // Newlines are stripped so that a trailing newline typed into the field is dropped, e.g.
        // "123\n" becomes "123".
        String _barcode = this.input.getText().toString().replace("\n", "");
        AppHelper.writeLogWithLevel( Log.DEBUG, ViewUtils2.concatTwo( "Barcode from external Scanner ", _barcode ), BarcodeKeyListener.class.getSimpleName(), "NAV" );

        if ( keyCode == KeyEvent.KEYCODE_ENTER ) {

            if ( _barcode.length() > 0 && !_barcode.equals("\n") ) {

                // The field is cleared before the code is dispatched, so it is empty for the next
                // scan.
                this.input.setText("");

                View view = this.activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow( view.getWindowToken(), 0);
                }

                this.activity.filterScannedResult(_barcode, false);
            }

            return false;

        } else {

            return false;
        }

    }
}
