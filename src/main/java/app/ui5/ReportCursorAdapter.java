/*
 * Binds cursor rows in a RecyclerView with one of two layouts chosen by reportType: 0 shows a KPI
 * name and value, and any other value shows a stock-expiry row with item, days, date and quantity.
 * baseActivity must be assigned before binding, and must be a DashBoardV2 for type 0 when a
 * language is set, or a StockExpiryReport otherwise. onCreateViewHolder picks the layout and
 * holder type, and bindCursorRow casts the holder to the matching type.
 */
package app.ui5;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.data.LocationSettings;
import app.print.VanStockRepository;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.DashBoardV2;
import com.evdenor.xnapppresales.forms.StockExpiryReport;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ReportCursorAdapter extends CursorAdapter
{
    public final int reportType;
    /**
     * Last view inflated by onCreateViewHolder; reused as a fallback if a later inflation throws.
     */
    public View inflatedView;
    /**
     * Not set here; it must be assigned from outside before rows are bound.
     */
    public VelmetixBaseActivity baseActivity;

    public ReportCursorAdapter(FragmentActivity context, Cursor cursor, int reportType) {
        super(context, cursor);

        this.reportType = reportType;
    }

    @Override
    public void bindCursorRow(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {
        switch (reportType) {
            case 0: {
                TwoLineViewHolder tv = (TwoLineViewHolder) viewHolder;

                try {
                    // A null or empty language selects the English column without touching
                    // baseActivity; otherwise the language is compared with the English label, and
                    // any other value reads KPINameA.
                    String language = AppHelper.language;

                    // check for language and locale
                    if (language == null || language.length() == 0
                            || language.equalsIgnoreCase(((DashBoardV2) baseActivity).getString(R.string.LblText_English))) {
                        tv.primaryText.setText(cursor.getString(cursor.getColumnIndexOrThrow("KPIName")));
                    } else {
                        tv.primaryText.setText(cursor.getString(cursor.getColumnIndexOrThrow("KPINameA")));
                    }

                    tv.secondaryText.setText(cursor.getString(cursor.getColumnIndexOrThrow("KPIValue")));
                } catch (Exception e) {
                    // A missing column makes getColumnIndexOrThrow throw; the exception is logged
                    // and the row stays partly filled.
                    AppHelper.logException("onBindViewHolder", e, "RouteKpiAdapter");
                }

                break;
            }

            default: {
                SummaryRowHolder mh = (SummaryRowHolder) viewHolder;

                // This cast sits outside the try, so a mismatched activity type escapes the
                // method.
                StockExpiryReport activity = (StockExpiryReport) baseActivity;

                try {
                    // Produces the raw ExpiryDays text, a space, then the days label.
                    String expiryDays = String.format("%s %s", cursor.getString(cursor.getColumnIndexOrThrow("ExpiryDays")), activity.getString(R.string.LblText_Days));
                    mh.quantityView.setText(expiryDays);
                    mh.nameView.setText(cursor.getString(cursor.getColumnIndexOrThrow("ItemDescription")));

                    String itemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                    mh.codeView.setText(itemCode);

                    final int itemTypeCode = cursor.getInt(cursor.getColumnIndexOrThrow("ItemTypeCode"));

                    // English month names are used regardless of the device locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy", new Locale("en"));
                    String expiryDate = AppUtils.formatDateWithYear(cursor.getString(cursor.getColumnIndexOrThrow("ExpiryDate")), sdf, true);
                    mh.totalView.setText(expiryDate);

                    final double qty = cursor.getDouble(cursor.getColumnIndexOrThrow("Quantity"));

                    String text;

                    // With the default-unit setting above 0, the quantity comes from
                    // getDefaultUomQty rounded to 2 places; otherwise the raw qty is formatted by
                    // getAutoUomCore.
                    if (LocationSettings.useDefaultUomQty > 0) {
                        final double defaultUomQty = VanStockRepository.getDefaultUomQty(activity, cursor);

                        text = String.valueOf(AppUtils.roundDecimal(defaultUomQty, 2));
                    } else {
                        text = AppHelper.getAutoUomCore(activity, itemCode, itemTypeCode, 0, 0, qty, 0, "");
                    }

                    mh.amountView.setText(text);
                } catch (Exception e) {
                    AppHelper.logException("onBindViewHolder", e, "StockExpiryReportAdapter");
                }
            }
        }
    }

    /**
     * Returns the position itself for every reportType, so each row has its own view type and
     * holders are reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        int selectedFilter = position;

        switch (reportType) {
            case 0:
                selectedFilter = position;
                break;
        }

        return selectedFilter;
    }

    /**
     * viewType is ignored; reportType alone selects the layout and holder.
     */
    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                        int viewType)
    {
        View v=null;

        switch (reportType) {
            case 0: {
                try {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                    v = inflater.inflate(R.layout.route_kpi_item, parent, false);

                    inflatedView = v;
                } catch (Exception e) {
                    AppHelper.logException("onCreateViewHolder", e, "RouteKpiAdapter");
                }

                // If inflation threw, this falls back to the view from an earlier call, or null on
                // the first call.
                v = inflatedView;

                TwoLineViewHolder vh = new TwoLineViewHolder(v);
                vh.primaryText = v.findViewById(R.id.kpiName);
                vh.secondaryText = v.findViewById(R.id.kpiValue);

                return vh;
            }

            default:
                try {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                    v = inflater.inflate(R.layout.stock_expiry_report_row, parent, false);

                    inflatedView = v;
                } catch (Exception e) {
                    AppHelper.logException("onCreateViewHolder", e, "StockExpiryReportAdapter");
                }

                v = inflatedView;

                SummaryRowHolder vh = new SummaryRowHolder(v);
                vh.nameView = v.findViewById(R.id.tvItemDesc);
                vh.codeView = v.findViewById(R.id.tvItemCode);
                vh.amountView = v.findViewById(R.id.tvQty);
                vh.quantityView = v.findViewById(R.id.tvExpiringDays);
                vh.totalView = v.findViewById(R.id.tvExpiringDate);

                return vh;
        }
    }
}
