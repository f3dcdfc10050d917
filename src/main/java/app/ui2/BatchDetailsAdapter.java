/*
 * Feeds a RecyclerView of batch lines for a returns-and-damages order, one row per list element,
 * each read as a ProductType. Each bind reads shared state from the details screen: the order
 * details, reason categories, selected row index, keypad visibility and the text of its unit and
 * location buttons. From these it builds a reason picker, one quantity line per unit of measure, a
 * highlighted card for the selected row, a computed quantity, a sale-price total, a date and a
 * batch-number field. Listeners and a text watcher made on each bind carry the position, holder
 * and product, so edits reach the right ProductType. The bind also writes the reason adapter and
 * view ids back onto the screen, so the screen holds those from the most recent bind.
 */
package app.ui2;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.model.UnitOfMeasure;
import app.model2.ProductType;
import app.ui3.ImageClickListener;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.ReturnsDamagesBatchDetails;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class BatchDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row data in display order. The bind writes derived values back into these objects, namely
     * the cached unit list and the chosen reason code.
     */
    public final ArrayList items;
    /**
     * Used only to inflate row layouts in onCreateViewHolder.
     */
    public final ReturnsDamagesBatchDetails activity;
    public final ImageClickListener callback;
    /**
     * Screen whose shared fields drive every bind; resources, drawables and the reason lists all
     * come from here.
     */
    public final ReturnsDamagesBatchDetails detailsScreen;
    /**
     * Last inflated row view, overwritten by each onCreateViewHolder call.
     */
    public View rowView;

    /**
     * The first screen argument becomes detailsScreen and the second becomes activity. The product
     * list is held by reference, so changes made to it by the caller show through.
     */
    public BatchDetailsAdapter(ReturnsDamagesBatchDetails batchDetails, ReturnsDamagesBatchDetails batchDetails1, ArrayList products, ImageClickListener imageCallback) {
        detailsScreen = batchDetails;
        activity = batchDetails1;
        items = products;
        callback = imageCallback;
    }


    @Override
    public int getItemCount() {
        // The count follows the backing list directly, so the caller must notify the adapter after
        // changing that list.
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates EditHolder instances, so this cast holds for every bind.
        EditHolder edit = (EditHolder) holder;
        // Any exception below is logged and the rest of this row's setup is skipped, which leaves
        // a recycled holder showing part of its earlier content.
        try {
            ProductType product = (ProductType) items.get(position);
            LinearLayout layout = edit.layout;
            String amount;
            double mrp;
            String temp;
            OptionMenuPopup menuPopup;

            TextView reason = edit.reasonView;
            TextView mrpPrice = edit.mrpView;
            TextView date = edit.dateView;
            View status = edit.statusIcon;
            TextView amountTotal = edit.amountView;
            TextView serialField = edit.batchField;

            ViewGroup buomContainer = edit.qtyRow;
            CommonMethods.applyPrimaryBackgroundColor(layout);
            // When salesMode is 3 the options are built only on a holder's first bind, so a recycled
            // holder keeps the list from its last bind. Index 0 is always the "select one" placeholder.
            if (LocationSettings.salesMode != 3 || edit.options.isEmpty()) {
                // Order type "2" offers categories whose subCount is 8, and every other type
                // offers those with subCount 51. Descriptions keep the order of reasonCategories.
                if (detailsScreen.orderDetails.getOrderType().equals(String.valueOf(2))) {
                    edit.options.clear();
                    edit.options.add(detailsScreen.getResources().getString(R.string.Lbl_Text_SelectOne));
                    for (int search = 0; search < detailsScreen.reasonCategories.size(); search++) {
                        if (((DbCategoryBase) detailsScreen.reasonCategories.get(search)).subCount == 8) {
                            edit.options.add(((DbCategoryBase) detailsScreen.reasonCategories.get(search)).categoryDescription);
                        }
                    }
                } else {
                    edit.options.clear();
                    edit.options.add(detailsScreen.getResources().getString(R.string.Lbl_Text_SelectOne));
                    for (int search = 0; search < detailsScreen.reasonCategories.size(); search++) {
                        if (((DbCategoryBase) detailsScreen.reasonCategories.get(search)).subCount == 51) {
                            edit.options.add(((DbCategoryBase) detailsScreen.reasonCategories.get(search)).categoryDescription);
                        }
                    }
                }
            }

            // A new popup and adapter are made on each bind. The adapter's click listener gets
            // this row's position and product, so a pick updates the right line.
            menuPopup = new OptionMenuPopup(detailsScreen, detailsScreen.batchList, detailsScreen.getResources().getString(R.string.LblText_Reason), true, true);

            detailsScreen.reasonAdapter = new DropDownOptionAdapter(edit.options, new OptionClickListener(this, edit, position, product, menuPopup));
            menuPopup.setAdapter(detailsScreen.reasonAdapter);
            // When routeMode is 1 this bind sets no click listener on the reason field.
            if (RouteSettings.routeMode != 1) {
                reason.setOnClickListener(new ExpandCollapseAction(this, 1, edit, menuPopup));
            }

            ArrayList buomlines;
            LinearLayout qtyLine;
            LinearLayout priceLine;
            int rowPosition;
            UnitOfMeasure buom;

            // Clearing first stops a rebind from stacking extra unit lines on a recycled holder.
            buomContainer.removeAllViews();
            // Units are loaded by the order's item code only when the product has none yet, and
            // are then cached on the product.
            if (product.freeProducts == null || product.freeProducts.size() == 0) {
                product.freeProducts = AppHelper.getAllBuomByItem(detailsScreen, detailsScreen.orderDetails.itemCode);
            }
            if (product.freeProducts.size() > 0) {

                // product.status holds the per-unit quantities joined by the path separator, and
                // the split breaks on any character of it. For example, pieces "2" and "5" give
                // the first unit 2 and the second 5. Units past the last piece, or every unit when
                // status is null, show "0".
                String[] buomPrices = product.status != null ? product.status.split("[" + LocationSettings.getPathSeparator() + "]") : null;
                for (rowPosition = 0; rowPosition < product.freeProducts.size(); rowPosition++) {
                    buom = (UnitOfMeasure) product.freeProducts.get(rowPosition);

                    if (buomPrices != null && rowPosition < buomPrices.length) {
                        buom.qtyText = buomPrices[rowPosition];
                    } else {
                        buom.qtyText = "0";
                    }

                    // Each unit gets a line with weight 1, so the unit lines share the container's
                    // spare width equally. Each line holds the quantity text followed by the unit
                    // name.
                    qtyLine = new LinearLayout(detailsScreen);
                    LinearLayout.LayoutParams qtyLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);

                    qtyLineParams.setMargins(15, 0, 0, 0);

                    qtyLine.setOrientation(LinearLayout.HORIZONTAL);
                    qtyLine.setGravity(Gravity.CENTER);
                    qtyLine.setLayoutParams(qtyLineParams);
                    LinearLayout.LayoutParams priceLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    priceLine = new LinearLayout(detailsScreen);
                    priceLine.setOrientation(LinearLayout.HORIZONTAL);
                    priceLine.setLayoutParams(priceLineParams);

                    TextView qtyText = new TextView(detailsScreen);
                    TextView uomDescription = new TextView(detailsScreen);
                    qtyText.setText(buom.qtyText);
                    qtyText.setPadding(0, 0, 5, 5);
                    qtyText.setTextSize(16f);
                    qtyText.setTextColor(detailsScreen.getResources().getColor(R.color.xva_txt_color_filedValues));
                    uomDescription.setText(buom.uomName);
                    uomDescription.setTextSize(11f);
                    // setTextAppearance replaces the color set just above, so the color is applied
                    // again after it.
                    qtyText.setTextAppearance(detailsScreen, R.style.xva_txt_fieldHeading);
                    qtyText.setTextColor(detailsScreen.getResources().getColor(R.color.xva_txt_color_filedValues));
                    uomDescription.setTextAppearance(detailsScreen, R.style.xva_txt_fieldValuesSamll);
                    uomDescription.setTextColor(detailsScreen.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                    uomDescription.setGravity(4);
                    qtyText.setGravity(4);
                    // The underline marks the unit now being typed
                    // on the keypad for the selected row.
                    if (detailsScreen.keypadLayout.getVisibility() == View.VISIBLE && detailsScreen.selectedIndex == position && detailsScreen.unitButton.getText().toString().equals(buom.uomName)) {
                        priceLine.setBackgroundResource(R.drawable.bottom_underline);
                        priceLine.setPadding(0, 0, 0, 5);
                    } else {
                        // Resetting to 0 clears an underline left by an earlier bind of a recycled
                        // view.
                        priceLine.setBackgroundResource(0);
                    }

                    priceLine.addView(qtyText);
                    priceLine.addView(uomDescription);

                    qtyLine.addView(priceLine);
                    buomContainer.addView(qtyLine);
                }
            }

            View mainLayout = edit.mainLayout;

            // The selected row gets a mutated copy of the card background with all three layers
            // tinted. mutate keeps the tint from spreading to other users of the same drawable.
            if (detailsScreen.selectedIndex == position) {
                GradientDrawable gradient;
                LayerDrawable border = (LayerDrawable) detailsScreen.getResources().getDrawable(R.drawable.bg_cardview).mutate();
                GradientDrawable topStroke = (GradientDrawable) border.findDrawableByLayerId(R.id.gradientDrawble);
                GradientDrawable outline = (GradientDrawable) border.findDrawableByLayerId(R.id.gradientDrawble2);
                gradient = (GradientDrawable) border.findDrawableByLayerId(R.id.gradientDrawble3);
                topStroke.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, (Resources.Theme) null));
                outline.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, (Resources.Theme) null));
                gradient.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, (Resources.Theme) null));
                mainLayout.setBackground(border);
            } else {
                // Other rows get the grey background, with padding reset to zero in case the card
                // background changed it.
                mainLayout.setBackground(detailsScreen.getResources().getDrawable(R.drawable.returns_bg_grey));
                mainLayout.setPadding(0, 0, 0, 0);
            }

            // The date is underlined only while the keypad is open on this row and the location
            // button shows the package-date label.
            if (detailsScreen.keypadLayout.getVisibility() == View.VISIBLE && detailsScreen.selectedIndex == position && detailsScreen.locationButton.getText().toString().equalsIgnoreCase(detailsScreen.getString(R.string.LblText_PkgDate_Month))) {
                date.setBackground(detailsScreen.getResources().getDrawable(R.drawable.bottom_underline));
            } else {
                date.setBackground(null);
            }

            // A positive quantity shows the green check; zero or less shows the grey one.
            if (product.quantity > 0) {
                status.setBackground(detailsScreen.getDrawable(R.drawable.ic_circle_green_check));
            } else {
                status.setBackground(detailsScreen.getDrawable(R.drawable.ic_circle_gray_check));
            }
            // Taps on the whole row go to a listener given this row's position, holder and
            // product.
            holder.itemView.setOnClickListener(new ItemClickListener3(position, edit, this, product));

            // Factor of the searched unit, else of the default unit
            double unitFactor = 1.0;
            // With no search filter the factor stays 1.0. With a filter, it starts at 0.0 and
            // takes baseQty / factor from each default unit. It stops at the first unit whose name
            // or alias matches the filter, ignoring case. A matched unit with baseQty 12 and
            // factor 1 gives 12. If no unit is default and none matches, the factor stays 0, so
            // the quantity shows 0.0.
            if (!LocationSettings.searchFilter.isEmpty()) {
                if (product.freeProducts != null) {
                    buomlines = product.freeProducts;
                    unitFactor = 0.0;
                    Iterator iterator = buomlines.iterator();
                    while (iterator.hasNext()) {
                        UnitOfMeasure unit = (UnitOfMeasure) iterator.next();
                        if (unit.defaultFlag.equals("1")) {
                            unitFactor = unit.baseQty / unit.factor;
                        }

                        if (LocationSettings.searchFilter.equalsIgnoreCase(unit.uomName) || LocationSettings.searchFilter.equalsIgnoreCase(unit.uomAlias)) {
                            unitFactor = unit.baseQty / unit.factor;
                            break;
                        }
                    }
                } else {
                    // Without a unit list, the factor is the order line's value divided by its
                    // quantity.
                    unitFactor = detailsScreen.orderDetails.lineValue / detailsScreen.orderDetails.lineQty;
                }
            }

            // When parameter 118 is set, order type "2" uses boxQty and type "3" uses caseQty;
            // any other type shows "0".
            if (CustomerData.parameter118Value != 0) {
                if (detailsScreen.orderDetails.getOrderType().equals(String.valueOf(2))) {
                    amount = String.valueOf(AppUtils.roundDecimal(AppUtils.toDouble(detailsScreen.orderDetails.boxQty) * unitFactor, StartupLoader.version));
                } else if (detailsScreen.orderDetails.getOrderType().equals(String.valueOf(3))) {
                    amount = String.valueOf(AppUtils.roundDecimal(detailsScreen.orderDetails.caseQty * unitFactor, StartupLoader.version));
                } else {
                    amount = "0";
                }
            } else {
                // A null piece quantity counts as 0. With pieceQty "3" and a factor of 12 the text is
                // 36.0. Text that is not a number throws and ends the bind.
                String lineRawQty = detailsScreen.orderDetails.pieceQty == null ? "0" : detailsScreen.orderDetails.pieceQty;
                mrp = AppUtils.roundDecimal(Double.parseDouble(lineRawQty) * unitFactor, StartupLoader.version);
                amount = String.valueOf(mrp);
            }

            mrpPrice.setText(amount);

            if (LocationSettings.promoCouponMode == 1) {
                temp = AppUtils.formatDouble(AppUtils.roundDecimal(product.salePrice, StartupLoader.version), StartupLoader.version);
                // A price that formats as "0.0" is shortened to "0"; any other text is shown as
                // formatted, after the currency symbol.
                if (temp.equals("0.0")) {
                    temp = "0";
                }
                amountTotal.setText(detailsScreen.presalesApp.currencySymbol + temp);
            } else {
                temp = AppUtils.formatDouble(AppUtils.roundDecimal(product.salePrice, StartupLoader.version), StartupLoader.version);
                if (temp.equals("0.0")) {
                    temp = "0";
                }
                amountTotal.setText(detailsScreen.presalesApp.currencySymbol + temp);
            }
            // product.unit holds the package date. Null, empty or "0" means none is set, and the
            // placeholder pattern is shown instead.
            if (product.unit != null && !product.unit.equalsIgnoreCase("0") && !product.unit.isEmpty()) {
                date.setText(product.unit);
            } else {
                date.setText("DD/MM/YYYY");
            }
            // These are layout ids, the same on every row, so each bind writes the same values to
            // the screen.
            detailsScreen.reasonTextId = reason.getId();

            // product.name holds the chosen reason's category number. Under routeMode 1 it is
            // ignored, and "-1" sends the bind to the placeholder branch.
            String uom = RouteSettings.routeMode != 1 ? product.name : "-1";

            if (uom != null && !uom.equals("-1")) {
                String reasonText = "";
                try {
                    rowPosition = 0;

                    // The shown text is found by category number. A subCount 8 category maps to
                    // options index itemPosition + 1, guarded by the size of reasonLabels. Any
                    // other category first advances rowPosition and maps to that index. With
                    // subCounts [8, 51, 51], the third entry gets rowPosition 2 and reads
                    // options[2]. A later match overwrites an earlier one, and no match leaves the
                    // text empty.
                    for (int itemPosition = 0; itemPosition < detailsScreen.reasonCategories.size(); itemPosition++) {
                        DbCategoryBase category = (DbCategoryBase) detailsScreen.reasonCategories.get(itemPosition);

                        if (category.subCount == 8) {
                            if (category.categoryNumber.equals(uom)) {
                                if (detailsScreen.reasonLabels.size() > itemPosition + 1) {
                                    product.name = category.categoryNumber;
                                    reasonText = (String) edit.options.get(itemPosition + 1);
                                }
                            }
                        } else {
                            rowPosition++;
                            if (category.categoryNumber.equals(uom) && edit.options.size() > rowPosition) {
                                product.name = category.categoryNumber;
                                reasonText = (String) edit.options.get(rowPosition);
                            }
                        }
                    }
                    reason.setText(reasonText);
                } catch (Exception ex) {
                    // A failure here is only logged and the reason text is left as it was; the
                    // rest of the bind still runs.
                    AppHelper.logException("spinnerReason getChildView", ex, BatchDetailsAdapter.class.getSimpleName());
                }

            } else {
                // With no saved reason, the product takes the number of a category whose
                // description equals the placeholder in options index 0. If no description
                // matches, product.name keeps its value. The placeholder is shown either way.
                for (int search = 0; search < detailsScreen.reasonCategories.size(); search++) {
                    DbCategoryBase category = (DbCategoryBase) detailsScreen.reasonCategories.get(search);
                    if (category.categoryDescription.equals(edit.options.get(0))) {
                        product.name = category.categoryNumber;
                    }
                }
                reason.setText((CharSequence) edit.options.get(0));
            }
            date.setOnClickListener(new ReturnsDamagesClickListener(position, edit, this, product));

            // The old watcher is removed before setText, so filling in this product's batch number
            // does not fire a watcher tied to the holder's earlier product. The new watcher is
            // added only afterwards.
            ReturnsInputWatcher watcher = edit.watcher;
            if (watcher != null) {
                serialField.removeTextChangedListener(watcher);
            }

            serialField.setText(product.group);

            edit.watcher = new ReturnsInputWatcher(this, product, edit, 0);
            serialField.addTextChangedListener(edit.watcher);
            detailsScreen.quantityTextViewId = mrpPrice.getId();
            detailsScreen.dateTextId = date.getId();

        } catch (Exception ex) {
            AppHelper.logException("onBindViewHolder", ex, BatchDetailsAdapter.class.getSimpleName());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, since RecyclerView attaches rows itself.
        rowView = LayoutInflater.from(activity).inflate(R.layout.item_batch_details, parent, false);

        EditHolder holder = new EditHolder(rowView);
        // Each holder owns its own option list, so reason options never pass between rows through
        // a shared list.
        holder.options = new ArrayList();
        holder.layout = rowView.findViewById(R.id.llBottom);
        holder.qtyRow = rowView.findViewById(R.id.qtyRow);
        holder.amountView = rowView.findViewById(R.id.tvLineAmount);
        holder.reasonView = rowView.findViewById(R.id.btnSpinnerReason);
        holder.mrpView = rowView.findViewById(R.id.tvMrp);
        holder.mainLayout = rowView.findViewById(R.id.llMainLayout);

        holder.statusIcon = rowView.findViewById(R.id.imgSetStatusGreen);
        holder.dateView = rowView.findViewById(R.id.tvPkgDateMth);
        holder.batchField = rowView.findViewById(R.id.etBatchNumber);
        // Hint and styling are set once per holder, because they do not depend on the bound
        // product.
        holder.batchField.setHint("Enter BatchNumber");
        holder.batchField.setTextAppearance(detailsScreen, R.style.xva_txt_fieldValues);
        holder.batchField.setHintTextColor(detailsScreen.getResources().getColor(R.color.xva_txt_color_filedValues));
        holder.batchField.setBackgroundTintList(ColorStateList.valueOf(detailsScreen.getResources().getColor(R.color.xva_txt_color_fieldHeading)));

        return holder;
    }
}
