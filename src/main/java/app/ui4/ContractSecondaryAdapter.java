/*
 * Lists the contract lines held in the fragment's items list, one row per ContractItem. Each row
 * shows a serial number counted from one, and its two dates are reformatted through
 * AppUtils.formatDate to a dd/MM/yyyy pattern. Inflated rows are reused through a CustomerSession
 * holder stored as the view tag. The constructor and getView catch and log their exceptions
 * instead of throwing them.
 */
package app.ui4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.util4.AppHelper;
import app.util4.AppUtils;

public final class ContractSecondaryAdapter extends BaseAdapter {
    public final SecondaryContractFragment contracts;
    /**
     * Stays null if LayoutInflater.from fails in the constructor; the first inflate in getView
     * then fails, and that failure is only logged.
     */
    public LayoutInflater inflater;

    public ContractSecondaryAdapter(SecondaryContractFragment contracts, FragmentActivity activity) {
        this.contracts = contracts;

        try {
            this.inflater = LayoutInflater.from(activity);
        } catch (Exception e) {
            AppHelper.logException("ListViewAdapter", e, ContractSecondaryAdapter.class.getSimpleName());
        }

    }

    public int getCount() {
        // The count follows the fragment's list directly, so after that list changes the adapter
        // needs notifyDataSetChanged.
        return this.contracts.items.size();
    }

    public Object getItem(int position) {
        // Returns the boxed position, not the ContractItem; a caller that wants the row must index
        // contracts.items itself.
        return position;
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int rowIndex, View convertView, ViewGroup parent) {
        CustomerSession holder;
        try {
            if (convertView == null) {
                holder = new CustomerSession();
                // With a null parent the layout root's LayoutParams are dropped, and the attach
                // flag has no effect.
                convertView = this.inflater.inflate(R.layout.contracts_secondary_child, (ViewGroup)null, true);
                holder.serialNo = (TextView) convertView.findViewById(R.id.tvSr);
                holder.type = (TextView) convertView.findViewById(R.id.tvType);
                holder.quantity = (TextView) convertView.findViewById(R.id.tvQty);
                holder.startDate = (TextView) convertView.findViewById(R.id.tvSd);
                holder.endDate = (TextView) convertView.findViewById(R.id.tvEd);
                holder.dimension = convertView.findViewById(R.id.tvDimension);
                holder.remarks = convertView.findViewById(R.id.tvRemarks);

                convertView.setTag(holder);
            } else {
                // A recycled view whose tag is null gets no binding, because of the null check
                // that follows.
                holder = (CustomerSession) convertView.getTag();
            }

            if (holder != null) {
                // The cast expects every element to be a ContractItem; any other type throws
                // ClassCastException, which is logged.
                ContractItem item = (ContractItem) this.contracts.items.get(rowIndex);
                // Position 0 shows "1", position 4 shows "5".
                holder.serialNo.setText(String.valueOf(rowIndex+1));
                holder.type.setText(item.type);
                holder.quantity.setText(item.quantity);
                holder.startDate.setText(AppUtils.formatDate(item.startDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
                holder.endDate.setText(AppUtils.formatDate(item.endDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
                holder.dimension.setText(item.dimension);
                holder.remarks.setText(item.remarks);
            }
        } catch (Exception e) {
            AppHelper.logException("getView", e, ContractSecondaryAdapter.class.getSimpleName());
        }

        // Null if inflation failed on a fresh row.
        return convertView;
    }
}
