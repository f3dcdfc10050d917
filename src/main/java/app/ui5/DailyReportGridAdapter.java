/*
 * Adapter that shows one row per FormField in items, pairing its description with its value.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model2.FormField;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class DailyReportGridAdapter extends BaseAdapter {

    public final Context context;
    /**
     * Must hold FormField objects; getView casts each element and logs a ClassCastException
     * otherwise.
     */
    public final ArrayList items;

    public DailyReportGridAdapter(Context context, ArrayList items) {
        super();

        this.context = context;
        this.items = items;

        // The cast requires the application object to be VelmetixPreSalesMain; otherwise the
        // constructor throws ClassCastException.
        final VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * Returns null for every position; getView reads row data from items by index instead.
     */
    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parentView) {
        // A new row is inflated on every call and replaces convertView; if inflation throws, the
        // passed-in convertView is returned as is.
        View rowView = convertView;

        final ArrayList list = items;

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.daily_report_grid_view_items, null);

            TextView tvDescription = rowView.findViewById(R.id.tvDescription);
            TextView tvDescriptionValue = rowView.findViewById(R.id.tvDescriptionValue);

            tvDescription.setText(((FormField) list.get(position)).description);
            tvDescriptionValue.setText(((FormField) list.get(position)).descriptionValue);

            // Selection is what lets a TextView with marquee ellipsizing scroll, so long
            // descriptions can move when the layout enables marquee.
            tvDescription.setSelected(true);
        } catch (Exception ex) {
            AppHelper.logException("getGroupView", ex, DailyReportGridAdapter.class.getSimpleName());
        }

        return rowView;
    }
}
