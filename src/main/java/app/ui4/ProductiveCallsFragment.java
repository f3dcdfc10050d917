/*
 * Shows a productive-calls leaderboard of salesmen. onCreateView inflates the layout, then
 * loadApiData rebuilds the salesmen list from a dashboard JSON string obtained through DbCommon.
 * setLeaderboardAdapter sorts that same list in place and binds it to the RecyclerView.
 * setSpinnerData lets a period selector re-rank the list: it writes the chosen index into every
 * item's sequence and binds again. The list belongs to the fragment and is cleared before each
 * load.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.SortComparator;
import app.model2.Item;
import app.print.DbCommon;
import app.ui5.LeaderboardAdapter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductiveCallsFragment extends Fragment {

    /**
     * Filled by loadApiData: code takes the salesman name, label, detail, hint and tag take the
     * four period values, and note takes the asm name.
     */
    public final ArrayList<Item> salesmen = new ArrayList();

    public VelmetixPreSalesMain app;
    public View rootView;
    public RecyclerView recyclerView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(R.layout.fragment_leaderboard_productivecalls, container, false);
            try {
                recyclerView = rootView.findViewById(R.id.rv_productive_calls);
                // app is looked up here only when it was not already assigned.
                if (app == null)
                    app = (VelmetixPreSalesMain) getActivity().getApplicationContext();
            } catch (Exception e) {
                AppHelper.logException("initialize", e, "ProductiveCallsFragment");
            }
            // The load runs on every view creation; an empty result hides the list instead of
            // binding an adapter.
            loadApiData();
            if(salesmen.size()>0)
                setLeaderboardAdapter(salesmen);
            else
                recyclerView.setVisibility(View.GONE);

        } catch (Exception e) {
            AppHelper.logException("onCreateView", e, "ProductiveCallsFragment");
        }

        return rootView;
    }

    public final void loadApiData() {

        try {
            salesmen.clear();
            String apiResponse = DbCommon.getDashboardData(app, 5,4);
            // A null or empty response leaves the list empty.
            if (apiResponse != null && !apiResponse.isEmpty()) {
                // The response must be a JSON array of objects; a missing key throws mid-loop, and
                // the rows parsed before it stay in the list.
                JSONArray mainArray = new JSONArray(apiResponse);

                for (int i = 0; i < mainArray.length(); i++) {
                    Item salesman = new Item();
                    JSONObject item = mainArray.getJSONObject(i);
                    salesman.code = item.getString("salesman_name");
                    salesman.label = item.getString("month_till_date_value");
                    salesman.detail = item.getString("last_month_till_date_value");
                    salesman.hint = item.getString("week_till_date_value");
                    salesman.tag = item.getString("last_date_value");
                    // Each item starts at sequence 0, the same value as spinner position 0.
                    salesman.sequence = 0;
                    salesman.note = item.getString("asm_name");

                    salesmen.add(salesman);
                }
            }

        } catch (Exception e) {
            AppHelper.logException("loadAPIData", e, "ProductiveCallsFragment");
        }
    }

    public final void setLeaderboardAdapter(ArrayList<Item> objects) {
        try {
            // A new layout manager is set on every call because setSpinnerData rebinds through
            // this method.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The sort reorders the caller's list in place, which here is the fragment's own
            // salesmen list.
            Collections.sort(objects, new SortComparator(2));
            LeaderboardAdapter adapter = new LeaderboardAdapter(getActivity().getString(R.string.TitleText_Productive_calls), objects);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            AppHelper.logException("setLeaderboardAdapter", e, "ProductiveCallsFragment");
        }
    }

    /**
     * Positions 0 to 3 copy the position into every item's sequence, then re-sort and rebind. For
     * example, position 2 sets each sequence to 2. Other positions and an empty list change
     * nothing.
     */
    public final void setSpinnerData(int position) {
        try {
            if (position == 0) {
                if (salesmen != null && salesmen.size() > 0) {
                    for (Item item : salesmen) {
                        item.sequence = 0;
                    }
                    setLeaderboardAdapter(salesmen);
                }
            } else if (position == 1) {
                if (salesmen != null && salesmen.size() > 0) {
                    for (Item item : salesmen) {
                        item.sequence = 1;
                    }
                    setLeaderboardAdapter(salesmen);
                }
            } else if (position == 2) {
                if (salesmen != null && salesmen.size() > 0) {
                    for (Item item : salesmen) {
                        item.sequence = 2;
                    }
                    setLeaderboardAdapter(salesmen);
                }
            } else if (position == 3) {
                if (salesmen != null && salesmen.size() > 0) {
                    for (Item item : salesmen) {
                        item.sequence = 3;
                    }
                    setLeaderboardAdapter(salesmen);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("setSpinnerData", e, "ProductiveCallsFragment");
        }
    }
}
