/*
 * Shows the empties-return details whose ids were passed in the "param2" argument, as an
 * expandable list. onCreate fills items from the static EmptiesReturnActivity.filteredDetails.
 * onCreateView then inflates the layout, builds the adapter over items and attaches the group
 * click, expand and collapse listeners. updateData swaps in a copy of a new collection and
 * rebuilds the adapter. Failures are logged through AppHelper and don't propagate.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.ui2.GroupCollapseHandler;
import app.ui2.GroupExpandListener2;
import app.ui5.EmptiesReturnAdapter2;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class EmptiesReturnFragment2 extends Fragment {

    public View rootView;
    public ExpandableListView listView;
    public EmptiesReturnAdapter2 adapter;
    /**
     * Starts empty, so setupAdapter has a list even when the fragment got no arguments.
     */
    public ArrayList items=new ArrayList();
    public ArrayList selectedIds;
    /**
     * Starts at -1 and is not changed within this class.
     */
    public int selectedPosition=-1;

    public EmptiesReturnFragment2() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            // If "param2" is missing, selectedIds is null, the contains call throws, and the catch
            // logs it, leaving items empty.
            selectedIds = getArguments().getIntegerArrayList("param2");
            try {
                items.clear();
                // Keeps only details whose id is in selectedIds, in the order of filteredDetails;
                // details appear at most once even if an id repeats.
                for (EmptiesDetails details : (ArrayList<EmptiesDetails>) EmptiesReturnActivity.filteredDetails) {
                    if (selectedIds.contains(details.id)) {
                        items.add(details);
                    }
                }

            } catch (Exception ex) {
                AppHelper.logException("loadData", ex, this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_empties_return, container, false);
            try{
                listView = rootView.findViewById(R.id.expandableList);
            }catch (Exception ex){
                AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
            }
            // If findViewById failed, listView is null: setupAdapter logs its own failure, the
            // listener calls below then throw, and the method returns null.
            setupAdapter();
            listView.setOnGroupClickListener(new GroupClickListener(this,2));
            listView.setOnGroupExpandListener(new GroupExpandListener2(this,3));
            listView.setOnGroupCollapseListener(new GroupCollapseHandler(this,1));
            } catch (Exception ex) {
            AppHelper.logException("onCreateView", ex, this.getClass().getSimpleName());
            return null;
        }

        return rootView;
    }

    public final void setupAdapter(){
        try{
            // Built over the current items and the shared EmptiesReturnActivity.eventHandler; the
            // false flag is passed through unchanged.
            adapter=new EmptiesReturnAdapter2(items, EmptiesReturnActivity.eventHandler,getActivity(),false);
            listView.setAdapter(adapter);
        }catch (Exception ex){
            AppHelper.logException("setAdapter", ex, this.getClass().getSimpleName());
        }
    }

    public final void updateData(ArrayList collection) {
        try {
            this.items.clear();
            // After the old list is cleared, items becomes a copy of collection, so later changes
            // to collection don't reach this fragment.
            this.items=new ArrayList(collection);
            // A new adapter is built over the copy so the list shows it.
            setupAdapter();
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            AppHelper.logException("updateData", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The class's simple name is used as both screen name and screen class.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
