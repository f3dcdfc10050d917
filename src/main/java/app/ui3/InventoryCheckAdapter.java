/*
 * Binds the inventory check screen's list rows, each showing an item's code, name, per-unit
 * quantities, image and counted status. The adapter keeps no list of its own: the constructor
 * stores the items in the activity's visibleItems, and every count, lookup and bind reads that
 * field, so the activity and adapter share one list. Units for an item are fetched once and cached
 * on the row, and the quantity text stored on the row is split and spread across them.
 * Highlighting depends on the activity's editingIndex, keypad visibility and unit button text, so
 * a change to any of those needs a rebind to show.
 */
package app.ui3;

import android.view.Gravity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.ClickHandler;
import app.data.LocationSettings;
import app.model.UnitOfMeasure;
import app.print.ReportRow;
import app.ui2.ClickDispatcher;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.InventoryCheck;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class InventoryCheckAdapter extends BaseAdapter {
    public final InventoryCheck check;
    public final ActivityHolder holderListener;

    public InventoryCheckAdapter(InventoryCheck check, ArrayList items, ActivityHolder activityHolder) {
        this.check = check;
        // The given list replaces the activity's visibleItems, so any list held there before is no
        // longer what this adapter or the activity reads.
        check.visibleItems = items;
        this.holderListener = activityHolder;
    }

    @Override
    public final int getCount() {
        return this.check.visibleItems.size();
    }

    @Override
    public final Object getItem(int positionm) {
        return this.check.visibleItems.get(positionm);
    }

    @Override
    public final long getItemId(int positionm) {
        // Ids are just positions, so they change when the list is reordered.
        return positionm;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup group) {
        Exception e;
        InventoryCheck inventoryCheck = this.check;
        View rowView = convertView;

        try {
            InventoryCheckHolder holder;
            // Recycled rows reuse the holder stored in their tag; new rows are inflated once and
            // their child views looked up once.
            if (convertView != null) {
                Object tag = convertView.getTag();
                rowView = convertView;
                holder = (InventoryCheckHolder) tag;
            } else {
                holder = new InventoryCheckHolder();
                // With a null parent the attach flag has no effect, so the inflated view itself is
                // returned and used as the row.
                convertView = inventoryCheck.getLayoutInflater().inflate(R.layout.inventorycheck_child_layout, null, true);
                rowView = convertView;
                holder.itemCodeText = (TextView) convertView.findViewById(R.id.tv1);
                holder.itemDescText = (TextView) convertView.findViewById(R.id.tv2);
                holder.baseLayout = (LinearLayout) convertView.findViewById(R.id.llBase);
                holder.qtyRow = (LinearLayout) convertView.findViewById(R.id.qtyRow);
                holder.invoiceSalesImage = (ImageView) convertView.findViewById(R.id.imgInvoiceSales);
                holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.linMainLayout);
                holder.statusImage = (ImageView) convertView.findViewById(R.id.imgSetStatusGreen);
                rowView = convertView;
                convertView.setTag(holder);
            }

            if (holder != null) {
                // The list must hold ReportRow objects; any other type throws and is caught below.
                ReportRow row = (ReportRow) inventoryCheck.visibleItems.get(position);
                holder.itemCodeText.setText(AppUtils.getTrimmedItemCode("", row.code));
                holder.itemDescText.setText(row.name);
                // A new listener is made on every bind so it carries this row's position, not the
                // one the recycled view had before.
                holder.baseLayout.setOnClickListener(new ClickDispatcher(position, 4, this));
                // Unit cells are rebuilt from scratch on each bind; without clearing, a recycled
                // row would keep the previous item's cells.
                holder.qtyRow.removeAllViews();
                // Units are loaded only when the row has none yet, then stored on the row so later
                // binds skip the lookup; an item that has no units fetches again on every bind.
                if (row.children == null || row.children.size() == 0) {
                    row.children = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, this.check, row.code);
                }

                if (row.children.size() > 0) {
                    String[] quantities = null;
                    if (row.title != null) {
                        // The separator is placed inside a regex character class, so each of its
                        // characters splits the text; with a separator of "|", "5|0|2" becomes
                        // ["5", "0", "2"].
                        quantities = row.title.split("[" + LocationSettings.getPathSeparator() + "]");
                    }

                    for (int index = 0; index < row.children.size(); ++index) {
                        UnitOfMeasure unit = (UnitOfMeasure) row.children.get(index);
                        // Quantities go to units by index: with ["5", "0"] and three units, the
                        // third unit gets "0", and a null title sets every unit to "0". These
                        // values overwrite unit.value on every bind.
                        if (quantities != null && index < quantities.length) {
                            unit.value = quantities[index];
                        } else {
                            unit.value = "0";
                        }

                        // Each unit gets a cell of weight 1, so the cells share the row's spare
                        // width equally, with a 15-pixel left margin.
                        ViewGroup.MarginLayoutParams cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
                        LinearLayout cellLayout = new LinearLayout(this.check);
                        cellParams.setMargins(15, 0, 0, 0);
                        cellLayout.setOrientation(LinearLayout.HORIZONTAL);
                        cellLayout.setGravity(Gravity.CENTER);
                        cellLayout.setLayoutParams(cellParams);
                        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout innerLayout = new LinearLayout(this.check);
                        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
                        innerLayout.setLayoutParams(innerParams);
                        TextView unitNameView = new TextView(this.check);
                        TextView qtyView = new TextView(this.check);
                        String qtyText;
                        // Only a value exactly equal to "0" skips removeLeadingZeros; any other
                        // value, such as "05", goes through it.
                        if (unit.value.equals("0")) {
                            qtyText = unit.value;
                        } else {
                            qtyText = AppUtils.removeLeadingZeros(unit.value);
                        }

                        qtyView.setText(qtyText);
                        unitNameView.setText(unit.displayUom);
                        // The quantity uses the heading style with the field value color, and the
                        // unit name uses the small value style with the heading color.
                        qtyView.setTextAppearance(this.check, R.style.xva_txt_fieldHeading);
                        qtyView.setTextColor(this.check.getResources().getColor(R.color.xva_txt_color_filedValues));
                        unitNameView.setTextAppearance(this.check, R.style.xva_txt_fieldValuesSamll);
                        unitNameView.setTextColor(this.check.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                        qtyView.setPadding(0, 0, 5, 0);
                        unitNameView.setGravity(4);
                        qtyView.setGravity(4);
                        // The unit being edited is underlined: search frame visible, this row is
                        // the editing row, and the unit button shows this unit's code.
                        if (this.check.keypadLayout.getVisibility() == View.VISIBLE && this.check.editingIndex == position && this.check.unitButton.getText().toString().equals(unit.uomCode)) {
                            innerLayout.setBackgroundResource(R.drawable.bottom_underline);
                            innerLayout.setPadding(0, 0, 0, 5);
                        } else {
                            innerLayout.setBackgroundResource(0);
                        }

                        // The quantity comes before the unit name inside each cell.
                        innerLayout.addView(qtyView);
                        innerLayout.addView(unitNameView);
                        cellLayout.addView(innerLayout);
                        holder.qtyRow.addView(cellLayout);
                    }
                }

                if (row.subtitle != null && !row.subtitle.isEmpty()) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.category_default);
                    // The Glide signature makes row.footer part of the cache key, so a changed
                    // footer value forces the image to reload instead of reusing the cached copy.
                    options.signature(new ObjectKey(row.footer));
                    String link = row.subtitle.trim();
                    // The URL is trimmed and its spaces are encoded as %20 before loading; the
                    // placeholder shows until the load completes.
                    Glide.with(this.check).load(link.replaceAll(" ", "%20")).apply(options).into(holder.invoiceSalesImage);
                } else {
                    // Clearing cancels any load still pending on a recycled image view, so an
                    // earlier row's image cannot land on this row after the default is set.
                    Glide.with(this.check).clear(holder.invoiceSalesImage);
                    holder.invoiceSalesImage.setImageDrawable(this.check.getDrawable(R.drawable.category_default));
                }

                // A click on the image gets a fresh handler holding this row and position.
                holder.invoiceSalesImage.setOnClickListener(new ClickHandler(this, row, position, 1));
                if (inventoryCheck.editingIndex == position) {

                    // mutate() gives this drawable its own state, so recoloring its layers does
                    // not change other views that use bg_cardview.
                    LayerDrawable cardDrawable = (LayerDrawable) inventoryCheck.getResources().getDrawable(R.drawable.bg_cardview).mutate();
                    GradientDrawable firstLayer = (GradientDrawable) cardDrawable.findDrawableByLayerId(R.id.gradientDrawble);
                    GradientDrawable secondLayer = (GradientDrawable) cardDrawable.findDrawableByLayerId(R.id.gradientDrawble2);
                    GradientDrawable thirdLayer = (GradientDrawable) cardDrawable.findDrawableByLayerId(R.id.gradientDrawble3);
                    // All three layers get the same primary color, read through the base
                    // activity's static appResources.
                    firstLayer.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                    secondLayer.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
                    thirdLayer.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));

                    holder.mainLayout.setBackground(cardDrawable);
                } else {
                    // Padding is reset to zero only in this branch.
                    holder.mainLayout.setBackground(inventoryCheck.getResources().getDrawable(R.drawable.bg_white_round_corner));
                    holder.mainLayout.setPadding(0, 0, 0, 0);
                }

                // A totalValue above zero shows green; zero or a negative value shows gray.
                if (row.totalValue > 0.0D) {
                    holder.statusImage.setImageDrawable(inventoryCheck.getResources().getDrawable(R.drawable.ic_circle_green_check));
                } else {
                    holder.statusImage.setImageDrawable(inventoryCheck.getResources().getDrawable(R.drawable.ic_circle_gray_check));
                }
            }
        } catch (Exception ex) {
            // Errors are logged and the row view is still returned, even if it is only partly
            // bound.
            e = ex;
            AppHelper.logException("getGroupView", e, InventoryCheckAdapter.class.getSimpleName());
            return rowView;
        }

        return rowView;
    }
}
