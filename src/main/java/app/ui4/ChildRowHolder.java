/*
 * Caches one list row's views; LoadTransferAdapter stores it in the row's tag to skip repeated
 * view lookups.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ChildRowHolder {
    public TextView codeText;
    public TextView descText;
    public TextView qtyText;
    public LinearLayout rowLayout;
    public TextView stockText;
    public ImageView image;
    public LinearLayout baseLayout;
}
