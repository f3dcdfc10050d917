/*
 * Lists empties transactions in an expandable list inside a fragment. onCreate takes an optional
 * details list from the arguments. onCreateView wires the list's group click and expand listeners.
 * It then either copies those details into reportItems with loadAdapter, hiding the footer
 * toolbar, or fills reportItems from the database summary with loadReportData. Both paths attach
 * an EmptiesExpandableAdapter only when rows exist, and the no-data message shows whenever
 * reportItems ends up empty or null. As an AlertListener, the fragment dismisses the shared dialog
 * helper on a dialog action and may finish the stored activity.
 */
package app.ui4;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.callbacks.AlertListener;
import app.data.CustomerData;
import app.data.EmptiesDb;
import app.listeners.GroupExpandListener;
import app.ui2.GroupClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class EmptiesSummaryFragment extends Fragment implements AlertListener {

    public View rootView;
    public TextView emptyMessageView;
    public EmptiesDb dbHelper;
    public ExpandableListView listView;
    public int selectedGroup = -1;

    public VelmetixPreSalesMain appContext;
    public ArrayList<EmptiesDetails> emptiesDetails;
    /**
     * Rows handed to the adapter. Whichever load path runs rebuilds this list from scratch, and
     * onCreateView checks it afterwards to choose between the list and the no-data message.
     */
    public ArrayList<ImagePopupData> reportItems;
    public ArrayList<ImagePopupData> pendingItems;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            if (getArguments() != null) {
                // A missing key leaves emptiesDetails null, so onCreateView takes the database
                // path instead.
                emptiesDetails = (ArrayList) getArguments().getParcelableArrayList("agr_array_list");
            }

        } catch (Exception e) {
            AppHelper.logException("oncreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_empties_summary, container, false);

        dbHelper = new EmptiesDb(getActivity());
        listView = (ExpandableListView) rootView.findViewById(R.id.listViewSalesReport);
        emptyMessageView = (TextView) rootView.findViewById(R.id.tvNoData);

        listView.setOnGroupClickListener(new GroupClickListener(this, 3));
        appContext = (VelmetixPreSalesMain) getActivity().getApplicationContext();
        listView.setOnGroupExpandListener(new GroupExpandListener(this, 3));

        // passed-in details take precedence over the database summary
        if (emptiesDetails != null && emptiesDetails.size() > 0) {
            Toolbar footerSearch = (Toolbar) rootView
                    .findViewById(R.id.toolbar_footer);
            footerSearch.setVisibility(View.GONE);
            loadAdapter();
        } else {
            loadReportData();
        }
        // Checked after either load path. A load that fails partway leaves the list empty or
        // partly filled, and an empty list shows the message.
        if (reportItems == null || reportItems.size() == 0) {
            emptyMessageView.setVisibility(View.VISIBLE);
            emptyMessageView.setText(getString(R.string.Msg_No_Data_Available));
        } else {
            emptyMessageView.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Maps each passed-in detail to one list row, field by field. The customer id comes from the
     * shared CustomerData value rather than from the detail, so every row gets the same id.
     */
    private void loadAdapter() {
        try {
            reportItems = new ArrayList<>();
            for (EmptiesDetails details : emptiesDetails) {
                ImagePopupData data = new ImagePopupData();
                data.count = details.transactionType;
                data.type = CustomerData.customerId;
                data.label = details.label;
                data.name = details.customerName;
                data.rank = (int) details.itemQuantity;
                data.position = (int) details.position;
                data.amount = details.balanceDueAmount;
                data.score = details.score;

                data.subtitle = details.subtitle;
                data.imageTitle = details.imageTitle;
                data.imageUrls = details.imageUrls;

                reportItems.add(data);
            }

            if (reportItems.size() > 0) {

                EmptiesExpandableAdapter adapter = new EmptiesExpandableAdapter(this, reportItems.size(), reportItems,new ImageClickHandler3(this));
                listView.setAdapter(adapter);

            }

        } catch (Exception e) {
            AppHelper.logException("loadReportData", e, getClass().getSimpleName());
        }

    }

    /**
     * Builds one row per cursor row of the empties header summary query. It reads the transaction
     * type, customer id, customer name, item quantity and balance due by column name.
     */
    private void loadReportData() {

        try {
            String sCustomerName = "CustomerName";
            String sCustomerNameA = "CustomerNameA";

            // for languages other than English the alternate name column is shown
            String currentLanguage = AppHelper.language;
            // A null or empty language, or one that matches the English label ignoring case, keeps
            // the default column order.
            if (currentLanguage != null && currentLanguage.length() != 0 && !currentLanguage.equalsIgnoreCase(getString(R.string.LblText_English))) {
                sCustomerName = "CustomerNameA";
                sCustomerNameA = "CustomerName";

            }

            reportItems = new ArrayList<>();
            Cursor orderReportCursor;

            orderReportCursor = dbHelper.queryEmptiesHeaderSummary();
            // moveToFirst returns false on an empty result, so no rows are added and no adapter is
            // set.
            if (orderReportCursor != null && orderReportCursor.moveToFirst()) {
                do {
                    final ImagePopupData data = new ImagePopupData();


                    int routeKey = orderReportCursor.getInt(orderReportCursor.getColumnIndex("RouteKey"));
                    int visitkey = orderReportCursor.getInt(orderReportCursor.getColumnIndex("VisitKey"));
                    int transactionKey = orderReportCursor.getInt(orderReportCursor.getColumnIndex("TransactionKey"));
                    data.count = orderReportCursor.getInt(orderReportCursor.getColumnIndex("TransactionType"));
                    data.type = orderReportCursor.getInt(orderReportCursor.getColumnIndex("CustomerID"));

                    data.name = orderReportCursor.getString(orderReportCursor.getColumnIndex(sCustomerName));
                    String customerNameA = orderReportCursor.getString(orderReportCursor.getColumnIndex(sCustomerNameA));
                    data.rank = orderReportCursor.getInt(orderReportCursor.getColumnIndex("ItemQuantity"));
                    data.amount = orderReportCursor.getDouble(orderReportCursor.getColumnIndex("BalanceDueAmount"));

                    reportItems.add(data);

                } while (orderReportCursor.moveToNext());
            }
            orderReportCursor.close();


            if (reportItems.size() > 0) {

                EmptiesExpandableAdapter adapter = new EmptiesExpandableAdapter(this, reportItems.size(), reportItems, new ImageClickHandler3(this));
                listView.setAdapter(adapter);

            }
        } catch (Exception e) {
            AppHelper.logException("loadReportData", e, getClass().getSimpleName());
        }

    }


    @Override
    public void onDialogDismiss(int action) {

    }

    /**
     * Acts only while the shared dialog helper exists. It dismisses the helper and clears the
     * reference, so a second call does nothing, then finishes the stored activity if the shared
     * busy flag is set. The action id is not checked.
     */
    @Override
    public void onDialogAction(int id) {
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy) {
                AppUtils.activity2.finish();
            }
        }
    }

    /**
     * Logs the screen view and reapplies the app language before the superclass resume runs.
     */
    @Override
    public void onResume() {
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(getActivity());
        super.onResume();
    }
}
