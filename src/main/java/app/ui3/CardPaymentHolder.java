package app.ui3;

import android.view.View;

/**
 * Holds the card payment button; CardPaymentClickListener forwards a tap on another view to it.
 */
public final class CardPaymentHolder {
    public View button;
}
