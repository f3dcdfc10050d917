package app.ui5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one list row, as DashboardAdapter uses it. Fields are read and written directly.
 */
public final class ActionModeHolder extends RecyclerView.ViewHolder {
    public TextView programName;
    public LinearLayout detailsLayout;
    public View monthTitle;
    public View quarterlyTitle;
    public TextView achPercent;
    public TextView incentiveType;
    public TextView targetText;
    public TextView achText;
    public TextView payrollText;
    public TextView maxPayrollText;

    public ActionModeHolder(View itemView) {
        super(itemView);
    }
}
