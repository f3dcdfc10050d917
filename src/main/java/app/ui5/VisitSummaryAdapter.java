/*
 * Builds visit summary cards in a RecyclerView, one card for each StockItemData in items.
 * onCreateViewHolder inflates the card and caches its views. onBindViewHolder passes each bind to
 * bindRow, which resets the shared layout and then fills it according to the item's getPosition
 * value: 1 order, 2 invoice, 3 collections with a breakdown by payment key, 5 empties, 7 returns,
 * and any other value the productivity card. queryEmptiesSummary separately builds a per-item
 * empties query for the current visit from static location, route, customer and visit values. The
 * activity, app and items fields are set from outside and must be filled before binding.
 */
package app.ui5;

import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.StartupLoader;
import app.print.DrawableHelper;
import app.error.ViewUtils2;
import app.ui2.StockItemData;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VisitSummaryDetailsActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Set;

public final class VisitSummaryAdapter extends RecyclerView.Adapter<ListItemHolder> {
    public VisitSummaryDetailsActivity activity;
    public VelmetixPreSalesMain app;
    public ArrayList items;
    public ArrayList pending;

    /**
     * Returns one row per item number of the current visit's empties details: ordered, issued and
     * returned quantities and the header balance due are summed, and product and image columns are
     * joined in. On failure the error is logged and null is returned; otherwise the caller owns
     * the cursor and has to close it.
     */
    public final Cursor queryEmptiesSummary() {
        Cursor cursor = null;
        try {
            // The four static identifiers are concatenated into the SQL text, so they must hold
            // the current visit's values when this runs. COALESCE turns a sum over no values into
            // 0. The product and image joins are outer, so an item with no product or image row
            // still appears with null columns. The header's columns are tested in WHERE, so only
            // detail rows with a matching header remain.
            String sql = "Select EMD.ItemNumber AS ItemNumber, EMD.ItemPrice AS ItemPrice, COALESCE(SUM(EMD.ItemQuantity),0) AS ItemQuantity ,  COALESCE(SUM(EMD.IssuedQty),0) AS IssuedQty, COALESCE(SUM(EMD.ReturnedQty),0) AS ReturnedQty,COALESCE(SUM(EMH.BalanceDueAmount),0) AS Amount,   P.ItemCode AS ItemCode, P.ItemDescription AS ItemDescription, P.ItemDescriptionA AS ItemDescriptionA, P.DepositRate AS DepositRate, xPI.ProductImageURL AS ProductImageURL, xPI.Thumbnail_ProductImageURL AS Thumbnail_ProductImageURL, xPI.ModifiedDateTime AS ModifiedDateTime  From RtCstEmptiesTrnDetail AS EMD   LEFT OUTER JOIN RtCstEmptiesTrnHeader AS EMH ON EMH.RouteKey = EMD.RouteKey AND   EMH.VisitKey = EMD.VisitKey AND EMH.TransactionKey = EMD.TransactionKey   LEFT OUTER JOIN RtProduct AS P ON EMD.ItemNumber = P.ItemNumber  LEFT OUTER JOIN xdProductImage AS xPI ON P.ItemCode = xPI.ItemCode WHERE EMH.LocationID = " + LocationSettings.locationId + "  AND EMH.RouteKey = " + RouteControlRepository.routeKey + " AND EMH.CustomerID = " + CustomerData.customerId + " AND EMH.VisitKey = " + CustomerVisitControl.visitKey + " GROUP BY EMD.ItemNumber ";
            cursor = this.app.database.rawQuery(sql);
            return cursor;
        } catch (Exception e) {
            AppHelper.logException("getEmptiesDetailSummary", e, VisitSummaryAdapter.class.getSimpleName());
            return cursor;
        }
    }

    @Override
    public final int getItemCount() {
        // items must be set before the RecyclerView first asks for a count.
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(ListItemHolder listItemHolder, int i) {
        bindRow(listItemHolder, i);
    }

    @Override
    public final ListItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = ViewUtils2.inflateLayout(viewGroup, R.layout.visit_summary_row, viewGroup, false);
        ListItemHolder listItemHolder = new ListItemHolder(view);
        // The holder field names do not follow the view ids: priceView holds the lines label,
        // statusView the lines value, codeView the amount label, quantityView the amount value,
        // amountView the returned empties text and footerView the deposited empties text.
        listItemHolder.titleView = (TextView) view.findViewById(R.id.moduleName);
        listItemHolder.subtitleView = (TextView) view.findViewById(R.id.qtyLblTextview);
        listItemHolder.valueView = (TextView) view.findViewById(R.id.qtyValueTextview);
        listItemHolder.priceView = (TextView) view.findViewById(R.id.linesLblTextview);
        listItemHolder.statusView = (TextView) view.findViewById(R.id.linesValueTextview);
        listItemHolder.codeView = (TextView) view.findViewById(R.id.amountLblTextview);
        listItemHolder.quantityView = (TextView) view.findViewById(R.id.amountValueTextview);
        listItemHolder.container = (LinearLayout) view.findViewById(R.id.collectionCash);
        listItemHolder.amountView = (TextView) view.findViewById(R.id.emtReturnedText);
        listItemHolder.footerView = (TextView) view.findViewById(R.id.emtDepositedText);
        listItemHolder.badgeLayout = (RelativeLayout) view.findViewById(R.id.amtLayout);
        return listItemHolder;
    }

    /**
     * Fills one card from the item at index i. Holders are recycled across card types, so every
     * bind first restores the default visibility of the shared blocks, empties the breakdown
     * container and resets the lines value color. Each branch then shows and labels what its type
     * needs. Any exception is logged under the activity's class name and leaves the card partly
     * bound.
     */
    public final void bindRow(ListItemHolder listItemHolder, int i) {
        ArrayList arrayList = this.items;
        VisitSummaryDetailsActivity visitSummaryDetailsActivity = this.activity;
        try {
            // The row type decides which summary section this row shows
            int position = ((StockItemData) arrayList.get(i)).getPosition();
            VelmetixPreSalesMain velmetixPreSalesMain = this.app;
            listItemHolder.itemView.findViewById(R.id.lineAndQtyLl).setVisibility(View.VISIBLE);
            listItemHolder.itemView.findViewById(R.id.linesTableRow).setVisibility(View.VISIBLE);
            listItemHolder.itemView.findViewById(R.id.txtBreakdown).setVisibility(View.GONE);
            listItemHolder.itemView.findViewById(R.id.txtEmpties).setVisibility(View.GONE);
            listItemHolder.itemView.findViewById(R.id.linEmptiesLayout).setVisibility(View.GONE);
            listItemHolder.itemView.findViewById(R.id.view1).setVisibility(View.VISIBLE);
            listItemHolder.container.setVisibility(View.GONE);
            // removeAllViews drops breakdown rows added by an earlier collections bind; without
            // it, a recycled holder would stack old payment rows under the new card.
            listItemHolder.container.removeAllViews();
            // The lines value color is reset because the productivity branch can turn it green,
            // and a card bound later in the same holder would otherwise keep that color.
            ListItemHolder.getStatusView(listItemHolder).setTextColor(visitSummaryDetailsActivity.getResources().getColor(R.color.xva_txt_color_filedValues));
            // Types 1, 2 and 7 share one layout: getLabel goes in the quantity value, getAmount
            // with the currency symbol in the amount value, and section in the lines value; only
            // the heading and the three labels differ. amountTableRow is not part of the reset
            // above, so every branch except empties sets its visibility itself.
            if (position != 1) {
                if (position != 2) {
                    if (position != 3) {
                        if (position == 5) {
                            // Empties cards hide the quantity and lines block and show the
                            // empties block instead.
                            listItemHolder.itemView.setVisibility(View.VISIBLE);
                            // The heading view comes from ListItemHolder.getContainer and takes
                            // text, so it is a different view from the container layout field.
                            ListItemHolder.getContainer(listItemHolder).setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Empties_Details));
                            listItemHolder.itemView.findViewById(R.id.lineAndQtyLl).setVisibility(View.GONE);
                            listItemHolder.itemView.findViewById(R.id.txtEmpties).setVisibility(View.VISIBLE);
                            listItemHolder.itemView.findViewById(R.id.linEmptiesLayout).setVisibility(View.VISIBLE);
                            listItemHolder.itemView.findViewById(R.id.view1).setVisibility(View.GONE);
                            // getLabel is parsed as a double for the deposited amount, so it must
                            // be numeric when it is not null; for example, "12.5" shows as a
                            // space, the currency symbol and the formatted 12.5, while null shows
                            // the symbol and 0.
                            if (((StockItemData) arrayList.get(i)).getLabel() != null) {
                                listItemHolder.footerView.setText(" " + velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(Double.parseDouble(((StockItemData) arrayList.get(i)).getLabel()), StartupLoader.getVersion()));
                            } else {
                                listItemHolder.footerView.setText(" " + velmetixPreSalesMain.currencySymbol + "0");
                            }
                            if (String.valueOf(((StockItemData) arrayList.get(i)).getAmount()) != null) {
                                // The returned empties amount is getAmount, formatted with
                                // StartupLoader.getVersion() like the other amounts.
                                listItemHolder.amountView.setText(" " + velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(((StockItemData) arrayList.get(i)).getAmount(), StartupLoader.getVersion()));
                            } else {
                                listItemHolder.amountView.setText(" " + velmetixPreSalesMain.currencySymbol + "0");
                            }
                        } else if (position == 7) {
                            listItemHolder.itemView.setVisibility(View.VISIBLE);
                            listItemHolder.itemView.findViewById(R.id.amountTableRow).setVisibility(View.VISIBLE);
                            ListItemHolder.getContainer(listItemHolder).setText(visitSummaryDetailsActivity.getString(R.string.MenuBtnText_Returns));
                            listItemHolder.subtitleView.setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Returned_QTY) + " ");
                            listItemHolder.codeView.setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Ordered_AMT) + " ");
                            listItemHolder.priceView.setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Returned_Lines) + " ");
                            ListItemHolder.getValueView(listItemHolder).setText(((StockItemData) arrayList.get(i)).getLabel());
                            listItemHolder.quantityView.setText(velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(((StockItemData) arrayList.get(i)).getAmount(), StartupLoader.getVersion()));
                            ListItemHolder.getStatusView(listItemHolder).setText(String.valueOf(((StockItemData) arrayList.get(i)).section));
                        } else {
                            // Any type not matched above, such as 4 or 6, is shown as the
                            // productivity card; it hides the divider and the amount row.
                            listItemHolder.itemView.setVisibility(View.VISIBLE);
                            ListItemHolder.getContainer(listItemHolder).setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Visit_Productivity));
                            listItemHolder.itemView.findViewById(R.id.view1).setVisibility(View.GONE);
                            listItemHolder.subtitleView.setText(visitSummaryDetailsActivity.getResources().getText(R.string.LblTXT_Visited_Time) + ": ");
                            listItemHolder.priceView.setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Geo_Code_Compliance) + " ");
                            listItemHolder.itemView.findViewById(R.id.amountTableRow).setVisibility(View.GONE);
                            // section is shown as minutes; for example, a section of 15 gives 15
                            // followed by the minutes label.
                            ListItemHolder.getValueView(listItemHolder).setText(((StockItemData) arrayList.get(i)).section + " " + visitSummaryDetailsActivity.getString(R.string.LblText_Mins));
                            // A label of exactly "2" reads as Yes in green, and any other label
                            // reads as No in the color reset at the top. getLabel must not be null
                            // here, or the bind stops in the catch.
                            if (((StockItemData) arrayList.get(i)).getLabel().equals("2")) {
                                ListItemHolder.getStatusView(listItemHolder).setText(visitSummaryDetailsActivity.getString(R.string.Msg_Yes));
                                ListItemHolder.getStatusView(listItemHolder).setTextColor(visitSummaryDetailsActivity.getResources().getColor(R.color.text_color_green));
                            } else {
                                ListItemHolder.getStatusView(listItemHolder).setText(visitSummaryDetailsActivity.getString(R.string.Msg_No));
                            }
                        }
                    } else {
                        listItemHolder.itemView.setVisibility(View.VISIBLE);
                        // Collections card: the container, hidden by the reset, is shown and
                        // receives one row per key of getExtras; after that, the totals rows are
                        // filled.
                        listItemHolder.container.setVisibility(View.VISIBLE);
                        listItemHolder.itemView.findViewById(R.id.txtBreakdown).setVisibility(View.VISIBLE);
                        ListItemHolder.getContainer(listItemHolder).setText(visitSummaryDetailsActivity.getString(R.string.TitleText_Collections));
                        for (String str : (Set<String>) ((StockItemData) arrayList.get(i)).getExtras().keySet()) {
                            // Each breakdown row is a horizontal layout with a heading text on the
                            // left and a value text that fills the rest, with its text aligned to
                            // the end.
                            LinearLayout linearLayout = new LinearLayout(visitSummaryDetailsActivity);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // setMargins takes pixels, so these margins do not scale with screen
                            // density.
                            layoutParams.setMargins(20, 10, 20, 10);
                            linearLayout.setLayoutParams(layoutParams);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setGravity(Gravity.CENTER);
                            TextView textView = new TextView(visitSummaryDetailsActivity);
                            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            textView.setTextColor(visitSummaryDetailsActivity.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                            TextView textView2 = new TextView(visitSummaryDetailsActivity);
                            textView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            textView2.setGravity(Gravity.RIGHT);
                            // END replaces the RIGHT set just above.
                            textView2.setGravity(Gravity.END);
                            textView2.setTextColor(visitSummaryDetailsActivity.getResources().getColor(R.color.xva_txt_color_filedValues));
                            // A bare float size passed to setTextSize is in scaled pixels.
                            textView2.setTextSize(12.0f);
                            // Map the payment mode key to its row
                            char c = 65535;
                            // For a one-character key, hashCode equals its character code, so each
                            // case catches one letter and equals confirms it. c stays 65535 for
                            // any other key, including PaidAmount, which sends that key to the
                            // default branch.
                            switch (str.hashCode()) {
                                case 66:
                                    if (str.equals("B")) {
                                        c = 5;
                                        break;
                                    }
                                    break;
                                case 67:
                                    if (str.equals("C")) {
                                        c = 1;
                                        break;
                                    }
                                    break;
                                case 68:
                                    if (str.equals("D")) {
                                        c = 0;
                                        break;
                                    }
                                    break;
                                case 69:
                                    if (str.equals("E")) {
                                        c = 3;
                                        break;
                                    }
                                    break;
                                case 77:
                                    if (str.equals("M")) {
                                        c = 4;
                                        break;
                                    }
                                    break;
                                case 81:
                                    if (str.equals("Q")) {
                                        c = 2;
                                        break;
                                    }
                                    break;
                            }
                            // Each recognised letter picks its heading and formats its own entry
                            // from getExtras, so every such key must map to a Double; a null or
                            // another type throws and ends the bind.
                            switch (c) {
                                case 0:
                                    textView.setText(visitSummaryDetailsActivity.getResources().getString(R.string.LblText_Cash));
                                    textView2.setText(velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(((Double) ((StockItemData) arrayList.get(i)).getExtras().get("D")).doubleValue(), StartupLoader.getVersion()));
                                    break;
                                case 1:
                                    textView.setText(visitSummaryDetailsActivity.getResources().getString(R.string.LblText_Cheque));
                                    textView2.setText(velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(((Double) ((StockItemData) arrayList.get(i)).getExtras().get("C")).doubleValue(), StartupLoader.getVersion()));
                                    break;
                                case 2:
                                    textView.setText(visitSummaryDetailsActivity.getResources().getString(R.string.LblText_QRPayment));
                                    textView2.setText(velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(((Double) ((StockItemData) arrayList.get(i)).getExtras().get("Q")).doubleValue(), StartupLoader.getVersion()));
                                    break;
                                case 3:
                                    textView.setText(visitSummaryDetailsActivity.getResources().getString(R.string.TitleText_DigitalTransfer));
                                    textView2.setText(velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(((Double) ((StockItemData) arrayList.get(i)).getExtras().get("E")).doubleValue(), StartupLoader.getVersion()));
                                    break;
                                case 4:
                                    textView.setText(visitSummaryDetailsActivity.getResources().getString(R.string.LblText_MMT));
                                    textView2.setText(velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(((Double) ((StockItemData) arrayList.get(i)).getExtras().get("M")).doubleValue(), StartupLoader.getVersion()));
                                    break;
                                case 5:
                                    textView.setText(visitSummaryDetailsActivity.getResources().getString(R.string.LblText_Card));
                                    textView2.setText(velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(((Double) ((StockItemData) arrayList.get(i)).getExtras().get("B")).doubleValue(), StartupLoader.getVersion()));
                                    break;
                                default:
                                    // An unrecognised key still adds a row, but it is GONE and
                                    // takes no space.
                                    linearLayout.setVisibility(View.GONE);
                                    break;
                            }
                            // Rows are added in the iteration order of the extras key set.
                            linearLayout.addView(textView);
                            linearLayout.addView(textView2);
                            listItemHolder.container.addView(linearLayout);
                        }
                        // After the breakdown, the lines row is hidden and the amount row shown:
                        // the quantity value holds the PaidAmount extra, and the amount value
                        // holds getAmount as the total.
                        listItemHolder.itemView.findViewById(R.id.linesTableRow).setVisibility(View.GONE);
                        listItemHolder.itemView.findViewById(R.id.amountTableRow).setVisibility(View.VISIBLE);
                        listItemHolder.subtitleView.setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Pending_Settled_Amount) + " ");
                        // PaidAmount must be present in getExtras as a Double; if it is missing,
                        // unboxing throws and the rest of the bind is skipped.
                        ListItemHolder.getValueView(listItemHolder).setText(velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(((Double) ((StockItemData) arrayList.get(i)).getExtras().get("PaidAmount")).doubleValue(), StartupLoader.getVersion()));
                        ListItemHolder.getValueView(listItemHolder).setTextColor(visitSummaryDetailsActivity.getResources().getColor(R.color.xva_txt_color_filedValues));
                        listItemHolder.codeView.setText(visitSummaryDetailsActivity.getString(R.string.LblText_Total_Title) + " ");
                        listItemHolder.quantityView.setText(velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(((StockItemData) arrayList.get(i)).getAmount(), StartupLoader.getVersion()));
                    }
                } else {
                    listItemHolder.itemView.setVisibility(View.VISIBLE);
                    listItemHolder.itemView.findViewById(R.id.amountTableRow).setVisibility(View.VISIBLE);
                    ListItemHolder.getContainer(listItemHolder).setText(visitSummaryDetailsActivity.getString(R.string.MenuBtnText_Invoice));
                    listItemHolder.subtitleView.setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Invoiced_QTY) + " ");
                    listItemHolder.codeView.setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Ordered_AMT) + " ");
                    listItemHolder.priceView.setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Invoiced_Lines) + " ");
                    ListItemHolder.getValueView(listItemHolder).setText(((StockItemData) arrayList.get(i)).getLabel());
                    listItemHolder.quantityView.setText(velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(((StockItemData) arrayList.get(i)).getAmount(), StartupLoader.getVersion()));
                    // section fills the lines value as text through String.valueOf, the same way
                    // as for orders and returns.
                    ListItemHolder.getStatusView(listItemHolder).setText(String.valueOf(((StockItemData) arrayList.get(i)).section));
                }
            } else {
                listItemHolder.itemView.setVisibility(View.VISIBLE);
                listItemHolder.itemView.findViewById(R.id.amountTableRow).setVisibility(View.VISIBLE);
                ListItemHolder.getContainer(listItemHolder).setText(visitSummaryDetailsActivity.getString(R.string.MenuBtnText_Order));
                listItemHolder.subtitleView.setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Ordered_QTY) + " ");
                listItemHolder.codeView.setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Ordered_AMT) + " ");
                listItemHolder.priceView.setText(visitSummaryDetailsActivity.getString(R.string.Lbl_Text_Ordered_Lines) + " ");
                ListItemHolder.getValueView(listItemHolder).setText(((StockItemData) arrayList.get(i)).getLabel());
                listItemHolder.quantityView.setText(velmetixPreSalesMain.currencySymbol + AppUtils.formatDouble(((StockItemData) arrayList.get(i)).getAmount(), StartupLoader.getVersion()));
                ListItemHolder.getStatusView(listItemHolder).setText(String.valueOf(((StockItemData) arrayList.get(i)).section));
            }
            // The listener receives the card type in position, not the adapter index i, together
            // with the constant 4.
            listItemHolder.itemView.setOnClickListener(new ItemClickAction(this, position, 4));
            // mutate keeps this tint on this card's badge background instead of on drawable state
            // shared with other cards.
            DrawableHelper.setTint(DrawableHelper.wrap(ListItemHolder.getBadgeLayout(listItemHolder).getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color));
            // The heading is recolored with the app's primary color for every card type.
            ListItemHolder.getContainer(listItemHolder).setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color));
        } catch (Exception e) {
            AppHelper.logException("onBindViewHolder", e, visitSummaryDetailsActivity.getClass().getSimpleName());
        }
    }
}
