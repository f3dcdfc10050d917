/*
 * Holds one row's text view and image view for reuse.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

public final class TextImageRowHolder
{
    public TextView text;
    public ImageView image;
}
