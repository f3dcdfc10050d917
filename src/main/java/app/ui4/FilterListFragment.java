/*
 * Shows one searchable list of sub-filters inside a RecyclerView. onCreate reads the filter type,
 * item list and parent position from the arguments. onCreateView builds the list and handles a
 * leading "ALL" entry before creating a FilterAdapter2 with a SubFilterClickListener bound to this
 * fragment. updateData runs a search through the adapter and switches between the list and a
 * message in the title view. updateData needs onCreateView to have run first.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui5.FilterAdapter2;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class FilterListFragment extends Fragment {
    public RecyclerView subFilterList;

    /**
     * Replaced in onCreate by the argument list, which is null when that argument is absent.
     * onCreateView checks for null.
     */
    public ArrayList filterItems = new ArrayList();
    /**
     * When this is 9, the adapter receives true as its fifth argument.
     */
    public int filterType;
    public int parentPosition;
    public View rootView;
    public FilterAdapter2 filterAdapter;
    public SubFilterClickListener filterListener;
    public TextView titleView;

    public FilterListFragment() {
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filterType = getArguments().getInt("param1");
            String mParam2 = getArguments().getString("param2");
            // The items are later cast to DbCategoryBase, so the list must hold that type.
            filterItems = getArguments().getParcelableArrayList("arrayList");
            parentPosition = getArguments().getInt("parentPosition");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_filter_list, container, false);
        try {
            titleView = rootView.findViewById(R.id.tvFilterTitle);
            titleView.setVisibility(View.GONE);
            subFilterList = rootView.findViewById(R.id.rvSubFilterList);
            subFilterList.hasFixedSize();
            subFilterList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            subFilterList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(getContext(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
            filterListener = new SubFilterClickListener(this);
            if (filterItems != null && !filterItems.isEmpty()) {
                // Only checked when the list has at least one item. The ALL match ignores case.
                if (((DbCategoryBase) filterItems.get(0)).categoryNumber.equalsIgnoreCase("ALL")) {
                    // A list of only ["ALL"] shows the title text and hides the list. A list like
                    // ["ALL","A","B"] drops ALL, leaving A and B. This happens before the adapter
                    // is created, so the adapter never holds that entry.
                    if (filterItems.size() == 1) {
                        // No filter available
                        titleView.setVisibility(View.VISIBLE);
                        subFilterList.setVisibility(View.GONE);
                    } else {
                        // No Filter Title is not required
                        titleView.setVisibility(View.GONE);
                        subFilterList.setVisibility(View.VISIBLE);
                        // All the word is not required
                        filterItems.remove(0);
                    }
                }
            }

            // The fifth argument is true only for filter type 9.
            filterAdapter = new FilterAdapter2(getContext(), filterItems, filterListener, false, filterType == 9, parentPosition);
            subFilterList.setAdapter(filterAdapter);

        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
        return rootView;
    }

    public final void updateData(String searchValue) {
        try {
            int count = filterAdapter.filter(searchValue);
            // count is the adapter's number of matches. The list is hidden when nothing matches or
            // when only an ALL entry is left.
            if (count == 0 || (filterItems.size() == 1 && ((DbCategoryBase) filterItems.get(0)).categoryNumber.equalsIgnoreCase("ALL"))) {
                titleView.setVisibility(View.VISIBLE);
                subFilterList.setVisibility(View.GONE);
                // With one item or fewer, the title keeps its current text instead of getting the
                // no-match message.
                if (filterItems.size() > 1) {
                    titleView.setText(getText(R.string.No_Matching_Filter_Available));
                }
            } else {
                titleView.setVisibility(View.GONE);
                subFilterList.setVisibility(View.VISIBLE);
                filterAdapter.notifyDataSetChanged();
                // Sets the title back to the no-filter text while it is hidden, so it does not
                // keep the no-match message for later.
                titleView.setText(getText(R.string.No_Filter_Available));
            }
        } catch (Exception e) {
            AppHelper.logException("updateData", e, getClass().getSimpleName());
        }
    }
}
