/*
 * RecyclerView view holder that exposes six text views of a text row as public fields; the
 * constructor only hands the view to the base class.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextRowHolder extends RecyclerView.ViewHolder {
    public TextView labelView;
    public TextView valueView;
    public TextView subtitleView;
    public TextView detailView;
    public TextView footerView;
    public TextView extraView;

    public TextRowHolder(View itemView) {
        super(itemView);
    }
}
