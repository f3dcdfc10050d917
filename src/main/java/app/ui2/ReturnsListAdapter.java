/*
 * Builds the rows of a list of return and damage lines, one per entry in the owning screen's
 * invoiceItems list. getView inflates a row or reuses a recycled one, then fills it from the order
 * line at that position: item code and description, transaction type label, MRP and unit price,
 * package date, invoice number, reason picker, product image, one quantity cell per unit of
 * measure and the line amount. Binding also writes back into shared state. It sets the screen's
 * dropdown adapters, view ids, keypad button captions, pageIndex and saleableState, and may
 * rewrite the line's transaction type and reason code. Every bind overwrites those screen fields,
 * so the values left there come from the last row bound.
 */
package app.ui2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.print.DrawableHelper;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Adapter for the list of return / damage lines.
 */
public final class ReturnsListAdapter extends BaseAdapter {
    /**
     * Owning screen. The adapter reads its settings, lists and widgets and writes many of its
     * public fields while binding rows.
     */
    public final ReturnsDamages ReturnsDamages;
    public final SelectionCallback selectionCallback;

    /**
     * The given list is assigned straight to the screen's invoiceItems, so adapter and screen use
     * one list object, and getCount reads its size from there.
     */
    public ReturnsListAdapter(ReturnsDamages returnsDamages, ArrayList<OrderLine2> invoiceItem, SelectionCallback selectionCallback) {
        this.ReturnsDamages = returnsDamages;
        returnsDamages.invoiceItems = invoiceItem;
        this.selectionCallback = selectionCallback;
    }

    /**
     * Reads the size from the screen each time, so it follows whatever list the screen's
     * invoiceItems currently holds.
     */
    public final int getCount() {
        return ReturnsDamages.invoiceItems.size();
    }

    /**
     * getView fetches rows by position from invoiceItems directly, so this lookup returns null for
     * every position.
     */
    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    /**
     * Builds one return line row: return type and reason pickers, quantities per UOM,
     * price, package date and line amount.
     */
    public final View getView(final int index, View convertView, ViewGroup viewGroup) {
        // Holds the row's child views, either found after inflation or taken back from the tag of
        // a recycled row.
        ViewHolder viewHolder;
        // A new row is inflated once and all child views are looked up and kept in a holder.
        // Recycled rows skip the lookups and take the holder from their tag.
        if (convertView == null) {
            try {
                viewHolder = new ViewHolder();
                // The row is inflated with no parent, so no parent applies the layout_* attributes
                // of the row's root.
                convertView = ((LayoutInflater) this.ReturnsDamages.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.return_list_row, null);
                viewHolder.textOne = (TextView) convertView.findViewById(R.id.tvItemDesc);
                viewHolder.textTwo = (TextView) convertView.findViewById(R.id.tvOrderQty);
                viewHolder.textThree = (TextView) convertView.findViewById(R.id.tvOrderValue);
                viewHolder.textFour = (TextView) convertView.findViewById(R.id.tvItemCode);
                viewHolder.textFive = (TextView) convertView.findViewById(R.id.tvMRP);
                ImageView textSix = (ImageView) convertView.findViewById(R.id.imgSep2);
                viewHolder.imageOne = (ImageView) convertView.findViewById(R.id.imgPromo);
                viewHolder.textSix = (TextView) convertView.findViewById(R.id.tvQtyValue);
                viewHolder.textSeven = (TextView) convertView.findViewById(R.id.tvMrp);
                viewHolder.textEight = (TextView) convertView.findViewById(R.id.tvPkgDateMth);
                viewHolder.textNine = (TextView) convertView.findViewById(R.id.tvPkgDateYr);
                viewHolder.layoutOne = (LinearLayout) convertView.findViewById(R.id.llInvoiceNo);
                viewHolder.layoutTwo = (LinearLayout) convertView.findViewById(R.id.llReturnDate);
                viewHolder.textTen = (TextView) convertView.findViewById(R.id.tvInvoiceValue);
                viewHolder.textTwelve = (TextView) convertView.findViewById(R.id.tvInvoiceSelect);
                viewHolder.dividerView = convertView.findViewById(R.id.returnInvDivider);
                viewHolder.textThirteen = (TextView) convertView.findViewById(R.id.btnSpinnerReason);
                viewHolder.imageThree = (ImageView) convertView.findViewById(R.id.ivProduct);
                viewHolder.imageTwo = (ImageView) convertView.findViewById(R.id.imgSetStatusGreen);
                viewHolder.layoutFour = (LinearLayout) convertView.findViewById(R.id.llMainLayout);
                viewHolder.layoutThree = (LinearLayout) convertView.findViewById(R.id.qtyRow);
                viewHolder.textEleven = (TextView) convertView.findViewById(R.id.tvLineAmount);
                viewHolder.layoutFive = (LinearLayout) convertView.findViewById(R.id.llBottom);
                viewHolder.textFourteen = (TextView) convertView.findViewById(R.id.tvReturnDateTitle);
                viewHolder.textFifteen = (TextView) convertView.findViewById(R.id.tvMonthSeparator);
                viewHolder.layoutSix = (LinearLayout) convertView.findViewById(R.id.llReturnTypeReason);
                viewHolder.rootView = convertView.findViewById(R.id.returnReasonDivider);
                viewHolder.headerText = (TextView) convertView.findViewById(R.id.tvPriceLabel);
                viewHolder.headerLayout = (LinearLayout) convertView.findViewById(R.id.llMRP);
                // The tag lets a recycled row give back this holder without repeating the
                // findViewById calls.
                convertView.setTag(viewHolder);
            } catch (Exception e) {
                AppHelper.logError("getView", e, ReturnsListAdapter.class.getSimpleName());
                return convertView;
            }
        } else {
            try {
                // The tag must be the holder set at inflation. A tag of another type makes the
                // cast throw, and the row is returned unbound.
                viewHolder = (ViewHolder) convertView.getTag();
            } catch (Exception e22) {
                AppHelper.logError("getView", e22, ReturnsListAdapter.class.getSimpleName());
                return convertView;
            }
        }
        try {
            OptionMenuPopup defaultSpinner1;
            String sReturntype;
            // Binding only runs when a holder was obtained.
            if (viewHolder != null) {
                sReturntype = this.ReturnsDamages.getResources().getString(R.string.LblText_Returntype);
                // Popup for the return type choice, anchored to this row. Its adapter lists the
                // screen's reasonTypeLabels and gets a ListPickerCallback built with this popup
                // and the value 1.
                defaultSpinner1 = new OptionMenuPopup(this.ReturnsDamages, convertView, sReturntype, true, true);
                DropDownOptionAdapter mAdapter = new DropDownOptionAdapter(this.ReturnsDamages.reasonTypeLabels,
                        new ListPickerCallback(this, defaultSpinner1, 1));

                // The type adapter is kept on the screen. The branches below set its selected
                // position before it is attached to the popup.
                this.ReturnsDamages.dropdownAdapter = mAdapter;
                // The value text is hidden, although its text and colour are still set further
                // down.
                viewHolder.textThree.setVisibility(View.GONE);
                // index must lie within invoiceItems, or get throws and the outer handler ends the
                // bind.
                OrderLine2 orderLine = (OrderLine2) this.ReturnsDamages.invoiceItems.get(index);
                viewHolder.textFour.setText(AppUtils.getTrimmedItemCode(orderLine.getShortCode(), orderLine.getItemCode()));
                viewHolder.textOne.setText(orderLine.getItemDescription());

                // The screen default type decides the label only when route mode is non-zero, a
                // default is set (not "-1") and the line has no positive quantity. Even then
                // nothing changes while the screen is saving. In every other case the line's own
                // type decides. Example: default "2", quantity 0, return mode not 3: label
                // Returns, position 0.
                if (RouteSettings.getRouteMode() != 0 && !ReturnsDamages.defaultItemTransactionType.equals("-1") && orderLine.getQuantity() <= 0.0) {
                    if (!ReturnsDamages.isSaving) {
                        if (LocationSettings.returnMode == 3) {
                            // In return mode 3, types "2" and "3" show Sales Returns at position
                            // 0. Any other type, such as "4" or "5", shows Market Return at
                            // position 1.
                            if (orderLine.getTransactionType().equalsIgnoreCase(String.valueOf(3)) || orderLine.getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                                viewHolder.textTwo.setText(this.ReturnsDamages.getString(R.string.Lv_Sales_Returns));
                                this.ReturnsDamages.dropdownAdapter.setSelectedPosition(0);
                            } else {
                                viewHolder.textTwo.setText(this.ReturnsDamages.getString(R.string.Lv_Market_Return));
                                this.ReturnsDamages.dropdownAdapter.setSelectedPosition(1);
                            }
                        } else if (ReturnsDamages.defaultItemTransactionType.equalsIgnoreCase(String.valueOf(2))) {
                            viewHolder.textTwo.setText(this.ReturnsDamages.getString(R.string.TitleText_Returns));
                            this.ReturnsDamages.dropdownAdapter.setSelectedPosition(0);
                        } else {
                            viewHolder.textTwo.setText(this.ReturnsDamages.getString(R.string.TitleText_Damages));
                            this.ReturnsDamages.dropdownAdapter.setSelectedPosition(1);
                        }
                    }
                } else if (LocationSettings.returnMode == 3) {
                    if (orderLine.getTransactionType().equalsIgnoreCase(String.valueOf(3)) || orderLine.getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        viewHolder.textTwo.setText(this.ReturnsDamages.getString(R.string.Lv_Sales_Returns));
                        this.ReturnsDamages.dropdownAdapter.setSelectedPosition(0);
                    } else {
                        viewHolder.textTwo.setText(this.ReturnsDamages.getString(R.string.Lv_Market_Return));
                        this.ReturnsDamages.dropdownAdapter.setSelectedPosition(1);
                    }
                } else if (orderLine.getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                    viewHolder.textTwo.setText(this.ReturnsDamages.getString(R.string.TitleText_Returns));
                    this.ReturnsDamages.dropdownAdapter.setSelectedPosition(0);
                } else {
                    viewHolder.textTwo.setText(this.ReturnsDamages.getString(R.string.TitleText_Damages));
                    this.ReturnsDamages.dropdownAdapter.setSelectedPosition(1);
                }
                // This stores the type label's view id, not the row position. Every row comes from
                // the same layout, so the id is the same for all rows.
                this.ReturnsDamages.lineIndex = viewHolder.textTwo.getId();
                viewHolder.textThree.setText(orderLine.displayQty);
                String uniteType;
                // MRP appears only when the MRP setting is non-zero and the source is 1 or 2. Any
                // other source hides the block.
                if (LocationSettings.getMrpSetting() != 0) {
                    viewHolder.headerLayout.setVisibility(View.VISIBLE);

                    // The ratio conversionQty / baseQty scales the MRP to the line's unit.
                    // Example: conversionQty 12, baseQty 1 and MRP 2.5 show 30, formatted by
                    // formatDoubleDefault with the currency symbol and a space before it.
                    this.ReturnsDamages.discountRate = orderLine.conversionQty / orderLine.baseQty;
                    if (LocationSettings.getMrpSource() == 2) {

                        String bAmt = AppUtils.formatDoubleDefault(orderLine.getMrp() * ReturnsDamages.discountRate);
                        viewHolder.textFive.setText(ReturnsDamages.getString(R.string.LblText_MRP) + ":" + ReturnsDamages.mainActivity.currencySymbol + " " + (bAmt));
                    } else if (LocationSettings.getMrpSource() == 1) {

                        String aAmt = AppUtils.formatDoubleDefault(orderLine.getBaseMrp() * ReturnsDamages.discountRate);
                        viewHolder.textFive.setText(ReturnsDamages.getString(R.string.LblText_MRP) + ":" + ReturnsDamages.mainActivity.currencySymbol + " " + (aAmt));
                    } else {
                        viewHolder.headerLayout.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.headerLayout.setVisibility(View.GONE);
                }
                // The promo icon shows only for a flag of exactly "1". Recycled rows are hidden
                // again otherwise.
                if (orderLine.getPromoFlag().equals("1")) {
                    viewHolder.imageOne.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageOne.setVisibility(View.GONE);
                }

                // When the screen's redLinesText, lower-cased and trimmed, reads "red lines",
                // code, description, type label and value all turn red.
                if (this.ReturnsDamages.redLinesText.toLowerCase().trim().equals("red lines") || this.ReturnsDamages.redLinesText.toLowerCase().trim().equals("red lines")) {
                    viewHolder.textFour.setTextColor(Color.RED);
                    viewHolder.textOne.setTextColor(Color.RED);
                    viewHolder.textTwo.setTextColor(Color.RED);
                    viewHolder.textThree.setTextColor(Color.RED);
                } else {
                    int textColor;
                    // Per-line colours are used only when colorCodes contains a comma. A single
                    // value without a comma, an empty value or null falls back to the screen's
                    // defaultColorCode.
                    if (orderLine.getColorCodes() == null || orderLine.getColorCodes().length() <= 0 || !orderLine.getColorCodes().contains(",")) {
                        textColor = AppUtils.parseColor(new String[]{this.ReturnsDamages.defaultColorCode});
                    } else {
                        textColor = AppUtils.parseColor(orderLine.getColorCodes().split(","));
                    }
                    // A parsed colour of 0 leaves the text colours untouched, so a recycled row
                    // keeps the colours of the line it showed before. The item code is not
                    // recoloured in this branch.
                    if (textColor != 0) {
                        viewHolder.textOne.setTextColor(textColor);
                        viewHolder.textTwo.setTextColor(textColor);
                        viewHolder.textThree.setTextColor(textColor);
                    }
                    if (textColor != 0) {
                        viewHolder.textOne.setTextColor(textColor);
                    }
                }
                // The package date is split into month and year parts. A part equal to "0" shows
                // the MM or YYYY placeholder further down.
                String[] spaExpiryDate = ReturnsDamages.splitTextOf(this.ReturnsDamages, orderLine.getPkgDate());
                String mm = spaExpiryDate[0];
                String yyyy = spaExpiryDate[1];
                viewHolder.textSix.setText(orderLine.displayQty);
                double DefaultConversation;
                // DefaultConversation gives the unit price multiplier. With no default UOM code it
                // is 1. With a UOM list it starts at 0, takes the ratio of a UOM flagged "1", then
                // takes the first UOM whose code or display name matches the default code and
                // stops.
                if (LocationSettings.getDefaultUomCode().isEmpty()) {
                    DefaultConversation = 1;
                } else if (orderLine.getUomList() != null) {
                    DefaultConversation = 0;
                    // Example: default code "CS", list PC 1/1 flagged "1" then CS 12/1. After PC
                    // the value is 1, then CS matches, gives 12 and ends the loop. With no flag
                    // and no match it stays 0, so the price shows 0.
                    for (UnitOfMeasure mUom : orderLine.getUomList()) {
                        if (mUom.getDefaultFlag().equals("1")) {
                            DefaultConversation = (mUom.getNumerator() / mUom.getDenominator());
                        }

                        if (LocationSettings.getDefaultUomCode().equalsIgnoreCase(mUom.getUomCode()) || LocationSettings.getDefaultUomCode().equalsIgnoreCase(mUom.displayUom)) {
                            DefaultConversation = mUom.getNumerator() / mUom.getDenominator();
                            break;
                        }
                    }

                } else {
                    // With no UOM list the line's own conversionQty / baseQty ratio is used
                    // instead.
                    DefaultConversation = orderLine.conversionQty / orderLine.baseQty;
                }
                // Type "2" uses returnPrice and type "3" uses damagePrice, each times the
                // conversion and rounded by roundDecimal. Example: 1.5 × 12 gives 18.0 before
                // rounding. Other types show "0" and leave the price heading as it was on this
                // view.
                if (orderLine.getTransactionType().equals(String.valueOf(2))) {
                    uniteType = String.valueOf(AppUtils.roundDecimal((orderLine.returnPrice * DefaultConversation), StartupLoader.getVersion()));
                    viewHolder.headerText.setText(this.ReturnsDamages.getString(R.string.Lbl_Text_Return_Price));
                } else if (orderLine.getTransactionType().equals(String.valueOf(3))) {
                    uniteType = String.valueOf(AppUtils.roundDecimal((orderLine.damagePrice * DefaultConversation), StartupLoader.getVersion()));
                    viewHolder.headerText.setText(this.ReturnsDamages.getString(R.string.LblTxt_Damage_price));
                } else {
                    uniteType = "0";
                }
                viewHolder.textSeven.setText(uniteType);
                if (mm.equalsIgnoreCase("0")) {
                    viewHolder.textEight.setText(this.ReturnsDamages.getString(R.string.LblText_MM));
                } else {
                    viewHolder.textEight.setText(mm);
                }
                if (yyyy.equalsIgnoreCase("0")) {
                    viewHolder.textNine.setText(this.ReturnsDamages.getString(R.string.LblText_YYYY));
                } else {
                    viewHolder.textNine.setText(yyyy);
                }
                // These ids come from the shared row layout, so they hold the same values whatever
                // row is bound.
                this.ReturnsDamages.mrpViewId = viewHolder.textSeven.getId();
                ReturnsDamages.pkgMonthViewId = viewHolder.textEight.getId();
                this.ReturnsDamages.pkgYearViewId = viewHolder.textNine.getId();
                this.ReturnsDamages.qtyViewId = viewHolder.textSix.getId();
                // The invoice block is shown only when the route timeout setting is 1. It then
                // shows the line's invoice number, or a "no invoice selected" text when the number
                // is null or empty.
                if (RouteSettings.getRouteTimeout() == 1) {
                    viewHolder.layoutOne.setVisibility(View.VISIBLE);
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                    if (orderLine.getInvoiceNo() == null || orderLine.getInvoiceNo().isEmpty()) {
                        viewHolder.textTen.setText(this.ReturnsDamages.getResources().getString(R.string.LblText_NoInvoiceSelected));
                    } else {
                        viewHolder.textTen.setText(orderLine.getInvoiceNo());
                    }
                    if (orderLine.getQuantity() >= 0.0) {
                        viewHolder.textSix.setText(orderLine.displayQty);
                    }
                }
                // The adapter is attached only after one of the branches above has set its
                // selected position.
                defaultSpinner1.setAdapter(this.ReturnsDamages.dropdownAdapter);
                // In return mode 3 the screen's two buttons, pageIndex and saleableState follow
                // the line type: "3" gives Sales Returns, Non Saleable, 1, 2. "2" gives Sales
                // Returns, Saleable, 1, 1. "5" gives Market Return, Non Saleable, 2, 2. "4" gives
                // Market Return, Saleable, 2, 1. Other types leave them alone.
                if (LocationSettings.returnMode == 3) {
                    if (orderLine.getTransactionType().equals(String.valueOf(3))) {
                        this.ReturnsDamages.cancelButton.setText(this.ReturnsDamages.getString(R.string.Lv_Sales_Returns));
                        ReturnsDamages.getOkButton(this.ReturnsDamages).setText(this.ReturnsDamages.getString(R.string.Lv_Non_Saleable));
                        this.ReturnsDamages.pageIndex = 1;
                        this.ReturnsDamages.saleableState = 2;
                    } else if (orderLine.getTransactionType().equals(String.valueOf(2))) {
                        this.ReturnsDamages.cancelButton.setText(this.ReturnsDamages.getString(R.string.Lv_Sales_Returns));
                        ReturnsDamages.getOkButton(this.ReturnsDamages).setText(this.ReturnsDamages.getString(R.string.Lv_Saleable));
                        this.ReturnsDamages.pageIndex = 1;
                        this.ReturnsDamages.saleableState = 1;
                    } else if (orderLine.getTransactionType().equals(String.valueOf(5))) {
                        this.ReturnsDamages.cancelButton.setText(this.ReturnsDamages.getString(R.string.Lv_Market_Return));
                        ReturnsDamages.getOkButton(this.ReturnsDamages).setText(this.ReturnsDamages.getString(R.string.Lv_Non_Saleable));
                        this.ReturnsDamages.pageIndex = 2;
                        this.ReturnsDamages.saleableState = 2;
                    } else if (orderLine.getTransactionType().equals(String.valueOf(4))) {
                        this.ReturnsDamages.cancelButton.setText(this.ReturnsDamages.getString(R.string.Lv_Market_Return));
                        ReturnsDamages.getOkButton(this.ReturnsDamages).setText(this.ReturnsDamages.getString(R.string.Lv_Saleable));
                        this.ReturnsDamages.pageIndex = 2;
                        this.ReturnsDamages.saleableState = 1;
                    }
                } else if (RouteSettings.getRouteMode() == 1) {
                    if (!ReturnsDamages.defaultItemTransactionType.equals("-1")) {

                        if (ReturnsDamages.defaultItemTransactionType.equals(String.valueOf(2))) {

                            ReturnsDamages.getOkButton(this.ReturnsDamages).setText(this.ReturnsDamages.getString(R.string.Lv_Returns));

                            this.ReturnsDamages.dropdownAdapter.setSelectedPosition(0);
                            orderLine.setTransactionType(String.valueOf(2));
                            ReturnsDamages.updateDetailsOf(this.ReturnsDamages, orderLine);
                        } else if (ReturnsDamages.defaultItemTransactionType.equals(String.valueOf(3))) {

                            ReturnsDamages.getOkButton(this.ReturnsDamages).setText(this.ReturnsDamages.getString(R.string.Lv_Damages));

                            this.ReturnsDamages.dropdownAdapter.setSelectedPosition(1);
                            orderLine.setTransactionType(String.valueOf(3));
                            ReturnsDamages.updateDetailsOf(this.ReturnsDamages, orderLine);
                        }
                    } else if (!ReturnsDamages.isSaving) {

                        if (orderLine.getTransactionType().equalsIgnoreCase(String.valueOf(2))) {

                            ReturnsDamages.getOkButton(this.ReturnsDamages).setText("R");

                            this.ReturnsDamages.dropdownAdapter.setSelectedPosition(0);
                            orderLine.setTransactionType(String.valueOf(2));
                        } else if (orderLine.getTransactionType().equalsIgnoreCase(String.valueOf(3))) {

                            ReturnsDamages.getOkButton(this.ReturnsDamages).setText("D");

                            this.ReturnsDamages.dropdownAdapter.setSelectedPosition(1);
                            orderLine.setTransactionType(String.valueOf(3));
                        }
                        ReturnsDamages.updateDetailsOf(this.ReturnsDamages, orderLine);
                    }
                } else if (RouteSettings.getRouteMode() != 0 && !ReturnsDamages.defaultItemTransactionType.equals("-1") && orderLine.getQuantity() <= 0.0) {
                    if (!ReturnsDamages.isSaving) {
                        if (ReturnsDamages.defaultItemTransactionType.equals(String.valueOf(2))) {

                            ReturnsDamages.getOkButton(this.ReturnsDamages).setText(this.ReturnsDamages.getString(R.string.Lv_Returns));

                            this.ReturnsDamages.dropdownAdapter.setSelectedPosition(0);
                            orderLine.setTransactionType(String.valueOf(2));
                            ReturnsDamages.updateDetailsOf(this.ReturnsDamages, orderLine);
                        } else if (ReturnsDamages.defaultItemTransactionType.equals(String.valueOf(3))) {

                            ReturnsDamages.getOkButton(this.ReturnsDamages).setText(this.ReturnsDamages.getString(R.string.Lv_Damages));

                            this.ReturnsDamages.dropdownAdapter.setSelectedPosition(1);
                            orderLine.setTransactionType(String.valueOf(3));
                            ReturnsDamages.updateDetailsOf(this.ReturnsDamages, orderLine);
                        }
                    }
                } else {
                    // Fallback case: any type other than "2" is rewritten to "3". Example: a line
                    // of type "5" bound here becomes "3" with Damages selected. The button text
                    // changes only for the expanded row, but updateDetailsOf runs for every row
                    // bound.
                    if (orderLine.getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        this.ReturnsDamages.reasonLabel = this.ReturnsDamages.getString(R.string.Lv_Returns);
                        if (this.ReturnsDamages.expandedGroupIndex == index) {
                            ReturnsDamages.getOkButton(this.ReturnsDamages).setText(this.ReturnsDamages.reasonLabel);
                        }
                        this.ReturnsDamages.dropdownAdapter.setSelectedPosition(0);
                        orderLine.setTransactionType(String.valueOf(2));
                    } else {
                        this.ReturnsDamages.reasonLabel = this.ReturnsDamages.getString(R.string.Lv_Damages);
                        if (this.ReturnsDamages.expandedGroupIndex == index) {
                            ReturnsDamages.getOkButton(this.ReturnsDamages).setText(this.ReturnsDamages.reasonLabel);
                        }
                        this.ReturnsDamages.dropdownAdapter.setSelectedPosition(1);
                        orderLine.setTransactionType(String.valueOf(3));
                    }
                    ReturnsDamages.updateDetailsOf(this.ReturnsDamages, orderLine);
                }


                // The reason label's id is the same for every row, since all rows share one
                // layout.
                this.ReturnsDamages.reasonTextViewId = viewHolder.textThirteen.getId();
                // add reason dropdown
                if (LocationSettings.returnMode != 3) {
                    if (orderLine.getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        ViewHolder.getItems(viewHolder).clear();
                        ViewHolder.getItems(viewHolder).add(this.ReturnsDamages.getResources().getString(R.string.Lbl_Text_SelectOne));
                        for (int i5 = 0; i5 < ReturnsDamages.getAlternateItems(this.ReturnsDamages).size(); i5++) {
                            if (((DbCategoryBase) ReturnsDamages.getAlternateItems(this.ReturnsDamages).get(i5)).getSubCount() == 8) {
                                ViewHolder.getItems(viewHolder).add(((DbCategoryBase) ReturnsDamages.getAlternateItems(this.ReturnsDamages).get(i5)).getCategoryDescription());
                            }
                        }
                    } else {
                        ViewHolder.getItems(viewHolder).clear();
                        ViewHolder.getItems(viewHolder).add(this.ReturnsDamages.getResources().getString(R.string.Lbl_Text_SelectOne));
                        for (int i6 = 0; i6 < ReturnsDamages.getAlternateItems(this.ReturnsDamages).size(); i6++) {
                            if (((DbCategoryBase) ReturnsDamages.getAlternateItems(this.ReturnsDamages).get(i6)).getSubCount() == 51) {
                                ViewHolder.getItems(viewHolder).add(((DbCategoryBase) ReturnsDamages.getAlternateItems(this.ReturnsDamages).get(i6)).getCategoryDescription());
                            }
                        }
                    }
                }


                OptionMenuPopup defaultSpinner;
                String SpinnerDefaultReason = this.ReturnsDamages.getResources().getString(R.string.LblText_Reason);
                // A new reason popup and adapter are built on every bind, and the adapter replaces
                // the screen's reasonAdapter. Its listener gets this holder, line and popup.
                defaultSpinner = new OptionMenuPopup(this.ReturnsDamages, convertView, SpinnerDefaultReason, true, true);
                ArrayList<String> ls = ViewHolder.getItems(viewHolder);

                this.ReturnsDamages.reasonAdapter = new DropDownOptionAdapter(ls,
                        new ReasonSelectListener8(this, viewHolder, orderLine, defaultSpinner));
                defaultSpinner.setAdapter(this.ReturnsDamages.reasonAdapter);
                // The reason label opens the popup only outside route mode 1. In that mode the
                // reason code comes from the screen instead.
                if (RouteSettings.getRouteMode() != 1) {
                    viewHolder.textThirteen.setOnClickListener(new ExpandCollapseAction(this, 0, viewHolder, defaultSpinner));

                }


                // Tapping the invoice field is handed to DispatchClickListener2 with this row's
                // index and 0.
                viewHolder.textTwelve.setOnClickListener(new DispatchClickListener2(index, 0, this));
                String graceCode;
                // In route mode 1 every row takes the screen's selectedReturnCode as its reason.
                // In other modes each row uses its line's own reasonCode.
                if (RouteSettings.getRouteMode() == 1) {
                    graceCode = ReturnsDamages.selectedReturnCode;
                } else {
                    graceCode = orderLine.getReasonCode();
                }
                // A missing or "-1" code shows the first list entry, the "Select one" text.
                // reasonCode is then taken from any category whose description equals that
                // text, and the last such category wins.
                if (graceCode == null || graceCode.equals("-1")) {
                    for (int i7 = 0; i7 < ReturnsDamages.getAlternateItems(this.ReturnsDamages).size(); i7++) {
                        DbCategoryBase t2 = (DbCategoryBase) ReturnsDamages.getAlternateItems(this.ReturnsDamages).get(i7);
                        if (t2.getCategoryDescription().equals(ViewHolder.getItems(viewHolder).get(0))) {
                            orderLine.reasonCode = t2.getCategoryNumber();
                        }
                    }
                    // This needs a non-empty reason list. In return mode 3 the list is not
                    // rebuilt, and an empty one makes get(0) throw, so the outer handler ends the
                    // bind.
                    viewHolder.textThirteen.setText((CharSequence) ViewHolder.getItems(viewHolder).get(0));
                } else {
                    // A match is only taken while the reason list is long enough. For subCount 8
                    // categories, reasonLabels must be longer than i8 + 1. For other categories,
                    // the holder list must be longer than otherCount; the third non-8 category
                    // needs at least four entries, "Select one" plus three. With no match the
                    // label is set to "". When several categories match, the last one wins.
                    String tripleRet = "";
                    int otherCount = 0;
                    // A failure while matching is logged, and binding carries on with the reason
                    // label left as it was.
                    try {
                        for (int i8 = 0; i8 < ReturnsDamages.getAlternateItems(this.ReturnsDamages).size(); i8++) {
                            DbCategoryBase tempCategory = (DbCategoryBase) ReturnsDamages.getAlternateItems(this.ReturnsDamages).get(i8);
                            if (tempCategory.getSubCount() == 8) {
                                if (tempCategory.getCategoryNumber().equals(graceCode)) {
                                    if (this.ReturnsDamages.reasonLabels.size() > i8 + 1) {
                                        orderLine.reasonCode = tempCategory.getCategoryNumber();
                                        tripleRet = tempCategory.getCategoryDescription();
                                    }

                                }
                            } else {
                                otherCount++;
                                if (tempCategory.getCategoryNumber().equals(graceCode) && ViewHolder.getItems(viewHolder).size() > otherCount) {
                                    orderLine.reasonCode = tempCategory.getCategoryNumber();
                                    tripleRet = tempCategory.getCategoryDescription();
                                }
                            }
                        }

                        viewHolder.textThirteen.setText(tripleRet);
                    } catch (Exception e2) {
                        AppHelper.logError("spinnerReason getChildView", e2, ReturnsListAdapter.class.getSimpleName());
                    }
                }
                // Tapping the type label is handed to DetailsTask with this row's index and the
                // type popup. The touch listener gets the value 4.
                viewHolder.textTwo.setOnClickListener(new DetailsTask(this, index, defaultSpinner1));
                viewHolder.textTwo.setOnTouchListener(new ScreenTouchListener(this, 4));
                String strItemImage = orderLine.imageUrl;
                // With no image URL, any pending Glide load on this view is cleared first.
                // Otherwise a load started for the recycled row's earlier line could still finish
                // and replace the default image.
                if (strItemImage == null || strItemImage.isEmpty()) {
                    Glide.with(this.ReturnsDamages).clear(viewHolder.imageThree);
                    viewHolder.imageThree.setImageDrawable(this.ReturnsDamages.getDrawable(R.drawable.category_default));
                } else {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.category_default);
                    // The signature is part of Glide's cache key, so a changed imageSignature
                    // loads the image again instead of reusing the cached copy for the same URL.
                    options.signature(new ObjectKey(orderLine.imageSignature));

                    Glide.with(this.ReturnsDamages).load(strItemImage).apply(options).into(viewHolder.imageThree);
                }

                // setColor runs on a mutated copy of bg_cardview, and that copy is set, so the
                // tint stays off other drawables from bg_cardview.
                if (this.ReturnsDamages.expandedGroupIndex == index) {
                    LayerDrawable bgDrawable = (LayerDrawable) this.ReturnsDamages.getResources().getDrawable(R.drawable.bg_cardview).mutate();
                    final GradientDrawable shape4 = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.gradientDrawble);
                    final GradientDrawable shape5 = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.gradientDrawble2);
                    final GradientDrawable shape6 = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.gradientDrawble3);
                    shape4.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10));
                    shape5.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10));
                    shape6.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10));
                    viewHolder.layoutFour.setBackground(bgDrawable);
                } else {
                    // Setting a background can apply the drawable's own padding, so padding is
                    // reset to zero after it. The expanded card keeps whatever padding its
                    // drawable brings.
                    viewHolder.layoutFour.setBackground(this.ReturnsDamages.getResources().getDrawable(R.drawable.returns_bg_grey));
                    viewHolder.layoutFour.setPadding(0, 0, 0, 0);
                }
                // A green check marks lines with a positive quantity. Zero or negative quantities
                // show the grey check.
                if (orderLine.getQuantity() > 0.0) {

                    viewHolder.imageTwo.setBackground(this.ReturnsDamages.getDrawable(R.drawable.ic_circle_green_check));
                } else {


                    viewHolder.imageTwo.setBackground(this.ReturnsDamages.getDrawable(R.drawable.ic_circle_gray_check));
                }
                // Tapping the product image is handed to ClickActionListener6 with the line, index
                // and 3.
                viewHolder.imageThree.setOnClickListener(new ClickActionListener6(this, orderLine, index, 3));

                if (orderLine.getUomList() == null || orderLine.getUomList().size() == 0) {
                    // A missing or empty UOM list is loaded for the item and stored on the line,
                    // so later binds reuse it. If the list was null, the price above was computed
                    // from conversionQty / baseQty before this load.
                    orderLine.setUomList(AppHelper.getAllBuomByItem(ReturnsDamages, orderLine.getItemCode()));
                }
                if (orderLine.getUomList() != null) {
                    if (orderLine.getUomList().size() > 0) {
                        String[] sMultipleQty = null;
                        // Quantity cells are removed and built again on each bind, because a
                        // recycled row may hold cells for another item.
                        viewHolder.layoutThree.removeAllViews();
                        if (orderLine.displayQty != null) {
                            // The separator goes inside a regex character class. Example:
                            // separator "/" and displayQty "2/5" give "2" and "5". With three UOMs
                            // the third cell gets 0.
                            sMultipleQty = orderLine.displayQty.split("[" + LocationSettings.getQtySeparator() + "]");
                        }
                        // give each UOM its part of the quantity text, "0" where none is left

                        for (int qm = 0; qm < orderLine.getUomList().size(); qm++) {
                            UnitOfMeasure uom = orderLine.getUomList().get(qm);
                            if (sMultipleQty != null && qm < sMultipleQty.length) {
                                // The parsed quantity is written into the UOM object itself, so
                                // binding also updates each unit's quantity on the line.
                                uom.setQuantity(AppUtils.toDouble(sMultipleQty[qm]));
                            } else {
                                uom.setQuantity(0);
                            }
                            // Zero width with weight 0.5 makes the cells share the row width
                            // equally.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
                            LinearLayout linearLayout = new LinearLayout(this.ReturnsDamages);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setLayoutParams(layoutParams);
                            final TextView fieldHeadingTxt = new TextView(this.ReturnsDamages);
                            final TextView fieldValueTxt = new TextView(this.ReturnsDamages);

                            fieldValueTxt.setText(AppUtils.convertDoubleToStrTrimZero(uom.getQuantity(), StartupLoader.version));
                            fieldValueTxt.setPadding(0, 0, 5, 5);

                            fieldValueTxt.setTextSize(16);
                            fieldValueTxt.setTextColor(ReturnsDamages.getResources().getColor(R.color.xva_txt_color_filedValues));

                            fieldHeadingTxt.setText((uom.getUomCode()));
                            fieldHeadingTxt.setTextSize(11);

                            fieldHeadingTxt.setTextColor(ReturnsDamages.getResources().getColor(R.color.xva_txt_color_fieldHeading));
                            fieldHeadingTxt.setPadding(0, 0, 0, 7);
                            linearLayout.addView(fieldValueTxt);
                            linearLayout.addView(fieldHeadingTxt);

                            viewHolder.layoutThree.addView(linearLayout);


                            // The keypad's button captions mark which field is being edited. On
                            // the expanded row with the keypad shown, the cell whose UOM code
                            // matches addButton is underlined while deleteButton reads the Qty
                            // label.
                            if (this.ReturnsDamages.keypadLayout.getVisibility() == View.VISIBLE && this.ReturnsDamages.expandedGroupIndex == index) {
                                if (this.ReturnsDamages.addButton.getText().toString().equalsIgnoreCase(uom.getUomCode()) && this.ReturnsDamages.deleteButton.getText().toString().equalsIgnoreCase(this.ReturnsDamages.getString(R.string.LblText_Qty))) {

                                    fieldValueTxt.setBackground(this.ReturnsDamages.getResources().getDrawable(R.drawable.bottom_underline));
                                    fieldHeadingTxt.setBackground(this.ReturnsDamages.getResources().getDrawable(R.drawable.bottom_underline));
                                } else {

                                    fieldValueTxt.setBackground(null);
                                    fieldHeadingTxt.setBackground(null);
                                }
                            } else {

                                // Each cell gets its underline cleared explicitly when it is not
                                // being edited.
                                fieldValueTxt.setBackground(null);
                                fieldHeadingTxt.setBackground(null);
                            }
                        }
                    }
                }
                // The same caption test underlines the price field while deleteButton reads the
                // Price label. Every other case clears it, so a recycled row drops an old
                // underline.
                if (this.ReturnsDamages.keypadLayout.getVisibility() == View.VISIBLE && this.ReturnsDamages.expandedGroupIndex == index) {
                    if (this.ReturnsDamages.deleteButton.getText().toString().equalsIgnoreCase(this.ReturnsDamages.getString(R.string.AdvList_Price))) {
                        viewHolder.textSeven.setBackground(this.ReturnsDamages.getResources().getDrawable(R.drawable.bottom_underline));
                    } else {
                        viewHolder.textSeven.setBackground(null);
                    }
                } else {
                    viewHolder.textSeven.setBackground(null);
                }
                // The month field is underlined while deleteButton reads the package month label,
                // and cleared otherwise.
                if (this.ReturnsDamages.keypadLayout.getVisibility() == View.VISIBLE && this.ReturnsDamages.expandedGroupIndex == index) {
                    if (this.ReturnsDamages.deleteButton.getText().toString().equalsIgnoreCase(this.ReturnsDamages.getString(R.string.LblText_PkgDate_Month))) {
                        viewHolder.textEight.setBackground(this.ReturnsDamages.getResources().getDrawable(R.drawable.bottom_underline));
                    } else {
                        viewHolder.textEight.setBackground(null);
                    }
                } else {
                    viewHolder.textEight.setBackground(null);
                }

                // The year field is underlined while deleteButton reads the package year label,
                // and cleared otherwise.
                if (this.ReturnsDamages.keypadLayout.getVisibility() == View.VISIBLE && this.ReturnsDamages.expandedGroupIndex == index) {
                    if (this.ReturnsDamages.deleteButton.getText().toString().equalsIgnoreCase(this.ReturnsDamages.getString(R.string.LblText_PkgDate_Yr))) {
                        viewHolder.textNine.setBackground(this.ReturnsDamages.getResources().getDrawable(R.drawable.bottom_underline));
                    } else {
                        viewHolder.textNine.setBackground(null);
                    }
                } else {
                    viewHolder.textNine.setBackground(null);
                }

                // Line amount mode 1 shows netLineAmount. Any other mode shows getLineAmount. Both
                // are rounded and formatted, with a "0.0" result shown as "0" and the currency
                // symbol placed with no space.
                if (LocationSettings.getLineAmountMode() == 1) {
                    String amt = AppUtils.formatDoubleDefault(AppUtils.roundDecimal((orderLine.netLineAmount), StartupLoader.getVersion()));
                    if (amt.equals("0.0")) {
                        amt = "0";
                    }
                    viewHolder.textEleven.setText(this.ReturnsDamages.mainActivity.currencySymbol + amt);
                } else {
                    String amt = AppUtils.formatDoubleDefault(AppUtils.roundDecimal((orderLine.getLineAmount()), StartupLoader.getVersion()));
                    if (amt.equals("0.0")) {
                        amt = "0";
                    }
                    viewHolder.textEleven.setText(this.ReturnsDamages.mainActivity.currencySymbol + amt);
                }

                // The tint goes on a mutated drawable so that other drawables sharing the same
                // constant state stay untinted.
                Drawable wrapDrawable = DrawableHelper.wrap(viewHolder.layoutFive.getBackground());
                DrawableHelper.setTint(wrapDrawable.mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color));
                // Package date modes 0 and 1 show the whole date in the month field, or
                // "DD/MM/YYYY" when it is null, "0" or empty. The year field and separator are
                // hidden, and tapping the date goes to RowClickListener2.
                if (LocationSettings.getPkgDateMode() == 0 || LocationSettings.getPkgDateMode() == 1) {
                    if (orderLine.getPkgDate() == null || orderLine.getPkgDate().equalsIgnoreCase("0") || orderLine.getPkgDate().isEmpty()) {
                        viewHolder.textEight.setText("DD/MM/YYYY");
                    } else {
                        viewHolder.textEight.setText(orderLine.getPkgDate());
                    }


                    viewHolder.textEight.setOnClickListener(new RowClickListener2(this, index, orderLine));
                    viewHolder.textNine.setVisibility(View.GONE);
                    viewHolder.textFifteen.setVisibility(View.GONE);
                    // Mode 0 titles the date as expiry and mode 1 as manufacture.
                    if (LocationSettings.getPkgDateMode() == 0) {

                        viewHolder.textFourteen.setText(this.ReturnsDamages.getString(R.string.Lbl_Expiry_Date));
                    } else if (LocationSettings.getPkgDateMode() == 1) {

                        viewHolder.textFourteen.setText(this.ReturnsDamages.getString(R.string.Lbl_Mfg_Date));
                    } else {

                        viewHolder.textNine.setVisibility(View.VISIBLE);
                        viewHolder.textFifteen.setVisibility(View.VISIBLE);
                        viewHolder.textFourteen.setText(this.ReturnsDamages.getString(R.string.Lbl_Text_Return_Date));
                    }
                    ReturnsDamages.pkgMonthViewId = viewHolder.textEight.getId();
                }


                // This runs after the invoice block was shown, so mode 2 hides the invoice block,
                // the type and reason row, the reason divider and the date row even when the route
                // timeout setting is 1. Other modes show the reason and date rows again, which a
                // recycled row may have had hidden.
                if (LocationSettings.getPkgDateMode() == 2) {
                    viewHolder.layoutOne.setVisibility(View.GONE);
                    viewHolder.dividerView.setVisibility(View.GONE);
                    viewHolder.layoutSix.setVisibility(View.GONE);
                    viewHolder.rootView.setVisibility(View.GONE);
                    viewHolder.layoutTwo.setVisibility(View.GONE);

                } else {
                    viewHolder.rootView.setVisibility(View.VISIBLE);
                    viewHolder.layoutSix.setVisibility(View.VISIBLE);
                    viewHolder.layoutTwo.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        } catch (Exception e222) {
            AppHelper.logError("getView", e222, ReturnsListAdapter.class.getSimpleName());
        }

        return convertView;
    }
}
