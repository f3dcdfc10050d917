/*
 * Plain holder for one row's widgets: three text views for label, value and subtitle, plus two
 * image views.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder14 {
    public TextView labelView;
    public ImageView iconView;
    public TextView valueView;
    public TextView subtitleView;
    public ImageView actionIcon;
}
