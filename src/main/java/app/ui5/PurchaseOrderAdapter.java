/*
 * Shows each purchase-order line from the list as a RecyclerView card with description, item code,
 * net amount, image, a stock text and one column per unit of measure. onCreateViewHolder inflates
 * the row layout once and wires its views into the holder. onBindViewHolder fills those views for
 * a position and rebuilds the unit columns on every bind. selectedPosition and selectedFieldName
 * decide which card is highlighted and which unit price is underlined. Taps on the image and on
 * the card go to listener objects that receive this adapter, the line and its position.
 */
package app.ui5;

import android.view.Gravity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.LocationSettings;
import app.data.NumberFormatConfig;
import app.listeners.ActionClickListener;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.print.DrawableHelper;
import app.ui2.KeypadHolder;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.error.ViewUtils2;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PurchaseOrder;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;



import java.util.ArrayList;

public final class PurchaseOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Offset added to a position to form the amount view's id, fixed at the list size when the
     * adapter is built: with 5 lines, position 2 gets id 7.
     */
    public int idBase;
    /**
     * Raw list; bind casts each element to OrderLine2, and any other type throws, which the bind's
     * catch logs.
     */
    public final ArrayList items;
    public final PurchaseOrder activity;
    public final KeypadHolder container;
    /**
     * Position of the highlighted card; -1 matches no position, so no card is highlighted.
     */
    public int selectedPosition = -1;
    /**
     * Unit code whose price is underlined in the selected card, compared ignoring case; null
     * underlines nothing.
     */
    public String selectedFieldName = null;
    public final VelmetixPreSalesMain app;

    public PurchaseOrderAdapter(final PurchaseOrder activity, final ArrayList itemList, final KeypadHolder container) {
        this.idBase = 0;
        this.items = itemList;
        this.activity = activity;
        this.container = container;
        // The cast fails with ClassCastException unless the application object is a
        // VelmetixPreSalesMain.
        this.app = (VelmetixPreSalesMain) activity.getApplicationContext();
        this.idBase = itemList.size();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder s, int idxParam) {
        int idx = idxParam;
        // Safe only because onCreateViewHolder always returns this holder type.
        SummaryViewHolder4 viewHolder = (SummaryViewHolder4) s;
        VelmetixPreSalesMain mainApp = this.app;

        try {
            OrderLine2 summaryInLine = (OrderLine2) items.get(idx);
            viewHolder.title.setText(summaryInLine.itemDescription);
            viewHolder.subtitle.setId(this.idBase + idx);
            String itemName = summaryInLine.itemCode;
            viewHolder.value.setText(AppUtils.getTrimmedItemCode(summaryInLine.displayItemCode, itemName));
            // The amount is rounded to the configured decimal places and then formatted with the
            // same count.
            double roundedValue = AppUtils.roundDecimal(summaryInLine.netAmount, NumberFormatConfig.decimalPlaces);
            String formattedValue = AppUtils.formatDouble(roundedValue, NumberFormatConfig.decimalPlaces);
            // Formatted text of exactly "0.0" is shown as "0", so the label reads the currency
            // symbol followed by 0.
            if (formattedValue.equals("0.0")) {
                formattedValue = "0";
            }

            viewHolder.subtitle.setText(mainApp.currencySymbol + formattedValue);
            final String selectedImageUrl = summaryInLine.imageUrl;
            ImageView imageView = viewHolder.statusIcon;

            final LinearLayout linLayBottom = viewHolder.bottomRow;

            final LinearLayout linLayTop = viewHolder.topRow;
            final LinearLayout linearVariantsLayout = viewHolder.middleRow;

            // Rows are recycled, so the empty-URL branch clears any load still pending for this
            // ImageView before it sets the placeholder. Otherwise a finished load could later
            // replace it with another line's image.
            if (selectedImageUrl != null && !selectedImageUrl.isEmpty()) {
                final RequestOptions glideOptions = new RequestOptions();
                glideOptions.placeholder(R.drawable.category_default);
                // Keying the cache on imageVersion means a new version loads again instead of
                // reusing the old cached image.
                ObjectKey imageVersion = new ObjectKey(summaryInLine.imageVersion);
                glideOptions.signature(imageVersion);
                Glide.with(this.activity)
                        .load(selectedImageUrl.trim().replaceAll(" ", "%20"))
                        .apply(glideOptions)
                        .into(imageView);
            } else {
                Glide.with(this.activity).clear(imageView);
                imageView.setImageDrawable(this.activity.getDrawable(R.drawable.category_default));
            }

            imageView.setOnClickListener(new ActionClickListener(this, summaryInLine, idx, 6));
            int postion = this.selectedPosition;

            // Both branches set background and padding, so a recycled card never keeps the
            // highlight of the row it showed before.
            if (postion == idx) {
                LayerDrawable bgDrawable = (LayerDrawable) this.activity.getResources().getDrawable(R.drawable.bg_cardview);
                GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.gradientDrawble);
                GradientDrawable shape2 = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.gradientDrawble2);
                GradientDrawable shape3 = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.gradientDrawble3);

                int selectedBoxColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null);
                shape.setColor(selectedBoxColor);
                shape2.setColor(selectedBoxColor);
                shape3.setColor(selectedBoxColor);
                linLayBottom.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_cardview));
                linLayBottom.setPadding(5, 5, 5, 5);
            } else {
                linLayBottom.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_white_round_corner));
                linLayBottom.setPadding(0, 0, 0, 0);
            }

            // Bind adds new unit columns each time, so old ones must go first or a recycled card
            // would pile them up.
            linLayTop.removeAllViews();
            linearVariantsLayout.removeAllViews();
            // The unit list is looked up only when missing or empty and is then stored on the
            // line, so later binds of the same line skip the lookup.
            if (summaryInLine.uomList == null || summaryInLine.uomList.size() == 0) {
                summaryInLine.uomList = AppHelper.getAllBuomByItem(this.activity, summaryInLine.itemCode);
            }

            if (summaryInLine.uomList.size() > 0) {
                String selectedRegisterType = summaryInLine.displayQty;
                String[] registerTypeArray = null;
                if (selectedRegisterType != null) {
                    // The separator sits inside a regex character class, so it is split on as a
                    // literal character. Piece i is the quantity for unit i; with a comma
                    // separator, "2,0,5" over four units gives 2, 0, 5 and then "0" for the
                    // fourth.
                    registerTypeArray = summaryInLine.displayQty.split("[" + LocationSettings.getPathSeparator() + "]");
                }

                // Each unit adds one column to the quantity row and one to the price row in the
                // same order, so prices line up under their quantities.
                for (int idx1 = 0; idx1 < summaryInLine.uomList.size(); ++idx1) {
                    UnitOfMeasure purchaseRegisterDetails = (UnitOfMeasure) summaryInLine.uomList.get(idx1);
                    if (registerTypeArray != null && idx1 < registerTypeArray.length) {
                        // The quantity text is written onto the unit object itself, so it persists
                        // in the line's unit list after the bind.
                        purchaseRegisterDetails.qtyText = registerTypeArray[idx1];
                    } else {
                        purchaseRegisterDetails.qtyText = "0";
                    }

                    // A weight of 1 gives each UOM column an equal share of
                    // the row.
                    ViewGroup.MarginLayoutParams childlayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
                    LinearLayout childlinearLayout = new LinearLayout(this.activity);
                    childlayoutParam.setMargins(15, 0, 0, 0);
                    childlinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    childlinearLayout.setGravity(Gravity.CENTER);
                    childlinearLayout.setLayoutParams(childlayoutParam);
                    TextView uomCodeTextView = new TextView(this.activity);
                    TextView cartonRegisterTextView = new TextView(this.activity);
                    // A plain "0" is shown as it is; any other text goes through
                    // removeLeadingZeros first.
                    cartonRegisterTextView.setText((purchaseRegisterDetails.qtyText.equals("0")) ? purchaseRegisterDetails.qtyText : AppUtils.removeLeadingZeros(purchaseRegisterDetails.qtyText));
                    uomCodeTextView.setText(purchaseRegisterDetails.uomCode);
                    cartonRegisterTextView.setTextAppearance(this.activity, R.style.xva_txt_fieldHeading);
                    cartonRegisterTextView.setTextColor(this.activity.getResources().getColor(R.color.xva_txt_color_filedValues));
                    uomCodeTextView.setTextAppearance(this.activity, R.style.xva_txt_fieldValuesSamll);
                    uomCodeTextView.setTextColor(this.activity.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                    cartonRegisterTextView.setPadding(0, 0, 5, 0);
                    uomCodeTextView.setGravity(4);
                    cartonRegisterTextView.setGravity(4);
                    childlinearLayout.addView(cartonRegisterTextView);
                    childlinearLayout.addView(uomCodeTextView);
                    linLayTop.addView(childlinearLayout);
                    // Same weight and margin as the quantity column above, so both rows split
                    // their width the same way.
                    ViewGroup.MarginLayoutParams mrpLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
                    mrpLayoutParam.setMargins(15, 0, 0, 0);
                    LinearLayout parentMrpLayout = new LinearLayout(this.activity);
                    parentMrpLayout.setOrientation(LinearLayout.HORIZONTAL);
                    TextView mrpValue = new TextView(this.activity);

                    // Price per UOM: itemPrice 2.50 with factor 12 and divisor 1 gives 30.00.
                    double totalMRP = summaryInLine.itemPrice * (purchaseRegisterDetails.numerator / purchaseRegisterDetails.denominator);
                    mrpValue.setText(mainApp.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(totalMRP, NumberFormatConfig.decimalPlaces), NumberFormatConfig.decimalPlaces));
                    mrpValue.setTextAppearance(this.activity, R.style.xva_txt_fieldValuesSamll);

                    // The underline needs all three: a field name set, this card selected, and the
                    // name matching this unit's code.
                    if (this.selectedFieldName != null && this.selectedPosition == idx && this.selectedFieldName.equalsIgnoreCase(purchaseRegisterDetails.uomCode)) {
                        mrpValue.setBackgroundResource(R.drawable.bottom_underline);
                        mrpValue.setPadding(0, 0, 0, 5);
                    } else {
                        // Resource 0 removes the background, dropping an underline a recycled view
                        // may still carry.
                        mrpValue.setBackgroundResource(0);
                    }

                    parentMrpLayout.setGravity(Gravity.CENTER);
                    parentMrpLayout.setLayoutParams(mrpLayoutParam);
                    parentMrpLayout.addView(mrpValue);
                    linearVariantsLayout.addView(parentMrpLayout);
                }
            }

            ImageView iconImage = viewHolder.icon;
            // A positive quantity shows the green check; zero or negative shows the gray one.
            if (summaryInLine.itemQty > 0) {
                iconImage.setImageDrawable(this.activity.getResources()
                        .getDrawable(R.drawable.ic_circle_green_check));

            } else {
                iconImage.setImageDrawable(this.activity.getResources()
                        .getDrawable(R.drawable.ic_circle_gray_check));
            }

            // The stock line combines the store's available quantity with the stock quantity in
            // its unit into one HTML string, which fromHtml renders with its markup.
            String storeAvailableQty = AppHelper.getDisplayQtyUom(this.activity, summaryInLine.availableQuantity, summaryInLine.itemCode);
            String pendingQtyUom = AppHelper.getAutoUomForDetail(activity, summaryInLine, summaryInLine.stockQuantity, summaryInLine.stockUnit);
            String freeQty = AppHelper.getDisplayQtyWithUom(activity, pendingQtyUom, storeAvailableQty);
            viewHolder.summary.setText(Html.fromHtml(freeQty));
            // mutate gives this view its own drawable state, so the primary-colour tint does not
            // spread to other views that share the background.
            TintUtils.setTint(DrawableHelper.wrap(viewHolder.footerRow.getBackground()).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            // The listener captures the position and line at bind time; a rebind replaces it.
            viewHolder.itemView.setOnClickListener(new ItemClickAction(this, idx, summaryInLine));
        } catch (Exception e) {
            AppHelper.logException("onBindViewHolder", e, PurchaseOrderAdapter.class.getSimpleName());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int unused) {
        View view = ViewUtils2.inflateLayout(parent, R.layout.purchase_order_list, parent, false);
        SummaryViewHolder4 holder = new SummaryViewHolder4(view);
        holder.title = view.findViewById(R.id.tvDesc);
        holder.value = view.findViewById(R.id.tvItemCode);
        TextView pendingQty = view.findViewById(R.id.tvPCQty);
        holder.middleRow = view.findViewById(R.id.mrpRow);
        holder.topRow = view.findViewById(R.id.qtyRow);
        holder.subtitle = view.findViewById(R.id.tvAmount);
        holder.icon = view.findViewById(R.id.ivSelect);
        holder.statusIcon = view.findViewById(R.id.ivImage);
        holder.bottomRow = view.findViewById(R.id.linMainLayout);
        holder.footerRow = view.findViewById(R.id.linAmount);
        holder.summary = view.findViewById(R.id.tvWHStock);
        return holder;
    }
}
