/*
 * Plain holder of references to one customer row's layouts, text views and status image; every
 * field is public and set by callers.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CustomerRowHolder {
    public LinearLayout container;
    public TextView titleText;
    public TextView subtitleText;
    public TextView code;
    public TextView name;
    public ImageView statusImage;
    public LinearLayout mainLayout;
}
