/*
 * View holder for one report row; its four view fields stay null until ReportAdapter assigns them
 * after construction.
 */
package app.util4;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ReportItemHolder extends RecyclerView.ViewHolder {

    public TextView itemCode;
    public TextView itemDesc;
    public TextView quantity;
    public ImageView image;

    public ReportItemHolder(View itemView) {
        super(itemView);
    }
}
