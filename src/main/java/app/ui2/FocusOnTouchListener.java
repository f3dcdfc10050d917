package app.ui2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evdenor.xnapppresales.forms.DigitalQRPayment;

/**
 * Focuses an input of the QR payment screen on touch and shows the soft keyboard.
 */
public final class FocusOnTouchListener implements View.OnTouchListener {
    /**
     * Mode 0 focuses the transaction id input; any other mode focuses the comment input.
     */
    public final int mode;
    public final DigitalQRPayment payment;

    /** @param payment host screen  @param mode selects which input gets focus */
    public FocusOnTouchListener(DigitalQRPayment payment, int mode) {
        this.mode = mode;
        this.payment = payment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            default:
                // Focus is requested before showSoftInput because the keyboard attaches to the
                // focused view.
                this.payment.commentInput.requestFocus();
                ((InputMethodManager)this.payment.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.payment.commentInput, InputMethodManager.SHOW_IMPLICIT);
                // Returning false leaves the touch unconsumed, so the input still gets the event.
                return false;
            case 0:
                this.payment.transIdInput.requestFocus();
                ((InputMethodManager)this.payment.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.payment.transIdInput, InputMethodManager.SHOW_IMPLICIT);
                return false;
        }
    }
}
