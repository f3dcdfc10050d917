/*
 * Lists past documents of the print transaction screen as rows with a document number and a
 * checkbox. The list is stored on activity.documentList and read from there, so adapter and screen
 * share one list of column-keyed maps: columnKeys[1] gives the label and columnKeys[6] holds "1"
 * for a checked row. Check changes and long presses go to handlers that carry the row position.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class PastInvoiceAdapter extends BaseAdapter {
    public final PastInvoicePrintTransaction activity;
    public final int layoutRes;

    public PastInvoiceAdapter(PastInvoicePrintTransaction context, ArrayList<HashMap<String, String>> list) {
        activity = context;
        // Replaces the screen's documentList, so getCount and getView follow that list.
        activity.documentList = list;
        layoutRes = R.layout.print_transaction_past_invoice_main;
    }

    @Override
    public int getCount() {
        return activity.documentList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        RowViewHolder11 holder;
        try {
            if (convertView == null) {
                holder = new RowViewHolder11();
                LayoutInflater vi1 = (LayoutInflater) activity.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                vi = vi1.inflate(layoutRes, null);
                holder.container = (LinearLayout) vi.findViewById(R.id.linPrintTransList);
                holder.label = (TextView) vi.findViewById(R.id.tvDocNo);
                holder.checkBox = (CheckBox) vi.findViewById(R.id.chkbox);
                vi.setTag(holder);
            } else {
                holder = (RowViewHolder11) vi.getTag();
            }
            if (holder != null) {
                HashMap<String, String> item = (HashMap<String, String>) activity.documentList.get(position);
                holder.label.setText(item.get(activity.columnKeys[1]));
                HashMap<String, String> listItem = (HashMap<String, String>) activity.documentList.get(position);
                // The listener is attached before setChecked, so a state change made while binding
                // is reported to this row's handler rather than the one from the row's previous
                // use.
                holder.checkBox.setOnCheckedChangeListener(new CheckedChangeHandler2(PastInvoiceAdapter.this, listItem, position, 2));
                // Only the exact string "1" checks the box; any other value unchecks it.
                if (listItem.get(activity.columnKeys[6]).equals("1")) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                // Long press is handled with mode 1 for this position.
                holder.container.setOnLongClickListener(new PrintTransactionLongClickListener(PastInvoiceAdapter.this, position, 1));
            }
        } catch (Exception ex) {
            AppHelper.logException("getView", ex, PastInvoiceAdapter.class.getSimpleName());
        }
        return vi;
    }
}
