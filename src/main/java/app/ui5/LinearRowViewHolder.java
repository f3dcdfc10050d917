/*
 * Row holder with five text slots and a divider layout, all left null until the adapter using it
 * assigns them.
 */
package app.ui5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LinearRowViewHolder extends RecyclerView.ViewHolder {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    public TextView fifthText;
    public LinearLayout divider;

    public LinearRowViewHolder(View view) {
        super(view);

    }
}
