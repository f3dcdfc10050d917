/*
 * Lists unserviced customers: entries of CustomerSelectionBase.allCustomers with type 0 and an id
 * other than -2. The list supports search filtering, two swipe callbacks and a set of floating
 * action buttons. onCreateView calls initViews, loadUnservicedData, initSwipe and
 * setFabClickListeners in that order, because each later step uses views or lists set by an
 * earlier one. It then adds a scroll listener and tints the buttons with the app primary color.
 * The customer list and the overlay are static, so all instances share them; onDestroyView clears
 * the overlay only when it still belongs to this instance's view.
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
import app.data.AppConfig;
import app.listeners.ClickDispatcher;
import app.listeners.NavigationClickListener;
import app.print.DrawableHelper;
import app.chat.ActionClickListener;
import app.ui5.CustomerSelectionAdapter;
import app.util4.AppHelper;
import app.callbacks.CustomerSelectionCallbacks;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class UnservicedCustomerFragment extends Fragment {
    public RecyclerView recyclerView;
    public CustomerSelectionAdapter adapter;
    /**
     * Shared by every instance. initViews and refreshFilterData assign a new list, while
     * loadUnservicedData clears the current one in place, so it needs initViews to have run first.
     */
    public static ArrayList unservicedCustomers;
    public TextView noDataText;
    public CustomerSelectionCallbacks listener;
    public View rootView;
    public VelmetixPreSalesMain app;
    public LinearLayout fabButtonsLayout;
    /**
     * Null until setFabClickListeners sets it to false.
     */
    public Boolean fabToggled;
    public ExtendedFloatingActionButton extendedFab;
    public FloatingActionButton defaultFab;
    public FloatingActionButton addNewCustomerFab;
    public FloatingActionButton addProspectsFab;
    public TextView addProspectsLabel;
    public TextView addNewCustomerLabel;
    /**
     * Static so it can be reached without this fragment. It is cleared in onDestroyView.
     */
    public static LinearLayout overlayLayout;

    /**
     * The buttons are looked up in initViews, so this must run after it. Otherwise the
     * NullPointerException is logged and no listeners are set.
     */
    public final void setFabClickListeners() {
        try {
            fabToggled = false;
            defaultFab.setOnClickListener(new FabToggleListener2(this));
            addProspectsFab.setOnClickListener(new NavigationClickListener(this, 3));
            addNewCustomerFab.setOnClickListener(new ClickDispatcher(this, 3));
            extendedFab.setOnClickListener(new ActionClickListener(this, 3));
        } catch (Exception e) {
            AppHelper.logException("fabButtonClickEvents", e, UnservicedCustomerFragment.class.getSimpleName());
        }
    }

    public final void initViews() {
        try {
            // The application context must be VelmetixPreSalesMain, or the cast throws and the
            // rest of setup is skipped.
            app = (VelmetixPreSalesMain) getActivity().getApplicationContext();
            overlayLayout = rootView.findViewById(R.id.flOverLay);
            overlayLayout.setVisibility(View.GONE);
            fabButtonsLayout = rootView.findViewById(R.id.llFabButtons);
            defaultFab = rootView.findViewById(R.id.fab_default);
            addProspectsFab = rootView.findViewById(R.id.mAddProspects);
            addProspectsLabel = rootView.findViewById(R.id.tvAddProspects);
            addNewCustomerFab = rootView.findViewById(R.id.mAddNewCustomer);
            addNewCustomerLabel = rootView.findViewById(R.id.tvAddNewCustomer);
            extendedFab = rootView.findViewById(R.id.extendedFab);
            noDataText = rootView.findViewById(R.id.tvNoData);
            addNewCustomerLabel.setTextColor(getActivity().getResources().getColor(R.color.xva_white_bg));
            // The two secondary buttons and their labels start hidden.
            addProspectsFab.setVisibility(View.GONE);
            addProspectsLabel.setVisibility(View.GONE);
            addNewCustomerFab.setVisibility(View.GONE);
            addNewCustomerLabel.setVisibility(View.GONE);
            // Only 0 hides the button group; any other value shows it.
            if (AppConfig.showFabButtons == 0) {
                fabButtonsLayout.setVisibility(View.GONE);
            } else {
                fabButtonsLayout.setVisibility(View.VISIBLE);
            }
            unservicedCustomers = new ArrayList();
            recyclerView = rootView.findViewById(R.id.rvCustomerFrag);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            // With showDefaultFab 0, the extended button uses the fab_square_all shape and the
            // default button is hidden. Any other value uses extended_fab_square and shows the
            // default button.
            if (AppConfig.showDefaultFab == 0) {
                ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder(getActivity(), R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.fab_square_all).build();
                extendedFab.setShapeAppearanceModel(shapeAppearanceModel);
                defaultFab.setVisibility(View.GONE);
            } else {
                ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder(getActivity(), R.style.ShapeAppearance_MaterialComponents_MediumComponent, R.style.extended_fab_square).build();
                extendedFab.setShapeAppearanceModel(shapeAppearanceModel);
                defaultFab.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppHelper.logException("initialize", e, UnservicedCustomerFragment.class.getSimpleName());
        }
    }

    /**
     * Two ItemTouchHelpers are attached to the same RecyclerView, one per SwipeMenuCallback3 kind
     * (0 and 1).
     */
    public final void initSwipe() {
        try {
            SwipeMenuCallback3 swipeController = new SwipeMenuCallback3(this, 0);
            SwipeMenuCallback3 swipeController2 = new SwipeMenuCallback3(this, 1);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController);
            ItemTouchHelper itemTouchHelper2 = new ItemTouchHelper(swipeController2);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            itemTouchHelper2.attachToRecyclerView(recyclerView);
        } catch (Exception e) {
            AppHelper.logException("intiSwipe", e, UnservicedCustomerFragment.class.getSimpleName());
        }
    }

    /**
     * Relies on the adapter last built by bindAdapter. When nothing matches, the message depends
     * on the input: isallFile with an empty search gives the no-outlets text, not isallFile with
     * an empty search gives the filter-not-matching text, and any non-empty search gives the
     * search-not-found text.
     */
    public final void filterData(String searchText, boolean isallFile) {
        try {
            adapter.filterItems(searchText);
            ArrayList filteredItems = adapter.visibleItems;
            if (filteredItems.size() > 0) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                if (isallFile && searchText.toString().isEmpty()) {
                    noDataText.setText(getActivity().getString(R.string.LblText_NotOutlestavailabe));
                } else if (!isallFile && searchText.toString().isEmpty()) {
                    noDataText.setText(getActivity().getString(R.string.MSg_Filter_Outlet_Not_Matching));
                } else {
                    noDataText.setText(getActivity().getString(R.string.LblText_serachOutletNotFound));
                }
            }
        } catch (Exception e) {
            AppHelper.logException("filterData", e, UnservicedCustomerFragment.class.getSimpleName());
        }
    }

    /**
     * Keeps only type 0 customers whose id is not -2. For example, entries (type 0, id 5), (type
     * 1, id 6) and (type 0, id -2) leave only id 5.
     */
    public final void loadUnservicedData() {
        try {
            ArrayList allCustomers = CustomerSelectionBase.allCustomers;
            unservicedCustomers.clear();
            Iterator it = allCustomers.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                CustomerDetails custObj = (CustomerDetails) it.next();
                if (custObj.type == 0 && custObj.id != -2) {
                    unservicedCustomers.add(custObj);
                }
            }
            bindAdapter(unservicedCustomers);
        } catch (Exception e) {
            AppHelper.logException("loadUnservicedData", e, UnservicedCustomerFragment.class.getSimpleName());
        }
    }

    /**
     * Applies the same filter to the given list, but assigns a new static list instead of clearing
     * the current one.
     */
    public final void refreshFilterData(ArrayList allCustomers) {
        try {
            unservicedCustomers = new ArrayList();
            Iterator it = allCustomers.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                CustomerDetails custObj = (CustomerDetails) it.next();
                if (custObj.type == 0 && custObj.id != -2) {
                    unservicedCustomers.add(custObj);
                }
            }
            bindAdapter(unservicedCustomers);
        } catch (Exception e) {
            AppHelper.logException("refreshFilterData", e, UnservicedCustomerFragment.class.getSimpleName());
        }
    }

    /**
     * Each call builds a new adapter over the list with CustomerSelectionV2's static item click
     * listener.
     */
    public final void bindAdapter(ArrayList servicedCustomers) {
        try {
            adapter = new CustomerSelectionAdapter(getActivity(), servicedCustomers, CustomerSelectionV2.itemClickListener, false);
            ArrayList filteredItems = adapter.visibleItems;
            // The adapter is set on the RecyclerView only when it has visible items; otherwise the
            // no-data message shows instead.
            if (filteredItems.size() > 0) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(getActivity().getString(R.string.LblText_UnserviceDataNotavailabe));
            }
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, UnservicedCustomerFragment.class.getSimpleName());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement CustomerSelectionCallbacks throws ClassCastException
            // here. It is logged and listener stays null.
            listener = (CustomerSelectionCallbacks) context;
        } catch (Exception e) {
            AppHelper.logException("onAttach", e, UnservicedCustomerFragment.class.getSimpleName());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // rootView must exist before initViews looks up views, and recyclerView must exist
            // before the data is bound and the swipe helpers attach.
            rootView = inflater.inflate(R.layout.cust_selection_frag_row, container, false);
            initViews();
            loadUnservicedData();
            initSwipe();
            setFabClickListeners();
            try {
                // Kept in its own try so a failure here does not skip the button tinting below.
                recyclerView.addOnScrollListener(new androidx.recyclerview.widget.m_2(this, 9));
            } catch (Exception e) {
                AppHelper.logException("initScrollViewAnim", e, getClass().getSimpleName());
            }
            // Tint the FAB buttons with the theme's primary color
            Drawable drawable = DrawableHelper.wrap(extendedFab.getBackground());
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables that share the same resource.
            drawable = drawable.mutate();
            TintUtils.setTint(drawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));


            FloatingActionButton fabColumnButton = rootView.findViewById(R.id.fab_default);
            fabColumnButton.setBackgroundTintList(ColorStateList.valueOf(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)));

            FloatingActionButton addNewCustomerFab = rootView.findViewById(R.id.mAddNewCustomer);
            addNewCustomerFab.setBackgroundTintList(ColorStateList.valueOf(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)));

            FloatingActionButton addProspectsFab = rootView.findViewById(R.id.mAddProspects);
            addProspectsFab.setBackgroundTintList(ColorStateList.valueOf(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)));

        } catch (Exception e) {
            AppHelper.logException("onCreateView", e, UnservicedCustomerFragment.class.getSimpleName());
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared overlay only when it is still this view's overlay, so one destroyed
        // instance cannot null another instance's reference.
        if (rootView != null && overlayLayout == rootView.findViewById(R.id.flOverLay)) {
            overlayLayout = null;
        }
    }

}
