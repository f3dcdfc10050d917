/*
 * Feeds a list for one of two screens, chosen by the constructor used. Mode 1 shows ship-to
 * addresses for CustomerShipToAddress, highlights the row whose code matches
 * OrderTransactionManager.invoiceNote and joins up to three address lines. Mode 0 shows customers
 * for CustomerSelectionExistingV2 with their address, status descriptions from DbCommon, up to two
 * KPI slots, a perfect-store icon, the selection state and a ClickActionListener. getView inflates
 * each row once, keeps its views in a holder stored as the row tag, and rebinds every field on
 * each call because ListView recycles rows. getCount uses the list size in both modes, while
 * getItem and getItemId give real values only in mode 0.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteSettings;
import app.listeners.ClickActionListener;
import app.model.ShipToAddress;
import app.print.DbCommon;
import app.print.StringHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.CustomerSelectionExistingV2;
import com.evdenor.xnapppresales.forms.CustomerShipToAddress;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class CustomerListAdapter3 extends BaseAdapter {
    /**
     * Holds ShipToAddress objects in mode 1 and CustomerDetails objects in mode 0, and getView
     * casts each element to the mode's type. getCount reads its size in both modes, so it must not
     * be null by then.
     */
    public ArrayList items;
    public final VelmetixBaseActivity activity;
    /**
     * Fixed by the constructor used: 1 for the ship-to address screen and 0 for the
     * existing-customer screen.
     */
    public final int mode;

    public CustomerListAdapter3(CustomerShipToAddress customerShipToAddress, ArrayList addresses) {
        super();
        this.mode = 1;
        this.activity = customerShipToAddress;
        this.items = addresses;
    }

    /**
     * The list argument is kept by reference, so later changes to it appear on the next getCount
     * and getView.
     */
    public CustomerListAdapter3(CustomerSelectionExistingV2 customerSelection, ArrayList customers) {
        super();
        this.mode = 0;
        this.activity = customerSelection;
        new ArrayList<>();
        try {
            this.items = customers;
        } catch (Exception e) {
            AppHelper.logException("CustomerSelectionExpandableAdapter", e, CustomerListAdapter3.class.getSimpleName());
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        switch (this.mode) {
            // The default branch serves mode 1 and expects the activity to be a
            // CustomerShipToAddress.
            default:
                CustomerShipToAddress activity = (CustomerShipToAddress)this.activity;
                LinearLayout container;
                TextView shipToCode;
                View rowView;
                CustomerRowHolder holder;
                // A new row is inflated only when ListView passes no recycled view. Its views are
                // looked up once and kept in a CustomerRowHolder stored as the row's tag, so
                // recycled rows reuse them without findViewById.
                if (view == null) {
                    holder = new CustomerRowHolder();

                    // Inflating with a null parent means the root's layout_ attributes from the
                    // XML are not applied.
                    rowView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.activity_customer_shiptoaddr_row, null);

                    container = rowView.findViewById(R.id.linMainLayout);
                    holder.container = container;

                    shipToCode = rowView.findViewById(R.id.tvShipToCode);
                    holder.titleText = shipToCode;

                    // The shipToCode variable is reused here, so subtitleText holds the
                    // tvShipToAddress view, not the code view.
                    shipToCode = rowView.findViewById(R.id.tvShipToAddress);
                    holder.subtitleText = shipToCode;

                    rowView.setTag(holder);
                } else {
                    rowView = view;

                    Object tag = view.getTag();
                    holder = (CustomerRowHolder)tag;
                }

                // A recycled view without a CustomerRowHolder tag leaves holder null, and the row
                // is then returned without being bound.
                if (holder != null) {
                    // Each bind overwrites the activity's selectedAddress with
                    // OrderTransactionManager.invoiceNote, so the highlight follows that static
                    // value.
                    activity.selectedAddress = OrderTransactionManager.invoiceNote;

                    ShipToAddress shipToAddress = (ShipToAddress)this.items.get(position);

                    shipToCode = holder.titleText;
                    shipToCode.setText(shipToAddress.shipToCode);

                    String selectedAddress = activity.selectedAddress;
                    // Matching ignores case, so a selected value of st01 highlights the row with
                    // code ST01; a null selection highlights no row.
                    if (selectedAddress != null && selectedAddress.equalsIgnoreCase(shipToAddress.shipToCode)) {
                        holder.container.setBackgroundColor(activity.getResources().getColor(R.color.light_white));
                        // Text colours are set only when calledFrom is 1; otherwise they are not
                        // touched here.
                        if (activity.calledFrom == 1) {
                            holder.subtitleText.setTextColor(activity.getResources().getColor(R.color.black));
                            holder.titleText.setTextColor(activity.getResources().getColor(R.color.black));
                        }
                    } else {
                        holder.container.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                        if (activity.calledFrom == 1) {
                            holder.subtitleText.setTextColor(activity.getResources().getColor(R.color.grey));
                            holder.titleText.setTextColor(activity.getResources().getColor(R.color.grey));
                        }
                    }

                    String formatted = "";
                    String wrapped;
                    if (shipToAddress.addressLine1 != null && shipToAddress.addressLine1.length() > 0) {
                        wrapped = formatted + shipToAddress.addressLine1;
                    } else {
                        wrapped = "";
                    }

                    if (shipToAddress.addressLine2 != null && shipToAddress.addressLine2.length() > 0) {
                        wrapped = StringHelper.newBuilderWith(wrapped).append(shipToAddress.addressLine2).toString();
                    }

                    if (shipToAddress.addressLine3 != null && shipToAddress.addressLine3.length() > 0) {
                        wrapped = StringHelper.newBuilderWith(wrapped).append(shipToAddress.addressLine3).toString();
                    }

                    wrapped = AppUtils.wrapText(40, wrapped);
                    holder.subtitleText.setText(wrapped);
                }

                return rowView;
            case 0:
                // The item is fetched and cast before the try, so an out-of-range position or an
                // element of another type throws out of getView instead of being logged.
                CustomerDetails customer = (CustomerDetails)this.items.get(position);
                CustomerSelectionExistingV2 custSelection = (CustomerSelectionExistingV2)this.activity;
                CustomerExistingRowHolder holderExisting;
                // Starts as the recycled view and is replaced by the inflated row, so when an
                // exception is caught below the method returns whichever row exists at that point.
                View customerRow = view;

                try {
                    if (view == null) {
                        holderExisting = new CustomerExistingRowHolder();
                        LayoutInflater inflater = (LayoutInflater)custSelection.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View holderView = inflater.inflate(R.layout.existing_customer_selection_v2, null);
                        customerRow = holderView;

                        holderExisting.codeView = holderView.findViewById(R.id.tvCustomerCode);
                        holderExisting.addressView = holderView.findViewById(R.id.tvAddress);
                        holderExisting.nameView = holderView.findViewById(R.id.tvCustomerName);
                        holderExisting.addStatusIcon = holderView.findViewById(R.id.imgAddStatus);

                        holderExisting.target1View = holderView.findViewById(R.id.tvTarget1);
                        holderExisting.achieved1View = holderView.findViewById(R.id.tvAchieved1);
                        holderExisting.target2View = holderView.findViewById(R.id.tvTarget2);
                        holderExisting.achieved2View = holderView.findViewById(R.id.tvAchieved2);
                        holderExisting.loyaltyStatusView = holderView.findViewById(R.id.tvLoyaltyStatus1);

                        holderExisting.perfectStoreIcon = holderView.findViewById(R.id.imgPerfectStore);
                        holderExisting.achPercentage1View = holderView.findViewById(R.id.tvAchPercentage1);
                        holderExisting.achPercentage2View = holderView.findViewById(R.id.tvAchPercentage2);
                        holderExisting.avgSalesView = holderView.findViewById(R.id.tvAvgSales);
                        holderExisting.iqData1View = holderView.findViewById(R.id.tvIqData1);
                        holderExisting.iqData2View = holderView.findViewById(R.id.tvIqData2);

                        holderExisting.psStatusView = holderView.findViewById(R.id.tvPSStatus1);

                        holderExisting.mainLayout = holderView.findViewById(R.id.linMainLayout);
                        holderExisting.row2Layout = holderView.findViewById(R.id.relRow2);
                        holderExisting.borderLayout = holderView.findViewById(R.id.border3);

                        holderView.setTag(holderExisting);
                    } else {
                        holderExisting = (CustomerExistingRowHolder) view.getTag();
                    }


                    // Both branches set visibility explicitly so a recycled row never keeps the
                    // previous customer's state; the second row and the border show only when
                    // routeIndicatorMode is 1.
                    if (holderExisting != null) {
                        if (RouteSettings.routeIndicatorMode == 1) {
                            holderExisting.row2Layout.setVisibility(View.VISIBLE);
                            holderExisting.borderLayout.setVisibility(View.VISIBLE);
                        } else {
                            holderExisting.row2Layout.setVisibility(View.GONE);
                            holderExisting.borderLayout.setVisibility(View.GONE);
                        }

                        holderExisting.nameView.setText(customer.lastName);

                        // The address is the city plus one suffix: the state when it is non-blank,
                        // otherwise the zip code when that is non-blank. For example, Springfield
                        // with state IL shows Springfield,IL, and Springfield with a blank state
                        // and zip 62701 shows Springfield,62701.
                        holderExisting.addressView.setText(customer.city);
                        if (customer.state != null && customer.state.trim().length() > 0) {
                            holderExisting.addressView.append("," + customer.state);
                        } else if (customer.zipCode != null && customer.zipCode.trim().length() > 0) {
                            holderExisting.addressView.append("," + customer.zipCode);
                        }

                        holderExisting.codeView.setText(
                                String.valueOf(customer.code));

                        // Status texts are cleared first so a recycled row does not keep the
                        // previous customer's descriptions when this customer's status is null.
                        holderExisting.loyaltyStatusView.setText("");
                        holderExisting.psStatusView.setText("");
                        if (customer.perfectStoreStatus != null) {
                            String psDesc = DbCommon.getCategoryDescriptionFromProcedure(
                                    custSelection,
                                    3,
                                    customer.perfectStoreStatus);
                            holderExisting.psStatusView.setText(psDesc);
                        }

                        if (customer.loyaltyStatus != null) {
                            String loyaltyDisc = DbCommon.getCategoryDescriptionFromProcedure(
                                    custSelection,
                                    4,
                                    customer.loyaltyStatus);

                            holderExisting.loyaltyStatusView.setText(loyaltyDisc);
                        }

                        // Every KPI slot is cleared before the loop, so a customer with one KPI
                        // item shows slot 2 empty and one with none shows both empty.
                        holderExisting.iqData1View.setText("");
                        holderExisting.iqData2View.setText("");
                        holderExisting.achPercentage1View.setText("");
                        holderExisting.achPercentage2View.setText("");
                        holderExisting.target1View.setText("");
                        holderExisting.achieved1View.setText("");
                        holderExisting.target2View.setText("");
                        holderExisting.achieved2View.setText("");

                        LineItemData lineItem;
                        // Item 0 fills slot 1 and every later item fills slot 2, so with three
                        // items the third overwrites the second. A null kpiItems list throws
                        // inside the try and is only logged.
                        for (int k = 0; k < customer.kpiItems.size(); k++) {
                            lineItem = (LineItemData) customer.kpiItems.get(k);
                            int achievement;
                            if (k == 0) {
                                holderExisting.iqData1View.setText(lineItem.label);
                                // valueType 1 shows the count, and valueType 2 shows pass when
                                // percentage is at least passMark and fail otherwise. Any other
                                // type shows the percentage followed by a percent sign.
                                if (lineItem.valueType == 1) {
                                    achievement = lineItem.count;
                                    holderExisting.achPercentage1View.setText(
                                            Integer.toString(achievement));
                                } else if (lineItem.valueType == 2) {

                                    if (lineItem.percentage >= lineItem.passMark) {
                                        holderExisting.achPercentage1View.setText(
                                                custSelection.getString(R.string.LblText_Pass));
                                    } else {
                                        holderExisting.achPercentage1View.setText(
                                                custSelection.getString(R.string.LblText_Fail));
                                    }

                                    // Pass/fail rows set achievement to 0, so they always take the
                                    // colour used for 70 and below, whether they pass or fail.
                                    achievement = 0;
                                } else {
                                    achievement = lineItem.percentage;
                                    holderExisting.achPercentage1View.setText(
                                            Integer.toString(achievement) + "%");
                                }

                                // The first colour is used only above 70, so 71 takes it while
                                // exactly 70 takes the second.
                                if (achievement > 70) {
                                    holderExisting.achPercentage1View.setTextColor(
                                            Color.parseColor("#3CB371"));
                                } else {
                                    holderExisting.achPercentage1View.setTextColor(
                                            Color.parseColor("#FF7F50"));
                                }

                                // decimalDisplayMode 1 shows targetAmount and achievedAmount
                                // rounded by AppUtils.roundDecimalUp with 0; any other mode shows
                                // the raw target and achieved values.
                                if (LocationSettings.decimalDisplayMode == 1) {
                                    holderExisting.target1View.setText(AppUtils.roundDecimalUp(lineItem.targetAmount, 0));
                                    holderExisting.achieved1View.setText(AppUtils.roundDecimalUp(lineItem.achievedAmount, 0));
                                } else {
                                    holderExisting.target1View.setText(Integer.toString(lineItem.target));
                                    holderExisting.achieved1View.setText(Double.toString(lineItem.achieved));
                                }

                            } else {
                                holderExisting.iqData2View.setText(lineItem.label);

                                if (lineItem.valueType == 1) {
                                    achievement = lineItem.count;
                                    // Slot 2 formats numbers with Double.toString even though
                                    // achievement is an int. A count of 5 shows 5.0 here but 5 in
                                    // slot 1, and a percentage of 80 shows 80.0% here but 80% in
                                    // slot 1.
                                    holderExisting.achPercentage2View.setText(Double.toString(achievement));
                                } else if (lineItem.valueType == 2) {

                                    if (lineItem.percentage >= lineItem.passMark) {
                                        holderExisting.achPercentage2View.
                                                setText(custSelection.getString(R.string.LblText_Pass));
                                    } else {
                                        holderExisting.achPercentage2View.
                                                setText(custSelection.getString(R.string.LblText_Fail));
                                    }

                                    achievement = 0;
                                } else {
                                    achievement = lineItem.percentage;
                                    holderExisting.achPercentage2View.
                                            setText(Double.toString(achievement) + "%");
                                }

                                if (achievement > 70) {
                                    holderExisting.achPercentage2View.setTextColor(
                                            Color.parseColor("#3CB371"));
                                } else {
                                    holderExisting.achPercentage2View.setTextColor(
                                            Color.parseColor("#FF7F50"));
                                }


                                if (LocationSettings.decimalDisplayMode == 1) {
                                    holderExisting.target2View.setText(AppUtils.roundDecimalUp(lineItem.targetAmount, 0));
                                    holderExisting.achieved2View.setText(AppUtils.roundDecimalUp(lineItem.achievedAmount, 0));
                                } else {
                                    // target is formatted with Double.toString here but with
                                    // Integer.toString in slot 1, so a target of 12 shows 12.0 in
                                    // this slot.
                                    holderExisting.target2View.setText(Double.toString(lineItem.target));
                                    holderExisting.achieved2View.setText(Double.toString(lineItem.achieved));
                                }
                            }
                        }

                        holderExisting.avgSalesView.setText(String.valueOf(customer.averageSales));

                        // -1 hides the icon, and 0, 1 and 2 each pick a drawable. Any other value
                        // leaves the icon visible with its existing background.
                        if (customer.perfectStoreFlag == -1) {
                            holderExisting.perfectStoreIcon.setVisibility(View.GONE);
                        } else {
                            holderExisting.perfectStoreIcon.setVisibility(View.VISIBLE);
                            switch (customer.perfectStoreFlag) {
                                case 0:
                                    holderExisting.perfectStoreIcon
                                            .setBackgroundResource(R.drawable.icon_perfect_red);
                                    break;
                                case 1:
                                    holderExisting.perfectStoreIcon
                                            .setBackgroundResource(R.drawable.icon_perfect_green);
                                    break;
                                case 2:
                                    holderExisting.perfectStoreIcon
                                            .setBackgroundResource(R.drawable.icon_perfect_default);
                                    break;
                            }
                        }

                        // Selection is looked up in the activity's selectedCustomers map, keyed by
                        // the customer's status as a string. The two branches differ only in the
                        // add icon, since both set a white background.
                        if (custSelection.selectedCustomers.containsKey(String.valueOf(customer.status))) {
                            holderExisting.addStatusIcon.setBackgroundResource(R.drawable.icon_add_selected);
                            holderExisting.mainLayout.setBackgroundResource(R.color.white);
                        } else {
                            holderExisting.addStatusIcon.setBackgroundResource(R.drawable.icon_perfect_default);
                            holderExisting.mainLayout.setBackgroundResource(R.color.white);
                        }
                    }

                    // Attached on every bind, outside the null check, so the listener carries the
                    // customer now shown in this recycled row. A null holder makes this line
                    // throw, and the exception is caught and logged.
                    holderExisting.mainLayout.setOnClickListener(
                            new ClickActionListener(1, this, customer));

                } catch (Exception e) {
                    AppHelper.logException("getGroupView", e, CustomerListAdapter3.class.getSimpleName());
                }

                return customerRow;
        }
    }

    /**
     * Mode 1 returns false directly and mode 0 defers to BaseAdapter, which also returns false, so
     * neither mode reports stable IDs.
     */
    @Override
    public boolean hasStableIds() {
        switch (this.mode) {
            case 1:
                return false;
            default:
                return super.hasStableIds();
        }
    }

    /**
     * Only mode 0 returns the list element; mode 1 returns null for every position.
     */
    @Override
    public final Object getItem(int position) {
        switch (this.mode) {
            default:
                return null;
            case 0:
                return this.items.get(position);
        }
    }

    /**
     * Mode 0 uses the position as the ID; mode 1 returns 0 for every row.
     */
    @Override
    public final long getItemId(int position) {
        switch (this.mode) {
            default:
                return 0L;
            case 0:
                return (long)position;
        }
    }

    /**
     * Both branches return the list size, so the count is the same in either mode.
     */
    @Override
    public final int getCount() {
        switch (mode) {
            case 0:

                return this.items.size();
            default:
                return this.items.size();

        }
    }
}
