/*
 * Shows the details of one cap quota in one of two tabs: a list of the products the quota covers,
 * or a single row of total, utilized and balance amounts. The tab type travels in the argument
 * bundle from newInstance to onCreate. The quota itself is read from the static
 * CapQuotaDetailsMainV1.capQuotaDetails and callingClass, which must be set before this fragment
 * is created. onCreateView loads both lists on every call and then binds only the one its tab
 * needs.
 */
package app.ui4;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.data.PromotionQuery;
import app.ui5.ExtendListAdapter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CapQuotaDetailsMainV1;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CapQuotaTabFragment extends Fragment 
{
	public String quotaId;
	// the fragment initialization parameters
    private static final String ARG_Param1 = "param1";
    private static final String ARG_Param2 = "param2";
    public final ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
    public final ArrayList<HashMap<String, String>> totalsList = new ArrayList<>();
    public Integer tabType;
    public int tabIndex = 0;
    public ListView listView;
    public View rootView;

    

    /**
     * Packs the tab type under ARG_Param1 and a null under ARG_Param2, and onCreate reads both
     * back. A fragment built with the no-argument constructor alone gets no tab type.
     */
    public static CapQuotaTabFragment newInstance(Integer tabType) 
    {
    	CapQuotaTabFragment fragment = new CapQuotaTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_Param1, tabType);
        args.putString(ARG_Param2, null);
        fragment.setArguments(args);
        return fragment;
    }

    public CapQuotaTabFragment() 
    {
    	
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        if (getArguments() != null) 
        {
            tabType = getArguments().getInt(ARG_Param1);
            getArguments().getString(ARG_Param2);
            // The quota code comes from shared static state rather than from the arguments, so
            // every tab created while that state is unchanged shows the same quota.
            quotaId = CapQuotaDetailsMainV1.capQuotaDetails.code;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	rootView = inflater.inflate(R.layout.fragment_cap_quota_tab_layout, container, false);
    	try
    	{
    		// Unboxing a null tabType throws here, before listView is looked up. The exception is
    		// logged, and the later setAdapter call then fails and is logged too.
    		tabIndex = tabType;
    		listView = (ListView) rootView.findViewById(R.id.listCapQuotaDetails);

    		getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	}
    	catch(Exception ev)
    	{
    		AppHelper.logException("initialize", ev, getClass().getSimpleName());
    	}
    	try 
    	{
    		VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) getActivity().getApplicationContext();
    		Cursor cursor = null;
    		itemList.clear();

    		// quotes in the id are doubled so it stays inside the SQL string literal
    		String cmdTxt = "SELECT P.ItemCode, P.ItemDescription, P.ItemDescriptionA FROM RtProductGroupCap AS CG "
    				+ "INNER JOIN RtProduct AS P ON P.ItemNumber = CG.ItemNumber WHERE CG.RouteProductCapQuotaID = '" + String.valueOf(quotaId).replace("'", "''") + "'";
    		try 
    		{
    			cursor = mainApp.database.executeQuery(cmdTxt);
    		} 
    		catch (Exception ev) 
    		{
    			AppHelper.logException("getCapQuotaItemsList", ev, PromotionQuery.class.getSimpleName());
    		}
    		if (cursor != null) 
    		{
    			// A language that is set, non-empty and different from the English label reads the
    			// ItemDescriptionA column, while an unset or empty language falls back to
    			// ItemDescription. Either column is stored under the same ItemDesc key, so the
    			// adapter keys stay the same.
    			String descColumn = "ItemDescription";

    			if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) 
    			{
    				descColumn = "ItemDescriptionA";
    			}
    			if (cursor.moveToFirst()) 
    			{
    				HashMap<String, String> map;

    				do 
    				{
    					map = new HashMap<>();
    					map.put("ItemCode", cursor.getString(cursor.getColumnIndex("ItemCode")));
    					map.put("ItemDesc", cursor.getString(cursor.getColumnIndex(descColumn)));
    					itemList.add(map);
    				}
    				while (cursor.moveToNext());
    			}
    		}
    		if (cursor != null) cursor.close();

    		totalsList.clear();
    		String totalLabel = "";
    		String utilizeLabel = "";
    		String balanceLabel = "";
    		// True only when the details screen was opened from OrderTaking. A null callingClass
    		// throws here and skips the totals row.
    		boolean calling = CapQuotaDetailsMainV1.callingClass.equals("OrderTaking") ? true : false;
    		// Balance is rate minus amount; for example, rate 100 and amount 30 give 70. The same
    		// getUOMCapQuota call turns each of the three figures into a label.
    		double balanceAmount = CapQuotaDetailsMainV1.capQuotaDetails.rate - CapQuotaDetailsMainV1.capQuotaDetails.amount;

    		totalLabel = new PromotionQuery(getActivity()).getUOMCapQuota(CapQuotaDetailsMainV1.capQuotaDetails.code, CapQuotaDetailsMainV1.capQuotaDetails.rate,
    				calling);
    		utilizeLabel = new PromotionQuery(getActivity()).getUOMCapQuota(CapQuotaDetailsMainV1.capQuotaDetails.code, CapQuotaDetailsMainV1.capQuotaDetails.amount,
    				calling);
    		balanceLabel = new PromotionQuery(getActivity()).getUOMCapQuota(CapQuotaDetailsMainV1.capQuotaDetails.code, balanceAmount, calling);

    		HashMap<String, String> map = new HashMap<>();
    		map.put("Total", totalLabel);
    		map.put("Utilize", utilizeLabel);
    		map.put("Balance", balanceLabel);
    		totalsList.add(map);
    	} 
    	catch (Exception ev) 
    	{
    		AppHelper.logException("loadData", ev, getClass().getSimpleName());
    	}
        
        
		try
		{
			ExtendListAdapter adapter;
			String[] keys;
			float[] weights;

			// Tab 0 binds the product list and hides the total, utilize and balance headings and
			// their separators. Tab 1 hides the item code heading and binds the one-row totals
			// list. Any other index sets no adapter and leaves the list empty.
			switch (tabIndex)
			{
			case 0:
				keys = new String[] {"ItemDesc", "ItemCode"};
				weights = new float[] {1, 1};

				rootView.findViewById(R.id.ivSep2).setVisibility(View.GONE);
				rootView.findViewById(R.id.ivSep3).setVisibility(View.GONE);
				rootView.findViewById(R.id.tvTitleTotal).setVisibility(View.GONE);
				rootView.findViewById(R.id.tvTitleUtilize).setVisibility(View.GONE);
				rootView.findViewById(R.id.tvTitleBalance).setVisibility(View.GONE);

				adapter = new ExtendListAdapter(getActivity(), keys, itemList, weights, 0, new int[] {2});
				listView.setAdapter(adapter);
				break;
			case 1:
				rootView.findViewById(R.id.tvItemCode).setVisibility(View.GONE);

				keys = new String[] {"", "Total", "Utilize", "Balance"};
				weights = new float[] {4, 1, 1, 1};
				adapter = new ExtendListAdapter(getActivity(), keys, totalsList, weights, 3, null);
				listView.setAdapter(adapter);
				break;
			}
		}
		catch (Exception ev)
		{
			AppHelper.logException("setAdapter", ev, getClass().getSimpleName());
		}
		return rootView;
    }

    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	// The screen view is logged on every resume, not only on first display, with the class
    	// name used as both the screen name and the class.
    	AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
