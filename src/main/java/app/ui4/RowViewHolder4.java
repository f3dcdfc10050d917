package app.ui4;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Caches one row's views so they are looked up only once, at inflation.
 */
public final class RowViewHolder4
{
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    public CheckBox checkBox;
    public TextView fifthText;
}
