/*
 * Lists the serviced customers and sets up the swipe actions, floating action buttons and scroll
 * listener around that list. onCreateView runs initialize first, which finds the views, applies
 * the AppConfig button flags and creates a fresh static customers list. It then copies the
 * qualifying entries from CustomerSelectionBase.allCustomers into that list and builds the
 * adapter. Swipe, click, scroll and tint setup follow. The host later calls filterData to narrow
 * the adapter by a query and choose an empty-state message. customers and overlay are static, so
 * every instance and any other class sees the most recently created ones.
 */
package app.ui4;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.callbacks.CustomerSelectionCallbacks;
import app.data.AppConfig;
import graphics.TintUtils;
import app.print.DrawableHelper;
import app.ui2.ButtonClickHandler;
import app.ui2.ButtonClickListener3;
import app.ui2.ViewActionClickListener;
import app.ui5.CustomerSelectionAdapter;
import app.util4.AppHelper;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class ServicedCustomerFragment extends Fragment {

    public View rootView;
    /**
     * Static, and replaced with a new list by initialize each time a view is created, so all
     * instances share the latest one.
     */
    public static ArrayList customers;
    /**
     * Set in onAttach when the host implements the callbacks; otherwise it stays null and the
     * failed cast is logged.
     */
    public CustomerSelectionCallbacks listener;
    public RecyclerView customerList;
    public LinearLayout fabButtons;
    public TextView noDataText;
    public CustomerSelectionAdapter customerAdapter;
    /**
     * Static, so the overlay from the most recent view is the one reachable elsewhere; initialize
     * hides it.
     */
    public static LinearLayout overlay;

    public FloatingActionButton defaultFab, addProspectsFab, addNewCustomerFab;
    public TextView addNewCustomerLabel, addProspectsLabel;
    public ExtendedFloatingActionButton extendedFab;
    /**
     * Null until setupFabClicks sets it to false.
     */
    public Boolean searchActive;
    public VelmetixPreSalesMain app;

    public ServicedCustomerFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (CustomerSelectionCallbacks) context;
        } catch (Exception ex) {
            AppHelper.logException("onAttach", ex, "ServicedCustomerFragment");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.cust_selection_frag_row, container, false);
            // initialize must run first, because it creates the customers list and finds the views
            // that the loading and setup steps below use.
            initialize();

            try {
                customers.clear();
                // Service statuses (type) outside 1, 2, 4 and 5 are left out. Failures here are caught on their
                // own, so swipe, FAB and tint setup still run.
                for (CustomerDetails customerDetails : (ArrayList<CustomerDetails>) CustomerSelectionBase.allCustomers) {
                    if (customerDetails.type == 1
                            || customerDetails.type == 2
                            || customerDetails.type == 4
                            || customerDetails.type == 5) {
                        customers.add(customerDetails);
                    }
                }

                // Builds the adapter over the customers just copied, or shows the serviced-empty
                // text when none qualify.
                setAdapter();
            }catch (Exception ex){
                AppHelper.logException("loadServicedData", ex, "ServicedCustomerFragment");
            }

            // Swipe, click and scroll setup each catch their own failures, so one failing step
            // doesn't stop the others; the tint steps below are covered only by the outer catch.
            initSwipe();
            setupFabClicks();
            initScrollViewAnim();
            // The extended button's background is wrapped and mutated before tinting, so the tint
            // stays on this button's drawable.
            Drawable drawableFab = DrawableHelper.wrap(extendedFab.getBackground()).mutate();
            int color = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
            TintUtils.setTint(drawableFab, color);

            // Three buttons get the primary colour as a background tint list, looked up by id
            // again rather than through the fields.
            rootView.findViewById(R.id.fab_default).setBackgroundTintList(ColorStateList.valueOf(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)));
            rootView.findViewById(R.id.mAddNewCustomer).setBackgroundTintList(ColorStateList.valueOf(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)));
            rootView.findViewById(R.id.mAddProspects).setBackgroundTintList(ColorStateList.valueOf(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)));
        } catch (Exception ex) {
            AppHelper.logException("onCreateView", ex, "ServicedCustomerFragment");
        }

        // rootView is returned even when setup failed part-way; it is null if inflation threw on
        // the first creation.
        return rootView;
    }

    public final void initSwipe() {
        try {
            // Two callbacks on this fragment, built with 0 and 1, are attached to the same list as
            // separate ItemTouchHelpers.
            SwipeMenuCallback2 swipeMenuCallback2 = new SwipeMenuCallback2(this, 0);
            SwipeMenuCallback2 swipeMenuCallback3 = new SwipeMenuCallback2(this, 1);
            ItemTouchHelper swipeMenu = new ItemTouchHelper(swipeMenuCallback2);
            ItemTouchHelper delete = new ItemTouchHelper(swipeMenuCallback3);
            swipeMenu.attachToRecyclerView(customerList);
            delete.attachToRecyclerView(customerList);
        } catch (Exception ex) {
            AppHelper.logException("intiSwipe", ex, "ServicedCustomerFragment");
        }
    }

    private void initScrollViewAnim() {
        try {
            customerList.addOnScrollListener(new androidx.recyclerview.widget.m_2(this, 7));
        } catch (Exception ex) {
            AppHelper.logException("initScrollViewAnim", ex, "ServicedCustomerFragment");
        }
    }

    public final void setupFabClicks() {
        try {
            // searchActive is reset to false before the handlers are wired.
            searchActive = false;
            defaultFab.setOnClickListener(new FabToggleListener(this));
            addProspectsFab.setOnClickListener(new ButtonClickHandler(this, 2));
            addNewCustomerFab.setOnClickListener(new ButtonClickListener3(this, 2));
            extendedFab.setOnClickListener(new ViewActionClickListener(this, 2));
        } catch (Exception ex) {
            AppHelper.logException("fabButtonClickEvents", ex, "ServicedCustomerFragment");
        }
    }

    public final void initialize() {
        try {
            app = (VelmetixPreSalesMain) getActivity().getApplicationContext();
            // A fresh customers list is created here, so onCreateView's loading must follow this
            // call.
            customers = new ArrayList();
            customerList = rootView.findViewById(R.id.rvCustomerFrag);
            fabButtons = rootView.findViewById(R.id.llFabButtons);
            noDataText = rootView.findViewById(R.id.tvNoData);
            // The layout manager is built with the application context, not the activity.
            customerList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            overlay = rootView.findViewById(R.id.flOverLay);
            overlay.setVisibility(View.GONE);
            fabButtons = rootView.findViewById(R.id.llFabButtons);
            defaultFab = rootView.findViewById(R.id.fab_default);
            addProspectsFab = rootView.findViewById(R.id.mAddProspects);
            addNewCustomerLabel = rootView.findViewById(R.id.tvAddNewCustomer);
            addProspectsLabel = rootView.findViewById(R.id.tvAddProspects);
            addNewCustomerFab = rootView.findViewById(R.id.mAddNewCustomer);
            extendedFab = rootView.findViewById(R.id.extendedFab);
            noDataText = rootView.findViewById(R.id.tvNoData);
            addNewCustomerLabel.setTextColor(getActivity().getResources().getColor(R.color.xva_white_bg));
            // The prospects and new-customer buttons and their labels start hidden.
            addProspectsFab.setVisibility(View.GONE);
            addProspectsLabel.setVisibility(View.GONE);
            addNewCustomerFab.setVisibility(View.GONE);
            addNewCustomerLabel.setVisibility(View.GONE);
            // A showFabButtons of 0 hides the whole button row; any other value shows it.
            if(AppConfig.showFabButtons==0)
            {
                fabButtons.setVisibility(View.GONE);
            }
            else{
                fabButtons.setVisibility(View.VISIBLE);
            }
            // A showDefaultFab of 0 hides the default button and gives the extended one the
            // fab_square_all shape; otherwise the default shows and the extended one uses
            // extended_fab_square.
            if (AppConfig.showDefaultFab == 0) {
                ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder(getActivity(), R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.fab_square_all).build();
                extendedFab.setShapeAppearanceModel(shapeAppearanceModel);
                defaultFab.setVisibility(View.GONE);
            } else {
                ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder(getActivity(), R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.extended_fab_square).build();
                extendedFab.setShapeAppearanceModel(shapeAppearanceModel);
                defaultFab.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, "ServicedCustomerFragment");
        }
    }

    /**
     * customerAdapter must already exist from setAdapter; before that, the call fails and is only
     * logged.
     */
    public final void filterData(String query, boolean z) {
        try {
            customerAdapter.filterItems(query);
            // Shows the list when the filtered adapter still has visible items; otherwise it swaps
            // in the empty-state text.
            if (customerAdapter.visibleItems.size() > 0) {
                noDataText.setVisibility(View.GONE);
                customerList.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                customerList.setVisibility(View.GONE);
                // With no matches, an empty query with z true shows the no-outlets text, an empty
                // query with z false the filter-not-matching text, and any non-empty query the
                // search-not-found text.
                String message = z && query.toString().isEmpty()
                        ? getActivity().getString(R.string.LblText_NotOutlestavailabe)
                        : !z && query.toString().isEmpty()
                        ? getActivity().getString(R.string.MSg_Filter_Outlet_Not_Matching)
                        : getActivity().getString(R.string.LblText_serachOutletNotFound);
                noDataText.setText(message);
            }
        } catch (Exception ex) {
            AppHelper.logException("filterData", ex, "ServicedCustomerFragment");
        }
    }

    public final void setAdapter() {
        try {
          // The adapter gets the shared customers list and the static
          // CustomerSelectionV2.itemClickListener.
          customerAdapter = new CustomerSelectionAdapter(getActivity(), customers, CustomerSelectionV2.itemClickListener, false);
            if (customerAdapter.visibleItems.size() > 0) {
                noDataText.setVisibility(View.GONE);
                customerList.setVisibility(View.VISIBLE);
                // The adapter is attached only when it has visible items; with none, this adapter
                // isn't set on the list and the serviced-empty text shows.
                customerList.setAdapter(customerAdapter);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                customerList.setVisibility(View.GONE);
                noDataText.setText(getActivity().getString(R.string.LblText_ServicedDataNotavailabe));
            }
        } catch (Exception ex) {
            AppHelper.logException("setAdapter", ex, "ServicedCustomerFragment");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
