/*
 * Groups the text, image and layout views of one list row in a single holder.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViewHolder3 {

    public TextView textView;
    public ImageView imageView;
    public LinearLayout linearLayout;
}
