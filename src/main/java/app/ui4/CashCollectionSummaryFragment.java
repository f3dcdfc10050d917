/*
 * Builds a cash denomination table from static arrays in CollectionsV2 and shows it in a ListView
 * through TableRowAdapter. onCreateView inflates the layout, reads the INVOICE flag from the host
 * activity's intent, turns each of the first nine denominations into a row map of formatted
 * strings, and attaches the adapter. The data is shared static state, so CollectionsV2 must be
 * filled before this view is created. Setup and loading run in separate try blocks that log
 * failures: if setup fails, rows stays null, loading throws, and the list gets no adapter.
 */
package app.ui4;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.analytics.AnalyticsHelper;
import app.data.StartupLoader;
import app.ui2.ParsedRecord;
import app.ui5.TableRowAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

public class CashCollectionSummaryFragment extends Fragment {

    private View rootView;
    private ListView cashListView;
    private ArrayList rows;
    /**
     * Four weights passed unchanged to TableRowAdapter along with the three column labels.
     */
    private final float[] columnWeights = new float[] {7.0f, 2.0f, 2.0f, 3.0f};
    /**
     * Set from the INVOICE intent extra; false when the extra is absent.
     */
    private boolean invoiceMode = false;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        if (getArguments() != null) {
            String mParam1 = getArguments ().getString ("param1");
            String mParam2 = getArguments ().getString ("param2");
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate (R.layout.fragment_cash_collection_summary, container, false);

        // A failure here, such as getActivity() returning null, leaves cashListView and rows null,
        // so the next block throws, is logged, and no adapter is set.
        try {
            Intent intent = getActivity().getIntent();
            TextView chequeAmountView = CollectionSummaryV1.chequeAmountView;
            invoiceMode = intent.getBooleanExtra ("INVOICE", false);
            cashListView = rootView.findViewById (R.id.listView_cash);
            rows = new ArrayList ();
        } catch (Exception ex) {
            AppHelper.logException ("initialize", ex, this.getClass().getSimpleName());
        }

        try {
            double totalCash = 0.0;

            // These strings are both the keys of every row map and the labels handed to
            // TableRowAdapter, so each row is keyed by exactly these three strings.
            String[] labels = {"Denomination", "Count", "Amount"};

            // Reads indexes 0 to 8 of denominations, denominationQuantities and
            // denominationValues; if any of them is shorter, the out-of-bounds exception is caught
            // below and the adapter is never attached.
            for (int i = 0; i < 9; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                double value = CollectionsV2.denominations[i];
                // Every cell is formatted through AppUtils.formatDouble with
                // StartupLoader.version, so count and amount use the same formatting as the
                // denomination.
                String valueStr = AppUtils.formatDouble (value, StartupLoader.version);
                String countStr = AppUtils.formatDouble (CollectionsV2.denominationQuantities[i], StartupLoader.version);
                String amountStr = AppUtils.formatDouble (CollectionsV2.denominationValues[i], StartupLoader.version);
                map.put (labels[0], valueStr);
                map.put (labels[1], countStr);
                map.put (labels[2], amountStr);

                rows.add (map);
            }

            for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                if (((ParsedRecord) CollectionsV2.paymentEntries.get (i)).count == 1) {
                    totalCash = ((ParsedRecord) CollectionsV2.paymentEntries.get (i)).amount;
                    break;
                }
            }

            // Built only after all nine rows exist, so the list shows either the full table or
            // nothing.
            TableRowAdapter adapter = new TableRowAdapter (getActivity(), R.layout.cash_collection_frg_row, labels, rows, columnWeights, 3, -1);
            cashListView.setAdapter (adapter);
        } catch (Exception ex) {
            AppHelper.logException("loadCashDenominationData", ex, this.getClass().getSimpleName());
        }

        if (!invoiceMode) {
            if (CollectionsV2.onAccountPayment) {
                for (int i = 0; i < CollectionsV2.paymentEntries.size(); i++) {
                    if (((ParsedRecord) CollectionsV2.paymentEntries.get (i)).count == 1) {
                        break;
                    }
                }
            }
        }

        return rootView;
    }

    @Override
    public void onResume () {
        super.onResume ();
        // The simple class name is passed as both arguments.
        AnalyticsHelper.logScreenView (this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
