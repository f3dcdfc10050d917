/*
 * Buckets the invoice lines held in CollectionsV2.invoiceList by age and shows the result as a
 * four-row list. onCreateView works in three guarded stages. First it finds the list view and
 * allocates the row list and table. Then it walks the invoices, summing a line count and a qty
 * total for each age band into agingTable. Last it turns each table row into a map and hands the
 * maps to an AgingCollectionSummaryAdapter. Each stage only logs its own exception and the next
 * stage still runs, so a failed tally can leave table cells null without stopping the view.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsHelper;
import app.data.StartupLoader;
import app.model2.OrderLine;
import app.ui5.AgingCollectionSummaryAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AgingSummaryFragment extends Fragment {


    public View rootView;
    public ListView agingList;
    /**
     * One HashMap per age band, added in table order and given to the adapter as its rows.
     */
    public ArrayList agingRows;
    /**
     * Rows are the age bands in ascending order; the columns are the band label, the line count
     * and the summed qty.
     */
    public String[][] agingTable;


    public AgingSummaryFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_aging_collection_summary, container, false);


        try {

            agingList = (ListView) rootView.findViewById(R.id.listView_aging);

            agingRows = new ArrayList();

            agingTable = new String[4][3];


        } catch (Exception e) {

            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }


        // Running totals per band, each band keeping a line count and a qty sum; all start at zero
        // on every view creation.
        double amt0To10 = 0;
        double amt11To20 = 0;
        double amt21To30 = 0;
        double amt30Above = 0;

        int days0To10 = 0;
        int days11To20 = 0;
        int days21To30 = 0;
        int days30Above = 0;
        double val=0;
        int dayDiff = 0;


        try {

            for (int i = 0; i < CollectionsV2.invoiceList.size(); i++) {
                // Reset for each line so a null entry or a failed date lookup does not carry over
                // the previous line's values.
                val=0;
                dayDiff=0;

                OrderLine lineItem = (OrderLine) CollectionsV2.invoiceList.get(i);
                if (lineItem != null) {

                    // The date text in itemName is compared through AppUtils.getDateDifference;
                    // the absolute value lets a date before or after today fall into a band by
                    // distance alone.
                    dayDiff = (int) Math.abs(AppUtils.getDateDifference(lineItem.itemName));

                    val=lineItem.qty;
                    if (dayDiff >= 0 && dayDiff <= 10) {
                        days0To10++;
                        amt0To10 = amt0To10 + val;

                    } else if (dayDiff > 10 && dayDiff <= 20) {

                        days11To20++;
                        amt11To20 = amt11To20 + val;

                    } else if (dayDiff > 20 && dayDiff <= 30) {

                        days21To30++;
                        amt21To30 = amt21To30 + val;


                    } else if (dayDiff > 30) {

                        days30Above++;
                        amt30Above = amt30Above + val;
                    }
                }
            }

            //Row1

            agingTable[0][0] = "0-10";
            // The int count goes through the same formatter and StartupLoader.version argument as
            // the amounts, so both columns are formatted alike.
            agingTable[0][1] = AppUtils.formatDouble(days0To10, StartupLoader.version);
            agingTable[0][2] = AppUtils.formatDouble(amt0To10, StartupLoader.version);


            //Row2

            agingTable[1][0] = "11-20";
            agingTable[1][1] = AppUtils.formatDouble(days11To20, StartupLoader.version);
            agingTable[1][2] = AppUtils.formatDouble(amt11To20, StartupLoader.version);


            //Row3
            agingTable[2][0] = "21-30";
            agingTable[2][1] = AppUtils.formatDouble(days21To30, StartupLoader.version);
            agingTable[2][2] = AppUtils.formatDouble(amt21To30, StartupLoader.version);


            //Row4
            agingTable[3][0] = "30+";
            agingTable[3][1] = AppUtils.formatDouble(days30Above, StartupLoader.version);
            agingTable[3][2] = AppUtils.formatDouble(amt30Above, StartupLoader.version);


        } catch (Exception e) {

            AppHelper.logException("createAgingData", e, getClass().getSimpleName());
        }


        try {

            // These keys name the three map entries and are also handed to the adapter as its
            // keys, so a change here affects both uses.
            String[] agingKeys = {"Aging", "Nos", "Values"};
            for (int i = 0; i < agingTable.length; i++) {
                HashMap map = new HashMap();
                String aging = agingTable[i][0];
                String agingdays = agingTable[i][1];
                String agingvalues = agingTable[i][2];


                map.put(agingKeys[0], aging);
                map.put(agingKeys[1], agingdays);
                map.put(agingKeys[2], agingvalues);

                agingRows.add(map);
            }


            FragmentActivity activity = getActivity();
            // The adapter is configured by assigning its public fields, and rows and keys are
            // assigned before it reaches setAdapter.
            AgingCollectionSummaryAdapter adpater = new AgingCollectionSummaryAdapter();
            try {
                adpater.activity = activity;
                LayoutInflater.from(activity);
                adpater.layoutId = R.layout.agin_list_row;
                adpater.rows = agingRows;
                adpater.keys = agingKeys;
            } catch (Exception e) {

                AppHelper.logException("AgingCollectionSummaryAdapter", e, AgingCollectionSummaryAdapter.class.getSimpleName());
            }
            // Runs even when a field assignment above threw, because that inner catch only logs.
            agingList.setAdapter(adpater);


        } catch (Exception e) {

            AppHelper.logException("loadAgingData", e, getClass().getSimpleName());
        }


        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

    }

}
