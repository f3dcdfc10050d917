/*
 * A LinearLayout that forwards an icon and a text to its two child views.
 */
package menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class IconLabelView extends LinearLayout {
    /**
     * The constructor leaves label and icon null, so both must be assigned before setText or
     * setIcon is called.
     */
    public TextView label;
    public ImageView icon;

    public IconLabelView(Context context) {
        super(context);
    }

    public void setIcon(Drawable drawable) {
        this.icon.setImageDrawable(drawable);
    }

    public void setText(String txt) {
        this.label.setText(txt);
    }
}
