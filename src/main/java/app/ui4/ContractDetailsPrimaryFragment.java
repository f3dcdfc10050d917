/*
 * Shows the primary details of the contract the host activity's intent points to, as a list.
 * onCreateView inflates the layout, asks the application's database object for a parameterised
 * query, and turns each returned row into a ContractLine holding display type, percent of display
 * and a width x height x depth string. These go into the public items list, then a
 * ContractListAdapter built from this fragment is set on the list view. Errors from the query and
 * from list building are logged, not thrown. onResume logs a screen view.
 */
package app.ui4;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.data.ContractsHelper;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.Contracts;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ContractDetailsPrimaryFragment extends Fragment {


    /**
     * Rows for the adapter. It is cleared at the start of each onCreateView so a recreated view
     * does not repeat rows.
     */
    public final ArrayList items = new ArrayList();
    public ListView listView;

    public ContractDetailsPrimaryFragment() {
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contract_details_primary_layout, container, false);
        listView = rootView.findViewById(R.id.listViewPrimaryContract);
        Intent intent = getActivity().getIntent();
        int pos = Contracts.initialTab;
        String strContractID = intent.getStringExtra("");
        try {
            Cursor cursor = null;
            items.clear();
            VelmetixPreSalesMain mPresalesAppContext = (VelmetixPreSalesMain) getActivity().getApplicationContext();
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
            try {
                // Binds the query's ContractID placeholder to the contract ID read from the
                // intent.
                paramsMap.put("\\?ContractID", strContractID);
                String query = mPresalesAppContext.database.getQueryWithParams("clsContracts_GetContractDetailsPrimary", paramsMap);
                // An empty query text means no cursor is opened. The list then stays empty, but
                // the adapter is still attached below.
                if (!query.equals("")) {
                    cursor = mPresalesAppContext.database.runQuery(query);
                }
            } catch (Exception e) {
                AppHelper.logException("getPrimaryContractDetails", e, ContractsHelper.class.getSimpleName());
            }

            if (cursor != null) {
                // moveToFirst is false for an empty result, so the loop is skipped; the cursor is
                // still closed below.
                if (cursor.moveToFirst()) {
                    do {
                        ContractLine contractLine = new ContractLine();
                        contractLine.type = "";
                        contractLine.dimension = "";
                        contractLine.type = cursor.getString(cursor.getColumnIndex("DisplayType"));
                        contractLine.quantity = cursor.getString(cursor.getColumnIndex("PercentOfDisplay"));
                        // Joins the three size columns with "x". For example, Width 120, Height 80
                        // and Depth 40 give "120x80x40". A null column appears as "null" in the
                        // text.
                        contractLine.dimension = cursor.getString(cursor.getColumnIndex("Width")) + "x" + cursor.getString(cursor.getColumnIndex("Height")) + "x" + cursor.getString(cursor.getColumnIndex("Depth"));
                        items.add(contractLine);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Created even when no rows were read, so the list view always gets an adapter unless
            // an earlier step threw.
            ContractListAdapter mContractsDetailsAdapter = new ContractListAdapter(ContractDetailsPrimaryFragment.this, getActivity());
            listView.setAdapter(mContractsDetailsAdapter);
        } catch (Exception e) {
            AppHelper.logException("getContractDetails", e, getClass().getSimpleName());
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
