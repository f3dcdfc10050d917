/*
 * Keeps the views of one leader board row for RecyclerView, including a first-rank layout and an
 * other-ranks layout. Every field stays null until it is assigned.
 */
package app.ui5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one leader board row (leader_board_row), bound by LeaderboardAdapter.
 */
public final class LeaderboardViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView volumeText;
    public TextView rankText;
    public TextView topNameText;
    public TextView topVolumeText;
    public TextView headerValueText;
    public TextView headerNamesText;
    public LinearLayout rank1Layout;
    public LinearLayout otherRanksLayout;
    public View dividerLayout;

    public LeaderboardViewHolder(View itemView) {
        super(itemView);
    }
}
