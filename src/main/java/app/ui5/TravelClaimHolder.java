/*
 * Keeps the views of one travel claim row for RecyclerView. The fields stay null until they are
 * assigned after construction.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one travel claim row (travel_claim_row), bound by HierarchyClaimAdapter.
 */
public final class TravelClaimHolder extends RecyclerView.ViewHolder {
    public TextView dateText;
    public TextView distanceText;
    public TextView daText;
    public TextView taText;
    public TextView beatNameText;
    public TextView addClaim;
    public View viewMap;

    public TravelClaimHolder(View itemView) {
        super(itemView);
    }
}
