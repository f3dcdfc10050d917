/*
 * RecyclerView holder carrying one label TextView; the constructor only registers the item view,
 * so whoever creates it must assign label.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SingleTextHolder extends RecyclerView.ViewHolder {

    public TextView label;

    public SingleTextHolder( View itemView ) {

        super(itemView);
    }
}
