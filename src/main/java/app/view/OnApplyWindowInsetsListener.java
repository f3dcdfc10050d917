package app.view;

import android.view.View;

/**
 * Takes a view and a PayoutQuery, and returns the PayoutQuery to use.
 */
public interface OnApplyWindowInsetsListener {
    PayoutQuery onApplyWindowInsets(View view, PayoutQuery insets);
}
