/*
 * Holds one list row's radio button and its text label view.
 */
package app.ui2;

import android.widget.RadioButton;
import android.widget.TextView;

public final class RadioRowHolder {
    public RadioButton radio;
    public TextView label;
}
