/*
 * Holds one CustomKeypadV2 in a final field so it can be passed along as a single object.
 */
package app.ui2;

import com.evdenor.xnapppresales.adapter.CustomKeypadV2;

public final class KeypadHolder {
    public final CustomKeypadV2 keypad;

    public KeypadHolder(CustomKeypadV2 keypad) {
        this.keypad = keypad;
    }
}
