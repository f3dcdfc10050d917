/*
 * Shows the selected empties records in an expandable list. onCreate copies from the shared
 * EmptiesReturnActivity.filteredDetails only the entries whose id is in the integer list passed as
 * param2. onCreateView binds them through setupAdapter and attaches group click, expand and
 * collapse listeners. updateData later swaps in a new list and a new adapter.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.listeners.GroupCollapseListener;
import app.ui2.MultiGroupClickListener;
import app.ui3.GroupExpandListener;
import app.ui5.EmptiesReturnAdapter2;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class EmptiesReturnFragment4 extends Fragment
{
	public ArrayList<Integer> selectedIds;
	public ExpandableListView listView;
	public ArrayList<EmptiesDetails> items = new ArrayList<>();
	public int selectedGroup = -1;
	public EmptiesReturnAdapter2 adapter;
	public View rootView;


	public EmptiesReturnFragment4() 
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null) 
		{
			ArrayList<Integer> selectedItemIds = getArguments().getIntegerArrayList("param2");
			selectedIds = selectedItemIds;
			
			try 
			{
				items.clear();
				// The unchecked cast relies on filteredDetails holding EmptiesDetails. A null id
				// list makes the first contains call throw, which is logged and leaves items
				// empty.
				for (EmptiesDetails details : (ArrayList<EmptiesDetails>) EmptiesReturnActivity.filteredDetails) 
				{
					if (selectedIds.contains(details.id)) 
					{
						items.add(details);    
					}
				}
			}
			catch (Exception ev) 
			{
				AppHelper.logException("loadData", ev, getClass().getSimpleName());
			}
		}        
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		try {
			rootView = inflater.inflate(R.layout.fragment_empties_return, container, false);

			try 
			{
				listView = (ExpandableListView) rootView.findViewById(R.id.expandableList);
			}
			catch (Exception ev)
			{
				AppHelper.logException("initialize", ev, getClass().getSimpleName());
			}

			setupAdapter();

			// Listeners are attached after setupAdapter. If listView was not found above, this
			// call throws and the method returns null.
			listView.setOnGroupClickListener(new MultiGroupClickListener(EmptiesReturnFragment4.this, 3));
			listView.setOnGroupExpandListener(new GroupExpandListener(EmptiesReturnFragment4.this, 3));
			listView.setOnGroupCollapseListener(new GroupCollapseListener(EmptiesReturnFragment4.this, 1));

			return rootView;

		} catch (Exception ev) {
			AppHelper.logException("onCreateView", ev, getClass().getSimpleName());
		}
		return null;
	}

	public final void setupAdapter() 
	{
		try 
		{
			// Each call builds a fresh adapter over the current items list, so items must already
			// be reassigned when this runs.
			adapter = new EmptiesReturnAdapter2(items, EmptiesReturnActivity.eventHandler, getActivity(), true);
			listView.setAdapter(adapter);
		}
		catch (Exception ev)
		{
			AppHelper.logException("setAdapter", ev, getClass().getSimpleName());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}

	public final void updateData(ArrayList<EmptiesDetails> updatedItems)
	{
		try 
		{
			// The old list is cleared before it is replaced, which also empties it for any adapter
			// still holding it. The copy keeps later changes made by the caller out of items. A
			// null argument throws after the clear, and the exception is logged.
			items.clear();
			items = new ArrayList(updatedItems);
			setupAdapter();
			adapter.notifyDataSetChanged();
		}
		catch (Exception ev) 
		{
			AppHelper.logException("updateData", ev, getClass().getSimpleName());
		}
	}
}
