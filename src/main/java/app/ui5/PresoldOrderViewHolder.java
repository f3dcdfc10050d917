/*
 * Caches the serial, payment type, document number and date texts and the three icons of a
 * pre-sold order row.
 */
package app.ui5;

import android.widget.ImageView;
import android.widget.TextView;

public final class PresoldOrderViewHolder {
    public TextView serialText;
    public TextView ptText;
    public TextView docNoText;
    public TextView trnDateText;
    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;

}
