/*
 * Binds the stock-take screen's order lines as rows of an expandable list whose groups have no
 * children. Each row shows the item code or name, an optional total price and expiry date, a stock
 * badge and a product image. For the shelf, back, store and end-cap locations it also shows one
 * column per unit of measure, built from a separator-joined quantity string. The adapter keeps no
 * list of its own: the constructor puts the lines on the activity, and binding and toggleGroup
 * read and write the activity's open and selected group indexes, keypad panel, unit button and
 * current location. toggleGroup ends by clearing the static scan flag and calling
 * notifyDataSetChanged, so every visible row is bound again with the new state.
 */
package app.ui2;

import android.graphics.Color;
import android.content.Context;
import android.view.Gravity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.listeners.ActionClickListener2;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.DisplayLocation;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class StockTakeExpandableAdapter extends CountedExpandableAdapter {
    /**
     * Screen that owns the order lines and all selection state; every method here reads and writes
     * its fields directly.
     */
    public final StockTakeV2 activity;
    public final TransactionHolder listener;

    public StockTakeExpandableAdapter(StockTakeV2 stockTakeV2, ArrayList arrayList, TransactionHolder transactionHolder) {
        // The base gets the line count at construction, and the list is then stored on the
        // activity, so every later read goes through activity.orderItems.
        super(arrayList.size(), 1);
        stockTakeV2.orderItems = arrayList;
        this.activity = stockTakeV2;
        this.listener = transactionHolder;
    }

    /**
     * Handles a tap on group i by collapsing any other open group, opening the keypad for line i,
     * then expanding the group or hiding the panel. Whichever path runs, the scan flag is cleared
     * and the rows are bound again at the end.
     */
    public static void toggleGroup(StockTakeExpandableAdapter stockTakeExpandableAdapter, int i) {
        StockTakeV2 stockTakeV2 = stockTakeExpandableAdapter.activity;
        try {
            // For a line with uploadStatus 1 nothing opens and only the alert shows, but the
            // scan-flag reset and refresh below still run.
            if (((OrderLine2) stockTakeV2.orderItems.get(i)).uploadStatus == 1) {
                stockTakeV2.displayItemUploadAlert();
            } else {
                int i2 = StockTakeV2.FILTER_NONE;
                // When the tap comes with isScanSelected set, the open group is left alone, so the
                // checks below still see the old openedGroupIndex.
                if (!TransactionBaseV2.isScanSelected) {
                    int openedGroup = stockTakeV2.openedGroupIndex;
                    // Tapping the open group collapses it, clears the index and calls
                    // btnKeyPadOk(null). Unless a call in between sets the index again, it is -1
                    // at the check below, so i is expanded once more.
                    if (openedGroup == i) {
                        stockTakeV2.expandableList.collapseGroup(i);
                        stockTakeV2.openedGroupIndex = -1;
                        stockTakeV2.btnKeyPadOk(null);
                    } else if (openedGroup != -1) {
                        stockTakeV2.setDisplayValue("0");
                        stockTakeV2.expandableList.collapseGroup(stockTakeV2.openedGroupIndex);
                        stockTakeV2.openedGroupIndex = -1;
                    }
                }
                stockTakeV2.hideKeyboard();
                // Visibility is read before openKeypadForItem and onDataUpdated, so the decision below
                // reflects the panel as it was before this tap.
                int visibility = stockTakeV2.keypadLayout.getVisibility();
                stockTakeV2.openKeypadForItem(i);
                stockTakeV2.onDataUpdated();
                // If i is already recorded as open, a hidden panel reopens the
                // group. A visible panel is hidden instead, and the open index is cleared.
                if (stockTakeV2.openedGroupIndex != i) {
                    stockTakeV2.expandableList.expandGroup(i);
                    stockTakeV2.openedGroupIndex = i;
                } else if (visibility == View.GONE) {
                    stockTakeV2.expandableList.expandGroup(i);
                    stockTakeV2.openedGroupIndex = i;
                } else {
                    stockTakeV2.openedGroupIndex = -1;
                    stockTakeV2.keypadLayout.setVisibility(View.GONE);
                }
            }
            // The scan flag only affects this one tap. notifyDataSetChanged re-binds the rows so
            // that their underlines and badges follow the new open group and panel state.
            int i4 = StockTakeV2.FILTER_NONE;
            TransactionBaseV2.isScanSelected = false;
            stockTakeExpandableAdapter.notifyDataSetChanged();
        } catch (Exception unused) {
        }
    }

    /**
     * Rebuilds one location row for line i, with one column per unit of measure. Quantities are
     * taken in order from displayQty, split on the path separator. Units beyond the number of parts get
     * "0", extra parts are ignored, and a null displayQty gives "0" for every unit. Example: with
     * separator "|" and three units, "3|0|12" gives 3, 0 and 12.
     */
    public final void addQuantityViews(int i, OrderLine2 orderLine2, LinearLayout linearLayout, String displayQty, DisplayLocation displayLocation) {
        String[] quantities;
        try {
            // Columns are rebuilt from scratch on each bind, so a recycled row never keeps columns
            // from the line it showed before.
            linearLayout.removeAllViews();
            ArrayList arrayList = orderLine2.uomList;
            StockTakeV2 stockTakeV2 = this.activity;
            try {
                // Units are looked up only when the line has a null or empty list, and the result
                // is cached on the line, so the four location rows of one bind share the same
                // list. If the lookup gives an empty list, the row stays empty.
                if (arrayList == null || arrayList.size() == 0) {
                    orderLine2.uomList = AppHelper.getAllBuomByItem(stockTakeV2, orderLine2.itemCode);
                }
                if (orderLine2.uomList.size() > 0) {
                    if (displayQty != null) {
                        // The separator is placed in a regex character class, so a character such
                        // as "|" or "." is matched literally. For example, "|" gives "[|]". split
                        // drops trailing empty parts, so "3|4|" yields two parts and the third
                        // unit shows "0".
                        quantities = displayQty.split("[" + LocationSettings.getPathSeparator() + "]");
                    } else {
                        quantities = null;
                    }
                    int i2 = 0;
                    while (i2 < orderLine2.uomList.size()) {
                        UnitOfMeasure unitOfMeasure = (UnitOfMeasure) orderLine2.uomList.get(i2);
                        if (quantities != null && i2 < quantities.length) {
                            // quantityValue is written onto the shared UnitOfMeasure object, so
                            // after getGroupView's four calls it holds the value from the last row
                            // built, the end cap.
                            unitOfMeasure.quantityValue = quantities[i2];
                        } else {
                            unitOfMeasure.quantityValue = "0";
                        }
                        // Zero width with weight 0.5 makes the columns split the row width by
                        // weight.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
                        LinearLayout linearLayout2 = new LinearLayout(stockTakeV2);
                        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout2.setGravity(Gravity.END);
                        linearLayout2.setLayoutParams(layoutParams);
                        TextView textView = new TextView(stockTakeV2);
                        TextView textView2 = new TextView(stockTakeV2);
                        // An exact "0" is shown as is. Any other value, including the parsed
                        // parts, goes through removeLeadingZeros first.
                        textView2.setText(unitOfMeasure.quantityValue.equals("0") ? unitOfMeasure.quantityValue : AppUtils.removeLeadingZeros(unitOfMeasure.quantityValue));
                        textView2.setPadding(0, 0, 5, 5);
                        textView2.setTextSize(16.0f);
                        textView2.setTextColor(stockTakeV2.getResources().getColor(R.color.xva_txt_color_filedValues));
                        textView.setText(unitOfMeasure.displayUom);
                        textView.setTextSize(11.0f);
                        textView.setTextColor(stockTakeV2.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                        textView.setPadding(0, 0, 0, 7);
                        // The quantity is added before the unit label, so in each end-aligned
                        // column the number sits to the left of its unit code.
                        linearLayout2.addView(textView2);
                        linearLayout2.addView(textView);
                        linearLayout.addView(linearLayout2);
                        // A column is underlined only while the detail panel is visible,
                        // this row is the selected group, the Unit key's text
                        // matches the unit's code ignoring case, and this is the selected location.
                        // Every other column gets a null background, so a recycled view drops old
                        // underlines.
                        if (stockTakeV2.keypadLayout.getVisibility() == View.VISIBLE && stockTakeV2.selectedGroupIndex == i) {
                            if (stockTakeV2.unitButton.getText().toString().equalsIgnoreCase(unitOfMeasure.uomCode) && displayLocation == stockTakeV2.currentLocation) {
                                textView2.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.bottom_underline));
                                textView.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.bottom_underline));
                            } else if (stockTakeV2.unitButton.getText().toString().equalsIgnoreCase(unitOfMeasure.uomCode) && displayLocation == stockTakeV2.currentLocation) {
                                textView2.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.bottom_underline));
                                textView.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.bottom_underline));
                            } else if (stockTakeV2.unitButton.getText().toString().equalsIgnoreCase(unitOfMeasure.uomCode) && displayLocation == stockTakeV2.currentLocation) {
                                textView2.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.bottom_underline));
                                textView.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.bottom_underline));
                            } else if (stockTakeV2.unitButton.getText().toString().equalsIgnoreCase(unitOfMeasure.uomCode) && displayLocation == stockTakeV2.currentLocation) {
                                textView2.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.bottom_underline));
                                textView.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.bottom_underline));
                            } else {
                                textView2.setBackground(null);
                                textView.setBackground(null);
                            }
                        } else {
                            textView2.setBackground(null);
                            textView.setBackground(null);
                        }
                        i2++;
                    }
                    return;
                }
                return;
            } catch (Exception e) {
                // Failures are logged as addLayoutForQuantity. The row keeps whatever columns were
                // added before the failure.
                AppHelper.logException("addLayoutForQuantity", e, StockTakeExpandableAdapter.class.getSimpleName());
                return;
            }
        } catch (Exception e2) {
            AppHelper.logException("addLayoutForQuantity", e2, StockTakeExpandableAdapter.class.getSimpleName());
        }
    }

    /**
     * Sets the stock badge from stockStatus and stockQuantity. A negative quantity or status -1
     * only puts the gray check image on stockStatusImage. Otherwise, when that image view exists,
     * status 0 shows the red out-of-stock badge and status 3 shows red while the quantity is
     * exactly 0 and green otherwise. Any other status sets the green check as the image
     * background. Without stockStatusImage nothing is changed.
     */
    public final void setStockIndicator(KeyPadLocations keyPadLocations, OrderLine2 orderLine2) {
        try {
            int stockStatus = orderLine2.stockStatus;
            double stockQuantity = orderLine2.stockQuantity;
            AppCompatActivity stockTakeV2 = this.activity;
            // Example: quantity -1 with status 2 falls through to the gray check below, and so
            // does status -1 with any quantity.
            if (stockQuantity >= 0.0d && stockStatus != -1) {
                View view = keyPadLocations.stockStatusImage;
                if (view != null) {
                    if (stockStatus == 0) {
                        keyPadLocations.stockIndicatorLayout.setVisibility(View.VISIBLE);
                        keyPadLocations.stockIndicatorLayout.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.stock_red_indicator_bg));
                        keyPadLocations.stockIndicatorText.setTextColor(stockTakeV2.getResources().getColor(R.color.toast_error));
                        keyPadLocations.stockIndicatorText.setText(R.string.Lbl_Text_oos);
                        return;
                    }
                    if (stockStatus == 3) {
                        keyPadLocations.stockIndicatorLayout.setVisibility(View.VISIBLE);
                        // Example: status 3 with quantity 0.0 shows the downloading message in
                        // red; with quantity 5.0 it shows the sync label in green.
                        if (stockQuantity == 0.0d) {
                            keyPadLocations.stockIndicatorLayout.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.stock_red_indicator_bg));
                            keyPadLocations.stockIndicatorText.setTextColor(stockTakeV2.getResources().getColor(R.color.toast_error));
                            keyPadLocations.stockIndicatorText.setText(R.string.Msg_Stock_Downloading);
                            return;
                        } else {
                            keyPadLocations.stockIndicatorLayout.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.stock_green_indicator_bg));
                            keyPadLocations.stockIndicatorText.setTextColor(stockTakeV2.getResources().getColor(R.color.toast_success));
                            keyPadLocations.stockIndicatorText.setText(R.string.LblText_StockSync);
                            return;
                        }
                    }
                    // Reached for statuses other than 0 and 3 when the quantity is zero or more,
                    // for example status 1 or 2.
                    view.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.ic_circle_green_check));
                    return;
                }
                return;
            }
            ImageView imageView = keyPadLocations.stockStatusImage;
            if (imageView != null) {
                imageView.setImageDrawable(stockTakeV2.getResources().getDrawable(R.drawable.ic_circle_gray_check));
            }
        } catch (Exception e) {
            AppHelper.logException("setStockTakenIndicator", e, StockTakeExpandableAdapter.class.getSimpleName());
        }
    }

    /**
     * Every group reports zero children, so expanding a group adds no child rows, and this method
     * returns the passed view unchanged.
     */
    @Override // android.widget.ExpandableListAdapter
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        return view;
    }

    @Override // android.widget.ExpandableListAdapter
    public final int getChildrenCount(int i) {
        return 0;
    }

    /**
     * Binds order line groupPosition into a row. It reuses the KeyPadLocations holder kept in a
     * recycled view's tag; otherwise it inflates stock_taking_main_v2 and looks up the views once.
     * Flags in LocationSettings and RouteSettings decide which parts are shown. A failure at any
     * step is logged, and the view is returned as far as it was bound.
     */
    @Override // android.widget.ExpandableListAdapter
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        KeyPadLocations keyPadLocations;
        View view2 = view;
        StockTakeV2 stockTakeV2 = this.activity;
        if (view2 != null) {
            try {
                // If a recycled view's tag is not a KeyPadLocations, the cast fails and the view
                // is returned without being bound.
                keyPadLocations = (KeyPadLocations) view2.getTag();
            } catch (Exception e) {
                AppHelper.logException("getGroupView", e, StockTakeExpandableAdapter.class.getSimpleName());
                return view2;
            }
        } else {
            KeyPadLocations keyPadLocations2 = new KeyPadLocations();
            try {
                // Inflated with a null parent, so no parent layout params are applied to the root
                // at this point.
                view2 = ((LayoutInflater) stockTakeV2.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stock_taking_main_v2, (ViewGroup) null);
                keyPadLocations2.itemDesc = (TextView) view2.findViewById(R.id.tvItemDesc);
                keyPadLocations2.qtyView = (TextView) view2.findViewById(R.id.tvQty);
                keyPadLocations2.itemCodeView = (TextView) view2.findViewById(R.id.tvItemCode);
                keyPadLocations2.totalPriceView = (TextView) view2.findViewById(R.id.tvTotalGrossPrice);
                keyPadLocations2.stockStatusImage = (ImageView) view2.findViewById(R.id.imgStockStatus);
                LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.linMainLayout);
                keyPadLocations2.row2Layout = (RelativeLayout) view2.findViewById(R.id.relRow2);
                keyPadLocations2.shelfTitle = (TextView) view2.findViewById(R.id.tvShelfLocationTitle);
                keyPadLocations2.displayTitle = (TextView) view2.findViewById(R.id.tvDisplayLocationTitle);
                keyPadLocations2.storeTitle = (TextView) view2.findViewById(R.id.tvStoreLocationTitle);
                keyPadLocations2.endCapTitle = (TextView) view2.findViewById(R.id.tvEndCapLocationTitle);
                TextView shelfLocationView = (TextView) view2.findViewById(R.id.tvShelfLocation);
                keyPadLocations2.displayLocation = (TextView) view2.findViewById(R.id.tvDisplayLocation);
                keyPadLocations2.storeLocation = (TextView) view2.findViewById(R.id.tvStoreLocation);
                keyPadLocations2.endCapLocation = (TextView) view2.findViewById(R.id.tvEndCapLocation);
                keyPadLocations2.expiryDateLayout = (LinearLayout) view2.findViewById(R.id.llExpiryDate);
                keyPadLocations2.expiryDateTitle = (TextView) view2.findViewById(R.id.tvExpiryDateTitle);
                keyPadLocations2.expiryDateView = (TextView) view2.findViewById(R.id.tvExpiryDate);
                keyPadLocations2.shelfLayout = (LinearLayout) view2.findViewById(R.id.llShelf);
                keyPadLocations2.displayLayout = (LinearLayout) view2.findViewById(R.id.llDisplay);
                keyPadLocations2.storeLayout = (LinearLayout) view2.findViewById(R.id.llStore);
                keyPadLocations2.endCapLayout = (LinearLayout) view2.findViewById(R.id.llEndCap);
                keyPadLocations2.stockTakeImage = (ImageView) view2.findViewById(R.id.imgStockTake);
                keyPadLocations2.qtyShelfRow = (LinearLayout) view2.findViewById(R.id.qtyShelfRow);
                keyPadLocations2.qtyDisplayRow = (LinearLayout) view2.findViewById(R.id.qtyDisplayRow);
                keyPadLocations2.qtyStoreRow = (LinearLayout) view2.findViewById(R.id.qtyStoreRow);
                keyPadLocations2.qtyEndCapRow = (LinearLayout) view2.findViewById(R.id.qtyEndCapRow);
                keyPadLocations2.stockIndicatorLayout = (LinearLayout) view2.findViewById(R.id.llStock_Indicator);
                keyPadLocations2.stockIndicatorText = (TextView) view2.findViewById(R.id.tvStock_Indicator);
                // The holder is stored in the tag, so later binds of this view skip all the
                // findViewById lookups.
                view2.setTag(keyPadLocations2);
                keyPadLocations = keyPadLocations2;
            } catch (Exception e2) {
                AppHelper.logException("getGroupView", e2, StockTakeExpandableAdapter.class.getSimpleName());
                return view2;
            }
        }
        // A recycled view whose tag is null is returned as it is.
        if (keyPadLocations == null) {
            return view2;
        }
        try {
            OrderLine2 orderLine2 = (OrderLine2) stockTakeV2.orderItems.get(groupPosition);
            // The second row shows only when routeEnabled is 1 and hideRouteRow is not 1. Both
            // branches set the visibility, so a recycled row does not keep its old state.
            if (RouteSettings.routeEnabled != 1 || LocationSettings.hideRouteRow == 1) {
                keyPadLocations.row2Layout.setVisibility(View.GONE);
            } else {
                keyPadLocations.row2Layout.setVisibility(View.VISIBLE);
            }
            if (LocationSettings.expiryEnabled == 1) {
                keyPadLocations.expiryDateLayout.setVisibility(View.VISIBLE);
                // A date containing "-" is reformatted as day/month/year with an English locale.
                // Any other value is shown as stored, and null shows as empty text.
                if (orderLine2.expiryDate != null && orderLine2.expiryDate.contains("-")) {
                    keyPadLocations.expiryDateView.setText(AppUtils.getStockExpiryFormattedDate(orderLine2.expiryDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
                } else {
                    keyPadLocations.expiryDateView.setText(orderLine2.expiryDate);
                }
            } else {
                keyPadLocations.expiryDateLayout.setVisibility(View.GONE);
                keyPadLocations.expiryDateTitle.setVisibility(View.GONE);
            }
            if (LocationSettings.showTotalPrice == 1) {
                keyPadLocations.totalPriceView.setVisibility(View.VISIBLE);
                // The total is stockQuantity times unitPrice, rounded and then formatted with
                // StartupLoader.version passed to both calls. For example, 4 times 2.5 gives 10
                // before formatting. A formatted "0.0" is shown as "0".
                String formatDouble = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.stockQuantity * orderLine2.unitPrice, StartupLoader.version), StartupLoader.version);
                if (formatDouble.equals("0.0")) {
                    formatDouble = "0";
                }
                keyPadLocations.totalPriceView.setText(formatDouble);
            } else {
                keyPadLocations.totalPriceView.setVisibility(View.GONE);
            }
            // The text colors set in this block are defaults that the color-code step below can
            // replace. With showItemCodeOnly 1 the item name goes into the code view.
            if (LocationSettings.showItemCodeOnly == 1) {
                keyPadLocations.itemDesc.setVisibility(View.GONE);
                keyPadLocations.itemCodeView.setText(orderLine2.itemName);
            } else {
                keyPadLocations.itemCodeView.setText(AppUtils.getTrimmedItemCode(orderLine2.rawItemCode, orderLine2.itemCode));
                if (orderLine2.stockStatus == 1) {
                    keyPadLocations.itemDesc.setTextColor(stockTakeV2.getResources().getColor(R.color.footer_button_color));
                    keyPadLocations.itemDesc.setText(orderLine2.itemName);
                } else {
                    keyPadLocations.itemDesc.setTextColor(stockTakeV2.getResources().getColor(R.color.txt_grey));
                    keyPadLocations.itemDesc.setText(orderLine2.itemName);
                }
            }
            // The quantity view's id becomes the group position, so each bound row's quantity view
            // carries the index of its own line.
            keyPadLocations.qtyView.setId(groupPosition);
            keyPadLocations.qtyView.setText(AppHelper.getDisplayQtyWithUomPadded(stockTakeV2, orderLine2.totalDisplayQty, orderLine2.displayUom));
            // setStockIndicator runs first, and the switch below sets the badge again for statuses
            // 0, 2, -1, 1, 5 and 3, so its settings apply last. Status 5 changes only the badge's
            // background and text color and keeps the visibility and text already set. A status
            // outside this set keeps what setStockIndicator chose.
            setStockIndicator(keyPadLocations, orderLine2);
            int stockStatus = orderLine2.stockStatus;
            if (keyPadLocations.stockStatusImage != null) {
                if (stockStatus == 0) {
                    keyPadLocations.stockIndicatorLayout.setVisibility(View.VISIBLE);
                    keyPadLocations.stockIndicatorLayout.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.stock_red_indicator_bg));
                    keyPadLocations.stockIndicatorText.setTextColor(stockTakeV2.getResources().getColor(R.color.toast_error));
                    keyPadLocations.stockIndicatorText.setText(R.string.Lbl_Text_oos);
                } else if (stockStatus == 2) {
                    keyPadLocations.stockIndicatorLayout.setVisibility(View.VISIBLE);
                    keyPadLocations.stockIndicatorLayout.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.stock_green_indicator_bg));
                    keyPadLocations.stockIndicatorText.setTextColor(stockTakeV2.getResources().getColor(R.color.toast_success));
                    keyPadLocations.stockIndicatorText.setText(R.string.LblText_StockAvailable);
                } else if (stockStatus == -1) {
                    keyPadLocations.stockStatusImage.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.ic_circle_gray_check));
                    keyPadLocations.stockIndicatorLayout.setVisibility(View.GONE);
                } else if (stockStatus == 1) {
                    keyPadLocations.stockStatusImage.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.ic_circle_green_check));
                    keyPadLocations.stockIndicatorLayout.setVisibility(View.GONE);
                } else if (stockStatus == 5) {
                    keyPadLocations.stockIndicatorLayout.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.stock_red_indicator_bg));
                    keyPadLocations.stockIndicatorText.setTextColor(stockTakeV2.getResources().getColor(R.color.toast_error));
                } else if (stockStatus == 3) {
                    keyPadLocations.stockIndicatorLayout.setVisibility(View.VISIBLE);
                    if (orderLine2.stockQuantity == 0.0d) {
                        keyPadLocations.stockIndicatorLayout.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.stock_red_indicator_bg));
                        keyPadLocations.stockIndicatorText.setTextColor(stockTakeV2.getResources().getColor(R.color.toast_error));
                        keyPadLocations.stockIndicatorText.setText(R.string.Msg_Stock_Downloading);
                    } else {
                        keyPadLocations.stockIndicatorLayout.setBackground(stockTakeV2.getResources().getDrawable(R.drawable.stock_green_indicator_bg));
                        keyPadLocations.stockIndicatorText.setTextColor(stockTakeV2.getResources().getColor(R.color.toast_success));
                        keyPadLocations.stockIndicatorText.setText(R.string.LblText_StockSync);
                    }
                }
            }
            int i4 = StockTakeV2.FILTER_NONE;
            // When the filter label reads "red lines" (trimmed, any case), the item text is forced
            // to red. Otherwise a line's own colorCodes are used only if they
            // contain a comma. If not, the primary color applies for subFilterIndex 0 and the
            // secondary color for any other index. A parsed color of 0 keeps the color set
            // earlier.
            if (!stockTakeV2.redLinesText.toLowerCase().trim().equals("red lines") && !stockTakeV2.redLinesText.toLowerCase().trim().equals("red lines")) {
                String colorCodes = orderLine2.colorCodes;
                int parseColor = (colorCodes == null || colorCodes.length() <= 0 || !orderLine2.colorCodes.contains(",")) ? stockTakeV2.subFilterIndex == 0 ? AppUtils.parseColor(new String[]{stockTakeV2.primaryColorCode}) : AppUtils.parseColor(new String[]{stockTakeV2.secondaryColorCode}) : AppUtils.parseColor(orderLine2.colorCodes.split(","));
                if (parseColor != 0) {
                    if (LocationSettings.showItemCodeOnly == 1) {
                        keyPadLocations.itemCodeView.setTextColor(parseColor);
                    } else {
                        keyPadLocations.itemDesc.setTextColor(parseColor);
                    }
                }
            } else if (LocationSettings.showItemCodeOnly == 1) {
                keyPadLocations.itemCodeView.setTextColor(Color.RED);
            } else {
                keyPadLocations.itemDesc.setTextColor(Color.RED);
            }
            // Location titles come from locationLabels by index: 0 shelf, 1 display, 2 store, 3
            // end cap. A missing, null or empty label hides that block; for example, two labels
            // show shelf and display only. A null or empty list leaves all four blocks as the
            // layout or a previous bind left them.
            if (stockTakeV2.locationLabels != null && stockTakeV2.locationLabels.size() > 0) {
                if (stockTakeV2.locationLabels.get(0) == null || ((String) stockTakeV2.locationLabels.get(0)).isEmpty()) {
                    keyPadLocations.shelfLayout.setVisibility(View.GONE);
                } else {
                    keyPadLocations.shelfLayout.setVisibility(View.VISIBLE);
                    keyPadLocations.shelfTitle.setText((CharSequence) stockTakeV2.locationLabels.get(0));
                }
                if (stockTakeV2.locationLabels.size() <= 1 || stockTakeV2.locationLabels.get(1) == null || ((String) stockTakeV2.locationLabels.get(1)).isEmpty()) {
                    keyPadLocations.displayLayout.setVisibility(View.GONE);
                } else {
                    keyPadLocations.displayLayout.setVisibility(View.VISIBLE);
                    keyPadLocations.displayTitle.setText((CharSequence) stockTakeV2.locationLabels.get(1));
                }
                if (stockTakeV2.locationLabels.size() <= 2 || stockTakeV2.locationLabels.get(2) == null || ((String) stockTakeV2.locationLabels.get(2)).isEmpty()) {
                    keyPadLocations.storeLayout.setVisibility(View.GONE);
                } else {
                    keyPadLocations.storeLayout.setVisibility(View.VISIBLE);
                    keyPadLocations.storeTitle.setText((CharSequence) stockTakeV2.locationLabels.get(2));
                }
                if (stockTakeV2.locationLabels.size() <= 3 || stockTakeV2.locationLabels.get(3) == null || ((String) stockTakeV2.locationLabels.get(3)).isEmpty()) {
                    keyPadLocations.endCapLayout.setVisibility(View.GONE);
                } else {
                    keyPadLocations.endCapLayout.setVisibility(View.VISIBLE);
                    keyPadLocations.endCapTitle.setText((CharSequence) stockTakeV2.locationLabels.get(3));
                }
            }
            // A non-empty imageUrl is loaded through Glide with imageVersion as the cache
            // signature, so a new version fetches the image again instead of reusing the cached
            // one for the same URL.
            String imageUrl = orderLine2.imageUrl;
            if (imageUrl != null && !imageUrl.isEmpty()) {
                RequestOptions imageRequestOptions = new RequestOptions();
                imageRequestOptions.placeholder(R.drawable.category_default);
                imageRequestOptions.signature(new ObjectKey(orderLine2.imageVersion));
                Glide.with(stockTakeV2).load(imageUrl).apply(imageRequestOptions).into(keyPadLocations.stockTakeImage);
            } else {
                // Clearing first cancels any load still pending for this recycled ImageView, so an
                // earlier line's image cannot arrive after the placeholder is set.
                Glide.with(stockTakeV2).clear(keyPadLocations.stockTakeImage);
                keyPadLocations.stockTakeImage.setImageDrawable(stockTakeV2.getDrawable(R.drawable.category_default));
            }
            // The listener is replaced on every bind, so a click always refers to the line
            // currently shown in this row.
            keyPadLocations.stockTakeImage.setOnClickListener(new ActionClickListener2(this, orderLine2, groupPosition));
            // The rows map to Shelf, Back, Store and EndCap in that order, and Back is fed from
            // backDisplayQty.
            addQuantityViews(groupPosition, orderLine2, keyPadLocations.qtyShelfRow, orderLine2.shelfDisplayQty, DisplayLocation.Shelf);
            addQuantityViews(groupPosition, orderLine2, keyPadLocations.qtyDisplayRow, orderLine2.backDisplayQty, DisplayLocation.Back);
            addQuantityViews(groupPosition, orderLine2, keyPadLocations.qtyStoreRow, orderLine2.storeDisplayQty, DisplayLocation.Store);
            addQuantityViews(groupPosition, orderLine2, keyPadLocations.qtyEndCapRow, orderLine2.endCapDisplayQty, DisplayLocation.EndCap);
            // Listeners are replaced on every bind, so each one carries the current group position.
            // Each row's listener names the location before its own, and the base's location handler
            // moves the keypad on to the row's own: back, store and end cap from Shelf, Back and
            // Store (onBtnKeyPadLocation), the shelf row from EndCap (case 7, onBtnKeyPadLocationClick
            // wraps it to Shelf).
            keyPadLocations.qtyShelfRow.setOnClickListener(new DispatchClickListener2(groupPosition, 7, this));
            keyPadLocations.qtyDisplayRow.setOnClickListener(new KeyPadClickListener(this, groupPosition, keyPadLocations, 0));
            keyPadLocations.qtyStoreRow.setOnClickListener(new KeyPadClickListener(this, groupPosition, keyPadLocations, 1));
            keyPadLocations.qtyEndCapRow.setOnClickListener(new KeyPadClickListener(this, groupPosition, keyPadLocations, 2));
            return view2;
        } catch (Exception e3) {
            // Any failure while binding is logged, and the view is returned with whatever had been
            // set up to that point.
            AppHelper.logException("getGroupView", e3, StockTakeExpandableAdapter.class.getSimpleName());
            return view2;
        }
    }
}
