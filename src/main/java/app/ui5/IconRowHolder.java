/*
 * RecyclerView view holder that exposes a row's icon, text and root view as public fields.
 */
package app.ui5;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class IconRowHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView textView;
    public View rowView;

    /**
     * Only passes the view to the base class, so the three fields stay null until assigned.
     */
    public IconRowHolder(View itemView) {
        super(itemView);
    }
}
