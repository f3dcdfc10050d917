/*
 * Expandable-list adapter that shows each free-good line of the activity's itemQuantities as a
 * group row and builds no child rows. getGroupView inflates or reuses a row, fills it from the
 * OrderLine at that position (code, name, stock, quantity, image), wires taps to
 * ChoiceClickListener and DispatchClickListener2, and styles it from activity state: selectedGroup
 * and the keypad's visibility decide the highlight, and the quantity decides the status icon. Any
 * failure while binding is logged and the view is returned as it stands.
 */
package app.ui2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.listeners.ChoiceClickListener;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.FreeGoodAdjustment;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

public final class FreeGoodAdjustmentAdapter extends CountedExpandableAdapter {
    public final FreeGoodAdjustment activity;
    public final AdapterCallback callback;

    public FreeGoodAdjustmentAdapter(FreeGoodAdjustment activity, int groupCount, AdapterCallback callback) {
        super(groupCount, 0);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // No child rows are built; only group rows are rendered.
        return null;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        FreeGoodAdjustment activity = this.activity;
        try {
            FreeGoodRowHolder holder;
            // First use inflates the row and caches its views in a holder stored as the tag;
            // recycled views take the holder back from the tag.
            if (view == null) {
                holder = new FreeGoodRowHolder();
                // Inflating with a null parent drops the layout root's own layout parameters.
                view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.freegood_adjustment_child, null);
                holder.itemCodeText = (TextView) view.findViewById(R.id.tvItemCode);
                holder.itemDescText = (TextView) view.findViewById(R.id.tvItemDesc);
                holder.stockText = (TextView) view.findViewById(R.id.tvStock);
                holder.qtyEdit = (EditText) view.findViewById(R.id.edtQty);
                holder.mainLayout = (LinearLayout) view.findViewById(R.id.linMainLayout);
                holder.statusIcon = (ImageView) view.findViewById(R.id.imgSetStatusGreen);
                holder.stockQtyLayout = (LinearLayout) view.findViewById(R.id.llStockQty);
                holder.itemImage = (ImageView) view.findViewById(R.id.imgFreeGood);
                view.setTag(holder);
            } else {
                holder = (FreeGoodRowHolder) view.getTag();
            }
            // A recycled view without a tag gives a null holder and is returned unbound.
            if (holder != null) {
                // itemQuantities must hold an OrderLine at every group position; an index out of
                // range throws and is caught at the end.
                OrderLine item = (OrderLine) activity.itemQuantities.get(groupPosition);
                // The stock layout is only ever shown here, never hidden, so a zero setting leaves
                // it as inflated.
                if (LocationSettings.stockQtyDisplay != 0) {
                    holder.stockQtyLayout.setVisibility(View.VISIBLE);
                }
                holder.itemCodeText.setText(((OrderLine) activity.itemQuantities.get(groupPosition)).itemCode);
                holder.itemDescText.setText(((OrderLine) activity.itemQuantities.get(groupPosition)).itemName);
                holder.stockText.setText(AppHelper.getAutoUom(activity,
                        ((OrderLine) activity.itemQuantities.get(groupPosition)).itemCode,
                        ((OrderLine) activity.itemQuantities.get(groupPosition)).availableStock, true, ""));
                // Quantity is formatted with LocationSettings.qtyDecimals decimals.
                holder.qtyEdit.setText(AppUtils.convertDoubleToStrTrimZero(
                        ((OrderLine) activity.itemQuantities.get(groupPosition)).quantity,
                        LocationSettings.qtyDecimals));
                EditText qtyEdit = holder.qtyEdit;
                // Puts the cursor after the text so typed digits append.
                qtyEdit.setSelection(qtyEdit.getText().length());
                holder.mainLayout.setOnClickListener(new ChoiceClickListener(this, groupPosition, holder, 2));

                // Load the item image, falling back to the default category icon
                String imageUrl = item.imageUrl;
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.category_default);
                    // Glide keys its cache on the URL plus this signature, so a changed imageKey
                    // reloads the image even when the URL is the same.
                    options.signature(new ObjectKey(item.imageKey));
                    Glide.with(activity)
                            .load(imageUrl.trim().replaceAll(" ", "%20")).apply(options).into(holder.itemImage);
                } else {
                    // Clearing cancels any load still attached to a recycled row, so it cannot
                    // later replace the default icon.
                    Glide.with(activity).clear(holder.itemImage);
                    holder.itemImage.setImageDrawable(activity.getDrawable(R.drawable.category_default));
                }
                holder.itemImage.setOnClickListener(new DispatchClickListener2(this, item, groupPosition));

                // Only the selected group is highlighted, and only while the keypad is
                // visible. Every other row is reset here, because a recycled view may still carry
                // the highlight.
                if (activity.selectedGroup == groupPosition && activity.keypadLayout.getVisibility() == View.VISIBLE) {
                    // mutate() gives this row its own copy, so recoloring the layers does not tint
                    // the shared bg_cardview drawable used elsewhere.
                    LayerDrawable shape = (LayerDrawable) activity.getResources().getDrawable(R.drawable.bg_cardview).mutate();
                    GradientDrawable firstGradient = (GradientDrawable) shape.findDrawableByLayerId(R.id.gradientDrawble);
                    GradientDrawable secondGradient = (GradientDrawable) shape.findDrawableByLayerId(R.id.gradientDrawble2);
                    GradientDrawable thirdGradient = (GradientDrawable) shape.findDrawableByLayerId(R.id.gradientDrawble3);
                    firstGradient.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                    secondGradient.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                    thirdGradient.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                    holder.mainLayout.setBackground(shape);
                    holder.qtyEdit.setPadding(0, 0, 0, 5);
                    holder.qtyEdit.setBackgroundResource(R.drawable.bottom_underline);
                } else {
                    // Restores the plain background and removes the underline and padding the
                    // highlight added.
                    holder.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_white_round_corner));
                    holder.mainLayout.setPadding(0, 0, 0, 0);
                    holder.qtyEdit.setBackgroundResource(0);
                    holder.qtyEdit.setPadding(0, 0, 0, 0);
                }

                // Green check for a positive quantity, gray for zero or less.
                if (item.quantity > 0.0) {
                    holder.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_green_check));
                } else {
                    holder.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_circle_gray_check));
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, FreeGoodAdjustmentAdapter.class.getSimpleName());
        }
        return view;
    }
}
