/*
 * Shows one tab of van stock batches. newInstance stores the tab type in the arguments, onCreate
 * reads it into batchType, and onCreateView copies it to tabIndex. tabIndex picks one of three
 * static item lists on VanStockBatch_MainV1, each shown with its own click handler and a count of
 * its size. showFilteredData instead shows only the items that match filterText, with a handler
 * built over that filtered list. Exceptions are logged rather than thrown.
 */
package app.ui4;
import app.util4.AppHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.ui3.StockItem;
import app.ui5.StockListAdapter;

import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Locale;

public class VanStockFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Stays null when the fragment is created without arguments. Unboxing it into tabIndex then
     * throws before the views are looked up, and the later null list view in populateList is
     * logged as well.
     */
    public Integer batchType;
    public View rootView;
    public ListView vanStockList;
    public TextView countText;
    public int tabIndex = 0;
    /**
     * Must be set by other code before showFilteredData. The default "" matches every item,
     * because every string contains the empty string.
     */
    public String filterText = "";
    public VanStockFragment() {

    }

    /**
     * The tab type goes into the arguments so that onCreate can read it back into batchType when
     * the fragment is recreated.
     */
    public static VanStockFragment newInstance(Integer type) {
        VanStockFragment fragment = new VanStockFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        args.putString(ARG_PARAM2, null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            batchType = getArguments().getInt(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vanstock_tab_layout, container, false);
        try {
            tabIndex = this.batchType;
            vanStockList = rootView.findViewById(R.id.listVanstock);
            countText = rootView.findViewById(R.id.tvCount);
            TextView serialTxt = rootView.findViewById(R.id.tvItems3);
            // The third header column is relabelled to the batch number.
            serialTxt.setText(getString(R.string.LblText_BatchNo));
        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
        populateList();
        return rootView;
    }

    public final void populateList() {
        try {
            // A tabIndex other than 0, 1 or 2 leaves the list without an adapter and the count
            // unchanged.
            if (tabIndex == 0) {
                ImageClickHandler4 handler = new ImageClickHandler4();
                handler.fragment = this;
                vanStockList.setAdapter(new StockListAdapter(getActivity(), VanStockBatch_MainV1.tab0Items, false, true, handler));
                countText.setText(getString(R.string.LblText_Count) + " : " + VanStockBatch_MainV1.tab0Items.size());
            } else if (tabIndex == 1) {
                ImageClickHandler5 handler = new ImageClickHandler5();
                handler.fragment = this;
                vanStockList.setAdapter(new StockListAdapter(getActivity(), VanStockBatch_MainV1.tab1Items, false, true, handler));
                countText.setText(getString(R.string.LblText_Count) + " : " + VanStockBatch_MainV1.tab1Items.size());
            } else if (tabIndex == 2) {
                vanStockList.setAdapter(new StockListAdapter(getActivity(), VanStockBatch_MainV1.tab2Items, false, true, new ImageClickHandler6(this)));
                countText.setText(getString(R.string.LblText_Count) + " : " + VanStockBatch_MainV1.tab2Items.size());
            }
        } catch (Exception e) {
            AppHelper.logException("setData", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    public final void showFilteredData(ArrayList<StockItem> data) {
        try {
            // Null data changes nothing on screen.
            if (data != null) {
                ArrayList<StockItem> filteredData = new ArrayList<>();
                for (StockItem stockItem : data) {
                    if (matchesFilter(stockItem)) {
                        filteredData.add(stockItem);
                    }
                }
                // The filtered view gets a CustomerInventoryHandler over the filtered list, not
                // the per-tab handler used by populateList.
                vanStockList.setAdapter(new StockListAdapter(getActivity(), filteredData, false, true, new CustomerInventoryHandler(filteredData, this)));
                countText.setText(getString(R.string.LblText_Count) + " : " + filteredData.size());
            }
        } catch (Exception e) {
            AppHelper.logException("filteredData2", e, getClass().getSimpleName());
        }
    }

    /**
     * Every space-separated term must appear, case-insensitively in the default locale, in the
     * item code, the description or the batch number. Example: "abc 12" matches code "ABC-12", but
     * "abc 99" does not. If an exception occurs, it is logged and the value set by the last
     * completed term is returned, which is false if it happens on the first term.
     */
    public final boolean matchesFilter(StockItem stockItem) {
        boolean matchesFilter = false;
        try {
            //implement wild card search option
            String[] arrList;
            // String.valueOf turns a null filterText into the text "null", which is then searched
            // for.
            if (String.valueOf(filterText).contains(" ")) {
                // The -1 limit keeps empty terms from doubled or trailing spaces, and an empty
                // term matches any item.
                arrList = String.valueOf(filterText).split(" ", -1);
            } else {
                arrList = new String[]{String.valueOf(filterText)};
            }
            for (String str : arrList) {
                String batchNo = stockItem.lotNo;
                if (stockItem.itemCode.toUpperCase(Locale.getDefault()).contains(str.toUpperCase(Locale.getDefault())) ||
                        stockItem.itemDesc.toUpperCase(Locale.getDefault()).contains(str.toUpperCase(Locale.getDefault())) ||
                        (batchNo != null && batchNo.toUpperCase(Locale.getDefault()).contains(str.toUpperCase(Locale.getDefault())))) {
                    matchesFilter = true;
                } else {
                    matchesFilter = false;
                    // The first term that matches none of the fields ends the loop with false.
                    break;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("wildCardFilter", e, getClass().getSimpleName());
        }
        return matchesFilter;
    }
}
