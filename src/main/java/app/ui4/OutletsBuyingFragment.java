/*
 * Shows a leaderboard of per-salesman dashboard values in a RecyclerView. onCreateView takes the
 * application object, calls loadApiData to parse the JSON array from
 * DbCommon.getDashboardData(app, 5, 3) into leaderboardItems, and then either binds the list or
 * hides the RecyclerView. applyFilter writes the chosen spinner index into every item's sequence
 * and rebinds the list, which sorts it again with SortComparator(1).
 */
package app.ui4;
import app.util4.AppHelper;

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

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class OutletsBuyingFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public VelmetixPreSalesMain app;
    /**
     * One final list shared by loading, filtering and binding; loadApiData clears it before each
     * fill.
     */
    public final ArrayList leaderboardItems = new ArrayList<>();

    public OutletsBuyingFragment() {
        // Required empty public constructor
    }

    public final void loadApiData() //Reload From API
    {
        try {
            AppHelper.writeLogWithLevel(2, "loadAPIData ", "OutletsBuyingFragment", "TRACE");
            leaderboardItems.clear();
            String result = DbCommon.getDashboardData(app, 5, 3);
            // A null or empty result leaves the list empty. A malformed array or a missing key
            // throws, the catch logs it, and any items added before the failure stay in the list.
            if (result != null && !result.isEmpty()) {
                final JSONArray responseArray = new JSONArray(result);
                for (int i = 0; i < responseArray.length(); i++) {
                    Item item = new Item();
                    final JSONObject jsonObject = responseArray.getJSONObject(i);
                    // Each JSON field goes to a fixed Item field: salesman name to code, the
                    // month, last month, week and last-date values to label, detail, hint and tag,
                    // and the ASM name to note.
                    item.code = jsonObject.getString("salesman_name");
                    item.label = jsonObject.getString("month_till_date_value");
                    item.detail = jsonObject.getString("last_month_till_date_value");
                    item.hint = jsonObject.getString("week_till_date_value");
                    item.tag = jsonObject.getString("last_date_value");
                    // Starts at 0, the same value applyFilter sets for spinner index 0.
                    item.sequence = 0;
                    item.note = jsonObject.getString("asm_name");
                    leaderboardItems.add(item);
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("loadAPIData", ex, "OutletsBuyingFragment");
        }
    }

    /**
     * Sorts the passed list in place, so leaderboardItems itself is reordered. A new layout
     * manager and a new adapter are set on each call.
     */
    public final void bindLeaderboard(ArrayList items) {
        try {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            Collections.sort(items, new SortComparator(1));
            String title = getActivity().getString(R.string.TitleText_Outlets_buying);
            LeaderboardAdapter adapter = new LeaderboardAdapter(title, items);
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            AppHelper.logException("setLeaderboardAdapter", ex, "OutletsBuyingFragment");
        }
    }

    /**
     * Only indexes 0 to 3 are handled; any other value, or an empty list, leaves the view as it
     * is.
     */
    public final void applyFilter(int spinnerSelected) {
        final ArrayList items = leaderboardItems;
        try {
            switch (spinnerSelected) {
                case 0: {
                    if (items != null && items.size() > 0) {
                        for (Object obj: items) ((Item) obj).sequence = 0;
                        bindLeaderboard(items);
                    }
                }
                break;
                case 1: {
                    if (items != null && items.size() > 0) {
                        for (Object obj: items) ((Item) obj).sequence = 1;
                        bindLeaderboard(items);
                    }
                }
                break;
                case 2: {
                    if (items != null && items.size() > 0) {
                        for (Object obj: items) ((Item) obj).sequence = 2;
                        bindLeaderboard(items);
                    }
                }
                break;
                case 3: {
                    if (items != null && items.size() > 0) {
                        for (Object obj: items) ((Item) obj).sequence = 3;
                        bindLeaderboard(items);
                    }
                }
                break;
            }
        } catch (Exception ex) {
            AppHelper.logException("setSpinnerData", ex, "OutletsBuyingFragment");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            rootView = inflater.inflate(R.layout.fragment_leaderboard_outletsbuying, container, false);

            try {
                recyclerView = rootView.findViewById(R.id.rv_outlets_buying);
                // An application object set earlier is kept; it is looked up only when app is
                // still null.
                if(app == null)
                app = ((VelmetixPreSalesMain) getActivity().getApplicationContext());
            } catch (Exception ex) {
                AppHelper.logException("initialize", ex, "OutletsBuyingFragment");
            }
            loadApiData();
            ArrayList items = leaderboardItems;
            // bindLeaderboard never changes visibility, so a RecyclerView hidden here stays hidden
            // later.
            if (items.size() > 0)
                bindLeaderboard(items);
            else
                recyclerView.setVisibility(View.GONE);
        } catch (Exception ex) {
            AppHelper.logException("onCreateView", ex, "OutletsBuyingFragment");
        }
        // Null if inflation itself threw, because rootView was never assigned.
        return rootView;
    }
}
