/*
 * Shows the empties-return activity's static item list in an expandable list, leaving out lines
 * whose itemId is among the ids passed as "param2". onCreate builds the filtered items, and
 * onCreateView inflates the layout and calls refreshAdapter. That builds a new
 * EmptiesReturnAdapter over items with the activity's static eventHandler, after which group
 * click, expand and collapse listeners are attached with this fragment as their target. updateData
 * swaps in a new list and rebuilds the adapter. Failures are logged, not thrown.
 */
package app.ui4;
import app.util4.AppHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.model.OrderLine2;
import app.ui2.GroupCollapseListener2;
import app.ui3.GroupExpandListener;
import app.ui5.EmptiesReturnAdapter;

import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class EmptiesReturnFragment3 extends Fragment {
    public ArrayList items = new ArrayList<>();
    public View rootView;
    public EmptiesReturnAdapter adapter;
    public ExpandableListView expandableList;
    /**
     * Null when the arguments lack "param2". The first contains call then throws, the catch logs
     * it, and items stays empty.
     */
    public ArrayList selectedIds;
    // Track which group is currently expanded (only one at a time)
    public int selectedGroup = -1;

    public EmptiesReturnFragment3() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedIds = getArguments().getIntegerArrayList("param2");
            try {
                items.clear();
                // The list is rebuilt from the activity's static list. itemId is boxed to an
                // Integer so it can match the ids.
                for (OrderLine2 orderLine2 : (ArrayList<OrderLine2>) NonInvoiceEmptiesReturnActivity.items) {
                    // Lines already in selectedIds are skipped, so the list holds only the
                    // remaining lines.
                    if (selectedIds.contains(orderLine2.itemId)) continue;
                    items.add(orderLine2);
                }

            } catch (Exception ex) {
                AppHelper.logException("loadData", ex, getClass().getSimpleName());
            }

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // inflate the Layout
            rootView = inflater.inflate(R.layout.fragment_empties_return, container, false);

            try {
                expandableList = (ExpandableListView) rootView.findViewById(R.id.expandableList);
            } catch (Exception ex) {
                AppHelper.logException("initialize", ex, getClass().getSimpleName());
            }

            // Needs expandableList. If the lookup failed, refreshAdapter logs the error, the
            // listener setup below throws, and the outer catch returns null.
            refreshAdapter();

            // The numbers select this fragment's branch in each shared listener class.
            expandableList.setOnGroupClickListener(new GroupClickHandler(this, 3));
            expandableList.setOnGroupExpandListener(new GroupExpandListener(this, 4));
            expandableList.setOnGroupCollapseListener(new GroupCollapseListener2(this, 2));
            return rootView;
        } catch (Exception ex) {
            AppHelper.logException("onCreateView", ex, getClass().getSimpleName());
            return null;
        }
    }

    public final void updateData(ArrayList items) {
        try {
            this.items.clear();
            // A new list copied from the argument, so later changes to the caller's list do not
            // reach this fragment.
            this.items = new ArrayList<>(items);
            // A new adapter is built over the new list, because the old adapter still holds the
            // previous list object.
            refreshAdapter();
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            AppHelper.logException("updateData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Each call builds and sets a new adapter over the current items, and the old adapter is
     * dropped.
     */
    public final void refreshAdapter() {
        try {
            adapter = new EmptiesReturnAdapter(items, NonInvoiceEmptiesReturnActivity.eventHandler, getActivity());
            expandableList.setAdapter(adapter);
        } catch (Exception ex) {
            AppHelper.logException("setAdapter", ex, getClass().getSimpleName());
        }
    }
}
