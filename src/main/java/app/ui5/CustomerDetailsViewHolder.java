/*
 * Caches the six subviews of one customer details row, stored as the row's view tag.
 */
package app.ui5;

import android.widget.ImageView;
import android.widget.TextView;

public final class CustomerDetailsViewHolder {
    public TextView totalText;
    public TextView discountText;
    public TextView quantityText;
    public TextView codeText;
    public TextView descriptionText;
    public ImageView imageView;
}
