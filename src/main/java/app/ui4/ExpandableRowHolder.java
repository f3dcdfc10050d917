/*
 * Plain holder for one expandable row's two icons, two text views and menu container.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ExpandableRowHolder {
    public ImageView leftIcon;
    public TextView primaryText;
    public ImageView rightIcon;
    public TextView secondaryText;
    public LinearLayout menuContainer;
}
