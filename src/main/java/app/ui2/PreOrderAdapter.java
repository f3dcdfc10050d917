/*
 * Lists saved pre-order names for the current transaction screen. Each row shows the name without
 * a trailing underscore, plus the last-modified time of its JSON file. getItem returns the name
 * string and the item id is the position.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.PreOrderTransaction;
import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.util4.AppConstants;
import app.util4.AppHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class PreOrderAdapter extends BaseAdapter {
    public final PreOrderTransaction transaction;
    public final ArrayList files;

    public PreOrderAdapter(PreOrderTransaction transaction, ArrayList files) {
        this.transaction = transaction;
        new ArrayList();
        this.files = files;
    }

    @Override
    public final int getCount() {
        return this.files.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.files.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ArrayList files = this.files;

        try {
            PreOrderRowHolder holder;
            if (view == null) {
                Context context = this.transaction;
                holder = new PreOrderRowHolder();
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.preorder_transaction_row, null);
                holder.preorderName = (TextView) view.findViewById(R.id.tvPreorderName);
                holder.preorderDate = (TextView) view.findViewById(R.id.tvPreorderDate);
                view.setTag(holder);
            } else {
                holder = (PreOrderRowHolder) view.getTag();
            }

            // Example: with storageRoot "/r", name "Ord_" and customer "C7", the file is
            // "/r/PreOrder/Ord_C7.json".
            StringBuilder path = new StringBuilder();
            path.append(AppConstants.storageRoot);
            path.append("/PreOrder/");
            path.append((String) files.get(position));
            path.append(CustomerData.customerId);
            path.append(".json");
            // File.lastModified returns 0 when the file does not exist, so the date then shows the
            // epoch start in local time.
            long lastModified = (new File(path.toString())).lastModified();
            Date modifiedDate = new Date(lastModified);
            // The pattern ends in a space, so every date text carries a trailing blank.
            String dateText = new SimpleDateFormat("dd/MM/yyyy HH:mm ").format(modifiedDate);
            if (holder != null) {
                // a trailing underscore is stripped from the displayed name
                if (((String) files.get(position)).substring(((String) files.get(position)).length() - 1).equals("_")) {
                    TextView nameView = holder.preorderName;
                    String name = (String) files.get(position);
                    int nameLength = ((String) files.get(position)).length();
                    nameView.setText(name.substring(0, nameLength - 1));
                } else {
                    holder.preorderName.setText((CharSequence) files.get(position));
                }

                holder.preorderDate.setText(dateText);
            }
        } catch (Exception e) {
            // Errors are logged and the view is still returned, possibly with stale contents from
            // recycling.
            AppHelper.logException("getView", e, PreOrderAdapter.class.getSimpleName());
        }

        return view;
    }
}
