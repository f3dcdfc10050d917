package app.ui5;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViewHolder
{
	public TextView label;
	public LinearLayout container;
	public CheckBox checkBox;

    public LinearLayout vLLRadioButton;
    public CheckBox vCheckBox;
    public TextView vLabel;
}
