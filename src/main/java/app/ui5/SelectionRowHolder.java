/*
 * Holds a selection row's views: radio button, checkbox, text and layout, plus a separate radio,
 * container and label.
 */
package app.ui5;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public final class SelectionRowHolder {
	public RadioButton radioButton;

	public TextView textView;

	public CheckBox checkBox;

	public LinearLayout rowLayout;
    public RadioButton radio;
    public LinearLayout container;
    public TextView label;
}
