/*
 * Shows one of the two static promotion lists held by CustPromotionListV1, chosen by the tab index
 * passed through newInstance. The index travels in the arguments bundle as param1 and is read into
 * paramIndex in onCreate. onCreateView then uses it both to pick the list and as the mode argument
 * given to PromoListAdapter.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.ui5.PromoListAdapter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustPromotionListV1;
import com.evdenor.xnappsales.R;

public class CustPromoTabFragment extends Fragment {

    public View rootView;
    public Integer paramIndex;
    /**
     * 0 selects promoList and 1 selects discardedPromos; any other value attaches no adapter, so
     * the list stays empty.
     */
    public int tabType = 0;
    public ListView promoList;

    public CustPromoTabFragment() {

    }

    /**
     * putInt takes a primitive int, so a null index throws during unboxing here. param2 is stored
     * as null.
     */
    public static CustPromoTabFragment newInstance(Integer param1) {
        CustPromoTabFragment fragment = new CustPromoTabFragment();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        args.putString("param2", null);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramIndex = getArguments().getInt("param1");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custpromotion_tab_layout,
                container, false);

        try {
            // If no arguments were set, paramIndex is null and unboxing throws; the catch then
            // leaves tabType at 0 and promoList unassigned.
            tabType = paramIndex;

            promoList = (ListView) rootView.findViewById(R.id.listCustomerPromotion);
        } catch (Exception e) {

            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }

        try {
            if (tabType == 0) {

                PromoListAdapter promoListAdapter=new PromoListAdapter(getActivity(), CustPromotionListV1.promoList, tabType);
                promoList.setAdapter(promoListAdapter);

            } else if (tabType == 1) {


                PromoListAdapter adapter=new PromoListAdapter(getActivity(), CustPromotionListV1.discardedPromos, tabType);
                promoList.setAdapter(adapter);

            }


        } catch (Exception e) {

            AppHelper.logException("setData", e, getClass().getSimpleName());
        }

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

    }

}
