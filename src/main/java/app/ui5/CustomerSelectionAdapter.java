/*
 * Binds a list of CustomerDetails into customer selection rows for a RecyclerView. Each row's
 * address line, status chips, credit figures and action buttons come from the customer record
 * together with global route and location settings. The constructor keeps the caller's list as the
 * visible list and a separate copy as the full list, so filterItems can rebuild the visible rows
 * from the copy by a case-insensitive search. onCreateViewHolder inflates a row into a
 * CustomerViewHolder, and onBindViewHolder hands it to bindRow, which refills two shared scratch
 * lists, statusTags and detailLines, for each row before turning the tags into chips. Failures
 * while creating or binding a row are logged, not thrown.
 */
package app.ui5;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import app.ui2.CollectWrapper;
import app.ui2.LineItemData;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.LoyaltyManager;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;

import app.print.DbCommon;
import app.print.DrawableHelper;
import app.print.ReportUtil;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows are untyped ViewHolders, and onBindViewHolder casts each one to CustomerViewHolder, so
 * binding works only with holders made by onCreateViewHolder.
 */
public final class CustomerSelectionAdapter extends RecyclerView.Adapter {
    /**
     * Unfiltered copy of the customers, taken at construction; filterItems searches it but never
     * changes it.
     */
    public final ArrayList allItems;
    /**
     * Created once with the activity and asked, per bound row, whether the customer keyed by
     * getStatus() is enrolled.
     */
    public final LoyaltyManager loyaltyChecker;
    /**
     * The very list passed to the constructor, not a copy: filterItems clears and refills it, so
     * the caller's list changes too. Every position the adapter reports indexes into it.
     */
    public final ArrayList visibleItems;
    public final FragmentActivity activity;
    /**
     * Reassigned from the application context on every bind and read there for the currency
     * symbol; it stays null until the first row binds.
     */
    public VelmetixPreSalesMain currentApp;
    /**
     * When true, the type-based status tags are skipped and no chips are shown.
     */
    public final boolean readOnly;
    /**
     * Passed unchanged to each holder's bind call.
     */
    public final CollectWrapper rowListener;
    /**
     * Read at bind time: true hides the order and collection buttons and shows the edit button.
     * Rows already on screen change only after they are rebound.
     */
    public boolean compactMode = false;
    /**
     * Scratch list shared by all rows: bindRow clears and refills it for the row it is binding, so
     * its contents belong only to the most recently bound row.
     */
    public final ArrayList statusTags;
    /**
     * Second scratch list, refilled per row with price list, tax group and line item text; it
     * reaches the chips only when RouteSettings.reorderTags is 1.
     */
    public final ArrayList detailLines;
    /**
     * Holds one IndexHolder per character of surveyCode, in order; isSurveyEnabled reads the entry
     * at index 1.
     */
    public final ArrayList surveyAnswers;
    /**
     * Read from RouteSettings.routeAccessBits once at construction, so later reassignments of that
     * setting are not seen by this adapter.
     */
    public final String surveyCode;

    public CustomerSelectionAdapter(FragmentActivity activity, ArrayList customerList, CollectWrapper listener,boolean readOnly) {
        // Keeps the caller's list as the live visible list, while allItems below gets its own copy
        // so a later empty filter can restore rows the visible list dropped.
        this.visibleItems = customerList;
        this.allItems = new ArrayList();
        this.allItems.addAll(customerList);
        this.rowListener = listener;
        this.activity = activity;
        this.loyaltyChecker = new LoyaltyManager(activity);
        this.readOnly = readOnly;

        this.statusTags = new ArrayList();
        this.detailLines = new ArrayList();
        this.surveyAnswers = new ArrayList();
        this.surveyCode = RouteSettings.routeAccessBits;
        // every digit of the code becomes one entry
        if(surveyCode != null && !surveyCode.equals("0") && !surveyCode.equals("")){
            for (int i = 0; i < surveyCode.length(); i++) {
                IndexHolder indexHolder = new IndexHolder();
                // Character.getNumericValue turns each character into its value, so a code of
                // "1203" gives entries 1, 2, 0, 3 in that order.
                indexHolder.index = Character.getNumericValue(surveyCode.charAt(i));
                surveyAnswers.add(indexHolder);
            }
        }

        // Starts every customer unselected, so each row first binds with its info shown and its
        // menu hidden.
        for(int i = 0; i < visibleItems.size(); i++){
            ((CustomerDetails)visibleItems.get(i)).verified = false;
        }
    }

    /**
     * Needs at least one survey entry, a nonzero second entry and a routeCreditTerm of 0, 2, 4 or
     * 6. For code "12" with routeCreditTerm 4, entry 1 is 2 and the result is true.
     */
    public final boolean isSurveyEnabled(){
        try {
            return this.surveyAnswers.size() > 0 &&
                    ((IndexHolder) this.surveyAnswers.get(1)).index != 0 &&
                            (RouteSettings.routeCreditTerm == 0
                                    || RouteSettings.routeCreditTerm == 2
                                    || RouteSettings.routeCreditTerm == 4
                                    || RouteSettings.routeCreditTerm == 6);
        }catch (Exception ex){
            // Any exception raised by the check is logged, and the result falls back to false.
            AppHelper.logException("checkForSurveyEnabled", ex, CustomerSelectionAdapter.class.getSimpleName());
        }
        return false;
    }

    /**
     * Lower-cases the query with the default locale and keeps customers whose lastName, code or
     * fax contains it, so query "AB" keeps a customer with code "xab1". An empty query restores
     * every customer from allItems.
     */
    public final void filterItems(String query) {
        query = query.toLowerCase(Locale.getDefault());
        // Clearing first means results never stack on an earlier filter; the refill keeps the
        // allItems order.
        this.visibleItems.clear();
        if (query.length() != 0) {
            for (CustomerDetails currentItem : (ArrayList<CustomerDetails>) this.allItems) {
                if (currentItem.lastName.toLowerCase(Locale.getDefault()).contains(query)
                        || currentItem.code.toLowerCase(Locale.getDefault()).contains(query)
                        || currentItem.fax.toLowerCase(Locale.getDefault()).contains(query)) {
                    this.visibleItems.add(currentItem);
                }
            }
        } else {
            this.visibleItems.addAll(this.allItems);
        }
        // A full rebind, since any number of rows may have come or gone.
        notifyDataSetChanged();
    }

    /**
     * The index is a position in the filtered visible list, not in allItems.
     */
    public final boolean isItemSelected(int index) {
        return ((CustomerDetails) this.visibleItems.get(index)).verified;
    }

    /**
     * Builds one row from the visible customer at the given position. Each status source adds to
     * statusTags in a fixed order, and that order, with any detail lines moved to the end, is the
     * order the chips appear in.
     */
    public final void bindRow(CustomerViewHolder holder, int position) {
        try {
            // The cast assumes the application object is a VelmetixPreSalesMain; any other type
            // throws, and the outer handler logs it before the row is filled.
            this.currentApp = (VelmetixPreSalesMain) this.activity.getApplicationContext();
            CustomerDetails customerDetails = (CustomerDetails) this.visibleItems.get(position);

            // Selected rows show the action menu in place of the customer info.
            if(customerDetails.isVerified()){
                holder.menuView.setVisibility(View.VISIBLE);
                holder.customerInfo.setVisibility(View.GONE);
            }else{
                holder.menuView.setVisibility(View.GONE);
                holder.customerInfo.setVisibility(View.VISIBLE);
                // Rotation is reset because a recycled holder may still carry the rotation of the
                // row it showed before.
                holder.customerInfo.setRotationY(0);
            }

            // Both scratch lists are emptied first so entries from the previously bound row do not
            // carry into this one.
            if (this.statusTags != null) {
                if (this.statusTags.size() > 0) {
                    this.statusTags.clear();
                }
            }
            if (this.detailLines != null) {
                if (this.detailLines.size() > 0) {
                    this.detailLines.clear();
                }
            }


            holder.customerName.setText(customerDetails.lastName);
            holder.customerCode.setText(customerDetails.code);
            // Mode 0 shows the city plus the description, or the zip when there is no description,
            // with a comma only when a city exists: city "Oslo" and description "North" give
            // "Oslo,North", and no city gives "North". Mode 1 shows the formatted openingBalance,
            // and any other mode starts empty.
            if (LocationSettings.addressDisplayMode == 0) {
                holder.address.setText(customerDetails.getCity());
                if (customerDetails.getDescription() != null && customerDetails.getDescription().trim().length() > 0) {
                    if (customerDetails.getCity() != null && customerDetails.getCity().trim().length() > 0) {
                        holder.address.append("," + customerDetails.getDescription());
                    } else {
                        holder.address.append(customerDetails.getDescription());
                    }
                } else if (customerDetails.getZipCode() != null && customerDetails.getZipCode().trim().length() > 0) {
                    if (customerDetails.getCity() != null && customerDetails.getCity().trim().length() > 0) {
                        holder.address.append("," + customerDetails.getZipCode());
                    } else {
                        holder.address.append(customerDetails.getZipCode());
                    }
                }
            } else if (LocationSettings.addressDisplayMode == 1) {
                holder.address.setText(AppUtils.formatDoubleDefault(customerDetails.openingBalance));
            } else {
                holder.address.setText("");
            }
            // Runs for every mode, so even an empty mode-2 line ends up as ", C, P, M" for country
            // C, phone P and mobile M.
            holder.address.append(", " + customerDetails.country + ", " + customerDetails.phone + ", " + customerDetails.mobile);

            if (customerDetails.getPriceList() != null) {
                // The price list and the tax group are each turned into a description line through
                // DbCommon.
                this.detailLines.add(DbCommon.getCategoryDescriptionFromProcedure(this.activity, 3, customerDetails.getPriceList()));
            }
            if (customerDetails.getTaxGroup() != null) {
                this.detailLines.add(DbCommon.getCategoryDescriptionFromProcedure(this.activity, 4, customerDetails.getTaxGroup()));
            }

            // Each line item adds four entries: its description, one measure chosen by
            // getUnitCount(), and two numbers. A unit count of 1 gives seq; 2 gives a pass or fail
            // label (quantity 5 against weight 3 passes, quantity 2 fails); any other count gives
            // the quantity as a percentage, such as "40%".
            if (customerDetails.getItems() != null) {
                for (int i = 0; i < customerDetails.getItems().size(); i++) {
                    LineItemData item = (LineItemData) customerDetails.getItems().get(i);
                    if (i == 0) {
                        this.detailLines.add(item.description);
                        switch (item.getUnitCount()) {
                            default:
                                this.detailLines.add(Integer.toString(item.getQuantity()) + "%");
                                break;
                            case 1:
                                this.detailLines.add(Integer.toString(item.seq));
                                break;
                            case 2:
                                if (item.getQuantity() >= item.weight) {
                                    this.detailLines.add(activity.getString(R.string.LblText_Pass));
                                } else {
                                    this.detailLines.add(activity.getString(R.string.LblText_Fail));
                                }
                                break;
                        }

                        // With useDecimalValues 1, the two numbers are price and total rounded up
                        // to 0 places; otherwise they are packSize and discount.
                        if (LocationSettings.useDecimalValues == 1) {
                            this.detailLines.add(AppUtils.roundDecimalUp(item.price, 0));
                            this.detailLines.add(AppUtils.roundDecimalUp(item.total, 0));
                        } else {
                            this.detailLines.add(Integer.toString(item.packSize));
                            this.detailLines.add(Integer.toString(item.discount));
                        }
                    } else {
                        this.detailLines.add(item.description);
                        switch (item.getUnitCount()) {
                            default:
                                this.detailLines.add(Integer.toString(item.getQuantity()) + "%");
                                break;
                            case 1:
                                this.detailLines.add(Integer.toString(item.seq));
                                break;
                            case 2:
                                if (item.getQuantity() >= item.weight) {
                                    this.detailLines.add(activity.getString(R.string.LblText_Pass));
                                } else {
                                    this.detailLines.add(activity.getString(R.string.LblText_Fail));
                                }
                                break;
                        }
                        if (LocationSettings.useDecimalValues == 1) {
                            this.detailLines.add(AppUtils.roundDecimalUp(item.price, 0));
                            this.detailLines.add(AppUtils.roundDecimalUp(item.total, 0));
                        } else {
                            this.detailLines.add(Integer.toString(item.packSize));
                            this.detailLines.add(Integer.toString(item.discount));
                        }
                    }
                }

                // The average-sales and perfect-store tags are checked only inside this block, so
                // a customer with no items list gets neither.
                if (customerDetails.distance > 0.0d) {
                    this.detailLines.add(this.activity.getString(R.string.LblTXT_Avg_Sales) + String.valueOf(customerDetails.distance));
                }

                if (customerDetails.attempts == 1) {
                    this.statusTags.add(this.activity.getResources().getString(R.string.LblText_PerfectStores));
                }

            }
            // The B2B tag needs the feature switch, a rating of 1 and a positive
            // CustomerData.hasB2BCustomer lookup.
            if(RouteSettings.b2bCustomerEnabled == 1){
                if (customerDetails.getRating() == 1 && CustomerData.hasB2BCustomer(customerDetails.getStatus(), this.activity)) {
                    this.statusTags.add(this.activity.getResources().getString(R.string.LblText_b2bCustomer));
                }
            }


            // The no-sales tag is skipped on route type 8. Otherwise it is added when the absolute
            // getDateDifference value for area exceeds noSalesDays: with noSalesDays 30, a
            // difference of -45 gives 45 and adds the tag.
            if (LocationSettings.noSalesDays > 0 && LocationSettings.getNoSalesMode() != 0) {
                if (RouteControlRepository.getRouteType() != 8) {
                    if (Math.abs(AppUtils.getDateDifference(customerDetails.area)) > LocationSettings.noSalesDays) {
                        this.statusTags.add(this.activity.getResources().getString(R.string.LblText_Nosales));
                    }
                }
            }

            // Type 1 adds sold and visited, and type 4 adds no-sale and visited. Types 2 and 5 add
            // no-sale or sold, followed by a location tag. A customer with id -2, or any customer
            // when the adapter is readOnly, gets no type tags and has the chip box hidden.
            if (customerDetails.id != -2 && !this.readOnly) {
                switch (customerDetails.getType()) {
                    case 1:
                        this.statusTags.add(this.activity.getResources().getString(R.string.customer_service_status_sold));
                        this.statusTags.add(this.activity.getResources().getString(R.string.customer_service_status_visited));
                        break;

                    case 2:
                        this.statusTags.add(this.activity.getResources().getString(R.string.customer_service_status_nosale));
                        // The location-mismatch tag is chosen only when both category and region
                        // differ from the text "0.0"; if either equals it, the geo master tag is
                        // used instead.
                        if(!customerDetails.category.equals("0.0") && !customerDetails.region.equals("0.0")){
                            this.statusTags.add(this.activity.getResources().getString(R.string.customer_service_status_Missing_location_mismatch));
                        }else{
                            this.statusTags.add(this.activity.getResources().getString(R.string.customer_service_status_Missing_Geo_Master));
                        }
                        break;

                    case 4:
                        this.statusTags.add(this.activity.getResources().getString(R.string.customer_service_status_nosale));
                        this.statusTags.add(this.activity.getResources().getString(R.string.customer_service_status_visited));
                        break;

                    case 5:
                        this.statusTags.add(this.activity.getResources().getString(R.string.customer_service_status_sold));
                        if(!customerDetails.category.equals("0.0") && !customerDetails.region.equals("0.0")){
                            this.statusTags.add(this.activity.getResources().getString(R.string.customer_service_status_Missing_location_mismatch));
                        }else{
                            this.statusTags.add(this.activity.getResources().getString(R.string.customer_service_status_Missing_Geo_Master));
                        }
                        break;
                    default:
                        break;
                }
            }else{
                holder.flexBox.setVisibility(View.GONE);
            }

            // Route type 8 rewrites the location tags after the type switch. With both category
            // and region set, it drops a mismatch tag and ensures a visited tag; otherwise it
            // drops visited and ensures the geo master tag. The contains checks keep each added
            // tag from appearing twice.
            if(RouteControlRepository.getRouteType() == 8){
                if(!customerDetails.category.equals("0.0") && !customerDetails.region.equals("0.0")){
                    if(this.statusTags.contains(this.activity.getResources().getString(R.string.customer_service_status_Missing_location_mismatch))){
                        this.statusTags.remove(this.activity.getResources().getString(R.string.customer_service_status_Missing_location_mismatch));
                    }
                    if(!this.statusTags.contains(this.activity.getResources().getString(R.string.customer_service_status_visited))){
                        this.statusTags.add(this.activity.getResources().getString(R.string.customer_service_status_visited));
                    }
                }else{
                    if(this.statusTags.contains(this.activity.getResources().getString(R.string.customer_service_status_visited))){
                        this.statusTags.remove(this.activity.getResources().getString(R.string.customer_service_status_visited));
                    }
                    if(!this.statusTags.contains(this.activity.getResources().getString(R.string.customer_service_status_Missing_Geo_Master))){
                        this.statusTags.add(this.activity.getResources().getString(R.string.customer_service_status_Missing_Geo_Master));
                    }
                }
            }

            // With status mode 1, creditDays 0 means inactive and 2 means closed; only other
            // values fall through to the isActive check.
            if (LocationSettings.getCustomerStatusMode() == 1){
                if (customerDetails.creditDays == 0){
                    this.statusTags.add(this.activity.getResources().getString(R.string.LblText_Inactive));
                }else if (customerDetails.creditDays == 2){
                    this.statusTags.add(this.activity.getResources().getString(R.string.LblText_Closed));
                }else if (customerDetails.isActive()){
                    this.statusTags.add(this.activity.getResources().getString(R.string.LblText_checkPassed));
                }
            }

            // The loyalty, return request, pending invoice, stock and survey lookups all take
            // getStatus() as their customer key.
            if(loyaltyChecker.isCustomerEnrolled(customerDetails.getStatus())){
                this.statusTags.add(this.activity.getResources().getString(R.string.LblText_LoyaltyEnrolled));
            }

            // Up to three blocks in sequence set the visibility of openOrders, and the last one
            // that runs wins. With vanStockEnabled or route capacity 1, the count for -1 decides
            // it regardless of the return request result.
            if (LocationSettings.returnRequestMode == 1) {
                if (ReportUtil.getPresoldReturnStatus(this.activity, customerDetails.getStatus(), 1) > 0) {
                    holder.openOrders.setVisibility(View.VISIBLE);
                } else {
                    holder.openOrders.setVisibility(View.GONE);
                }
                if (ReportUtil.getPresoldReturnStatus(this.activity, customerDetails.getStatus(), 2) > 0) {
                    this.statusTags.add(this.activity.getResources().getString(R.string.LblText_ReturnReques));
                }
            } else {
                holder.openOrders.setVisibility(View.GONE);
            }

            if (LocationSettings.getPendingInvoiceMode() == 1){
                if(DivisionInfo.countPendingInvoices(customerDetails.getStatus(), this.activity) > 0){
                    this.statusTags.add(this.activity.getResources().getString(R.string.LblText_PendingInvoice));
                }
            }

            if (RouteSettings.getRouteCapacity() == 1) {
                if (ReportUtil.getPresoldReturnStatus(this.activity, customerDetails.getStatus(), -1) > 0) {
                    holder.openOrders.setVisibility(View.VISIBLE);
                } else {
                    holder.openOrders.setVisibility(View.GONE);
                }
            }

            if (RouteSettings.vanStockEnabled == 1 || RouteSettings.getRouteCapacity() == 1) {
                int count = ReportUtil.getPresoldReturnStatus(this.activity, customerDetails.getStatus(), -1);
                if (count > 0) {
                    holder.openOrders.setVisibility(View.VISIBLE);
                } else {
                    holder.openOrders.setVisibility(View.GONE);
                }
            }

            if (CustomerVisitControl.getStockTakenCount(customerDetails.getStatus(), this.activity) > 0) {
                this.statusTags.add(this.activity.getResources().getString(R.string.LblText_StockIndicator));
            }

            // Survey tags appear only when isSurveyEnabled returns true; a nonzero reserved value
            // counts as taken.
            if(isSurveyEnabled()) {
                if(customerDetails.reserved != 0)
                    this.statusTags.add(this.activity.getResources().getString(R.string.LblText_SurveyTaken));
                else
                    this.statusTags.add(this.activity.getResources().getString(R.string.LblText_SurveyNotTaken));
            }

            // The chip box is emptied and hidden on every bind, since a recycled holder still
            // holds the chips of its previous row; it reappears below only when there are tags.
            holder.flexBox.removeAllViews();
            holder.flexBox.setVisibility(View.GONE);

            // removeAll followed by addAll moves the detail lines to the end. Any tag equal to a
            // detail line is dropped first, so tags ["A","B"] with details ["B","C"] become
            // ["A","B","C"].
            if (RouteSettings.reorderTags == 1){
                this.statusTags.removeAll(this.detailLines);
                this.statusTags.addAll(this.detailLines);
            }

            // Chips need at least one tag and the same id and readOnly conditions as the type
            // tags.
            if (this.statusTags.size() > 0 && customerDetails.id != -2  && !readOnly) {
                try {
                    holder.flexBox.setVisibility(View.VISIBLE);
                    Drawable flexBackground = holder.flexBox.getBackground();
                    // mutate() gives this view its own drawable state, so tinting it does not
                    // change other views that load the same background resource.
                    flexBackground = DrawableHelper.wrap(flexBackground).mutate();
                    DrawableHelper.setTint(flexBackground, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color));

                    // Each tag becomes a white 14sp label with 12px padding and a tinted
                    // background, added in tag order.
                    for (String tagText : (ArrayList<String>) this.statusTags) {
                        TextView textView = new TextView(activity);
                        textView.setText(tagText);
                        textView.setTextSize(14);
                        textView.setPadding(12, 12, 12, 12);
                        textView.setTextColor(this.activity.getResources().getColor(R.color.white));
                        textView.setAllCaps(false);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 6, 12, 6);
                        textView.setLayoutParams(layoutParams);
                        textView.setBackgroundResource(R.drawable.tv_bg_no_border_theme);
                        Drawable drawable = textView.getBackground();
                        drawable = DrawableHelper.wrap(drawable).mutate();
                        DrawableHelper.setTint(drawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color));
                        holder.flexBox.addView(textView, layoutParams);
                    }
                } catch (Exception ex) {
                    // A chip failure is logged here, so the rest of the row still binds.
                    AppHelper.logException("onBindViewHolder-Inside the FlexBox", ex, CustomerSelectionAdapter.class.getSimpleName());
                }
            }
            // Hands the customer, the shared row listener and the position to the holder.
            holder.bind(customerDetails,this.rowListener, position);

            // Shown only when the pending count is exactly 1. Both amounts are rounded to
            // StartupLoader.getVersion() places before formatting.
            if (customerDetails.getPendingCount() == 1) {
                holder.creditRow.setVisibility(View.VISIBLE);
                holder.separator.setVisibility(View.VISIBLE);
                // Both amounts are prefixed with the currency symbol of the currentApp read at the
                // top of this bind.
                holder.availableCredit.setText(currentApp.currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(customerDetails.getTotalSales(), StartupLoader.getVersion())));
                holder.arBalance.setText(currentApp.currencySymbol + AppUtils.formatDoubleDefault(AppUtils.roundDecimal(customerDetails.getTotalCost(), StartupLoader.getVersion())));
            } else {
                holder.creditRow.setVisibility(View.GONE);
                holder.separator.setVisibility(View.GONE);
            }

            // The icons are drawn white on top of backgrounds tinted with the primary color below.
            holder.orderIcon.setColorFilter(this.activity.getResources().getColor(R.color.white));
            holder.collectionIcon.setColorFilter(this.activity.getResources().getColor(R.color.white));
            holder.returnsIcon.setColorFilter(this.activity.getResources().getColor(R.color.white));
            holder.editIcon.setColorFilter(this.activity.getResources().getColor(R.color.white));

            holder.customerName.setText(customerDetails.lastName);

            // Route types 3, 4 and 13 label the button as an order and use the order icon. Types 6
            // and 12 label it as a delivery, and any other type as an invoice, both with the
            // invoice icon.
            if (RouteControlRepository.getRouteType() == 4 || RouteControlRepository.getRouteType() == 3 || RouteControlRepository.getRouteType() == 13) {
                holder.routeType.setText(this.activity.getResources().getString(R.string.MenuBtnText_Order));
                holder.orderIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.main_menu_icon_order));
            } else if (RouteControlRepository.getRouteType() == 6 || RouteControlRepository.getRouteType() == 12) {
                holder.routeType.setText(this.activity.getResources().getString(R.string.MenuBtnText_Delivery));
                holder.orderIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_invoice));
            } else {
                holder.routeType.setText(this.activity.getResources().getString(R.string.MenuBtnText_Invoice));
                holder.orderIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_invoice));
            }

            // Each icon background is mutated before tinting, for the same reason as the chip
            // backgrounds.
            Drawable mOrderBackGroud = holder.orderIcon.getBackground();
            mOrderBackGroud = DrawableHelper.wrap(mOrderBackGroud).mutate();
            DrawableHelper.setTint(mOrderBackGroud, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color));

            Drawable mReturnsBackGroud = holder.returnsIcon.getBackground();
            mReturnsBackGroud = DrawableHelper.wrap(mReturnsBackGroud).mutate();
            DrawableHelper.setTint(mReturnsBackGroud, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color));

            Drawable mCollectionBackGround = holder.collectionIcon.getBackground();
            mCollectionBackGround = DrawableHelper.wrap(mCollectionBackGround).mutate();
            DrawableHelper.setTint(mCollectionBackGround, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color));

            Drawable mEditBackGround = holder.editIcon.getBackground();
            mEditBackGround = DrawableHelper.wrap(mEditBackGround).mutate();
            DrawableHelper.setTint(mEditBackGround, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color));

            holder.orderButton.setVisibility(this.compactMode ? View.GONE : View.VISIBLE);
            holder.collectionButton.setVisibility(this.compactMode ? View.GONE : View.VISIBLE);
            holder.editButton.setVisibility(this.compactMode ? View.VISIBLE : View.GONE);

            // The open-orders badge is tinted only when the earlier blocks left it visible.
            if ( holder.openOrders.getVisibility() == View.VISIBLE ) {
                Drawable openReturnsBackGround = holder.openOrders.getBackground();
                openReturnsBackGround = DrawableHelper.wrap(openReturnsBackGround).mutate();
                DrawableHelper.setTint(openReturnsBackGround,
                        VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color));
            }

        } catch (Exception ex) {
            // Any exception ends binding for this row after logging. Views set before it keep
            // their new values, and the ones after it keep whatever the recycled holder had.
            AppHelper.logException("onBindViewHolder", ex, CustomerSelectionAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so every position refers to visibleItems.
        return this.visibleItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder having produced a CustomerViewHolder.
        bindRow((CustomerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomerViewHolder viewHolder = null;
        try {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_selection_row, parent, false);
            viewHolder = new CustomerViewHolder(this, view);
        } catch (Exception ex) {
            AppHelper.logException("onCreateViewHolder", ex, CustomerSelectionAdapter.class.getSimpleName());
        }
        // Null when inflation or holder creation failed; the failure is only logged.
        return viewHolder;
    }
}
