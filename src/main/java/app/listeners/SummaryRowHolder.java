/*
 * Holds the text, image and container views of one summary row.
 */
package app.listeners;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class SummaryRowHolder {

    public TextView title;
    public TextView subtitle;
    public TextView amountText;
    public ImageView thumbnail;
    public LinearLayout container;
}
