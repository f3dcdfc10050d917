/*
 * Binds the group rows of an expandable list on the PremiumOrder screen, one row per OrderLine2.
 * Each row shows the item code, description and stock. It then shows one column per unit of
 * measure, with that unit's quantity and a price scaled from the line's unit price. The row also
 * shows an item image loaded with Glide, and a highlighted card when it is the order's
 * selectedPosition. The adapter reads rowItems, selectedPosition, keypadLayout and btnUnit from
 * the PremiumOrder it was built with, so those fields decide what each bind draws. getChildView
 * supplies no child views.
 */
package app.ui2;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.print.DrawableHelper;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.bumptech.glide.Glide;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PremiumOrder;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;
import java.util.ArrayList;
import ui2.ClickAction;

public final class PremiumOrderAdapter extends CountedExpandableAdapter {
    public final PremiumOrder order;
    public final ActivityCallback listener;

    public PremiumOrderAdapter(PremiumOrder premiumOrder, ArrayList<OrderLine2> items, ActivityCallback callback) {
        // The group count is fixed from the list size at construction. The same list is stored on
        // the order as rowItems, which getGroupView reads, so the order and the adapter share one
        // list.
        super(items.size(), 0);
        this.order = premiumOrder;
        premiumOrder.rowItems = items;
        this.listener = callback;
    }

    /**
     * Rows follow the holder pattern: a new view is inflated and its holder is stored as the tag,
     * while a recycled view hands back its holder. If building or reading the holder fails, the
     * error is logged and the view is returned as it stands, without data.
     */
    public final View getGroupView(int position, boolean z, View convertView, ViewGroup parent) {
        ItemRowHolder holder;
        View view = convertView;
        PremiumOrder premiumOrder = this.order;
        VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) premiumOrder.getApplicationContext();
        if (view == null) {
            try {
                view = ((LayoutInflater) premiumOrder.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.premiumorder_groupview, null);
                holder = new ItemRowHolder();
                holder.codeText = (TextView) view.findViewById(R.id.tv1);
                holder.descriptionText = (TextView) view.findViewById(R.id.tv2);
                holder.stockText = (TextView) view.findViewById(R.id.tv4);
                LinearLayout firstRow = (LinearLayout) view.findViewById(R.id.lstRow1);
                LinearLayout secondRow = (LinearLayout) view.findViewById(R.id.lstRow2);
                holder.stockLayout = (LinearLayout) view.findViewById(R.id.mrpRow);
                holder.mainLayout = (LinearLayout) view.findViewById(R.id.qtyRow);
                holder.imageView = view.findViewById(R.id.imgInvoiceSales);
                holder.quantityIcon = view.findViewById(R.id.tvOrder);
                holder.infoLayout = (LinearLayout) view.findViewById(R.id.linMainLayout);
                view.setTag(holder);
            } catch (Exception ex) {
                AppHelper.logException("getGroupView", ex, PremiumOrderAdapter.class.getSimpleName());
                return view;
            }
        } else {
            try {
                holder = (ItemRowHolder) view.getTag();
            } catch (Exception ex) {
                AppHelper.logException("getGroupView", ex, PremiumOrderAdapter.class.getSimpleName());
                return view;
            }
        }
        // A recycled view that carries no holder tag is returned without binding.
        if (holder == null) return view;
        try {
            OrderLine2 line = (OrderLine2) this.order.rowItems.get(position);
            holder.codeText.setText(AppUtils.getTrimmedItemCode(line.altItemCode, line.itemCode));
            holder.descriptionText.setText(line.itemDescription);
            holder.stockText.setText(this.order.getString(R.string.LblText_Stock) + ": " + AppHelper.getDisplayUomWithQty(line.stockQuantity, line.uomGroupId, this.order, line.itemCode, "", true));
            // Recycled rows still hold the unit columns of the item they showed before. Both
            // containers are therefore emptied before new columns are added; otherwise columns
            // would pile up.
            holder.mainLayout.removeAllViews();
            holder.stockLayout.removeAllViews();
            // The unit list is fetched only when it is missing or empty, and it is then kept on
            // the line, so later binds of the same row reuse it.
            if (line.uomList == null || line.uomList.size() == 0) {
                line.uomList = AppHelper.getBuomsForItem(this.order, line.uomGroupId, line.itemCode);
            }
            if (line.uomList.size() > 0) {
                String[] stockParts = null;
                if (line.uomQuantities != null) {
                    // The separator is wrapped in brackets to form a character class, so each of
                    // its characters splits literally. For example, with separator | and
                    // uomQuantities 2|5, a line with three units gets 2, 5 and then 0.
                    stockParts = line.uomQuantities.split("[" + LocationSettings.getPathSeparator() + "]");
                }
                for (int i = 0; i < line.uomList.size(); i++) {
                    UnitOfMeasure uom = (UnitOfMeasure) line.uomList.get(i);
                    if (stockParts != null && i < stockParts.length) {
                        // quantityValue is written into the UnitOfMeasure objects cached on the
                        // line, so the values stay there after this bind.
                        uom.quantityValue = stockParts[i];
                    } else {
                        uom.quantityValue = "0";
                    }
                    LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    LinearLayout linearLayout = new LinearLayout(this.order);
                    lparam.setMargins(15, 0, 0, 0);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.setLayoutParams(lparam);
                    TextView uomCodeTv = new TextView(this.order);
                    TextView uomDescTv = new TextView(this.order);
                    // A value of exactly 0 is shown as is; any other value passes through
                    // AppUtils.removeLeadingZeros first.
                    uomDescTv.setText(uom.quantityValue.equals("0") ? uom.quantityValue : AppUtils.removeLeadingZeros(uom.quantityValue));
                    uomCodeTv.setText(uom.uomCode);
                    uomDescTv.setTextAppearance(this.order, R.style.xva_txt_fieldHeading);
                    uomDescTv.setTextColor(this.order.getResources().getColor(R.color.xva_txt_color_filedValues));
                    uomCodeTv.setTextAppearance(this.order, R.style.xva_txt_fieldValuesSamll);
                    uomCodeTv.setTextColor(this.order.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                    uomDescTv.setPadding(0, 0, 5, 0);
                    uomCodeTv.setGravity(4);
                    uomDescTv.setGravity(4);
                    linearLayout.addView(uomDescTv);
                    linearLayout.addView(uomCodeTv);
                    holder.mainLayout.addView(linearLayout);
                    LinearLayout.LayoutParams lparam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    lparam2.setMargins(15, 0, 0, 0);
                    LinearLayout hzLayout = new LinearLayout(this.order);
                    hzLayout.setOrientation(LinearLayout.HORIZONTAL);
                    TextView upTv = new TextView(this.order);
                    // The unit price is scaled from the base unit. For example, unitPrice 2.5 with
                    // numerator 12 and denominator 1 gives 30.0, rounded per
                    // StartupLoader.version.
                    double price = AppUtils.roundDecimal(line.unitPrice * (uom.numerator / uom.denominator), StartupLoader.version);
                    upTv.setText(mainApp.currencySymbol + AppUtils.formatDouble(price, StartupLoader.version));
                    upTv.setTextAppearance(this.order, R.style.xva_txt_fieldValuesSamll);
                    // The price is underlined only for the unit being edited. That means the
                    // keypad is visible, this row is the selected one, and the keypad's unit
                    // button shows this unit's code.
                    if (this.order.keypadLayout.getVisibility() == View.VISIBLE && this.order.selectedPosition == position && this.order.btnUnit.getText().toString().equals(uom.uomCode)) {
                        upTv.setBackgroundResource(R.drawable.bottom_underline);
                        upTv.setPadding(0, 0, 0, 5);
                    } else {
                        upTv.setBackgroundResource(0);
                    }
                    hzLayout.setGravity(Gravity.CENTER);
                    hzLayout.setLayoutParams(lparam2);
                    hzLayout.addView(upTv);
                    holder.stockLayout.addView(hzLayout);
                }
            }
            if (line.imageUrl != null && !line.imageUrl.isEmpty()) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.category_default);
                // The signature ties Glide's cached copy to imageVersion, so a new version loads
                // afresh instead of reusing the old image. The URL is trimmed, and each space
                // becomes %20 before loading.
                options.signature(new ObjectKey(line.imageVersion));
                Glide.with(this.order).load(line.imageUrl.trim().replaceAll(" ", "%20")).apply(options).into(holder.imageView);
            } else {
                // Clearing cancels any load still pending for a recycled view, so an earlier
                // item's image cannot land after the placeholder is set.
                Glide.with(this.order).clear(holder.imageView);
                holder.imageView.setImageDrawable(this.order.getDrawable(R.drawable.category_default));
            }
            // The click handler receives this adapter, the line and its position.
            holder.imageView.setOnClickListener(new ClickAction(this, line, position, 2));
            Drawable drawable1 = holder.quantityIcon.getBackground();
            // The background is wrapped and mutated before tinting, so the tint stays on this view
            // and is not shared with other views that use the same drawable.
            Drawable drawable = DrawableHelper.wrap(drawable1);
            drawable1 = drawable.mutate();
            TintUtils.setTint((Drawable) drawable1, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            if (this.order.selectedPosition == position) {
                // The selected row gets a mutated copy of the card background, with its three
                // gradient layers recoloured. Mutating keeps the shared drawable, and so every
                // other row, unchanged.
                LayerDrawable layerDrawable = (LayerDrawable) this.order.getResources().getDrawable(R.drawable.bg_cardview).mutate();
                GradientDrawable drawable11 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble);
                GradientDrawable drawable12 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble2);
                GradientDrawable drawable13 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble3);
                drawable11.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                drawable12.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                drawable13.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                holder.infoLayout.setBackground(layerDrawable);
                return view;
            } else {
                // Other rows get the plain rounded background with padding reset to 0, since a
                // recycled row may still carry the selected style.
                holder.infoLayout.setBackground(this.order.getResources().getDrawable(R.drawable.bg_white_round_corner));
                holder.infoLayout.setPadding(0, 0, 0, 0);
                return view;
            }
        } catch (Exception e) {
            // A failure while binding is logged, and the partly filled view is still returned.
            AppHelper.logException("getGroupView", e, PremiumOrderAdapter.class.getSimpleName());
        }
        return view;
    }

    public final View getChildView(int i, int i1, boolean b, View view, ViewGroup view1) {
        return null;
    }
}
