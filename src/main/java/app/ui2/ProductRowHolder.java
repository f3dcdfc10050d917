package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one list row, as ProductInfoAdapter uses it. Fields are read and written directly.
 */
public final class ProductRowHolder {
    public TextView orderCodeView;
    public TextView valueView;
    public TextView uomView;
    public TextView priceView;
    public ImageView imageView;
}
