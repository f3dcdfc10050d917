/*
 * Lists the secondary details of one contract. onCreateView reads the contract id from the hosting
 * activity's intent and builds the clsContracts_GetContractDetailsSecondary procedure query with
 * it. It runs the query through the application's database and copies each cursor row into a
 * ContractItem in items. Finally it attaches a ContractSecondaryAdapter built with this fragment.
 * onResume logs a screen view each time the fragment resumes.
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
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class SecondaryContractFragment extends Fragment {

    public ListView listView;

    /**
     * Cleared before each load, so recreating the view does not duplicate rows.
     */
    public final ArrayList<ContractItem> items = new ArrayList<>();

    public SecondaryContractFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contract_details_secondary_layout, container, false);

        listView = (ListView) v.findViewById(R.id.listViewSecondaryContract);

        Intent i = getActivity().getIntent();
        String contractId = i.getStringExtra("");

        try {
            items.clear();
            Cursor c = null;
            VelmetixPreSalesMain a = (VelmetixPreSalesMain) getActivity().getApplicationContext();
            LinkedHashMap<String, String> paramValues = new LinkedHashMap<>();

            try {
                // The LinkedHashMap keeps the parameters in insertion order for
                // buildProcedureQuery, keyed by the escaped placeholder pattern.
                paramValues.put("\\?ContractID", contractId);
                String sp = a.database.buildProcedureQuery("clsContracts_GetContractDetailsSecondary", paramValues);
                // An empty query string runs nothing; c stays null and the adapter is attached to
                // an empty list.
                if (!sp.equals("")) {
                    c = a.database.runQuery(sp);
                }
            } catch (Exception e) {
                // This inner catch lets the adapter still be attached when building or running the
                // query fails.
                AppHelper.logException("getSecondaryContractDetails", e, ContractsHelper.class.getSimpleName());
            }

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        ContractItem item = new ContractItem();
                        item.type = "";
                        item.quantity = "";
                        item.startDate = "";
                        item.endDate = "";
                        item.dimension = "";
                        item.remarks = "";

                        item.type = c.getString(c.getColumnIndex("DisplayType"));
                        item.quantity = c.getString(c.getColumnIndex("Quantity"));

                        // Dates are rendered as day/month/year with an English locale, whatever
                        // the device locale is.
                        String startDate = AppUtils.formatDateWithYear(c.getString(c.getColumnIndex("StartDate")), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                        item.startDate = startDate;

                        String endDate = AppUtils.formatDateWithYear(c.getString(c.getColumnIndex("EndDate")), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                        item.endDate = endDate;

                        // Width 40, height 60 and depth 30 give "40x60x30"; a null column appears
                        // as "null" in the text.
                        String dimensionText = c.getString(c.getColumnIndex("Width")) + "x" + c.getString(c.getColumnIndex("Height")) + "x" + c.getString(c.getColumnIndex("Depth"));
                        item.dimension = dimensionText;

                        item.remarks = c.getString(c.getColumnIndex("Remarks"));

                        items.add(item);

                    } while (c.moveToNext());
                }
                // The cursor is closed whether or not it held any rows.
                c.close();
            }
            // The adapter is created only after items is filled, and it is given this fragment as
            // its source.
            ContractSecondaryAdapter cAdapter = new ContractSecondaryAdapter(this, getActivity());
            listView.setAdapter(cAdapter);

        } catch (Exception e) {
            // Any failure while reading rows skips the adapter, so the list shows nothing.
            AppHelper.logException("getContractDetails", e, getActivity().getClass().getSimpleName());
        }

        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
