/*
 * RecyclerView adapter with two fixed layouts picked by type. Type 0 shows embedded dashboards
 * from a JSONArray held in source, with name and last-published date and a click listener per row;
 * any other type shows incentive rows from an ArrayList in items and uses source as the
 * IncentiveDashboardActivity for string resources. onCreateViewHolder looks up every child view
 * once per row, and onBindViewHolder only fills them.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AmountFormat;

import app.ui2.MultiActionClickListener2;

import app.ui5.ActionModeHolder;

import app.util4.AppHelper;
import app.util4.AppUtils;

import app.model2.Settings2;

import app.error.ViewUtils2;

import com.evdenor.xnapppresales.forms.IncentiveDashboardActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DashboardAdapter extends RecyclerView.Adapter {

    /**
     * Fixed at construction; 0 selects the dashboard mode, anything else the incentive mode.
     */
    public final int type;
    /**
     * A JSONArray in mode 0, an IncentiveDashboardActivity otherwise.
     */
    public Object source;
    /**
     * The ArrayList of Settings2 rows, read only outside mode 0.
     */
    public Object items;

    public DashboardAdapter(int i) {
        type = i;
    }

    @Override
    public final int getItemCount() {
        switch (type) {
            case 0:
                // A null or empty array counts as zero rows; the incentive mode has no such check
                // and needs items set before the list asks for its size.
                return source != null && ((JSONArray) source).length() > 0 ?
                       ((JSONArray) source).length() : 0;
            default:
                return ((ArrayList) items).size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (type) {
            case 0:
                EmbeddedDashboardViewHolder viewHolder = (EmbeddedDashboardViewHolder) holder;

                try {

                    JSONObject data = ((JSONArray) source).getJSONObject(position);
                    String dashboardName;
                    // Cuts the name at the first -W, so Sales-West gives Sales; a name starting
                    // with -W gives an empty string.
                    if (data.getString("name").contains("-W")) {
                        dashboardName = data.getString("name").split("-W")[0];
                    } else {
                        dashboardName = data.getString("name");
                    }

                    viewHolder.nameView.setText(dashboardName);
                    // Reformats from yyyy-MM-dd HH:mm to dd/MM/yyyy; a missing lastPublished key
                    // throws into the catch, leaving the date text from any earlier binding of
                    // this row.
                    viewHolder.dateView.setText(AppUtils.convertDateFormat(data.getString("lastPublished").toString(), "yyyy-MM-dd HH:mm", "dd/MM/yyyy"));

                    // The listener gets the row position and the trimmed name, not the raw JSON
                    // name.
                    viewHolder.itemView.setOnClickListener(new MultiActionClickListener2(this, position, new String[]{dashboardName}));

                } catch (Exception e) {
                    AppHelper.logException("onBindViewHolder ", e, DashboardAdapter.class.getSimpleName());
                }
                break;
            default:
                ActionModeHolder productsHolder = (ActionModeHolder) holder;

                try {

                    AppHelper.writeLogWithLevel(2, "onBindViewHolder", "IncentiveDashboardAdapter", "TRACE");
                    Settings2 item = (Settings2) ((ArrayList) items).get(position);

                    // When a language other than the English label is set, the row shows path and
                    // label; otherwise name and mimeType. The second part is appended after a pipe
                    // only when it is non-empty.
                    if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(((IncentiveDashboardActivity) source).getResources().getString(R.string.LblText_English))) {
                        if (item.label != null && item.label.length() > 0) {
                            productsHolder.programName.setText(item.path + " | " + item.label);
                        } else {
                            productsHolder.programName.setText(item.path);
                        }
                    } else {
                        if (item.mimeType != null && item.mimeType.length() > 0) {
                            productsHolder.programName.setText(item.name + " | " + item.mimeType);
                        } else {
                            productsHolder.programName.setText(item.name);
                        }
                    }

                    // Exactly one of the three areas is shown: visible rows show the monthly
                    // title, enabled rows the quarterly title, and all others the detail figures.
                    // visible wins when both flags are set.
                    if (((Settings2) ((ArrayList) items).get(position)).visible) {
                        productsHolder.detailsLayout.setVisibility(View.GONE);
                        productsHolder.monthTitle.setVisibility(View.VISIBLE);
                        productsHolder.quarterlyTitle.setVisibility(View.GONE);
                    } else if (((Settings2) ((ArrayList) items).get(position)).enabled) {
                        productsHolder.detailsLayout.setVisibility(View.GONE);
                        productsHolder.monthTitle.setVisibility(View.GONE);
                        productsHolder.quarterlyTitle.setVisibility(View.VISIBLE);
                    } else {
                        productsHolder.detailsLayout.setVisibility(View.VISIBLE);
                        productsHolder.monthTitle.setVisibility(View.GONE);
                        productsHolder.quarterlyTitle.setVisibility(View.GONE);

                        // Achievement percentage is scaleY divided by scaleX times 100, with
                        // scaleX also shown as the target and scaleY as the achievement.
                        double achivementPer = (item.scaleY / item.scaleX) * 100;
                        productsHolder.achPercent.setText(AppUtils.formatDouble(achivementPer, AmountFormat.numberFormat) + "%");
                        productsHolder.incentiveType.setText(item.description);
                        productsHolder.targetText.setText(AppUtils.formatDouble(item.scaleX, AmountFormat.numberFormat));
                        productsHolder.achText.setText(AppUtils.formatDouble(item.scaleY, AmountFormat.numberFormat));
                        // offsetX fills the payroll text and offsetY the maximum payroll text.
                        productsHolder.payrollText.setText(AppUtils.formatDouble(item.offsetX, AmountFormat.numberFormat));
                        productsHolder.maxPayrollText.setText(AppUtils.formatDouble(item.offsetY, AmountFormat.numberFormat));
                    }
                } catch (Exception e) {
                    // The exception's own class name is used as the log tag here.
                    AppHelper.logException("onBindViewHolder", e, e.getClass().getSimpleName());
                }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (type) {
            case 0:
                View rowView = ViewUtils2.inflateLayout(parent, R.layout.item_embedded_dashboard, parent, false);

                EmbeddedDashboardViewHolder viewHolder = new EmbeddedDashboardViewHolder(rowView);

                // The two text views are looked up once here so binding can set them directly.
                viewHolder.nameView = rowView.findViewById(R.id.tvDashBoardName);
                viewHolder.dateView = rowView.findViewById(R.id.tvLastPublishedDate);

                return viewHolder;
            default:
                AppHelper.writeLogWithLevel(2, "onCreateViewHolder", "IncentiveDashboardAdapter", "TRACE");
                ActionModeHolder productsHolder;
                View myView1 = ViewUtils2.inflateLayout(parent, R.layout.row_incentive_dashboard, parent, false);
                productsHolder = new ActionModeHolder(myView1);
                AppHelper.writeLogWithLevel(2, "ViewHolder", "IncentiveDashboardAdapter", "TRACE");
                // Every view the bind step touches is assigned here; a missing id would leave a
                // null field and make binding throw into its catch.
                productsHolder.detailsLayout = myView1.findViewById(R.id.llDetails);
                productsHolder.monthTitle = myView1.findViewById(R.id.tvTitleMonthly);
                productsHolder.quarterlyTitle = myView1.findViewById(R.id.tvTitleQuarterly);
                productsHolder.programName = myView1.findViewById(R.id.tvProgramName);
                productsHolder.achPercent = myView1.findViewById(R.id.tvAchPer);
                productsHolder.incentiveType = myView1.findViewById(R.id.tvIncentiveType);
                productsHolder.targetText = myView1.findViewById(R.id.tvTarget);
                productsHolder.achText = myView1.findViewById(R.id.tvAch);
                productsHolder.payrollText = myView1.findViewById(R.id.tvPayroll);
                productsHolder.maxPayrollText = myView1.findViewById(R.id.tvMaxPayroll);

                return productsHolder;
        }
    }
}
