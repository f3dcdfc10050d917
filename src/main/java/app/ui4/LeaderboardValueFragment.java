/*
 * Shows a sales leaderboard of values in a RecyclerView. onCreateView inflates the layout and
 * resolves mainApp, then loadApiData fills leaderboardItems from the JSON array returned by
 * DbCommon.getDashboardData. setLeaderboardAdapter sorts that list and binds a LeaderboardAdapter;
 * when the list is empty the RecyclerView is hidden instead. setSpinnerData stamps the chosen
 * selection into every item's sequence field and rebinds, so leaderboardItems is the one list
 * shared by loading, sorting and display.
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

public class LeaderboardValueFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public VelmetixPreSalesMain mainApp;
    public final ArrayList leaderboardItems = new ArrayList();

    public final void loadApiData() {
        try {
            // Clearing first makes each load replace the previous contents rather than append to
            // them.
            leaderboardItems.clear();

            String response = DbCommon.getDashboardData(mainApp, 5, 2);

            // A null or empty response leaves the list empty, which onCreateView answers by hiding
            // the list.
            if (response != null && !response.isEmpty()) {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Item itemValue = new Item();

                    // getString throws when a key is missing, which ends the loop in the catch;
                    // rows parsed before the bad one stay in the list.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    itemValue.code = jsonObject.getString("salesman_name");
                    itemValue.label = jsonObject.getString("month_till_date_value");
                    itemValue.detail = jsonObject.getString("last_month_till_date_value");
                    itemValue.hint = jsonObject.getString("week_till_date_value");
                    itemValue.tag = jsonObject.getString("last_date_value");
                    // Every row starts at sequence 0, the same value that setSpinnerData's case 0
                    // writes.
                    itemValue.sequence = 0;
                    itemValue.note = jsonObject.getString("asm_name");

                    leaderboardItems.add(itemValue);
                }
            }

        } catch (Exception e) {
            AppHelper.logException("loadAPIData", e, "ValueFragment");
        }
    }

    public final void setLeaderboardAdapter(ArrayList items) {
        try {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Sorts the passed list in place, so when it is given leaderboardItems the field
            // itself is reordered and keeps that order for later rebinds.
            Collections.sort(items, new SortComparator(3));

            String headervalue;
            getContext();
            headervalue = getActivity().getString(R.string.LblText_PromoScrValue);
            // A new adapter is built on every call, carrying the header label and the list.
            LeaderboardAdapter leaderboard = new LeaderboardAdapter(headervalue, items);

            recyclerView.setAdapter(leaderboard);
        } catch (Exception e) {
            AppHelper.logException("setLeaderboardAdapter", e, "ValueFragment");
        }
    }

    /**
     * Each case from 0 to 3 writes its own number into every item's sequence before rebinding.
     * Other values do nothing, and an empty list leaves the current adapter as it was.
     */
    public final void setSpinnerData(int selection) {
        switch (selection) {
            case 0:
                try {
                    if (leaderboardItems != null && leaderboardItems.size() > 0) {
                        for (Object tempItem : leaderboardItems) {
                            ((Item) tempItem).sequence = 0;
                        }
                        setLeaderboardAdapter(this.leaderboardItems);
                    }

                    return;
                } catch (Exception ex) {
                    AppHelper.logException("setSpinnerData", ex, "ValueFragment");
                    return;
                }
            case 1:
                try {
                    if (leaderboardItems != null && leaderboardItems.size() > 0) {
                        for (Object tempItem : leaderboardItems) {
                            ((Item) tempItem).sequence = 1;
                        }
                        setLeaderboardAdapter(this.leaderboardItems);
                    }

                    return;
                } catch (Exception ex) {
                    AppHelper.logException("setSpinnerData", ex, "ValueFragment");
                    return;
                }
            case 2:
                try {
                    if (leaderboardItems != null && leaderboardItems.size() > 0) {
                        for (Object tempItem : leaderboardItems) {
                            ((Item) tempItem).sequence = 2;
                        }
                        setLeaderboardAdapter(this.leaderboardItems);
                    }

                    return;
                } catch (Exception ex) {
                    AppHelper.logException("setSpinnerData", ex, "ValueFragment");
                    return;
                }

            // Case 3 has no return and falls into default, which returns, so it ends the same way
            // as the other cases.
            case 3:
                try {
                    if (leaderboardItems != null && leaderboardItems.size() > 0) {
                        for (Object tempItem : leaderboardItems) {
                            ((Item) tempItem).sequence = 3;
                        }
                        setLeaderboardAdapter(this.leaderboardItems);
                    }

                }  catch (Exception ex) {
                    AppHelper.logException("setSpinnerData", ex, "ValueFragment");
                }
            default:
                return;
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        try {
            this.rootView = inflater.inflate(R.layout.fragment_leaderboard_value, container, false);

            try {
                recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_value);

                // A mainApp set before view creation is kept. Otherwise it comes from the
                // application context, which must be an VelmetixPreSalesMain or the cast throws.
                if (this.mainApp == null) {
                    this.mainApp = (VelmetixPreSalesMain) this.getActivity().getApplicationContext();
                }
            } catch (Exception ex) {
                AppHelper.logException("initialize", ex, "ValueFragment");
            }

            // Runs even when the lookup above failed, because that failure is caught and only
            // logged.
            this.loadApiData();

            if (leaderboardItems.size() > 0) {
                setLeaderboardAdapter(this.leaderboardItems);
            } else {
                // If findViewById failed, recyclerView is null here; the exception lands in the
                // outer catch and rootView is still returned.
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            AppHelper.logException("onCreateView", ex, "ValueFragment");
        }

        // This is null only when inflation itself threw.
        return this.rootView;
    }
}
