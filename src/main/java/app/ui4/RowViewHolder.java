/*
 * Holds a row container and four text views for a RecyclerView row; the constructor only passes
 * the view up, so whoever creates it must assign these fields.
 */
package app.ui4;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RowViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public TextView titleText;
    public TextView subtitleText;
    public TextView valueText;
    public TextView extraText;

    public RowViewHolder(View view) {
        super(view);
    }
}
