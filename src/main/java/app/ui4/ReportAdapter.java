/*
 * Backs a RecyclerView in one of two modes chosen by the constructor. Mode 0 shows date-range
 * invoice summaries from a JSONArray for the customer profile tab; mode 1 shows customer balances
 * from a list of CustomerDetails for the outlet balance report. getItemCount, onCreateViewHolder
 * and onBindViewHolder each switch on kind, so a holder made in one mode is valid only for that
 * mode's bind. In mode 1, binding also writes selected and reserved amounts back into the report
 * and builds ageing buckets for each row's click listener.
 */
package app.ui4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.forms.OutletBalanceReport;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.print.DrawableHelper;
import app.ui2.BalanceReportClickListener;
import app.ui2.ListRowHolder;
import app.util4.AppHelper;
import app.util4.AppUtils;

import graphics.TintUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportAdapter
extends RecyclerView.Adapter {
    /**
     * 0 selects the JSONArray profile mode and 1 the CustomerDetails balance mode; any non-zero
     * value takes the balance path.
     */
    public final int kind;
    public final Object source;
    public final Object reportData;
    /**
     * Holds the CustomerDetails list in mode 1; in mode 0, onCreateViewHolder stores each newly
     * inflated item view here instead.
     */
    public Object rows;

    public ReportAdapter(CustomerProfileTabFragment profileTabFragment, JSONArray jSONArray) {
        this.kind = 0;
        this.source = profileTabFragment;
        this.reportData = jSONArray;
    }

    /**
     * source supplies the currency symbol and receives the computed amounts, while reportData
     * supplies the resources used for the labels.
     */
    public ReportAdapter(OutletBalanceReport outletBalanceReport, OutletBalanceReport outletBalanceReport2, ArrayList arrayList) {
        this.kind = 1;
        this.source = outletBalanceReport;
        this.reportData = outletBalanceReport2;
        this.rows = arrayList;
    }

    @Override
    public final int getItemCount() {
        int n;
        switch (this.kind) {
            case 0: {
                n = ((JSONArray)this.reportData).length();
                break;
            }
            default: {
                // A null list counts as empty.
                n = this.rows != null ? ((ArrayList)this.rows).size() : 0;
            }
        }
        return n;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        switch (this.kind) {
            case 0: {
                RowViewHolder rowViewHolder = (RowViewHolder)viewHolder;
                JSONArray jSONArray = (JSONArray)this.reportData;
                try {
                    JSONObject jSONObject = (JSONObject)jSONArray.get(n);
                    // Dates arrive as yyyy-MM-dd and are shown as dd/MMM/yyyy in the default
                    // locale.
                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    DateFormat outputFormat = new SimpleDateFormat("dd/MMM/yyyy", Locale.getDefault());
                    TextView startDateText = rowViewHolder.titleText;
                    TextView endDateText = rowViewHolder.extraText;
                    startDateText.setText(outputFormat.format(inputFormat.parse(jSONObject.getString("startDate"))));
                    endDateText.setText(outputFormat.format(inputFormat.parse(jSONObject.getString("endDate"))));
                    // The last row's end date is replaced by today's date, so the final range
                    // reads as running up to now.
                    if (n == jSONArray.length() - 1) {
                        endDateText.setText(new SimpleDateFormat("dd/MMM/yyyy", Locale.getDefault()).format(new Date()));
                    }
                    rowViewHolder.subtitleText.setText(String.valueOf(jSONObject.get("noOfInvoice")));
                    // mutate gives this row's background its own drawable state, so the tint
                    // doesn't spread to other views sharing that drawable.
                    TintUtils.setTint(DrawableHelper.wrap(rowViewHolder.container.getBackground()).mutate(),
                            VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    // The amount is shown as the profile's currency symbol followed by
                    // invoiceAmount exactly as stored in the JSON.
                    rowViewHolder.valueText.setText(((CustomerProfileTabFragment)this.source).appContext.currencySymbol + jSONObject.get("invoiceAmount"));
                }
                catch (Exception exception) {
                    AppHelper.logException("onBindViewHolder", exception, ReportAdapter.class.getSimpleName());
                }
                return;
            }
            default: {
                ListRowHolder listRowHolder = (ListRowHolder)viewHolder;
                TintUtils.setTint(DrawableHelper.wrap(listRowHolder.bottomRow.getBackground()).mutate(),
                        VelmetixBaseActivity.appResources.getColor(R.color.xva_txt_color_fieldHeading, null));
                CustomerDetails details = (CustomerDetails)((ArrayList)this.rows).get(n);
                String lastName = details.lastName;
                listRowHolder.titleText.setText(lastName);
                String code = details.code;
                listRowHolder.subtitleText.setText(code);
                // discountRate is the value shown as the balance. StartupLoader.version is passed
                // to every roundDecimal and formatDouble call here, so shown and compared amounts
                // are formatted alike.
                double balance = AppUtils.roundDecimal(details.discountRate, StartupLoader.version);
                AppCompatActivity activity = (OutletBalanceReport)this.reportData;
                TextView valueText = listRowHolder.valueText;
                OutletBalanceReport report = (OutletBalanceReport)this.source;
                // Zero and positive balances get the Receivable label and negative ones get
                // Payable; the number is passed to formatDouble unchanged, sign included.
                if (balance >= 0.0) {
                    valueText.setText(activity.getResources().getString(R.string.Lbl_Receivable) + " " + report.app.currencySymbol + AppUtils.formatDouble(balance, StartupLoader.version));
                } else {
                    valueText.setText(activity.getResources().getString(R.string.Lbl_Payable) + " " + report.app.currencySymbol + AppUtils.formatDouble(balance, StartupLoader.version));
                }
                String area = details.area;
                // Binding writes into the report: selectedAmount takes this row's amount. The
                // reservedAmount fields are overwritten by whichever row is bound last in each
                // range.
                report.selectedAmount = ((CustomerDetails)((ArrayList)this.rows).get(n)).discountRate;
                // Ageing uses the absolute day difference for the row's area value, truncated to
                // int.
                int days = (int)Math.abs(AppUtils.getDateDifference(area));
                int interval = LocationSettings.ageingInterval;
                int limit = LocationSettings.ageingLimit;
                ArrayList amounts = new ArrayList<>();
                ArrayList labels = new ArrayList<>();
                // Worked example with ageingStart 0, interval 30 and limit 120. The loop runs for
                // start 0, 30, 60 and 90, giving four amounts. The labels are ">30 Days" through
                // ">120 Days". Bucket 1 matches 31 to 60 days.
                int bucket = 1;
                // one amount and one ">N Days" label per ageing bucket
                for (int start = LocationSettings.ageingStart; start < limit; start += interval) {
                    // Once three amounts are collected and none of them equals this row's
                    // formatted amount, the next bucket becomes open-ended. With the example
                    // settings, 130 days fails buckets 1 to 3, so bucket 4 takes the amount
                    // because 130 > 90.
                    if (amounts.size() == 3 && !amounts.contains(AppUtils.formatDouble(report.selectedAmount, StartupLoader.version))) {
                        if (days > start) {
                            amounts.add(AppUtils.formatDouble(report.selectedAmount, StartupLoader.version));
                        } else {
                            amounts.add("0");
                        }
                    } else {
                        // Bucket n covers days above n*interval+ageingStart up to and including
                        // (n+1)*interval+ageingStart.
                        int lower = bucket * interval;
                        int offset = LocationSettings.ageingStart;
                        if (days > lower + offset && days <= (bucket + 1) * interval + offset) {
                            amounts.add(AppUtils.formatDouble(report.selectedAmount, StartupLoader.version));
                        } else {
                            amounts.add("0");
                        }
                    }
                    labels.add(">" + (bucket * interval + LocationSettings.ageingStart) + " Days");
                    bucket++;
                }
                // Exactly one of these three tests matches each row; for example, interval 30 and
                // 30 days set reservedAmount2.
                if (days < interval) {
                    report.reservedAmount1 = report.selectedAmount;
                }
                if (days == interval) {
                    report.reservedAmount2 = report.selectedAmount;
                }
                if (days > interval) {
                    report.reservedAmount3 = report.selectedAmount;
                }
                // The listener gets this row's bucket amounts and labels, which are built fresh on
                // every bind.
                BalanceReportClickListener clickListener = new BalanceReportClickListener(this, details, amounts, labels, area, n);
                listRowHolder.topRow.setOnClickListener(clickListener);
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.kind) {
            case 0: {
                try {
                    // Mode 0 keeps the inflated view in rows; getItemCount never reads rows in
                    // this mode.
                    this.rows = LayoutInflater.from(parent.getContext()).inflate(R.layout.ageing_adapter_layout, parent, false);
                }
                catch (Exception exception) {
                    AppHelper.logException("onCreateViewHolder", exception, "SalesAdapter");
                }
                View itemView = (View)this.rows;
                RowViewHolder rowViewHolder = new RowViewHolder(itemView);
                rowViewHolder.subtitleText = itemView.findViewById(R.id.tvInvoiceCountValue);
                rowViewHolder.valueText = itemView.findViewById(R.id.tvAmountvalue);
                rowViewHolder.titleText = itemView.findViewById(R.id.tvStartDateValue);
                rowViewHolder.extraText = itemView.findViewById(R.id.tvEndDateValue);
                rowViewHolder.container = itemView.findViewById(R.id.llBottomRow);
                return rowViewHolder;
            }
            default: {
                View itemView = ViewUtils2.inflateLayout(parent, R.layout.outlet_report_group, parent, false);
                ListRowHolder listRowHolder = new ListRowHolder(itemView);
                listRowHolder.titleText = itemView.findViewById(R.id.tvCustomerName);
                listRowHolder.subtitleText = itemView.findViewById(R.id.tvCustomerCode);
                listRowHolder.valueText = itemView.findViewById(R.id.tvAmount);
                listRowHolder.topRow = itemView.findViewById(R.id.linCustList);
                listRowHolder.bottomRow = itemView.findViewById(R.id.lstRow3);
                return listRowHolder;
            }
        }
    }
}
