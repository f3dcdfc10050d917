package app.view;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

/**
 * Takes a view and its window insets, and returns the insets to use.
 */
public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
