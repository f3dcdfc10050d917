/*
 * A recycler row holder whose single header text view is filled in by AttendanceAdapter after
 * creation.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AttendanceViewHolder extends RecyclerView.ViewHolder {

    public TextView headerText;

    public AttendanceViewHolder(View itemView) {
        super(itemView);
    }
}
