/*
 * Shows the newly added customers, taken from the full customer list by their id of -2, in a
 * RecyclerView, with a message when there are none. Creating the view builds the views, fills the
 * list, wires the floating action buttons and attaches swipe handling, in that order. The host
 * activity must implement CustomerSelectionCallbacks and can later call filterData or
 * refreshFilterData to narrow or replace the rows. Each showList call builds a fresh adapter over
 * the static newlyAddedList, which all instances of this fragment share.
 */
package app.ui4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.ShapeAppearanceModel;
import app.analytics.AnalyticsHelper;
import app.callbacks.CustomerSelectionCallbacks;
import app.data.AppConfig;
import app.data.CustomerVisitHelper;
import app.devicereport.ButtonClickHandler;
import graphics.TintUtils;
import app.print.DrawableHelper;
import app.ui5.CustomerSelectionAdapter;
import app.util4.AppHelper;
import app.util4.CancelClickListener;
import app.util4.DoneClickListener2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class NewlyAddedCustomerFragment extends Fragment {

    public View rootView;
    public RecyclerView recyclerView;
    public FloatingActionButton defaultFab;
    public ExtendedFloatingActionButton extendedFab;
    public FloatingActionButton addProspectsFab;
    public FloatingActionButton addNewCustomerFab;
    public LinearLayout overlayLayout;
    public LinearLayout fabButtonsLayout;
    public TextView addProspectsLabel;
    public TextView addNewCustomerLabel;
    public Boolean isFabExpanded;
    public VelmetixPreSalesMain appContext;
    public CustomerSelectionAdapter adapter;
    public TextView noDataText;
    /**
     * Static, so every instance fills and reads the same list; initViews replaces it with a new
     * empty list each time a view is created.
     */
    public static ArrayList newlyAddedList;

    public CustomerSelectionCallbacks listener;

    public NewlyAddedCustomerFragment() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context does not implement CustomerSelectionCallbacks, the cast throws, the
            // error is logged and listener stays null.
            listener = (CustomerSelectionCallbacks) context;
        }
        catch (Exception ex)
        {
            AppHelper.logException("onAttach", ex, "NewlyAddedCustFragmenet");
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            rootView = inflater.inflate(R.layout.cust_selection_frag_row, container, false);
            // Order matters: initViews creates newlyAddedList, recyclerView and the buttons that
            // the next three calls use.
            initViews();
            loadNewlyAddedData();
            setupFabClicks();
            initSwipe();

            try {
                recyclerView.addOnScrollListener(new androidx.recyclerview.widget.m_2(this, 6));
            }
            catch (Exception ex)
            {
                AppHelper.logException("initScrollViewAnim", ex, "NewlyAddedCustFragmenet");
            }

            // Tints the extended button's background and the three round buttons with the app's
            // primary colour; the background is wrapped and mutated before tinting.
            TintUtils.setTint(DrawableHelper.wrap(extendedFab.getBackground()).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            rootView.findViewById(R.id.fab_default).setBackgroundTintList(ColorStateList.valueOf(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)));
            rootView.findViewById(R.id.mAddNewCustomer).setBackgroundTintList(ColorStateList.valueOf(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)));
            rootView.findViewById(R.id.mAddProspects).setBackgroundTintList(ColorStateList.valueOf(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)));

        } catch (Exception ex) {
            AppHelper.logException("onCreateView", ex,"NewlyAddedCustFragmenet" );
        }
        return rootView;
    }

    public final void initViews() {

        try{
            appContext = (VelmetixPreSalesMain)getActivity().getApplicationContext();
            noDataText = (TextView) rootView.findViewById(R.id.tvNoData);
            newlyAddedList = new ArrayList();
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rvCustomerFrag);

            // use a linear layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);

            // Initialize the view items
            defaultFab = (FloatingActionButton) rootView.findViewById(R.id.fab_default);
            extendedFab = (ExtendedFloatingActionButton) rootView.findViewById(R.id.extendedFab);
            addProspectsFab = (FloatingActionButton) rootView.findViewById(R.id.mAddProspects);
            addNewCustomerFab = (FloatingActionButton) rootView.findViewById(R.id.mAddNewCustomer);
            addProspectsLabel = (TextView) rootView.findViewById(R.id.tvAddProspects);
            addNewCustomerLabel = (TextView) rootView.findViewById(R.id.tvAddNewCustomer);
            fabButtonsLayout = (LinearLayout) rootView.findViewById(R.id.llFabButtons);
            overlayLayout = (LinearLayout) rootView.findViewById(R.id.flOverLay);

            // Initially hide the overlay and the prospect / new customer buttons
            overlayLayout.setVisibility(View.GONE);
            addProspectsFab.setVisibility(View.GONE);
            addProspectsLabel.setVisibility(View.GONE);
            addNewCustomerFab.setVisibility(View.GONE);
            addNewCustomerLabel.setVisibility(View.GONE);

            // A value of 0 hides the whole button column; any other value shows it.
            if(AppConfig.fabButtonsEnabled == 0) {
                fabButtonsLayout.setVisibility(View.GONE);
            } else {
                fabButtonsLayout.setVisibility(View.VISIBLE);
            }

            // update shapes in fabs
            if (AppConfig.fabShapeMode == 0) {
                ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder(getActivity(),R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.fab_square_all).build();
                extendedFab.setShapeAppearanceModel(shapeAppearanceModel);
                defaultFab.setVisibility(View.GONE);
            } else {
                ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder(getActivity(),R.style.ShapeAppearance_MaterialComponents_MediumComponent,R.style.extended_fab_square).build();
                extendedFab.setShapeAppearanceModel(shapeAppearanceModel);
                defaultFab.setVisibility(View.VISIBLE);
            }
            FragmentActivity activity = getActivity();
            new CustomerVisitHelper(activity);
            CustomerVisitHelper.getDefaultCashCustomer();
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, "NewlyAddedCustFragmenet");
        }
    }

    public final void initSwipe()
    {
        try {
            // Two swipe callbacks on this fragment with modes 0 and 1, each wrapped in its own
            // ItemTouchHelper and attached to the same RecyclerView, so both handle swipes on
            // every row.
            SwipeMenuCallback nonactionController = new SwipeMenuCallback(this, 0);
            SwipeMenuCallback actionController = new SwipeMenuCallback(this, 1);
            ItemTouchHelper actionItemTouchHelper = new ItemTouchHelper(nonactionController);
            ItemTouchHelper nonactionItemTouchHelper = new ItemTouchHelper(actionController);
            actionItemTouchHelper.attachToRecyclerView(recyclerView);
            nonactionItemTouchHelper.attachToRecyclerView(recyclerView);
        } catch (Exception ex) {
            AppHelper.logException("intiSwipe", ex,"NewlyAddedCustFragmenet" );

        }
    }

    public final void setupFabClicks() {
        try {
            // The button menu starts collapsed; the toggle listener gets this fragment, which
            // holds the flag.
            isFabExpanded = false;

            // Setup the default fab's click listener
            defaultFab.setOnClickListener(new FabToggleClickListener(this));

            // Setup the add prospects button's click listener
            addProspectsFab.setOnClickListener(new DoneClickListener2(this, 1));

            // Setup the add new customer button's click listener
            addNewCustomerFab.setOnClickListener(new CancelClickListener(NewlyAddedCustomerFragment.this, 1));

            extendedFab.setOnClickListener(new ButtonClickHandler(this, 2));
        } catch (Exception ex) {
            AppHelper.logException("fabButtonClickEvents",ex,"NewlyAddedCustFragmenet");
        }

    }

    public final void filterData(String query, boolean ifSearchEmpty) {
        try {
            // Relies on showList having created adapter; filterItems narrows adapter.visibleItems,
            // which decides which view is shown.
            adapter.filterItems(query);

            if (adapter.visibleItems.size() > 0) {
                // Any rows?
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // With no rows, the message depends on the query: an empty query with
                // ifSearchEmpty set means no outlets exist, an empty query without it means the
                // filter matched nothing, and any non-empty query means the search found nothing.
                if(ifSearchEmpty && query.toString().isEmpty()){
                    noDataText.setText(getActivity().getString(R.string.LblText_NotOutlestavailabe));
                }else if(!ifSearchEmpty && query.toString().isEmpty()){
                    noDataText.setText(getActivity().getString(R.string.MSg_Filter_Outlet_Not_Matching));
                }else{
                    noDataText.setText(getActivity().getString(R.string.LblText_serachOutletNotFound));
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("filterData", ex,"NewlyAddedCustFragmenet");
        }
    }

    /**
     * Reads the static customer list loaded elsewhere; with no customers at id -2, showList shows
     * the no-new-customers message.
     */
    public final void loadNewlyAddedData() {
        try{
            // Clear the arraylist
            newlyAddedList.clear();

            // Iterate through all the customers and get those with -2 as their id
            ArrayList<CustomerDetails> allCustomers = CustomerSelectionBase.allCustomers;
            for (CustomerDetails c : allCustomers) {
                if (c.id == -2) {
                    // Add this one
                    newlyAddedList.add(c);
                }
            }

            showList(newlyAddedList);
        }catch(Exception ex){
            AppHelper.logException("loadNewlyAddedData", ex,"NewlyAddedCustFragmenet");
        }
    }

    /**
     * Same id filter as loadNewlyAddedData but over the given list; ids 5, -2, -2 give two rows.
     * The raw list is iterated as CustomerDetails, so any other element type throws and is logged.
     */
    public final void refreshFilterData(ArrayList list) {
        try {
            // Clear the arraylist
            newlyAddedList.clear();

            // Iterate through the given customers and get those with -2 as their id
            ArrayList<CustomerDetails> allCustomers = list;

            for (CustomerDetails c : allCustomers) {
                if (c.id == -2) {
                    // Add this one
                    newlyAddedList.add(c);
                }
            }

            showList(newlyAddedList);
        } catch (Exception ex) {
            AppHelper.logException("refreshFilterData", ex, "NewlyAddedCustFragmenet");
        }
    }

    /**
     * Builds a new adapter with the shared item click listener and a true flag on every call. The
     * adapter is attached only when it has visible rows; otherwise the RecyclerView is hidden and
     * keeps any adapter it had before.
     */
    public final void showList(ArrayList newlyAddedList) {
        try{
            adapter = new CustomerSelectionAdapter(getActivity(), newlyAddedList, CustomerSelectionV2.itemClickListener, true);
            if (adapter.visibleItems.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                recyclerView.setAdapter(adapter);
            }
            else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(getActivity().getString(R.string.LblText_NewCustomerDataNotavailabe));
            }

        }catch(Exception ex){
            AppHelper.logException("setAdapter", ex, "NewlyAddedCustFragmenet");
        }
    }
    @Override
    public final void onResume() {
        super.onResume();
        // Logs the screen view under the class's simple name, used for both arguments.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
    }
}
