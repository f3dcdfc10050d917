/*
 * A RecyclerView adapter with two fixed row kinds, chosen by viewMode at construction. In mode 0,
 * from the two-argument constructor, it ranks Item objects in leader_board_row with a header text.
 * In mode 1, from the empty constructor, it lists CustomerRecord visits in map_customer_view for
 * the claim map screen. onCreateViewHolder builds a LeaderboardViewHolder or a SummaryViewHolder
 * by mode, and onBindViewHolder casts the holder back the same way, so mode, holder type and the
 * element type of items must agree. Errors while binding are caught and logged per row.
 */
package app.ui5;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.model2.CustomerRecord;
import app.model2.Item;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.ClaimDetailsMapViewActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class LeaderboardAdapter extends RecyclerView.Adapter {
    // 0: leaderboard rows, 1: customer visit rows of the claim map screen
    public final int viewMode;
    /**
     * Holds Item objects in mode 0 and CustomerRecord objects in mode 1; it must be set before
     * getItemCount is called.
     */
    public ArrayList items;
    /**
     * Declared as Object but cast to String on every bind, which holds for the constructor that
     * sets it.
     */
    public Object headerText;
    /**
     * In mode 0 each inflated row overwrites it. In mode 1 the bind error path casts it to
     * ClaimDetailsMapViewActivity to name the log source, so the creator must set it to that
     * activity.
     */
    public KeyEvent.Callback hostView;

    /**
     * Mode 1; items, hostView and callback are assigned by the creator afterwards.
     */
    public LeaderboardAdapter() {
        viewMode = 1;
    }

    /**
     * Mode 0; hostView stays null until the first row is created.
     */
    public LeaderboardAdapter(String headerText, ArrayList items) {
        viewMode = 0;
        hostView = null;
        this.items = items;
        this.headerText = headerText;
    }

    @Override
    public int getItemCount() {
        // Both modes count the same list.
        switch (viewMode) {
            case 0:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (viewMode) {
            case 0:
                LeaderboardAdapter adapter = this;
                LeaderboardViewHolder leaderboardViewHolder = (LeaderboardViewHolder) holder;
                String headerText = (String) adapter.headerText;
                ArrayList items = adapter.items;
                try {
                    // Writes a level 2 trace entry on every bind.
                    AppHelper.writeLogWithLevel(2, "LeaderboardAdapter::onBindViewHolder ", LeaderboardAdapter.class.getSimpleName(), "TRACE");
                    Item item = (Item) items.get(position);
                    // Both header views receive the same text.
                    leaderboardViewHolder.headerNamesText.setText(headerText);
                    leaderboardViewHolder.headerValueText.setText(headerText);
                    // Position 0 uses the separate first-place block; every other row uses the
                    // list block. Both branches set both visibilities because a recycled holder
                    // may carry the other layout state.
                    if (position == 0) {
                        leaderboardViewHolder.rank1Layout.setVisibility(View.VISIBLE);
                        leaderboardViewHolder.otherRanksLayout.setVisibility(View.GONE);
                        leaderboardViewHolder.topNameText.setText(item.code);
                        // sequence picks the source field: 0 detail, 1 label, 2 hint, 3 tag. Any
                        // other value leaves the previous text. The value goes through
                        // String.valueOf and parseDouble, so text such as "12.5" becomes 12.5
                        // before it is rounded and formatted. Non-numeric text throws and is
                        // logged.
                        if (item.sequence == 0) {
                            leaderboardViewHolder.topVolumeText.setText(AppUtils.formatDecimal(AppUtils.roundValue(Double.parseDouble(String.valueOf(item.detail)), StartupLoader.version)));
                        } else if (item.sequence == 1) {
                            leaderboardViewHolder.topVolumeText.setText(AppUtils.formatDecimal(AppUtils.roundValue(Double.parseDouble(String.valueOf(item.label)), StartupLoader.version)));
                        } else if (item.sequence == 2) {
                            leaderboardViewHolder.topVolumeText.setText(AppUtils.formatDecimal(AppUtils.roundValue(Double.parseDouble(String.valueOf(item.hint)), StartupLoader.version)));
                        } else if (item.sequence == 3) {
                            leaderboardViewHolder.topVolumeText.setText(AppUtils.formatDecimal(AppUtils.roundValue(Double.parseDouble(String.valueOf(item.tag)), StartupLoader.version)));
                        }
                    } else {
                        leaderboardViewHolder.rank1Layout.setVisibility(View.GONE);
                        leaderboardViewHolder.otherRanksLayout.setVisibility(View.VISIBLE);
                        leaderboardViewHolder.nameText.setText(item.code);
                        if (item.sequence == 0) {
                            leaderboardViewHolder.volumeText.setText(AppUtils.formatDecimal(AppUtils.roundValue(Double.parseDouble(String.valueOf(item.detail)), StartupLoader.version)));
                        } else if (item.sequence == 1) {
                            leaderboardViewHolder.volumeText.setText(AppUtils.formatDecimal(AppUtils.roundValue(Double.parseDouble(String.valueOf(item.label)), StartupLoader.version)));
                        } else if (item.sequence == 2) {
                            leaderboardViewHolder.volumeText.setText(AppUtils.formatDecimal(AppUtils.roundValue(Double.parseDouble(String.valueOf(item.hint)), StartupLoader.version)));
                        } else if (item.sequence == 3) {
                            leaderboardViewHolder.volumeText.setText(AppUtils.formatDecimal(AppUtils.roundValue(Double.parseDouble(String.valueOf(item.tag)), StartupLoader.version)));
                        }
                        // Ranks are 1-based, so position 1 shows "2".
                        leaderboardViewHolder.rankText.setText(String.valueOf(position + 1));
                        // With 5 items, last is 4: positions 1 to 3 show the divider and position
                        // 4 hides it.
                        int last = items.size() - 1;
                        if (position < last) {
                            leaderboardViewHolder.dividerLayout.setVisibility(View.VISIBLE);
                        } else {
                            leaderboardViewHolder.dividerLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    AppHelper.logException("LeaderboardAdapter:onBindViewHolder", ex, LeaderboardAdapter.class.getSimpleName());
                }
                break;
            default:
                SummaryViewHolder summaryHolder = (SummaryViewHolder) holder;
                ArrayList locations = this.items;
                try {
                    // The fax field fills the customer name view.
                    summaryHolder.extraView.setText(((CustomerRecord) locations.get(position)).fax);
                    // website holds a "yyyy-MM-dd HH:mm:ss" timestamp, shown as a 12-hour time, a
                    // dd/MM/yyyy date and a day name. When it is null, these three views keep
                    // whatever the recycled holder showed.
                    if (((CustomerRecord) locations.get(position)).website != null) {
                        summaryHolder.valueView.setText(AppUtils.convertDateFormat(((CustomerRecord) locations.get(position)).website, "yyyy-MM-dd HH:mm:ss", "hh:mm:ss a"));
                        summaryHolder.labelView.setText(AppUtils.convertDateFormat(((CustomerRecord) locations.get(position)).website, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
                        summaryHolder.subValueView.setText(AppUtils.getDayName(((CustomerRecord) locations.get(position)).website));
                    }
                    // A new ItemClickAction is attached on each bind with this position and kind
                    // 1.
                    summaryHolder.itemView.setOnClickListener(new ItemClickAction(this, position, 1));
                } catch (Exception e5) {
                    AppHelper.logException("onBindViewHolder", e5, ((ClaimDetailsMapViewActivity) hostView).getClass().getSimpleName());
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewMode) {
            case 0:
                // Each new row view is also kept in hostView.
                hostView = ViewUtils2.inflateLayout(parent, R.layout.leader_board_row, parent, false);
                LeaderboardViewHolder holder = new LeaderboardViewHolder((View) hostView);
                View root = (View) hostView;
                holder.nameText = root.findViewById(R.id.tvName);
                holder.volumeText = root.findViewById(R.id.tvVolCs);
                holder.rankText = root.findViewById(R.id.tvRank);
                holder.topNameText = root.findViewById(R.id.tvNameRank1);
                holder.topVolumeText = root.findViewById(R.id.tvVolCsRank1);
                holder.headerValueText = root.findViewById(R.id.tvHeaderValRow);
                holder.headerNamesText = root.findViewById(R.id.tvHeaderNames);
                holder.rank1Layout = root.findViewById(R.id.llRank1);
                holder.otherRanksLayout = root.findViewById(R.id.llOtherRanks);
                holder.dividerLayout = root.findViewById(R.id.dividerRow);
                return holder;
            default:
                View view = ViewUtils2.inflateLayout(parent, R.layout.map_customer_view, parent, false);
                SummaryViewHolder summaryHolder = new SummaryViewHolder(view);
                summaryHolder.labelView = view.findViewById(R.id.tvVisitDateText);
                summaryHolder.valueView = view.findViewById(R.id.tvTimeText);
                summaryHolder.subValueView = view.findViewById(R.id.tvDayText);
                summaryHolder.extraView = view.findViewById(R.id.tvCustNameText);
                return summaryHolder;
        }
    }

    /** Callback the claim map screen hands over with the rows. */
    public Object callback;
}
