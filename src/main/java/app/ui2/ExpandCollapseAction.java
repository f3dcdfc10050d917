/*
 * Debounced click listener for rows of three list adapters, chosen by mode. Modes 0 and 1 open a
 * reason popup only when the row's list has more than one entry; otherwise they show a "no reason
 * available" message. Any other mode toggles a stock row between expanded and collapsed. On expand
 * it queries the item's batches on the current route and inflates one expiry row per batch, with
 * the quantity and a red background for batches near expiry.
 */
package app.ui2;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.print.VanStockRepository;
import app.ui3.StockItem;
import app.ui4.OptionMenuPopup;
import app.ui5.DebouncedClickListener;
import app.ui5.ExpandableRow;
import app.ui5.StockListAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ExpandCollapseAction extends DebouncedClickListener {
    public final int mode;

    /**
     * The three objects change type with mode. For mode 0 they are ReturnsListAdapter, ViewHolder
     * and OptionMenuPopup; for mode 1, BatchDetailsAdapter, EditHolder and OptionMenuPopup;
     * otherwise StockListAdapter, ExpandableRow and StockItem.
     */
    public final Object source;
    public final Object holder;
    public final Object payload;

    public ExpandCollapseAction(final Object source, final int mode, final Object holder, final Object payload) {
        super(1);
        this.mode = mode;
        this.source = source;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void onCustomViewClicked() {
        switch (this.mode) {
            case 0: {
                // A list with exactly one entry is treated like an empty one. For example, size 1
                // shows the message, while size 2 opens the popup.
                if (((ViewHolder) this.holder).items.size() > 1) {
                    ((OptionMenuPopup) this.payload).showMenu();
                } else {
                    final Context context = ((ReturnsListAdapter) this.source).ReturnsDamages;
                    MessageBuilder.create(context, 1, 3, context.getString(R.string.Msg_Noreasonavailable)).show();
                }
                break;
            }
            case 1: {
                if (((EditHolder) this.holder).options.size() > 1) {
                    ((OptionMenuPopup) this.payload).showMenu();
                } else {
                    final Context context = ((BatchDetailsAdapter) this.source).activity;
                    MessageBuilder.create(context, 1, 3, context.getString(R.string.Msg_Noreasonavailable)).show();
                }
                break;
            }
            default: {
                final ExpandableRow expandableRow = (ExpandableRow) this.holder;
                // The visible icon tells which state the row is in. If neither icon is visible, a
                // click does nothing.
                if (expandableRow.expandIcon.getVisibility() == View.VISIBLE) {
                    expandableRow.expandIcon.setVisibility(View.GONE);
                    expandableRow.collapseIcon.setVisibility(View.VISIBLE);
                    try {
                        // The container is cleared before it is filled, so expanding again does
                        // not stack duplicate expiry rows.
                        expandableRow.expiryContainer.removeAllViews();
                    } catch (Exception ex) {
                        // ignored
                    }
                    final ViewGroup container = expandableRow.expiryContainer;
                    final int itemNumber = ((StockItem) this.payload).itemNumber;
                    final StockListAdapter stockListAdapter = (StockListAdapter) this.source;
                    final Context context = stockListAdapter.activity;
                    try {
                        final VelmetixPreSalesMain application = (VelmetixPreSalesMain) context.getApplicationContext();
                        Cursor stockExpiryList;
                        try {
                            // The query returns one row per batch of this item on the route with
                            // the current routeKey, with COALESCE defaults for missing columns.
                            // ExpiryDays is the julianday difference cast to integer, which
                            // truncates. For example, an expiry 10.4 days ahead gives 10, and less
                            // than one full day gives 0.
                            stockExpiryList = application.database.executeQuery("SELECT DISTINCT COALESCE(P.ItemNumber,0) AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode,COALESCE(P.ItemTypeCode,'') AS ItemTypeCode ,COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, COALESCE(VLB.BatchNumber,'') AS BatchNumber,COALESCE(VLB.ExpiryDate,'') AS ExpiryDate,COALESCE(VLB.Quantity,0) AS Quantity,COALESCE(cast((julianday(VLB.ExpiryDate)- julianday('now')) as  integer),0) AS ExpiryDays  FROM RtVanLoadBatchDetail AS VLB INNER JOIN  RtProduct AS P ON VLB.ItemNumber = P.ItemNumber INNER JOIN RtRouteControl AS RC ON RC.RouteNumber = VLB.RouteNumber  WHERE RC.RouteKey = "
                                    + RouteControlRepository.routeKey + " AND VLB.ItemNumber = " + itemNumber);
                        } catch (Exception ex) {
                            AppHelper.logException("getStockExpiryList", ex, "DbStockCheck");
                            stockExpiryList = null;
                        }
                        try {
                        if (stockExpiryList != null && stockExpiryList.moveToFirst()) {
                            do {
                                // The row is inflated against the container for its layout
                                // parameters but is not attached. It is added at the end of the
                                // loop body.
                                final View inflate = LayoutInflater.from(context).inflate(R.layout.expiry_rows_to_add, container, false);
                                final TextView textView = (TextView) inflate.findViewById(R.id.tvExpiryDate);
                                final TextView textView2 = (TextView) inflate.findViewById(R.id.tvQty);
                                final LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.llBatchDetail);
                                final String formatDateWithYear = AppUtils.formatDateWithYear(stockExpiryList.getString(stockExpiryList.getColumnIndexOrThrow("ExpiryDate")), new SimpleDateFormat("dd-MM-yyyy", new Locale("en")), true);
                                final double quantity = stockExpiryList.getDouble(stockExpiryList.getColumnIndexOrThrow("Quantity"));
                                textView.setText(formatDateWithYear);
                                final String string = stockExpiryList.getString(stockExpiryList.getColumnIndexOrThrow("ItemCode"));
                                final int itemTypeCode = stockExpiryList.getInt(stockExpiryList.getColumnIndexOrThrow("ItemTypeCode"));
                                // When a default UOM factor is set, the quantity is the
                                // default-UOM quantity read from the current cursor row, rounded
                                // to 2 decimals. Otherwise it is converted through getAutoUomCore
                                // from the item code, type code and raw Quantity.
                                textView2.setText((LocationSettings.defaultUomFactor > 0.0f) ? String.valueOf(AppUtils.roundDecimal(VanStockRepository.getDefaultUomQty(context, stockExpiryList), 2)) : AppHelper.getAutoUomCore(stockListAdapter.activity, string, itemTypeCode, 0, 0, quantity, 0, ""));
                                final int expiryDays = stockExpiryList.getInt(stockExpiryList.getColumnIndexOrThrow("ExpiryDays"));
                                // A value of 0 never turns red, and that includes the 0 that
                                // COALESCE gives for a missing date. Past-expiry batches have
                                // negative values, so they do turn red. For example, with
                                // expiryAlertDays 30, values of 12 and -3 are red, while 45 and 0
                                // stay white.
                                if (expiryDays != 0 && expiryDays <= LocationSettings.expiryAlertDays) {
                                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.xva_report_red_bg));
                                } else {
                                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                                }
                                container.addView(inflate);
                            } while (stockExpiryList.moveToNext());
                        }
                        } finally {
                            stockExpiryList.close();
                        }
                    } catch (Exception ex2) {
                        AppHelper.logException("addExpiryRows", ex2, StockListAdapter.class.getSimpleName());
                    }
                } else if (expandableRow.collapseIcon.getVisibility() == View.VISIBLE) {
                    // Collapsing swaps the icons back and removes every expiry row that was added.
                    expandableRow.collapseIcon.setVisibility(View.GONE);
                    expandableRow.expandIcon.setVisibility(View.VISIBLE);
                    try {
                        expandableRow.expiryContainer.removeAllViews();
                    } catch (Exception ex3) {
                        // ignored
                    }
                }
                break;
            }
        }
    }
}
