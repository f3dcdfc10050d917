/*
 * Shows a prepared list of report rows in a ListView. The reports field must be set before the
 * view is created; if it is null or empty, the list gets no adapter. Errors are logged, and the
 * inflated view, which may be null, is returned.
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

import app.ui5.EmptiesReportAdapter;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class InvoiceReportFragment2 extends Fragment {

    public View rootView;
    public ListView listView;
    public ArrayList reports;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(R.layout.fragment_invoice_report, container, false);

            listView = (ListView) rootView.findViewById(R.id.lv_InvoiceReport);
            // The adapter's fields are assigned directly instead of through a constructor, and the
            // activity is taken at view-creation time.
            if (reports != null && reports.size() > 0) {
                FragmentActivity mContext = getActivity();
                EmptiesReportAdapter adapter = new EmptiesReportAdapter();
                adapter.items = reports;
                adapter.activity = mContext;
                // The adapter's requestOptions object is built around this fragment.
                adapter.requestOptions = new TranscoderRegistry(this);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            AppHelper.logException("onCreateView", e, InvoiceReportFragment2.class.getSimpleName());
        }
        return rootView;
    }
}
