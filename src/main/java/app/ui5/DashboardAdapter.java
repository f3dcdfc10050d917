/*
 * Renders each dashboard KPI row as a label, a value, a subtitle and a bullet chart coloured for
 * pass or fail. getView reads its row from the public items list and its resources from activity.
 * Both must be assigned after construction, because ArrayAdapter counts rows from the list given
 * to the constructor while binding reads items. For each row, filterByCategory collects the child
 * items whose category equals the row's label, or its localized label under a non-English
 * language. A row with no value and no actual of its own is then judged by those children. The
 * chosen colour, and sometimes the display mode, are written back into the DashboardItem.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.data.LocationSettings;
import app.model2.DashboardItem;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.charts.DashboardChart;
import com.evdenor.xnapppresales.forms.KPIDashboardActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DashboardAdapter extends ArrayAdapter {
    public KPIDashboardActivity activity;
    public ArrayList items;

    public DashboardAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Builds a new list of the items whose category equals the given text, ignoring case. A null
     * or empty category gives an empty list. A null items list, or an item with a null category,
     * throws inside the try; the exception is logged and the matches gathered before it are
     * returned.
     */
    public final ArrayList filterByCategory(String category) {
        ArrayList chartVOs = new ArrayList();
        try {
            if (category == null || category.equals("")) {
                chartVOs.clear();
                return chartVOs;
            }
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                DashboardItem balanceVO = (DashboardItem) iter.next();
                if (balanceVO.category.equalsIgnoreCase(category)) {
                    chartVOs.add(balanceVO);
                }
            }

        } catch (Exception e) {
            AppHelper.logException("getChildTargets", e, DashboardAdapter.class.getSimpleName());
        }
        return chartVOs;
    }

    /**
     * Every row reports itself disabled, so the list does not treat rows as clickable or
     * selectable.
     */
    @Override
    public final boolean isEnabled(int position) {
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DashboardItem row2 = null;
        try {
            row2 = (DashboardItem) items.get(position);
            DashboardHolder rows = null;
            // A fresh row is inflated and its views are cached in a holder set as the tag; a
            // recycled row reuses that holder and skips the findViewById lookups.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                row = inflater.inflate(R.layout.dashboard_main, null);
                rows = new DashboardHolder();
                rows.titleView = (TextView) row.findViewById(R.id.tvLabel);
                rows.valueView = (TextView) row.findViewById(R.id.tvValue);
                rows.subtitleView = (TextView) row.findViewById(R.id.tvTarget);
                rows.chart = (DashboardChart) row.findViewById(R.id.bulletChart1);

                row.setTag(rows);
            } else {
                rows = (DashboardHolder) row.getTag();
            }
            if (rows == null)
                return row;
            rows.titleView.setText(row2.label);
            // The subtitle shows valueAlt when showAltValue is 1 and value otherwise, rounded up
            // to two decimals; display mode 2 clears it again further down.
            if (LocationSettings.showAltValue == 1)
                rows.subtitleView.setText(AppUtils.roundDecimalUp(row2.valueAlt, 2));
            else
                rows.subtitleView.setText(AppUtils.roundDecimalUp(row2.value, 2));

            String searchText = row2.label;

            // Child targets are matched on the localized label when a non-English language is active
            if (!(AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(activity.getResources().getString(R.string.LblText_English)))) {
                searchText = row2.localizedLabel;
            }

            // Child rows are those whose category matches this row's label, so a parent and its
            // children are linked only by text.
            ArrayList<DashboardItem> childItems = filterByCategory(searchText);

            boolean isPass = true;
            float failCount = 0;
            // A row with zero value and zero actual that has children becomes an aggregate row:
            // its mode is forced to 2 on the item itself, and each child whose actual is below its
            // target counts as a failure.
            if (row2.value == 0 && row2.actual == 0 && childItems.size() > 0) {
                row2.displayMode = 2;
                for (DashboardItem item : childItems) {
                    if (item.actual < item.target) {
                        isPass = false;
                        failCount++;
                    }
                }
            }
            // Mode 1 shows percentValue and turns green once actual reaches target, including when
            // they are equal.
            if (row2.displayMode == 1) {

                rows.valueView.setText((AppUtils.roundNormalToString(row2.percentValue)));
                int color;
                if (row2.actual >= row2.target) {
                    color = activity.getResources().getColor(R.color.green);
                    row2.color = color;
                } else {
                    color = activity.getResources().getColor(R.color.red);
                    row2.color = color;
                }
                rows.chart.setProgress((float) row2.chartValue, rows.valueView.getText().toString(), row2.color);
            } else if (row2.displayMode == 2) {
                // This repeats the aggregate test from above, so only aggregate rows use the child
                // failure count.
                if (row2.value == 0 && row2.actual == 0 && childItems.size() > 0) {

                    if (isPass) {
                        rows.valueView.setText((activity.getResources().getString(R.string.LblText_Pass)));
                        row2.color = activity.getResources().getColor(R.color.green);
                    } else if (failCount < childItems.size() / 2.0F) {
                        rows.valueView.setText((activity.getResources().getString(R.string.LblText_Fail)));
                        row2.color = activity.getResources().getColor(R.color.yellow);
                    } else {
                        rows.valueView.setText((activity.getResources().getString(R.string.LblText_Fail)));
                        row2.color = activity.getResources().getColor(R.color.red);
                    }
                    // An aggregate row always draws a full bar, so its colour alone carries the
                    // result.
                    rows.chart.setProgress(100, rows.valueView.getText().toString(), row2.color);

                } else {
                    if (row2.actual >= row2.target) {
                        rows.valueView.setText((activity.getResources().getString(R.string.LblText_Pass)));
                        row2.color = activity.getResources().getColor(R.color.green);
                    } else {
                        rows.valueView.setText((activity.getResources().getString(R.string.LblText_Fail)));
                        row2.color = activity.getResources().getColor(R.color.red);
                    }
                    rows.chart.setProgress((float) row2.chartValue, rows.valueView.getText().toString(), row2.color);
                }
                rows.subtitleView.setText("");
            } else {

                // Any other mode shows chartValue as a percent, but colours by comparing
                // percentValue with target.
                rows.valueView.setText(AppUtils.roundNormalToString(row2.chartValue) + "%");
                if (row2.percentValue >= row2.target) {
                    row2.color = activity.getResources().getColor(R.color.green);
                } else {
                    row2.color = activity.getResources().getColor(R.color.red);
                }
                rows.chart.setProgress((float) row2.chartValue, rows.valueView.getText().toString(), row2.color);

            }

        } catch (Exception e) {
            AppHelper.logException("getView", e, DashboardAdapter.class.getSimpleName());
        }
        return row;
    }

}
