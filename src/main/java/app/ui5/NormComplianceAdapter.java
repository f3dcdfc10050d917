/*
 * List adapter that shows one norm compliance row per Slot in rows, using six text fields. When no
 * view is recycled, getView inflates the row layout through the report activity's inflater and
 * caches the text views in a DetailHolder tag. It then copies the slot's text fields, its count
 * and its rounded weight into them.
 */
package app.ui5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model2.Slot;
import com.evdenor.xnapppresales.forms.NormComplianceReport;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;

import java.util.ArrayList;

public final class NormComplianceAdapter extends BaseAdapter {

    /**
     * Must be set before the first getView, because its inflater service is used there.
     */
    public NormComplianceReport report;
    public ArrayList rows;

    @Override
    public final int getCount() {
        return rows.size();
    }

    @Override
    public final Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View v = null;
        DetailHolder holder;

        try {
            if (convertView == null) {
                convertView = v = null;
                holder = new DetailHolder();
                LayoutInflater vi = (LayoutInflater) report.getSystemService(report.LAYOUT_INFLATER_SERVICE);
                // With a null root the true flag has no effect, so the returned view is the
                // inflated row itself.
                convertView = v = vi.inflate(R.layout.norm_compliance_row, null, true);
                holder.text1 = (TextView) v.findViewById(R.id.tvCustName);
                holder.text2 = (TextView) v.findViewById(R.id.tvCustClass);
                holder.text3 = (TextView) v.findViewById(R.id.tvCustBeat);
                holder.text4 = (TextView) v.findViewById(R.id.tvStatus);
                holder.text5 = (TextView) v.findViewById(R.id.tvCustomerCode);
                holder.text6 = (TextView) v.findViewById(R.id.tvUnbilledSKU);
                v.setTag(holder);
            } else {
                holder = (DetailHolder) convertView.getTag();
            }
            if (holder != null) {
                Slot slot = (Slot) rows.get(position);
                holder.text1.setText(slot.kind);
                holder.text2.setText(slot.hash);
                holder.text3.setText(slot.path);
                // Count and weight are numbers, so they are turned into text; for example
                // Math.round of a weight of 12.5 shows 13.
                holder.text4.setText("" + slot.count);
                holder.text5.setText(slot.name);
                holder.text6.setText("" + Math.round(slot.weight));
            }
        } catch (Exception ex) {
            AppHelper.logException("getView", ex, NormComplianceAdapter.class.getSimpleName());
        }

        // If inflation threw, convertView is still null and null is returned.
        return convertView;
    }

}
