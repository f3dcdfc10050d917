/*
 * Lists the customers that are not in the visit sequence for the week and day given in the
 * arguments, in a swipeable RecyclerView with floating action buttons. onCreateView runs
 * initialize, then the button listeners, then loadExistingCustomers, then swipe setup. The later
 * steps rely on the views, the DAO and the static customerList that initialize creates. Each
 * cursor row becomes a CustomerDetails with balances and IQ rows, and setAdapter wraps the list in
 * a CustomerSelectionAdapter that filterData later narrows. The static overlayLayout is shared
 * across instances and released in onDestroyView.
 */
package app.ui4;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.callbacks.CustomerSelectionCallbacks;
import app.data.AppConfig;
import app.data.AppSettings;
import app.data.CustomerSequenceDao;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.ui2.ClickHandler;
import app.ui2.ClickHandler7;
import app.ui2.ClickNavigator;
import app.ui2.LineItemData;
import app.ui5.CustomerSelectionAdapter;
import app.util4.AppHelper;
import graphics.TintUtils;

import java.util.ArrayList;

public class UnplannedCustomerFragment extends Fragment {

    public VelmetixPreSalesMain app;
    public CustomerSequenceDao dataHelper;
    public CustomerSelectionAdapter adapter;

    public RecyclerView recyclerView;

    public FloatingActionButton defaultFab;
    public FloatingActionButton addProspectsFab;
    public FloatingActionButton addNewCustomerFab;
    public ExtendedFloatingActionButton extendedFab;
    public TextView addNewCustomerText, addProspectsText;
    /**
     * Set to false when the button listeners are installed, and null before that.
     */
    public Boolean isProcessing;

    /**
     * Stay -1 when no arguments are given, and are passed unchanged to the DAO query for customers
     * not in sequence.
     */
    public int weekNumber = -1, dayNumber = -1;
    public View rootView;
    /**
     * Static, so it outlives this instance. onDestroyView clears it only if it still points into
     * this fragment's view.
     */
    public static LinearLayout overlayLayout;
    public LinearLayout fabButtonsLayout;
    public TextView noDataText;
    /**
     * Set in onAttach. It stays null if the host context does not implement
     * CustomerSelectionCallbacks, because the failed cast is only logged.
     */
    public CustomerSelectionCallbacks listener;

    /**
     * Static and shared by all instances. initialize assigns a new list each time a view is
     * created, and loadExistingCustomers clears and refills it.
     */
    public static ArrayList customerList;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {

            listener = (CustomerSelectionCallbacks) context;
        } catch (Exception e) {
            AppHelper.logException("onAttach", e, "UnplannedCustomerFragment");
        }
    }

    public UnplannedCustomerFragment() {
        // Required empty public constructor
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so arguments without weekNumber or dayNumber give
     * 0 rather than the -1 default.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            if (getArguments() != null) {
                weekNumber = getArguments().getInt("weekNumber");
                dayNumber = getArguments().getInt("dayNumber");
            }
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, "UnplannedCustomerFragment");
        }
    }

    /**
     * The steps run in order because initialize creates the views and the DAO that the listener,
     * load and swipe steps use. The scroll listener has its own try, so a failure there does not
     * skip the tinting below. If inflation fails, rootView is returned as null after logging.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.cust_selection_frag_row, container, false);
            initialize();
            setupFabClickListeners();
            loadExistingCustomers();
            initSwipe();

            try {
                recyclerView.addOnScrollListener(new androidx.recyclerview.widget.m_2(this, 8));
            } catch (Exception e) {
                AppHelper.logException("initScrollViewAnim", e, "UnplannedCustomerFragment");
            }
            //set theme
            Drawable drawableExtFab = DrawableHelper.wrap(extendedFab.getBackground()).mutate();
            // The extended button's background is mutated before tinting, so the primary color
            // applies to this drawable only and not to others that share the resource.
            TintUtils.setTint(drawableExtFab, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            rootView.findViewById(R.id.fab_default).setBackgroundTintList(ColorStateList.valueOf(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)));
            rootView.findViewById(R.id.mAddNewCustomer).setBackgroundTintList(ColorStateList.valueOf(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)));
            rootView.findViewById(R.id.mAddProspects).setBackgroundTintList(ColorStateList.valueOf(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)));

        } catch (Exception e) {
            AppHelper.logException("onCreateView", e, "UnplannedCustomerFragment");
        }
        return rootView;
    }

    /**
     * Must run after rootView is inflated, because every view lookup goes through it. The add
     * buttons and their labels start hidden, and the overlay starts gone.
     */
    public final void initialize() {
        try {
            // If the application is not a VelmetixPreSalesMain, the cast throws and the rest of
            // initialize is skipped after logging.
            app = ((VelmetixPreSalesMain) getActivity().getApplicationContext());
            customerList = new ArrayList<>();
            dataHelper = new CustomerSequenceDao(getActivity());
            recyclerView = rootView.findViewById(R.id.rvCustomerFrag);
            overlayLayout = rootView.findViewById(R.id.flOverLay);
            fabButtonsLayout = rootView.findViewById(R.id.llFabButtons);
            overlayLayout.setVisibility(View.GONE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            extendedFab = rootView.findViewById(R.id.extendedFab);
            addNewCustomerFab = rootView.findViewById(R.id.mAddNewCustomer);
            defaultFab = rootView.findViewById(R.id.fab_default);
            noDataText = rootView.findViewById(R.id.tvNoData);
            addProspectsFab = rootView.findViewById(R.id.mAddProspects);
            addNewCustomerText = rootView.findViewById(R.id.tvAddNewCustomer);
            addNewCustomerText.setTextColor(getActivity().getResources().getColor(R.color.xva_white_bg));
            addProspectsText = rootView.findViewById(R.id.tvAddProspects);
            addProspectsFab.setVisibility(View.GONE);
            addProspectsText.setVisibility(View.GONE);
            addNewCustomerFab.setVisibility(View.GONE);
            addNewCustomerText.setVisibility(View.GONE);

            // fabButtonsMode 0 hides the whole add-button column; any other value shows it.
            if (AppConfig.fabButtonsMode == 0)
                fabButtonsLayout.setVisibility(View.GONE);
            else
                fabButtonsLayout.setVisibility(View.VISIBLE);

            // extendedFabMode 0 gives the extended button the fab_square_all shape and hides the
            // default button. Any other value uses extended_fab_square and shows the default
            // button.
            if (AppConfig.extendedFabMode == 0) {
                ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder(getActivity(), R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.fab_square_all).build();
                extendedFab.setShapeAppearanceModel(shapeAppearanceModel);
                defaultFab.setVisibility(View.GONE);
            } else {
                ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder(getActivity(), R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.extended_fab_square).build();
                extendedFab.setShapeAppearanceModel(shapeAppearanceModel);
                defaultFab.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppHelper.logException("initialize", e, "UnplannedCustomerFragment");
        }
    }

    /**
     * Resets isProcessing to false, then binds each of the four buttons to its own listener, each
     * built around this fragment.
     */
    public final void setupFabClickListeners() {
        try {
            isProcessing = false;
            defaultFab.setOnClickListener(new ExpandPanelClickListener(this));
            addProspectsFab.setOnClickListener(new ClickNavigator(this, 2));
            addNewCustomerFab.setOnClickListener(new ClickHandler(this, 2));
            extendedFab.setOnClickListener(new ClickHandler7(this, 2));
        } catch (Exception e) {
            AppHelper.logException("fabButtonClickEvents", e, "UnplannedCustomerFragment");
        }
    }

    /**
     * Needs setAdapter to have run first; with no adapter the call throws and is only logged. When
     * filtering leaves nothing, the message depends on the case. An empty query with
     * includeInactive true shows LblText_NotOutlestavailabe, and an empty query with
     * includeInactive false shows MSg_Filter_Outlet_Not_Matching. Any non-empty query shows
     * LblText_serachOutletNotFound, so "abc" with no matches gives that text whatever
     * includeInactive is.
     */
    public final void filterData(String searchQuery, boolean includeInactive) {
        try {
            adapter.filterItems(searchQuery);
            ArrayList mCustList = adapter.visibleItems;
            if (mCustList.size() > 0) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noDataText.setText(getActivity().getString(includeInactive && searchQuery.toString().isEmpty() ?
                        R.string.LblText_NotOutlestavailabe : !includeInactive && searchQuery.toString().isEmpty() ?
                        R.string.MSg_Filter_Outlet_Not_Matching : R.string.LblText_serachOutletNotFound));
            }
        } catch (Exception e) {
            AppHelper.logException("filterData", e, "UnplannedCustomerFragment");
        }
    }

    /**
     * Two ItemTouchHelpers are attached to the same list. One wraps a SwipeCallback built with 0
     * and the other one built with 1, so both are active on the same rows.
     */
    public final void initSwipe() {
        try {
            SwipeCallback swipeCallbackLeft = new SwipeCallback(this, 0);
            SwipeCallback swipeCallbackRight = new SwipeCallback(this, 1);

            androidx.recyclerview.widget.ItemTouchHelper itemTouchHelperLeft = new androidx.recyclerview.widget.ItemTouchHelper(swipeCallbackLeft);
            androidx.recyclerview.widget.ItemTouchHelper itemTouchHelperRight = new androidx.recyclerview.widget.ItemTouchHelper(swipeCallbackRight);

            itemTouchHelperLeft.attachToRecyclerView(recyclerView);
            itemTouchHelperRight.attachToRecyclerView(recyclerView);

        } catch (Exception e) {
            AppHelper.logException("intiSwipe", e, "UnplannedCustomerFragment");
        }
    }

    /**
     * Rebuilds customerList from the DAO query for weekNumber and dayNumber, then hands it to
     * setAdapter, even when the cursor is null. If reading a required column throws, the finally
     * block closes the cursor and setAdapter is skipped, so the list may be partly filled and
     * never shown.
     */
    public final void loadExistingCustomers() {
        try {
            customerList.clear();
            Cursor cursor = dataHelper.getCustomerNotInSequence(weekNumber, dayNumber);
            String customerName = "CustomerName", customerNameA = "CustomerNameA";
            // When the language is non-empty and differs, ignoring case, from the English label,
            // the two name columns swap: lastName takes CustomerNameA and addressLine2 takes
            // CustomerName. A null or empty language keeps the default order.
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                customerName = "CustomerNameA";
                customerNameA = "CustomerName";
            }
            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {
                    boolean isEligible = false;
                    do {
                        // A row qualifies if inactive customers are included or its CustomerStatus
                        // is "1". isEligible is reset after each added row, so every row is tested
                        // on its own.
                        if (AppConfig.includeInactive != 0 || "1".equals(cursor.getString(cursor.getColumnIndex("CustomerStatus")))) {
                            isEligible = true;
                        }
                        if (isEligible) {
                            CustomerDetails customer = new CustomerDetails();
                            customer.id = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
                            customer.type = cursor.getInt(cursor.getColumnIndex("ServiceStatus"));
                            // The customer ID is stored in status, and that value is the key later
                            // passed to the invoice balance lookup and to the IQ query.
                            customer.status = cursor.getInt(cursor.getColumnIndex("CustomerID"));
                            customer.code = cursor.getString(cursor.getColumnIndex("CustomerCode"));
                            customer.firstName = cursor.getString(cursor.getColumnIndex("BillToCustomer"));
                            customer.lastName = cursor.getString(cursor.getColumnIndex(customerName));
                            // The column name is built from a setting; for example, categoryField1
                            // of 2 reads column CategoryCode2.
                            customer.companyName = cursor.getString(cursor.getColumnIndex("CategoryCode" + AppSettings.categoryField1));
                            customer.addressLine1 = cursor.getString(cursor.getColumnIndex("CategoryCode" + AppSettings.categoryField2));
                            customer.addressLine2 = cursor.getString(cursor.getColumnIndex(customerNameA));
                            customer.city = cursor.getString(cursor.getColumnIndex("Address1"));
                            customer.state = cursor.getString(cursor.getColumnIndex("Address2"));
                            customer.zipCode = cursor.getString(cursor.getColumnIndex("Address3"));
                            customer.country = cursor.getString(cursor.getColumnIndex("City"));
                            customer.phone = cursor.getString(cursor.getColumnIndex("State"));
                            customer.mobile = cursor.getString(cursor.getColumnIndex("Zip"));
                            customer.fax = cursor.getString(cursor.getColumnIndex("Phone"));
                            customer.email = cursor.getString(cursor.getColumnIndex("Fax"));
                            customer.website = cursor.getString(cursor.getColumnIndex("Email"));
                            customer.taxNumber = cursor.getString(cursor.getColumnIndex("ContactPerson"));
                            customer.creditDays = cursor.getInt(cursor.getColumnIndex("CustomerStatus"));
                            customer.bankName = cursor.getString(cursor.getColumnIndex("CategoryCode"));
                            customer.accountNumber = cursor.getString(cursor.getColumnIndex("Notes"));
                            customer.branchCode = cursor.getString(cursor.getColumnIndex("NoOfTills"));
                            // These category and hierarchy columns are read in their own try. A
                            // failure there is logged and the customer is still added, with the
                            // remaining fields of this block left unset.
                            try {
                                customer.priceList = cursor.getString(cursor.getColumnIndex("CategoryCode3"));
                                customer.taxGroup = cursor.getString(cursor.getColumnIndex("CategoryCode4"));
                                customer.shippingMethod = cursor.getString(cursor.getColumnIndex("CategoryCode5"));
                                customer.deliveryTerms = cursor.getString(cursor.getColumnIndex("CategoryCode6"));
                                customer.warehouse = cursor.getString(cursor.getColumnIndex("CategoryCode7"));
                                customer.branch = cursor.getString(cursor.getColumnIndex("CategoryCode8"));
                                customer.sourceCode = cursor.getString(cursor.getColumnIndex("CategoryCode9"));
                                customer.imagePath = cursor.getString(cursor.getColumnIndex("CategoryCode10"));
                                customer.route = cursor.getString(cursor.getColumnIndex("HierarchyCode"));
                            } catch (Exception e) {
                                AppHelper.logException("loadExisingCustomer", e, this.getClass().getSimpleName());
                            }
                            // The lookup returns two values: index 0 becomes the balance and index
                            // 1 the credit limit.
                            double balance[] = DbCommon.getTotalInvoiceBalanceAmt(customer.status, getActivity());
                            customer.balance = balance[0];
                            customer.creditLimit = balance[1];
                            customer.openingBalance = cursor.getFloat(cursor.getColumnIndex("OrderValue"));
                            customer.currency = cursor.getString(cursor.getColumnIndex("OldestDate"));
                            customer.exchangeRate = cursor.getFloat(cursor.getColumnIndex("IsChecked"));
                            customer.secret = cursor.getString(cursor.getColumnIndex("EANNumber"));
                            customer.mode = (cursor.getInt(cursor.getColumnIndex("BusinessType")));
                            customer.updatedDate = "0";
                            customer.area = (cursor.getString(cursor.getColumnIndex("LastInvoiceDate")));
                            // Loading the IQ rows also sets customer.attempts.
                            customer.items = (loadCustomerIQDetails(customer));
                            // Any non-zero RetailerCustomerID gives rating 1, and zero gives 0.
                            customer.rating = (cursor.getInt(cursor.getColumnIndex("RetailerCustomerID")) != 0 ? 1 : 0);
                            // These three reads use getColumnIndexOrThrow, so a missing column
                            // raises IllegalArgumentException instead of yielding a -1 index.
                            customer.pendingCount = (cursor.getInt(cursor.getColumnIndexOrThrow("SalesMode")));
                            customer.totalSales = (cursor.getDouble(cursor.getColumnIndexOrThrow("CreditBalance")));
                            customer.totalCost = (cursor.getDouble(cursor.getColumnIndexOrThrow("TotalOSValue")));

                            customerList.add(customer);
                            isEligible = false;
                        }
                    } while (cursor.moveToNext());
                }
                } finally {
                    // The cursor is closed whether or not reading succeeds; any exception still
                    // reaches the outer catch afterwards.
                    cursor.close();
                }
            }
            setAdapter(customerList);
        } catch (Exception e) {
            AppHelper.logException("loadExisingCustomer", e, "UnplannedCustomerFragment");
        }
    }

    /**
     * Reads the IQ rows for the customer ID held in customer.status into LineItemData objects, and
     * sets customer.attempts from them. Errors are printed to the stack trace rather than logged,
     * and the rows read so far are returned. The cursor is closed in every case.
     */
    public final ArrayList loadCustomerIQDetails(CustomerDetails customer) {
        ArrayList mArrayList = new ArrayList();
        Cursor cursor = null;
        boolean isPercentChecked = false;
        boolean isCompulsoryCheck = false;
        try {
            cursor = dataHelper.getCustomerIqData(customer.status);
            String customerName = "Description";
            String customerNameA = "DescriptionA";
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                customerName = "DescriptionA";
                customerNameA = "Description";
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LineItemData mRow = new LineItemData();
                    mRow.description = (cursor.getString(cursor.getColumnIndex(customerName)));
                    cursor.getString(cursor.getColumnIndex(customerNameA));
                    mRow.targetAchieved = (cursor.getInt(cursor.getColumnIndex("TargetAchieved")));
                    mRow.percentageAchieved = (cursor.getInt(cursor.getColumnIndex("PercentageAchieved")));
                    cursor.getInt(cursor.getColumnIndex("PercentageAchievedMonth"));
                    mRow.displayIndicator = (cursor.getInt(cursor.getColumnIndex("DisplayIndicator")));
                    mRow.threshold = (cursor.getInt(cursor.getColumnIndex("Threshold1")));
                    mRow.target = (cursor.getInt(cursor.getColumnIndex("Target")));
                    cursor.getInt(cursor.getColumnIndex("TillDateTarget"));
                    cursor.getInt(cursor.getColumnIndex("TillDateTarget"));
                    cursor.getInt(cursor.getColumnIndex("MonthTarget"));
                    mRow.thresholdMonthTarget = (cursor.getInt(cursor.getColumnIndex("ThresholdMonthTarget")));
                    mRow.balance = (cursor.getInt(cursor.getColumnIndex("Balance")));
                    mRow.thresholdBalance = (cursor.getInt(cursor.getColumnIndex("ThresholdBalance")));
                    // A row counts as below target when its achieved percentage is under
                    // Threshold1 and its target is non-zero. For example, 40 against a threshold
                    // of 60 with target 100 sets the flag.
                    if (mRow.percentageAchieved < mRow.threshold && mRow.target != 0)
                        isPercentChecked = true;
                    // Set only inside the loop, so a customer with no IQ rows never sets it.
                    if (AppSettings.iqEnabled == 1)
                        isCompulsoryCheck = true;
                    mArrayList.add(mRow);
                } while (cursor.moveToNext());
            }
            // attempts is 0 if any row was below target and 1 otherwise. It is then overridden to
            // 2 unless IQ is enabled and at least one row existed, so iqEnabled 0 or an empty
            // result always gives 2.
            if (isPercentChecked) {
                customer.attempts = (0);
            } else
                customer.attempts = (1);
            if (!isCompulsoryCheck)
                customer.attempts = (2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                AppHelper.logException("loadCustomerIQDetails", e, "UnplannedCustomerFragment");
            }
        }
        return mArrayList;
    }

    /**
     * Builds a new adapter on every call, using the shared CustomerSelectionV2 item listener. The
     * adapter is attached only when it has visible items. Otherwise the list is hidden and the
     * unplanned-empty message is shown, and any earlier adapter stays attached but out of sight.
     */
    public final void setAdapter(ArrayList customerList) {
        try {
            adapter = new CustomerSelectionAdapter(getActivity(), customerList, CustomerSelectionV2.itemClickListener, true);
            if (adapter.visibleItems.size() > 0) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(getActivity().getString(R.string.LblText_UnplannedDataNotavailabe));
            }
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, "UnplannedCustomerFragment");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reports the screen view using the class's simple name as both the screen name and the
        // class.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // overlayLayout is static, so it is cleared only when it still refers to this fragment's
        // overlay. A reference set from another instance's view is kept.
        if (rootView != null && overlayLayout == rootView.findViewById(R.id.flOverLay)) {
            overlayLayout = null;
        }
    }
}
