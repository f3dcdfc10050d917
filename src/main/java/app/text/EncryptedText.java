package app.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces a system typeface (Typeface.DEFAULT, MONOSPACE, SERIF, SANS_SERIF) by the app's font
 * from the assets, so text inflated afterwards uses it. Without the font asset the system
 * typeface stays.
 */
public final class EncryptedText {

    private static final String FONT_ASSET = "Garuda.ttf";

    private EncryptedText() {
    }

    public static void replaceTypeface(Context context, String staticTypefaceFieldName) {
        try {
            Typeface replacement = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, replacement);
        } catch (Exception e) {
            Log.w(EncryptedText.class.getSimpleName(), "replaceTypeface " + staticTypefaceFieldName + ": " + e);
        }
    }
}
