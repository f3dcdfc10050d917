/*
 * Shows one customer's record in a dialog. newInstance packs an item list, a list of record maps
 * and a position into the fragment arguments. onCreateView unpacks them, inflates the layout and
 * calls initFragment. initFragment fills name, quantity, discount and total from the map at that
 * position, adds the application's currency symbol, and gives the item list to a
 * CustomerDetailsAdapter. Each stage logs its exceptions instead of throwing, so bad arguments
 * leave a partly filled or blank view rather than a crash.
 */
package app.ui4;
import app.util4.AppUtils;
import app.util4.AppHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.data.NumberFormatConfig;
import app.ui5.CustomerDetailsAdapter;
import app.util4.DialogClickListener;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerDetailsDlgFragment extends DialogFragment
{
    /**
     * Lookup keys for each record map: index 0 feeds the name, 1 the quantity, 2 the total and 4
     * the discount. Index 3 is not read here.
     */
    public final String keys[] = {"customerName", "TSLD", "amount", "transKey", "discount"};
    public android.view.View rootView;
    public TextView customerName, quantity, discount, total;
    public ListView lvCustomerFoc;
    public ImageView ivCancel;
    public ArrayList details;
    public ArrayList itemList;
    public int recordPos;
    public VelmetixPreSalesMain app;

    public static CustomerDetailsDlgFragment newInstance(ArrayList items, ArrayList mainList, int pos)
    {
        final String METHOD_NAME = "CustomerDetailsDlgFragment - newInstance";

        CustomerDetailsDlgFragment f = new CustomerDetailsDlgFragment();
        try
        {
            // Supply index input as an argument.
            Bundle args = new Bundle();
            // items go in as Parcelables and mainList as one Serializable. The entries of mainList
            // must be HashMaps for initFragment's casts to work.
            args.putParcelableArrayList("list_items", items);
            args.putSerializable("main_list_items", mainList);
            args.putInt("position", pos);
            args.putInt("frg_type",1);
            f.setArguments(args);
            f.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
        catch (Exception e)
        {
            AppHelper.logException(METHOD_NAME, e, "CustomerDetailsDlgFragment");
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final String METHOD_NAME = "onCreateView";
        try
        {
            // Lets a tap outside the dialog dismiss it.
            getDialog().setCanceledOnTouchOutside(true);
            getArguments().getInt("frg_type");
            itemList = getArguments().getParcelableArrayList("list_items");
            recordPos = getArguments().getInt("position");
            getArguments().getInt("frg_type");

            details = (ArrayList) getArguments().getSerializable("main_list_items");

            rootView = inflater.inflate(R.layout.cust_details_dlg_frg_layout, container);
            // initFragment needs rootView, details, itemList and recordPos, so it must run after
            // they are set above.
            initFragment();
        }
        catch (Exception e)
        {
            AppHelper.logException(METHOD_NAME, e, "CustomerDetailsDlgFragment");
        }
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public final void initFragment()
    {
        String METHOD_NAME = "initFragment"; //$NON-NLS-1$
        try
        {
            customerName = (TextView) rootView.findViewById(R.id.tvCustomerName);
            quantity = (TextView) rootView.findViewById(R.id.tvQuantity);
            discount = (TextView) rootView.findViewById(R.id.tvDiscount);
            total = (TextView) rootView.findViewById(R.id.tvTotal);
            lvCustomerFoc = (ListView) rootView.findViewById(R.id.lvCustomerDetails);

            ivCancel = (ImageView) rootView.findViewById(R.id.ivCancel);

            // recordPos must be a valid index into details, or the exception is logged and the
            // fields after this point stay empty.
            customerName.setText((CharSequence) ((HashMap) details.get(recordPos)).get(keys[0]));
            quantity.setText((CharSequence) ((HashMap) details.get(recordPos)).get(keys[1]));

            app = ((VelmetixPreSalesMain) getActivity().getApplicationContext());

            // The discount is stored as a string and parsed here. For example, "12.5" shows as the
            // symbol plus the formatted 12.5, while "0" or a negative value shows as the symbol
            // plus "0".
            double discAmt = AppUtils.toDouble((String)((HashMap) details.get(recordPos)).get(keys[4]));
            if(discAmt>0)
            {
                discount.setText(app.currencySymbol+AppUtils.formatDouble(discAmt, NumberFormatConfig.version));
            }
            else
            {
                discount.setText(app.currencySymbol+"0");
            }

            // The amount string is shown as stored, with only the currency symbol in front and no
            // reformatting.
            total.setText(app.currencySymbol + (String) ((HashMap) details.get(recordPos)).get(keys[2]));

            FragmentActivity activity = getActivity();
            CustomerDetailsAdapter adapter = new CustomerDetailsAdapter();
            // The adapter gets the item list from the arguments, not the record map, so the list
            // rows and the header fields come from separate inputs.
            adapter.items = itemList;
            adapter.activity = activity;
            adapter.app = (VelmetixPreSalesMain) activity.getApplicationContext();

            lvCustomerFoc.setAdapter(adapter);

            ivCancel.setOnClickListener(new DialogClickListener(this,1));
        }
        catch (Exception e)
        {
            AppHelper.logException(METHOD_NAME, e, "CustomerDetailsDlgFragment");
        }

    }
}
