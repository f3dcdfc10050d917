/*
 * A list adapter over the PI report's items, with one row per ReportRow. Each row shows the code,
 * name, current stock, PI stock and the difference between the two stocks. Every quantity is
 * formatted through AppHelper.getAutoUomCore for that item's code. Row views are recycled through
 * a holder kept in the view's tag.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.print.ReportRow;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.PIReport;
import com.evdenor.xnappsales.R;

public final class PIReportAdapter extends BaseAdapter
{
    public final PIReport report;

    public PIReportAdapter(PIReport report)
    {
        super();
        this.report = report;
    }

    public final int getCount()
    {
        return this.report.items.size();
    }

    public final Object getItem(int position)
    {
        return this.report.items.get(position);
    }

    public final long getItemId(int position)
    {
        // The row position doubles as the item id, so ids do not stay stable when items changes.
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        View convertView = view;
        PIReportHolder viewHolder;

        try
        {
            if(convertView != null)
            {
                viewHolder = (PIReportHolder)convertView.getTag();
            }
            else
            {
                convertView = report.getLayoutInflater().inflate(R.layout.pireport_child_layout, null, true);
                viewHolder = new PIReportHolder();
                viewHolder.itemCode = (TextView) convertView.findViewById(R.id.tvItemCode);
                viewHolder.currStock = (TextView) convertView.findViewById(R.id.tvCurrStk);
                viewHolder.piStock = (TextView) convertView.findViewById(R.id.tvPIstk);
                viewHolder.diff = (TextView) convertView.findViewById(R.id.tvDiff);
                viewHolder.itemDesc = (TextView) convertView.findViewById(R.id.tvItemDesc);

                convertView.setTag(viewHolder);
            }

            if (viewHolder != null) {
                ReportRow row = (ReportRow) report.items.get(position);
                // totalValue is shown as PI stock and unitPrice as current stock.
                String code = row.code;
                double value = row.totalValue;
                double value2 = row.unitPrice;

                viewHolder.itemCode.setText(code);
                viewHolder.itemDesc.setText(row.name);
                viewHolder.currStock.setText(AppHelper.getAutoUomCore(report, code, 0, 0, 0, value2, 0, ""));
                viewHolder.piStock.setText(AppHelper.getAutoUomCore(report, code, 0, 0, 0, value, 0, ""));

                String diff;
                // The difference is current minus PI, formatted from its absolute value with a
                // leading minus when negative. For example, current 10 and PI 12 give a minus
                // followed by the text for 2, while current 12 and PI 10 give the text for 2.
                if (value > value2) {
                    double diffValue = value - value2;
                    diff = "-" + AppHelper.getAutoUomCore(report, code, 0, 0, 0, diffValue, 0, "");
                } else {
                    double diffValue = value2 - value;
                    diff = AppHelper.getAutoUomCore(report, code, 0, 0, 0, diffValue, 0, "");
                }

                viewHolder.diff.setText(diff);
            }
        } catch (Exception e) {
            AppHelper.logException("getView", e, PIReportAdapter.class.getSimpleName());
        }

        // After a logged exception the view is returned as it stands, which may be partly bound or
        // null.
        return convertView;
    }
}
