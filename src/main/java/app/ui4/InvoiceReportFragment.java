/*
 * Lists bill items in a ListView through a SummaryItemAdapter2. The items come in through the
 * constructor and are kept in a final field rather than the fragment arguments. An instance built
 * with the no-argument constructor therefore holds null and shows an empty list. That includes an
 * instance the framework recreates, because it uses that constructor.
 */
package app.ui4;
import app.util4.AppHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui5.SummaryItemAdapter2;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class InvoiceReportFragment extends Fragment
{

    public android.view.View rootView;
    public ListView lvInvoiceReport;
    public final ArrayList items;

    public InvoiceReportFragment()
    {
        this(null);
    }

    public InvoiceReportFragment(ArrayList billItems)
    {
        items = billItems;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final String METHOD_NAME = "onCreateView"; //$NON-NLS-1$
        try
        {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_invoice_report, container, false);
            lvInvoiceReport = (ListView) rootView.findViewById(R.id.lv_InvoiceReport);

            // A null or empty list leaves the ListView without an adapter, so nothing is drawn.
            if(items != null)
            {
                if(items.size() > 0)
                {
                    FragmentActivity activity = getActivity();
                    SummaryItemAdapter2 adapter = new SummaryItemAdapter2();
                    adapter.items = items;
                    adapter.activity = activity;
                    lvInvoiceReport.setAdapter(adapter);
                }
            }
        }
        catch (Exception e)
        {
            AppHelper.logException(METHOD_NAME, e,InvoiceReportFragment.class.getSimpleName());
        }
        return rootView;
    }
}
