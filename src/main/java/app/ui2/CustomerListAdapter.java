/*
 * Backs an expandable customer list on the CustomerInformationv2 screen. The constructor stores
 * the given list in a static field of that screen. getGroupView reads each row's CustomerDetails
 * through CustomerInformationv2.getCustomerList() by group position and fills a recycled row's
 * CustomerListHolder: name, code, address, up to two item target lines and status icons. Those
 * icons are chosen from the global LocationSettings, RouteSettings and route-type values.
 * getChildView builds a panel of credit and sales figures from getCustomerDetails, but every group
 * reports zero children. Exceptions in each method are logged, not rethrown.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.CustomerVisitControl;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.print.DbCommon;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.CustomerInformationv2;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class CustomerListAdapter extends CountedExpandableAdapter {
    /**
     * Serves as the context for inflating rows, resolving strings and drawables, and the database
     * lookups.
     */
    public final CustomerInformationv2 activity;

    /**
     * The list is written to a static field, so every reader of CustomerInformationv2.customerList
     * sees the latest adapter's list.
     */
    public CustomerListAdapter(final CustomerInformationv2 activity, final int count, final ArrayList customerList) {
        super(count, 1);
        this.activity = activity;
        try {
            CustomerInformationv2.customerList = customerList;
        } catch (Exception exceptionVal) {
            AppHelper.logException("CustomerSelectionExpandableAdapter", exceptionVal, CustomerListAdapter.class.getSimpleName());
        }

    }

    /**
     * A new view is inflated on every call and convertView is never reused. The method returns
     * null if inflation throws.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        TextView tvCreditLimitValue;
        TextView tvCreditDaysValue;
        TextView tvClassificationValue;
        TextView tvAvgSalValue;
        TextView tvOsValue;
        TextView tvOSVal1;
        TextView tvFrqValue;
        LayoutInflater layoutInflater = null;
        CustomerDetails customerDetailsForData = null;
        View childView = null;

        try {

            layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            childView = layoutInflater.inflate
                    (R.layout.customerlist_mainv2, null);
            if (childView != null) {
                // Each time the panel is built, the list scrolls to its group.
                activity.customerListView2.smoothScrollToPosition(groupPosition);
                customerDetailsForData = CustomerInformationv2.getCustomerDetails(activity, groupPosition);
                tvCreditLimitValue = (TextView) childView.findViewById(R.id.tvCreditLimitValue);
                tvCreditDaysValue = (TextView) childView.findViewById(R.id.tvCreditDaysValue);
                tvClassificationValue = (TextView) childView.findViewById(R.id.tvClassificationValue);
                tvAvgSalValue = (TextView) childView.findViewById(R.id.tvAvgSalValue);
                tvOsValue = (TextView) childView.findViewById(R.id.tvOsValue);
                tvOSVal1 = (TextView) childView.findViewById(R.id.tvOSVal1);
                tvFrqValue = (TextView) childView.findViewById(R.id.tvFrqValue);

                tvFrqValue.requestFocus();
                tvCreditLimitValue.setText(AppUtils.formatDouble(
                        AppUtils.roundDecimal(AppUtils.toDouble(customerDetailsForData.notes), 2), StartupLoader.version));

                // Credit days skip formatDouble, so the rounded value shows in the default double
                // form, e.g. 30 shows as "30.0" if roundDecimal returns a double.
                tvCreditDaysValue.setText(String.valueOf(AppUtils.roundDecimal(customerDetailsForData.creditDays, 2)));

                tvClassificationValue.setText(customerDetailsForData.updatedBy);

                tvAvgSalValue.setText(AppUtils.formatDouble(
                        AppUtils.roundDecimal(AppUtils.toDouble(customerDetailsForData.createdDate), 2), StartupLoader.version));

                tvOsValue.setText(AppUtils.formatDouble(
                        AppUtils.roundDecimal(
                                customerDetailsForData.creditLimit, 2), StartupLoader.version));
                tvOSVal1.setText(
                        AppUtils.formatDouble(
                                AppUtils.roundDecimal(
                                        customerDetailsForData.balance, 2), StartupLoader.version));
                tvFrqValue.setText(AppUtils.formatDouble(
                        AppUtils.roundDecimal(AppUtils.toDouble(customerDetailsForData.updatedDate), 2), StartupLoader.version));
            }
        } catch (Exception exceptionVal) {
            AppHelper.logException("getChildView", exceptionVal, CustomerListAdapter.class.getSimpleName());
        }
        // This is null when the inflater or inflation failed.
        return childView;
    }

    /**
     * Every group reports zero children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        return 0;
    }

    /**
     * Reuses convertView and the holder in its tag when given one; otherwise it inflates a fresh
     * row and a new holder. Then it binds the customer at groupPosition.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        int rowIndex = -1;
        CustomerListHolder cellHolder;
        CustomerDetails customerEntry;
        View rowView1;
        LinearLayout linMainLayout;
        LinearLayout linMore;

        try {
            if (convertView != null) {
                cellHolder = (CustomerListHolder) convertView.getTag();
                rowView1 = convertView;
            } else {
                cellHolder = new CustomerListHolder();
                LayoutInflater inflater;

                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView1 = inflater.inflate
                        (R.layout.customerlist_information, null);
            }
        } catch (Exception ex) {
            AppHelper.logException("getGroupView", ex, CustomerListAdapter.class.getSimpleName());
            // On failure convertView is returned unchanged, which is null on the fresh-row path.
            return convertView;
        }

        // a fresh row still needs its views looked up and its holder attached
        if (convertView == null) {
            try {
                cellHolder.tvCustomerCode = (TextView) rowView1.findViewById(R.id.tvCustomerCode);
                cellHolder.tvAddress = (TextView) rowView1.findViewById(R.id.tvAddress);
                cellHolder.tvAddress1 = (TextView) rowView1.findViewById(R.id.tvAddress1);
                cellHolder.tvCustomerName = (TextView) rowView1.findViewById(R.id.tvCustomerName);
                cellHolder.imgGeocodeStatus = (ImageView) rowView1.findViewById(R.id.imgGeocodeStatus);
                cellHolder.tvTarget1 = (TextView) rowView1.findViewById(R.id.tvTarget1);
                cellHolder.tvAchieved1 = (TextView) rowView1.findViewById(R.id.tvAchieved1);
                cellHolder.tvTarget2 = (TextView) rowView1.findViewById(R.id.tvTarget2);
                cellHolder.tvAchieved2 = (TextView) rowView1.findViewById(R.id.tvAchieved2);
                cellHolder.tvLoyaltyStatus1 = (TextView) rowView1.findViewById(R.id.tvLoyaltyStatus1);
                cellHolder.tvPSStatus1 = (TextView) rowView1.findViewById(R.id.tvPSStatus1);
                cellHolder.imgPerfectStore = (ImageView) rowView1.findViewById(R.id.imgPerfectStore);
                cellHolder.imgNoSalesAlert = (ImageView) rowView1.findViewById(R.id.imgNoSalesAlert);
                cellHolder.imgVisitStatus = (ImageView) rowView1.findViewById(R.id.imgVisitStatus);

                cellHolder.tvAchPercentage1 = (TextView) rowView1.findViewById(R.id.tvAchPercentage1);
                cellHolder.tvAchPercentage2 = (TextView) rowView1.findViewById(R.id.tvAchPercentage2);
                cellHolder.tvAvgSales = (TextView) rowView1.findViewById(R.id.tvAvgSales);
                cellHolder.tvIqData1 = (TextView) rowView1.findViewById(R.id.tvIqData1);
                cellHolder.tvIqData2 = (TextView) rowView1.findViewById(R.id.tvIqData2);

                linMainLayout = (LinearLayout) rowView1.findViewById(R.id.linMainLayout);
                cellHolder.linRow2 = (LinearLayout) rowView1.findViewById(R.id.linRow2);

                cellHolder.imgVisitCompliance = (ImageView) rowView1.findViewById(R.id.imgVisitCompliance);
                cellHolder.imgStockIndicator = (ImageView) rowView1.findViewById(R.id.imgStockIndicator);
                cellHolder.imgBusinessType = (ImageView) rowView1.findViewById(R.id.imgBussinessType);
                linMore = (LinearLayout) rowView1.findViewById(R.id.linMore);

                // The holder is tagged only after every lookup succeeds. A recycled row without a
                // tag yields a null holder, and the check below then returns that row unfilled.
                rowView1.setTag(cellHolder);
            } catch (Exception ex) {
                AppHelper.logException("getGroupView", ex, CustomerListAdapter.class.getSimpleName());
                return rowView1;
            }
        }

        if (cellHolder == null) {
            return rowView1;
        }

        try {

            // The second row shows only when row2Mode is exactly 1.
            if (RouteSettings.row2Mode != 1) {
                cellHolder.linRow2.setVisibility(View.GONE);
            } else {
                cellHolder.linRow2.setVisibility(View.VISIBLE);
            }

            // groupPosition indexes the list directly. An out-of-range position throws, is logged,
            // and leaves the recycled row's earlier contents in place.
            customerEntry = (CustomerDetails) CustomerInformationv2.getCustomerList().get(groupPosition);
            CustomerData.getCustomerCategoryColorCodes(customerEntry, activity);
            cellHolder.tvCustomerName.setText(customerEntry.lastName);
            cellHolder.tvCustomerCode.setText(customerEntry.code);

            // Mode 0 shows city, then description or, if description is blank, zip code. The comma
            // is added only when city is non-blank. Example: city "Riga", blank description, zip
            // "1010" gives "Riga,1010". Mode 1 shows the formatted opening balance. Any other mode
            // leaves the text from the row's previous binding.
            switch (LocationSettings.addressDisplayMode) {
                case 0:
                    cellHolder.tvAddress.setText(customerEntry.getCity());
                    if (customerEntry.getDescription() != null && customerEntry.getDescription().trim().length() > 0) {
                        if (customerEntry.getCity() != null && customerEntry.getCity().trim().length() > 0) {
                            cellHolder.tvAddress.append("," + customerEntry.getDescription());
                        } else {
                            cellHolder.tvAddress.append(customerEntry.getDescription());
                        }
                    } else if (customerEntry.getZipCode() != null && customerEntry.getZipCode().trim().length() > 0) {
                        if (customerEntry.getCity() != null && customerEntry.getCity().trim().length() > 0) {
                            cellHolder.tvAddress.append("," + customerEntry.getZipCode());
                        } else {
                            cellHolder.tvAddress.append(customerEntry.getZipCode());
                        }
                    }

                    break;
                case 1:
                    cellHolder.tvAddress.setText(AppUtils.formatDoubleDefault(customerEntry.openingBalance));
                    break;
            }
            // String concatenation writes "null" for any null field, and the text always starts
            // with ",  ".
            cellHolder.tvAddress1.setText(",  " + customerEntry.state + ",  " + customerEntry.country + ",  " + customerEntry.phone + ",  " + customerEntry.mobile);

            // The labels are cleared first so that a recycled row does not keep the previous
            // customer's descriptions when a lookup value is null.
            cellHolder.tvLoyaltyStatus1.setText("");
            cellHolder.tvPSStatus1.setText("");

            if (customerEntry.getPriceList() != null) {
                cellHolder.tvPSStatus1.setText(DbCommon.getCategoryDescriptionFromProcedure
                        (activity, 3, customerEntry.getPriceList()));
            }

            if (customerEntry.getTaxGroup() != null) {
                cellHolder.tvLoyaltyStatus1.setText(DbCommon.getCategoryDescriptionFromProcedure
                        (activity, 4, customerEntry.getTaxGroup()));
            }


            // Both item slots are cleared so that a customer with fewer than two items shows
            // blanks, not stale values.
            cellHolder.tvIqData1.setText("");
            cellHolder.tvIqData2.setText("");
            cellHolder.tvAchPercentage1.setText("");
            cellHolder.tvAchPercentage2.setText("");
            cellHolder.tvTarget1.setText("");
            cellHolder.tvAchieved1.setText("");
            cellHolder.tvTarget2.setText("");
            cellHolder.tvAchieved2.setText("");

            if (customerEntry.getItems() != null) {


                // Item 0 fills slot 1, and every later item overwrites slot 2. With three items,
                // slot 2 ends up showing the third.
                for (int i = 0; i < customerEntry.getItems().size(); i++) {

                    LineItemData
                            lineItem = (LineItemData) customerEntry.getItems().get(i);

                    if (i == 0) {
                        cellHolder.tvIqData1.setText(lineItem.label);

                        int percentage = 0;

                        // Unit count 1 shows achievedCount as a bare number. Count 2 shows Pass
                        // when quantity is at least passThreshold, else Fail. Any other count
                        // shows quantity with "%".
                        if (lineItem.getUnitCount() == 1) {
                            percentage = lineItem.achievedCount;
                            cellHolder.tvAchPercentage1.setText(Integer.toString(percentage));
                        } else if (lineItem.getUnitCount() == 2) {
                            if (lineItem.getQuantity() >= lineItem.passThreshold)
                                cellHolder.tvAchPercentage1.setText(activity.getString(R.string.LblText_Pass));
                            else
                                cellHolder.tvAchPercentage1.setText(activity.getString(R.string.LblText_Fail));
                        } else {
                            percentage = lineItem.getQuantity();
                            cellHolder.tvAchPercentage1.setText(Integer.toString(percentage) + "%");
                        }


                        // Above 70 takes the first colour; 70 or less takes the second, e.g. 70
                        // and 71 differ. Pass/Fail items leave percentage at 0, so they always get
                        // the second colour.
                        if (percentage > 70) {
                            cellHolder.tvAchPercentage1.setTextColor(Color.parseColor("#3CB371"));
                        } else {
                            cellHolder.tvAchPercentage1.setTextColor(Color.parseColor("#FF7F50"));
                        }

                        // Mode 1 shows amounts rounded up to whole numbers; otherwise it shows
                        // integer quantities.
                        if (LocationSettings.qtyFormatMode == 1) {
                            cellHolder.tvTarget1.setText(AppUtils.roundDecimalUp(lineItem.targetAmount, 0));
                            cellHolder.tvAchieved1.setText(AppUtils.roundDecimalUp(lineItem.achievedAmount, 0));
                        } else {
                            cellHolder.tvTarget1.setText(Integer.toString(lineItem.targetQty));
                            cellHolder.tvAchieved1.setText(Integer.toString(lineItem.achievedQty));
                        }
                    } else {
                        // Same display and colour rules as slot 1, applied to the slot 2 views.
                        cellHolder.tvIqData2.setText(lineItem.label);

                        int percentage = 0;
                        if (lineItem.getUnitCount() == 1) {
                            percentage = lineItem.achievedCount;
                            cellHolder.tvAchPercentage2.setText(Integer.toString(percentage));
                        } else if (lineItem.getUnitCount() == 2) {
                            if (lineItem.getQuantity() >= lineItem.passThreshold)
                                cellHolder.tvAchPercentage2.setText(activity.getString(R.string.LblText_Pass));
                            else
                                cellHolder.tvAchPercentage2.setText(activity.getString(R.string.LblText_Fail));
                        } else {
                            percentage = lineItem.getQuantity();
                            cellHolder.tvAchPercentage2.setText(Integer.toString(percentage) + "%");
                        }

                        if (percentage > 70) {
                            cellHolder.tvAchPercentage2.setTextColor(Color.parseColor("#3CB371"));
                        } else {
                            cellHolder.tvAchPercentage2.setTextColor(Color.parseColor("#FF7F50"));
                        }

                        if (LocationSettings.qtyFormatMode == 1) {
                            cellHolder.tvTarget2.setText(AppUtils.roundDecimalUp(lineItem.targetAmount, 0));
                            cellHolder.tvAchieved2.setText(AppUtils.roundDecimalUp(lineItem.achievedAmount, 0));
                        } else {
                            cellHolder.tvTarget2.setText(Integer.toString(lineItem.targetQty));
                            cellHolder.tvAchieved2.setText(Integer.toString(lineItem.achievedQty));
                        }
                    }
                }


                // Zero and negative distances both show "0". This step and the perfect-store icon
                // sit inside the items check, so a customer with a null item list keeps what the
                // recycled row showed there.
                if (customerEntry.distance > 0) {
                    cellHolder.tvAvgSales.setText(String.valueOf(customerEntry.distance));
                } else {
                    cellHolder.tvAvgSales.setText("0");
                }

                // rowIndex stays -1 when items are null, and it is read again by the
                // visit-compliance block. The value -1, or route type 8, hides the icon. Values 0,
                // 1 and 2 pick red, green and default; any other value stays visible with its
                // previous background.
                rowIndex = customerEntry.attempts;
                if (rowIndex != -1 && RouteControlRepository.getRouteType() != 8) {
                    cellHolder.imgPerfectStore.setVisibility(View.VISIBLE);
                    if (rowIndex == 0) {
                        cellHolder.imgPerfectStore.setBackgroundResource(R.drawable.icon_perfect_red);
                    } else if (rowIndex == 1) {
                        cellHolder.imgPerfectStore.setBackgroundResource(R.drawable.icon_perfect_green);
                    } else if (rowIndex == 2) {
                        cellHolder.imgPerfectStore.setBackgroundResource(R.drawable.icon_perfect_default);
                    }
                } else
                    cellHolder.imgPerfectStore.setVisibility(View.GONE);

            }

            // Id -2 hides both icons here, but the no-sales alert block below can still make the
            // alert visible again for that row.
            if (customerEntry.id == -2) {
                cellHolder.imgNoSalesAlert.setVisibility(View.GONE);
                cellHolder.imgPerfectStore.setVisibility(View.GONE);
            }

            // Applies only for a positive threshold outside route type 8. Example: threshold 30
            // and a date difference of -45 give abs 45 > 30, so the alert shows; a difference of
            // 30 hides it.
            if (LocationSettings.alertDaysThreshold > 0 && RouteControlRepository.getRouteType() != 8) {
                if (Math.abs(AppUtils.getDateDifference(customerEntry.area)) > LocationSettings.alertDaysThreshold) {
                    cellHolder.imgNoSalesAlert.setVisibility(View.VISIBLE);
                    cellHolder.imgNoSalesAlert.setBackgroundResource(R.drawable.alert);
                } else {
                    cellHolder.imgNoSalesAlert.setVisibility(View.GONE);
                }

            }

            // Id -2 clears both icons before any type is checked. Types 1 and 4 get the GPS-match
            // icon and types 2 and 5 the not-match icon. Type 0 and any unlisted type show
            // unserviced with no GPS icon.
            if (customerEntry.id == -2) {
                cellHolder.imgGeocodeStatus.setImageDrawable(null);
                cellHolder.imgVisitStatus.setImageDrawable(null);
            } else if (customerEntry.getType() == 1) {

                cellHolder.imgVisitStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_visit_status_sales));
                cellHolder.imgGeocodeStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_icon_gps_match));
            } else if (customerEntry.getType() == 5) {
                cellHolder.imgVisitStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_visit_status_sales));
                cellHolder.imgGeocodeStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_icon_gps_not_match));
            } else if (customerEntry.getType() == 0) {
                cellHolder.imgVisitStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_visit_status_unserviced));
                cellHolder.imgGeocodeStatus.setImageDrawable(null);
            } else if (customerEntry.getType() == 2) {
                cellHolder.imgVisitStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_visit_status_no_sales));
                cellHolder.imgGeocodeStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_icon_gps_not_match));
            } else if (customerEntry.getType() == 4) {
                cellHolder.imgGeocodeStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_icon_gps_match));
                cellHolder.imgVisitStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_visit_status_no_sales));
            } else {
                cellHolder.imgVisitStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_visit_status_unserviced));
                cellHolder.imgGeocodeStatus.setImageDrawable(null);
            }

            // Route type 8 overrides the GPS icon chosen above. INVISIBLE keeps the visit-status
            // icon's space in the layout. A match needs both category and region to differ from
            // the literal "0.0".
            if (RouteControlRepository.getRouteType() == 8) {

                cellHolder.imgVisitStatus.setVisibility(View.INVISIBLE);

                if (!customerEntry.category.equals("0.0") && !customerEntry.region.equals("0.0"))
                    cellHolder.imgGeocodeStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_icon_gps_match));
                else
                    cellHolder.imgGeocodeStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.lv_icon_gps_not_match));

            }

            // When rowIndex is 0 or 1, the perfect-store icon keeps its place and the compliance
            // icon is hidden; otherwise compliance replaces it. The three status checks run in
            // order, so green overrides amber and amber overrides red. If none applies, the
            // background from the row's previous binding stays.
            if (LocationSettings.visitComplianceEnabled == 1) {
                // hide the perfect store icon when the visit compliance icon takes its place
                if (rowIndex == 0 || rowIndex == 1) {
                    cellHolder.imgVisitCompliance.setVisibility(View.GONE);
                } else {
                    cellHolder.imgPerfectStore.setVisibility(View.GONE);
                    cellHolder.imgVisitCompliance.setVisibility(View.VISIBLE);
                }

                if (CustomerVisitControl.getVisitedAndInvoicedStatus(activity, customerEntry.getStatus(), 2) == 0) {
                    cellHolder.imgVisitCompliance.setBackgroundResource(R.drawable.icon_perfect_red);
                }
                if (CustomerVisitControl.getVisitedAndInvoicedStatus(activity, customerEntry.getStatus(), 4) > 0) {
                    cellHolder.imgVisitCompliance.setBackgroundResource(R.drawable.icon_perfect_amber);
                }
                if (CustomerVisitControl.getVisitedAndInvoicedStatus(activity, customerEntry.getStatus(), 1) > 0) {
                    cellHolder.imgVisitCompliance.setBackgroundResource(R.drawable.icon_perfect_green);
                }
            }
            // The stock indicator shows only for a positive stock-taken count.
            int itemCount = CustomerVisitControl.getStockTakenCount(customerEntry.getStatus(), activity);
            if (itemCount > 0) {
                cellHolder.imgStockIndicator.setVisibility(View.VISIBLE);
            } else {
                cellHolder.imgStockIndicator.setVisibility(View.GONE);
            }
            // Only mode 1 shows the business-type icon.
            if (customerEntry.mode == 1) {
                cellHolder.imgBusinessType.setVisibility(View.VISIBLE);
                cellHolder.imgBusinessType.setBackgroundResource(R.drawable.icon_business_type);
            } else {
                cellHolder.imgBusinessType.setVisibility(View.GONE);

            }

        } catch (Exception ex) {
            // An exception mid-binding leaves a partly filled row, which is still returned.
            AppHelper.logException("getGroupView", ex, CustomerListAdapter.class.getSimpleName());

        }


        return rowView1;
    }
}
