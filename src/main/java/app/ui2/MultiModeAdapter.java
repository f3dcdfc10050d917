/*
 * List adapter that serves two screens; the constructor used fixes the mode. Mode 0 shows the
 * contracts screen's items in a seven-column row, and mode 1 shows plain message strings. The
 * source field means different things per mode: a LayoutInflater in mode 0 and the message
 * ArrayList in mode 1, and every method casts it to match. In mode 0 the rows are read from the
 * ContractsSecondary items list on each call, so changes to that list appear after
 * notifyDataSetChanged.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.ContractsSecondary;
import com.evdenor.xnapppresales.forms.CustomerMessages;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class MultiModeAdapter extends BaseAdapter {
    /**
     * Holds a LayoutInflater in mode 0 and the message list in mode 1; in mode 0 it stays null if
     * creating the inflater failed.
     */
    public Object source;
    public final VelmetixBaseActivity context;
    public final int mode;

    @Override
    public int getCount() {
        switch (this.mode) {
            case 0:
                // Counts the activity's items list, not anything held by the adapter.
                return ((ContractsSecondary) this.context).items.size();
            default:
                return ((ArrayList) this.source).size();
        }
    }

    @Override
    public Object getItem(int position) {
        switch (this.mode) {
            case 0:
                // Mode 0 returns the position itself as the item, while mode 1 returns null, so
                // callers get no item object for messages.
                return position;
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        switch (this.mode) {
            case 0:
                return position;
            default:
                return 0;
        }
    }

    @Override
    public boolean hasStableIds() {
        switch (this.mode) {
            case 0:
                // Mode 0 keeps BaseAdapter's default answer.
                return super.hasStableIds();
            default:
                return false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (this.mode) {
            case 0:
                try {
                    ContractRowHolder holder;
                    if (convertView == null) {
                        holder = new ContractRowHolder();
                        // Uses the inflater stored in source; if source is null this throws, and
                        // the catch logs it and returns the still-null convertView.
                        convertView = ((LayoutInflater) this.source).inflate(R.layout.contracts_secondary_child, null, true);
                        holder.serialNumber = (TextView) convertView.findViewById(R.id.tvSr);
                        holder.type = (TextView) convertView.findViewById(R.id.tvType);
                        holder.quantity = (TextView) convertView.findViewById(R.id.tvQty);
                        holder.startDate = (TextView) convertView.findViewById(R.id.tvSd);
                        holder.endDate = (TextView) convertView.findViewById(R.id.tvEd);
                        holder.dimension = (TextView) convertView.findViewById(R.id.tvDimension);
                        holder.remarks = (TextView) convertView.findViewById(R.id.tvRemarks);
                        // The holder is stored as the view's tag, so a recycled view skips the
                        // findViewById lookups.
                        convertView.setTag(holder);
                    } else {
                        holder = (ContractRowHolder) convertView.getTag();
                    }

                    if (holder != null) {
                        SchemeInfo schemeInfo = ((ContractsSecondary) this.context).items.get(position);
                        // The serial number is 1-based, e.g. position 0 shows 1.
                        holder.serialNumber.setText(String.valueOf(position + 1));
                        holder.type.setText(schemeInfo.id);
                        holder.quantity.setText(schemeInfo.code);
                        // The columns map to differently named SchemeInfo fields: type from id,
                        // quantity from code, the two dates from description and amount, dimension
                        // from discount and remarks from qualification. Dates are formatted as
                        // dd/MM/yyyy in the English locale.
                        holder.startDate.setText(AppUtils.formatDate(schemeInfo.description, new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
                        holder.endDate.setText(AppUtils.formatDate(schemeInfo.amount, new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
                        holder.dimension.setText(schemeInfo.discount);
                        holder.remarks.setText(schemeInfo.qualification);
                    }
                } catch (Exception e) {
                    AppHelper.logException("getView", e, MultiModeAdapter.class.getSimpleName());
                }

                // Returned even after a caught exception, so the row may be only partly filled.
                return convertView;
            default:
                LabelHolder2 labelHolder;
                if (convertView == null) {
                    labelHolder = new LabelHolder2();
                    // Mode 1 gets its inflater from the activity's system service, because source
                    // holds the messages in this mode.
                    convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customermessages_row, null);
                    labelHolder.label = (TextView) convertView.findViewById(R.id.tvMessage);
                    convertView.setTag(labelHolder);
                } else {
                    labelHolder = (LabelHolder2) convertView.getTag();
                }
                if (labelHolder != null) {
                    // Each element of the message list is cast to CharSequence without a check.
                    labelHolder.label.setText((CharSequence) ((ArrayList) this.source).get(position));
                }
                return convertView;

        }
    }

    /**
     * Mode 0 constructor. Both arguments are the contracts screen: one is kept as context and the
     * other builds the inflater. A failure is logged and leaves source null.
     */
    public MultiModeAdapter(ContractsSecondary mContext, ContractsSecondary contractsSecondary) {
        super();
        this.mode = 0;
        this.context = mContext;
        try {
            this.source = LayoutInflater.from(contractsSecondary);
        } catch (Exception e) {
            AppHelper.logException("ListViewAdapter", e, MultiModeAdapter.class.getSimpleName());
        }
    }

    /**
     * Mode 1 constructor. It keeps the given list itself rather than a copy, so later edits to
     * that list are seen by the adapter.
     */
    public MultiModeAdapter(CustomerMessages mContext, ArrayList<String> customerMessages) {
        super();
        this.mode = 1;
        this.context = mContext;
        this.source = customerMessages;
    }
}
