/*
 * Shows the empties-return lines chosen for this screen in an expandable list. onCreate keeps only
 * those entries of the static NonInvoiceEmptiesReturnActivity.items whose b field, parsed as an
 * integer, appears in the "param2" id list. onCreateView binds them through an
 * EmptiesReturnAdapter wired to the activity's event handler and attaches group click, expand and
 * collapse listeners. updateData later swaps in a new list and rebuilds the adapter.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.listeners.GroupClickListener;
import app.model.OrderLine2;
import app.ui2.GroupCollapseListener4;
import app.ui2.GroupExpandListener;
import app.ui5.EmptiesReturnAdapter;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class NonInvoiceEmptiesReturnFragment extends Fragment {

    /**
     * Starts at -1, which is not a valid group index.
     */
    public int expandedGroup= -1;

    public EmptiesReturnAdapter adapter;
    public ArrayList<OrderLine2> items= new ArrayList<OrderLine2>();
    public View rootView;
    public ExpandableListView expandableList;
    public ArrayList selectedIds;

    public final void setAdapter() {
        try {
            adapter = new EmptiesReturnAdapter(items,
                    NonInvoiceEmptiesReturnActivity.eventHandler,getActivity());
            expandableList.setAdapter(adapter);
        } catch (Exception ex) {
            AppHelper.logException("setAdapter", ex, getClass()
                    .getSimpleName());
        }
    }

    public final void updateData(ArrayList updatedItems) {
        try {
            items.clear();
            // The copy constructor makes items independent of the caller's list; the old list is
            // cleared first.
            items = new ArrayList<OrderLine2>(updatedItems);
            // A fresh adapter is bound on each update rather than the old one being refreshed.
            setAdapter();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppHelper.logException("updateData", e,getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, items stays empty and selectedIds stays null.
        if (getArguments() != null) {
            selectedIds = getArguments().getIntegerArrayList("param2");

            try {
                items.clear();

                for (OrderLine2 orderLine2 : (ArrayList<OrderLine2>) NonInvoiceEmptiesReturnActivity.items) {
                    // Matching compares boxed Integers by value. A non-numeric b or a missing
                    // "param2" list throws, which stops the filter with whatever was matched so
                    // far.
                    if(selectedIds.contains(Integer.parseInt(orderLine2.b))){
                        items.add(orderLine2);
                    }
                }
            } catch (Exception e) {
                AppHelper.logException("loadData", e,getClass().getSimpleName());
            }

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container,
                           Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_empties_return, container, false);

            try {
                expandableList = (ExpandableListView) rootView.findViewById(R.id.expandableList);

            } catch (Exception ex) {
                AppHelper.logException("initialize", ex, getClass().getSimpleName());
            }

            // If the lookup above failed, setAdapter logs its own error and the listener calls
            // below throw, so the outer catch returns null.
            setAdapter();

            expandableList.setOnGroupClickListener(new GroupClickListener(this,3));
            expandableList.setOnGroupExpandListener(new GroupExpandListener(this,4));
            expandableList.setOnGroupCollapseListener(new GroupCollapseListener4(this,2));
            return rootView;
        }  catch (Exception ex) {
            AppHelper.logException("onCreateView", ex, getClass().getSimpleName());
            return null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The class's simple name is passed as both arguments.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),
                getClass().getSimpleName());
    }
}
