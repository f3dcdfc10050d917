/*
 * Shows a filtered list of empties-return entries in an expandable list. onCreate copies entries
 * from the activity's shared filteredDetails list, dropping any entry whose id is in the integer
 * list passed under "param2". onCreateView inflates the layout, builds the adapter from that list,
 * and attaches group click, expand and collapse listeners that each receive this fragment.
 * updateData later replaces the list and rebuilds the adapter, so it relies on onCreateView having
 * already found expandableList. Failures at each step are logged rather than thrown.
 */
package app.ui4;
import app.util4.AppHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import app.ui5.EmptiesReturnAdapter2;
import app.analytics.AnalyticsHelper;
import app.listeners.GroupClickHandler;
import app.ui2.CollapseListener;
import app.ui2.GroupExpandListener2;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class EmptiesReturnFragment extends Fragment {
    /**
     * Raw list of EmptiesDetails handed to the adapter; updateData replaces the instance instead
     * of adding to it.
     */
    public ArrayList emptiesList = new ArrayList();

    public ArrayList excludedIds;


    public ExpandableListView expandableList;
    public EmptiesReturnAdapter2 adapter;
    public int expandedGroup = -1;
    public View rootView;

    /**
     * Default constructor is required.
     */
    public EmptiesReturnFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Ids of entries to hide. If the key is absent this is null, the contains call below
            // throws, and the catch logs it, leaving emptiesList empty.
            excludedIds = getArguments().getIntegerArrayList("param2");
            try {
                // Cleared before filling so the list holds only the entries from this pass.
                emptiesList.clear();
                for (EmptiesDetails bean :
                        (ArrayList<EmptiesDetails>) EmptiesReturnActivity.filteredDetails) {
                    // Example: excluded ids [3, 7] against entries with ids 3, 5 and 7 leave only
                    // the entry with id 5.
                    if (!excludedIds.contains(bean.id))
                        emptiesList.add(bean);
                }
            } catch (Exception e) {
                AppHelper.logException("loadData", e, getClass().getSimpleName());
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A failure outside the inner lookup makes the method return null, so the fragment gets no
        // view.
        try {
            rootView = inflater.inflate(R.layout.fragment_empties_return, container, false);

            try {
                expandableList = (ExpandableListView) rootView.findViewById(R.id.expandableList);
            } catch (Exception e) {
                AppHelper.logException("initialize", e, getClass().getSimpleName());
            }
            // Must run after expandableList is looked up, because populateAdapter sets the adapter
            // on it.
            populateAdapter();

            expandableList.setOnGroupClickListener(new GroupClickHandler(this, 3));

            expandableList.setOnGroupExpandListener(new GroupExpandListener2(this, 4));

            expandableList.setOnGroupCollapseListener(new CollapseListener(this, 2));
        } catch (Exception e) {
            AppHelper.logException("onCreateView", e, getClass().getSimpleName());
            return null;
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }


    public final void updateData(ArrayList bd) {
        try {
            emptiesList.clear();
            // A copy of bd is made, so later changes to the caller's list do not reach the
            // adapter; the clear above empties the old instance first.
            emptiesList = new ArrayList(bd);
            populateAdapter();
            // populateAdapter has just built and attached a new adapter, so this notify acts on
            // that new instance.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppHelper.logException("updateData", e, getClass().getSimpleName());
        }
    }

    public final void populateAdapter() {
        try {
            // The adapter receives the list instance held at this moment, so any code that
            // replaces emptiesList must call this again.
            adapter = new EmptiesReturnAdapter2(emptiesList, EmptiesReturnActivity.eventHandler, getActivity(), false);
            expandableList.setAdapter(adapter);
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, getClass().getSimpleName());
        }
    }
}
