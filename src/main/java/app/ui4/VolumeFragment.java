/*
 * Shows a volume leaderboard in a RecyclerView. onCreateView looks up the list and the application
 * object, then calls loadData to parse the JSON array from DbCommon.getDashboardData into Item
 * records, and then setLeaderboardAdapter to sort them with SortComparator and attach a new
 * LeaderboardAdapter. setSpinnerData sets every item's sequence to the chosen period and rebuilds
 * the adapter. The single items list is shared by all three and is sorted in place, so
 * onCreateView must run before setSpinnerData for recyclerView to be set.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import app.listeners.SortComparator;
import app.model2.Item;
import app.print.DbCommon;
import app.ui5.LeaderboardAdapter;
import app.util4.AppHelper;

public class VolumeFragment extends Fragment {

    private View rootView = null;
    private RecyclerView recyclerView = null;
    /**
     * Cleared and refilled by loadData, sorted in place by setLeaderboardAdapter, and given to
     * each new LeaderboardAdapter.
     */
    private final ArrayList<Item> items = new ArrayList<>();
    /**
     * Assigned in onCreateView only while null, so a recreated view reuses the first value.
     */
    private VelmetixPreSalesMain appContext = null;

    private void loadData () {
        try {
            // Clearing first keeps a repeated load from duplicating rows. If a record fails to
            // parse, the items already added stay in the list.
            items.clear ();

            String dashboardJson = DbCommon.getDashboardData (appContext, 5,1);

            // A null or empty result leaves items empty, and the list is then hidden.
            if ((dashboardJson != null) && !dashboardJson.isEmpty ()) {
                JSONArray dataArray = new JSONArray (dashboardJson);

                for (int i = 0; i < dataArray.length (); i++) {
                    Item item = new Item ();

                    // A record missing any key read below throws a JSONException. The exception is
                    // caught outside the loop, so parsing stops at that record.
                    JSONObject record = dataArray.getJSONObject (i);
                    item.code = record.getString ("salesman_name");

                    item.label = record.getString ("month_till_date_value");
                    item.detail = record.getString ("last_month_till_date_value");
                    item.hint = record.getString ("week_till_date_value");
                    item.tag = record.getString ("last_date_value");

                    // Starts at 0, matching what setSpinnerData(0) would set.
                    item.sequence = 0;
                    item.note = record.getString ("asm_name");

                    items.add (item);
                }
            }
        } catch (Exception ex) {
            AppHelper.logException ("loadData", ex, "VolumeFragment");
        }
    }

    private void setLeaderboardAdapter (ArrayList<Item> items) {
        try {
            recyclerView.setLayoutManager (new LinearLayoutManager (getActivity ()));
            // Sorts the caller's list in place, so the fragment's items are reordered as well. A
            // new layout manager and a new adapter are set on every call.
            Collections.sort (items, new SortComparator (4));
            String labelStr = getActivity ().getString (R.string.TitleText_Volume);

            LeaderboardAdapter adapter = new LeaderboardAdapter (labelStr, items);
            recyclerView.setAdapter (adapter);
        } catch (Exception ex) {
            AppHelper.logException ("setLeaderboardAdapter", ex, "VolumeFragment");
        }
    }

    /**
     * Values 0 to 3 become every item's sequence, followed by a re-sort and a new adapter. For
     * example, setSpinnerData(2) sets each sequence to 2 and rebuilds the list. Any other value,
     * or an empty list, changes nothing.
     */
    public void setSpinnerData (int periodValue) {
        try {
            switch (periodValue) {
                case 0:
                    if ((items != null) && (items.size () > 0)) {
                        for (Item item : items) {
                            item.sequence = 0;
                        }

                        setLeaderboardAdapter(items);
                    }
                    break;

                case 1:
                    if ((items != null) && (items.size () > 0)) {
                        for (Item item : items) {
                            item.sequence = 1;
                        }

                        setLeaderboardAdapter(items);
                    }
                    break;

                case 2:
                    if ((items != null) && (items.size () > 0)) {
                        for (Item item : items) {
                            item.sequence = 2;
                        }

                        setLeaderboardAdapter(items);
                    }
                    break;

                case 3:
                    if ((items != null) && (items.size () > 0)) {
                        for (Item item : items) {
                            item.sequence = 3;
                        }

                        setLeaderboardAdapter(items);
                    }
                    break;
            }
        } catch (Exception ex) {
            AppHelper.logException ("setSpinnerData", ex, "VolumeFragment");
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate (R.layout.fragment_leaderboard_volume, container, false);

            try {
                recyclerView = rootView.findViewById(R.id.rv_volume);

                if (appContext == null) {
                    appContext = (VelmetixPreSalesMain) getActivity ().getApplicationContext();
                }
            } catch (Exception ex) {
                AppHelper.logException("initialize", ex, "VolumeFragment");
            }

            loadData();

            // With no items the list is hidden, and setSpinnerData's size check keeps it that way.
            if (items.size() > 0) {
                setLeaderboardAdapter (items);
            } else {
                recyclerView.setVisibility(View.GONE);
            }


        } catch (Exception ex) {
            AppHelper.logException ("onCreateView", ex, "VolumeFragment");
        }

        return rootView;
    }
}
