/*
 * Return report, one expandable group per return transaction. onAttach casts the host activity to
 * Marker2. onCreateView also treats that host as ReportsMainV1 to set up its toolbar and title.
 * Rows come from SalesReportRepository, with the repair variant chosen by an intent extra. Each
 * transaction becomes a HashMap of customer name, quantity, formatted amount, key, net-off amount
 * and the number of returned items, which getReturnItems counts with a second query. The amounts
 * are summed into totalValue, which is shown both in the fragment and in the activity title.
 */
package app.ui4;
import app.util4.AppUtils;
import app.util4.AppHelper;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.data.RepairDbAdapter;
import app.data.NumberFormatConfig;
import app.data.SalesReportRepository;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.ReportsMainV1;
import com.evdenor.xnapppresales.structures.ItemDescription;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ReturnReportFragment extends Fragment
{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Here "TSLD" holds TotalQty, "discount" the NetOffAmount and "noOfItems" the number of returned items.
     */
    public final String keys[] = {"customerName", "TSLD", "amount", "transKey", "discount", "noOfItems"};
    public android.view.View rootView;
    public TextView tvNoData, txtTotalCount;
    public ExpandableListView expandableListView_ReportsOrder;
    public ArrayList items;
    /**
     * The host activity, stored in onAttach and later cast to ReportsMainV1 for toolbar and title
     * calls.
     */
    public Marker2 mListener2;
    /**
     * A running sum of the raw Amount column over all return rows, reset at the start of each
     * load.
     */
    public double totalValue;
    public VelmetixPreSalesMain app;
    /**
     * Taken from the CALLING_FROM_REPAIR intent extra. It selects the repair report query and
     * makes the finally block close the repair database.
     */
    public boolean fromRepair = false;

    public ReturnReportFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);
        try
        {
            // A host that is not a Marker2 gets a ClassCastException that names the host in its
            // message.
            mListener2 = (Marker2) context;
        }
        catch (final ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement onSomeEventListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        final String METHOD_NAME = "loadReportsReturnData"; //$NON-NLS-1$
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_reports_order_layout, container, false);
        ((ReportsMainV1) mListener2).initToolBar();
        fromRepair = getActivity().getIntent().getBooleanExtra("CALLING_FROM_REPAIR",false);
        expandableListView_ReportsOrder = (ExpandableListView) rootView.findViewById(R.id.expandableListView_ReportsOrder);
        ((LinearLayout) rootView.findViewById(R.id.lstTitle)).setVisibility(View.GONE);
        items = new ArrayList();
        txtTotalCount = (TextView) rootView.findViewById(R.id.txt_TotalCount);
        app = ((VelmetixPreSalesMain) getActivity().getApplicationContext());
        tvNoData = (TextView) rootView.findViewById(R.id.tvNoData);
        SalesReportRepository orderDao = null;
        Cursor cursor = null;
        try
        {
            // Clearing the list and total first keeps a recreated view from adding the same rows
            // or amounts twice.
            items.clear();
            totalValue = 0;
            orderDao = new SalesReportRepository(getActivity());
            cursor = orderDao.getReturnReport(fromRepair);
            String primaryColumn = "CustomerName";
            String secondaryColumn = "CustomerNameA";
            // If a non-English language is set, the CustomerNameA column is tried first and
            // CustomerName is kept as the fallback.
            if(AppHelper.language!=null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)))
            {
                primaryColumn = "CustomerNameA";
                secondaryColumn = "CustomerName";
            }
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    HashMap orderReportObj;
                    String customerName, totalQty, transKey;
                    double amount;

                    do
                    {
                        orderReportObj = new HashMap();
                        customerName = cursor.getString(cursor.getColumnIndex(primaryColumn));

                        // An empty or null name in the preferred column falls back to the other
                        // column.
                        if(customerName==null || customerName.length() == 0)
                        {
                            customerName = cursor.getString(cursor.getColumnIndex(secondaryColumn));
                        }

                        cursor.getString(cursor.getColumnIndex("TLSD"));
                        totalQty = cursor.getString(cursor.getColumnIndex("TotalQty"));
                        amount = cursor.getDouble(cursor.getColumnIndex("Amount"));
                        transKey = cursor.getString(cursor.getColumnIndex("TransactionKey"));
                        // Adds the unrounded Amount. For example, rows of 10.5 and 4.25 give a
                        // totalValue of 14.75 before rounding for display.
                        totalValue += cursor.getDouble(cursor.getColumnIndex("Amount"));

                        orderReportObj.put(keys[0], customerName);
                        orderReportObj.put(keys[1], totalQty);
                        orderReportObj.put(keys[2], AppUtils.formatDouble(amount,NumberFormatConfig.version));
                        orderReportObj.put(keys[3], transKey);
                        // The net-off amount is stored exactly as the column returns it, without
                        // formatting.
                        orderReportObj.put(keys[4], cursor.getString(cursor.getColumnIndex("NetOffAmount")));
                        // Runs one extra query per transaction, and only the size of the result is
                        // kept. A transKey that is null or not an integer throws here, which ends
                        // the loop inside the catch block, so no adapter is set.
                        orderReportObj.put(keys[5], String.valueOf(getReturnItems(Integer.parseInt(transKey)).size()));
                        items.add(orderReportObj);
                    }
                    while (cursor.moveToNext());
                }

                cursor.close();

                // The adapter gets the group count and the row maps. With no rows it is still set,
                // and the no-data text is shown instead.
                ReturnExpandableAdapter expListAdapter_PackageProItems = new ReturnExpandableAdapter(this, items.size(),items);

                expandableListView_ReportsOrder.setAdapter(expListAdapter_PackageProItems);

                if (items == null || items.isEmpty())
                {

                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText(getString(R.string.Msg_No_Data_Available));
                }
                else
                {
                    tvNoData.setVisibility(View.GONE);
                }

                // Rounds the total to the configured precision, then formats it, with a colon and
                // the currency symbol in front.
                txtTotalCount.setText(":"+app.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(totalValue,NumberFormatConfig.version),NumberFormatConfig.version));
            }


            // Computed even when the cursor was null, in which case the title shows the formatted
            // zero.
            String formatted = AppUtils.formatDouble(AppUtils.roundDecimal(totalValue,NumberFormatConfig.version),NumberFormatConfig.version);

            ((ReportsMainV1) mListener2).setTitleValue(formatted);
        }
        catch (Exception e)
        {
            AppHelper.logException(METHOD_NAME, e, getClass().getSimpleName());
        }
        finally
        {
            // Closes the cursor here if an exception stopped the loop before the close above.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            // In repair mode the repository's database must be a RepairDbAdapter, and it is closed
            // after every load.
            if(fromRepair && orderDao != null)
            {
                try
                {
                    ((RepairDbAdapter)orderDao.database).close3();
                }
                catch (Exception e)
                {
                    AppHelper.logException(METHOD_NAME, e, getClass().getSimpleName());
                }
            }
        }

        // Registered after loading, whether or not it succeeded.
        expandableListView_ReportsOrder.setOnGroupClickListener(new GroupClickListener(this,0));

        return rootView;
    }

    /**
     * Builds one ItemDescription per returned item in the transaction, putting columns into fields
     * with other names: summary holds ItemCode, barcode holds Qty, weight holds TotalValue,
     * unitName holds ShortDescription, unitCode holds the thumbnail URL and brand holds
     * ModifiedDateTime. On an exception it returns the items read so far, which can be an empty
     * list.
     */
    public final ArrayList getReturnItems(int transKey)
    {
        ArrayList<ItemDescription> items = new ArrayList<ItemDescription>();

        final String METHOD_NAME = "getReturnDesc";//$NON-NLS-1$
        Cursor cur = null;
        try
        {
            SalesReportRepository orderDao = new SalesReportRepository(getActivity());
            cur = orderDao.getReturnItemAmountForCustomer(transKey);
            ItemDescription itemObj;
            String primaryColumn = "ItemDescription";
            String secondaryColumn = "ItemDescriptionA";
            // Same language rule as the report: the A-suffixed description column is tried first
            // when a non-English language is set.
            if(AppHelper.language!=null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)))
            {
                primaryColumn = "ItemDescriptionA";
                secondaryColumn = "ItemDescription";
            }
            if (cur != null)
            {
                if (cur.moveToFirst())
                {
                    do
                    {
                        itemObj = new ItemDescription();
                        itemObj.summary = cur.getString(cur.getColumnIndex("ItemCode"));
                        itemObj.title = cur.getString(cur.getColumnIndex(primaryColumn));
                        itemObj.subtitle = cur.getString(cur.getColumnIndex(secondaryColumn));
                        itemObj.barcode = cur.getString(cur.getColumnIndex("Qty"));
                        // Parsed from the string form, so a null or non-numeric TotalValue throws.
                        // The loop then ends, and only the items read so far are kept.
                        itemObj.weight = Float.valueOf(cur.getString(cur.getColumnIndex("TotalValue")));
                        itemObj.unitName = cur.getString(cur.getColumnIndex("ShortDescription"));
                        itemObj.unitCode = cur.getString(cur.getColumnIndex("Thumbnail_ProductImageURL"));
                        itemObj.brand = cur.getString(cur.getColumnIndex("ModifiedDateTime"));

                        // For example, a null title with subtitle "X" ends with title "X", and a
                        // null subtitle becomes "", so the title is never left null once the
                        // subtitle has been checked.
                        if (itemObj.subtitle == null)
                            itemObj.subtitle = "";

                        if (itemObj.title == null || itemObj.title.length() == 0)
                            itemObj.title = itemObj.subtitle;

                        items.add(itemObj);
                    }
                    while (cur.moveToNext());
                }

                cur.close();
            }

        }
        catch (Exception e)
        {
            AppHelper.logException(METHOD_NAME, e, getClass().getSimpleName());
        }
        finally
        {
            if (cur != null && !cur.isClosed())
            {
                cur.close();
            }
        }
        return items;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
    }
}
