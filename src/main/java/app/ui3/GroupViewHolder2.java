/*
 * Caches the views of one load-request group row so a recycled row can be rebound without lookups.
 */
package app.ui3;

import android.widget.ImageView;
import android.widget.TextView;

public final class GroupViewHolder2 {
    public TextView label1;
    public TextView label2;
    public TextView label3;
    public TextView label4;
    public TextView label5;
    public ImageView productImage;
    public ImageView freeGiftImage;
}
