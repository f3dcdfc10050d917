package app.util4;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter of the form fields: characters outside the Basic Multilingual Plane (emoji and
 * other surrogate pairs) are dropped from what is typed, since the stored and synced text
 * carries only plain characters.
 */
public final class DataHelper2 implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        // null keeps the typed text as it is
        return kept;
    }
}
