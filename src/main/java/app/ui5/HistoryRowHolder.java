package app.ui5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one list row, as CustomerReviewSalesAdapter uses it. Fields are read and written directly.
 */
public final class HistoryRowHolder extends RecyclerView.ViewHolder {
    public TextView textView1;
    public TextView textView2;
    public TextView textView3;
    public TextView textView4;
    public TextView textView5;
    public LinearLayout listLayout;

    public HistoryRowHolder(View itemView) {
        super(itemView);
    }
}
