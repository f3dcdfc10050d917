/*
 * Lists top-selling items, or top categories when the "param2" filter is not empty, read from a
 * DbCommon cursor into Info rows for a SingleRowAdapter. onCreate reads the int param1, which is
 * passed to both queries, and the filter. onCreateView binds the ListView and calls loadList. With
 * no rows, the adapter is not attached and a message shows the no-data text followed by the
 * filter.
 */
package app.ui4;
import app.util4.AppHelper;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.model2.Info;
import app.print.DbCommon;
import app.ui5.SingleRowAdapter;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class TopSellingFragment extends Fragment {
    public View rootView;
    public ListView topList;
    public Cursor cursor = null;
    public ArrayList items;
    public SingleRowAdapter listAdapter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public int param1Value;
    /**
     * Null when the arguments are missing or lack "param2". isEmpty then throws in loadList, the
     * catch logs it, and neither the list nor the message is shown.
     */
    public String categoryFilter;


    public TopSellingFragment() {
        // Required empty public constructor

    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1Value = getArguments().getInt(ARG_PARAM1);
            categoryFilter = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_top_selling, container, false);
        try {
            topList = rootView.findViewById(R.id.topList);
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());
        }
        loadList();
        return rootView;
    }

    public final void loadList() {
        try {
            // A non-empty filter runs the category query; an empty string runs the item query.
            if (!categoryFilter.isEmpty()) {
                cursor = DbCommon.getTopSellingCategories(param1Value, getActivity(), categoryFilter);
            } else {
                cursor = DbCommon.getTopSellingItems(param1Value, getActivity());
            }
            items = new ArrayList();
            // A null cursor leaves items empty, which leads to the no-data message.
            if (cursor != null) {
                items.clear();
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            Info i = new Info();
                            i.title = cursor.getString(cursor.getColumnIndex("ItemCode"));
                            i.subtitle = cursor.getString(cursor.getColumnIndex("ItemDescription"));
                            // The quantity is formatted through getAutoUomCore with the row's item
                            // code and Qty. The other numeric arguments are zero and the last is
                            // an empty string.
                            i.author = AppHelper.getAutoUomCore(getActivity(), cursor.getString(cursor.getColumnIndex("ItemCode")), 0, 0, 0, cursor.getDouble(cursor.getColumnIndex("Qty")), 0, "");
                            if (!categoryFilter.isEmpty())
                                i.url = cursor.getString(cursor.getColumnIndex("CategoryDescription"));
                            items.add(i);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception ex) {
                    AppHelper.logException("loadListView", ex, getClass().getSimpleName());
                }
            }
            listAdapter = new SingleRowAdapter();
            listAdapter.activity = getActivity();
            listAdapter.items = items;
            // The adapter also receives the filter as its search text.
            listAdapter.searchText = categoryFilter;
            // items is never null at this point, so only the size check decides between the list
            // and the message.
            if (items != null && items.size() > 0)
                topList.setAdapter(listAdapter);
            else
                MessageBuilder.create(getContext(), 0, 1, getContext().getString(R.string.msgNoDataFound) + categoryFilter).show();
        } catch (Exception ex) {
            AppHelper.logException("LoadData", ex, this.getClass().getSimpleName());
        }
    }
}
