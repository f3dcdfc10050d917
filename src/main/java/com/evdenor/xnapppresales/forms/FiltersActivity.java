/*
 * Runs a filter-selection screen whose options live in static lists shared across instances and
 * looked up by integer category key through getFilterList. onCreate calls initViews, which runs
 * setupData to read filterType and screenType from the intent, build categoryList from the
 * non-empty lists, and turn already enabled items into FilterResponse chips. It then wires the
 * listeners, the category RecyclerView and a pager holding one FilterListFragment per category.
 * Selection state is kept on the DbCategoryBase items themselves in enabled, showAll and hidden:
 * back navigation copies showAll into enabled, and removeFilter clears the one item a chip points
 * to. A broadcast receiver is registered in onResume and unregistered in onPause.
 */
package com.evdenor.xnapppresales.forms;

import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.LocationSettings;

import app.print.DbCommon;
import app.print.DrawableHelper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.NonSwipeableViewPager;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;

import app.ui2.FilterHandler;
import app.ui2.FilterPageChangeListener;
import app.ui2.NavigationClickListener2;
import app.ui2.ActionDispatchClick;
import app.ui2.ScreenActionClickListener;
import app.ui2.SearchTextWatcher;
import app.ui2.ShoppingCartReceiver;

import graphics.TintUtils;

import java.util.ArrayList;

import app.ui4.FilterListFragment;

import app.ui5.FilterAdapter2;
import app.ui5.DashboardPagerAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

public class FiltersActivity extends VelmetixBaseActivity {
    /**
     * Static and reassigned by every setupClickListeners call, so it holds the handler of the most
     * recently set-up instance until that instance is destroyed. CategoryAdapter receives whatever
     * value it has at construction.
     */
    public static FilterHandler sharedListener;
    /**
     * Handler created by this instance; onDestroy compares it with sharedListener so the static
     * field is only cleared while it still holds this instance's handler.
     */
    private FilterHandler ownListener;
    /**
     * Categories shown on this screen, in the order setupData adds them; index i also indexes
     * fragmentList and the pager page, and loadSelectedFilters raises each entry's sequence once
     * per enabled item.
     */
    public final ArrayList<DbCategoryBase> categoryList = new ArrayList();
    public EditText searchEdit;
    public ImageButton clearTextButton;
    public RecyclerView filterRecycler;
    public TextView noFilterText;
    public LinearLayout selectedFiltersLayout;
    public HorizontalScrollView filterScrollView;
    public NonSwipeableViewPager pager;
    public DashboardPagerAdapter pagerAdapter;
    public FilterAdapter2 filterAdapter;
    /**
     * FilterResponse chips for enabled items, appended by loadSelectedFilters and shrunk by
     * removeFilter.
     */
    public final ArrayList selectedResponses = new ArrayList();
    /**
     * One FilterListFragment per categoryList entry, kept in the same order.
     */
    public final ArrayList fragmentList = new ArrayList();
    public int pendingIndex = 0;
    public String searchText = "";
    /**
     * A value of 1 makes getFilterTitle read level names through DbCommon instead of
     * LocationSettings.
     */
    public int filterType = 0;
    /**
     * A value of 1 makes setupData add categories 3, 4, 5, 6, 11 and 13; any other value adds 9,
     * 10 and 12 instead.
     */
    public int screenType = 0;
    public final ShoppingCartReceiver filterChangedReceiver = new ShoppingCartReceiver(1, this);
    public static final ArrayList selectedFilterCache = new ArrayList();
    /**
     * These three lists are not final, so they can be replaced by reference; getFilterList reads
     * the current reference on every call.
     */
    public static ArrayList filterListZero = new ArrayList();
    public static ArrayList filterListOne = new ArrayList();
    public static ArrayList filterListTwo = new ArrayList();
    public static final ArrayList normalFilterList = new ArrayList();
    public static final ArrayList statusFilterList = new ArrayList();
    public static final ArrayList lagFilterList = new ArrayList();
    public static final ArrayList priceRangeFilterList = new ArrayList();
    public static final ArrayList filterListThree = new ArrayList();
    public static final ArrayList filterListFive = new ArrayList();
    public static final ArrayList filterListSix = new ArrayList();
    public static final ArrayList filterListThirteen = new ArrayList();
    public static final ArrayList filterListEleven = new ArrayList();

    // Maps a filter category key to its backing list; unknown keys get an empty list.
    public static ArrayList getFilterList(int index) {
        try {
            ArrayList list;
            switch (index) {
                case 0:
                    list = filterListZero;
                    break;
                case 1:
                    list = filterListOne;
                    break;
                case 2:
                    list = filterListTwo;
                    break;
                case 3:
                    list = filterListThree;
                    break;
                // Keys 4 and 9 share one list: setupData uses 4 when screenType is 1 and 9
                // otherwise, so both show the same status options.
                case 4:
                case 9:
                    list = statusFilterList;
                    break;
                case 5:
                    list = filterListFive;
                    break;
                case 6:
                    list = filterListSix;
                    break;
                case 7:
                    list = normalFilterList;
                    break;
                // Key 8 and unknown keys get a new empty list on each call, so anything added to
                // it is not kept.
                case 8:
                default:
                    return new ArrayList();
                case 10:
                    list = lagFilterList;
                    break;
                case 11:
                    list = filterListEleven;
                    break;
                case 12:
                    list = priceRangeFilterList;
                    break;
                case 13:
                    list = filterListThirteen;
            }

            return list;
        } catch (Exception ex) {
            AppHelper.logException("getArrayList", ex, "FilterActivity");
            return new ArrayList();
        }
    }

    /**
     * Clears the selection on the item a chip refers to, searching only the list for response.id,
     * then drops the chip. A matching child is disabled and the search moves on to the next item.
     * A parent is disabled only when none of its children matched. A childless item is fully
     * reset, and the scan stops there.
     */
    public static void removeFilter(FilterResponse response, ArrayList selectedResponses) {
        try {
            nextBase:
            for (DbCategoryBase base : (ArrayList<DbCategoryBase>) getFilterList(response.id)) {
                ArrayList children = base.children;
                if (children != null && children.size() != 0) {
                    // A matching child is deselected and the search goes on with the next category
                    for (DbCategoryBase child : (ArrayList<DbCategoryBase>) base.children) {
                        // response.name is parsed for every child comparison, so a non-numeric
                        // name throws NumberFormatException; it is logged, and the remove at the
                        // end is skipped, leaving the chip in the list.
                        if (child.categoryKey == Integer.parseInt(response.name)) {
                            child.enabled = false;
                            continue nextBase;
                        }
                    }
                    // No child matched, so the parent itself is compared; on a match it is
                    // disabled and the break below ends the scan.
                    if (base.categoryKey != Integer.parseInt(response.name)) {
                        continue;
                    }
                    base.enabled = false;
                } else {
                    // Childless items match by categoryKey only in category 7, mirroring
                    // loadSelectedFilters, which names those chips by key. For other ids the ||
                    // short-circuits, so the name is never parsed and only categoryNumber is
                    // compared, ignoring case.
                    if ((response.id != 7 || base.categoryKey != Integer.parseInt(response.name))
                            && !base.categoryNumber.equalsIgnoreCase(response.name)) {
                        continue;
                    }
                    // showAll and hidden are cleared too, so a later back press, which copies
                    // showAll into enabled, does not re-enable the item.
                    base.showAll = false;
                    base.hidden = false;
                    base.enabled = false;
                }
                // Only a parent or childless match stops the loop. Child matches continue it: with
                // name "12" and two parents each holding a child keyed 12, both children are
                // disabled.
                break;
            }

            // Runs even when no item matched; ArrayList.remove finds the chip through equals.
            selectedResponses.remove(response);
        } catch (Exception ex) {
            AppHelper.logException("removeFilter", ex, "FilterActivity");
        }

    }

    @Override
    public final void onMenuIconSelected(int menuId) {
        // Unlike onBackPressed, this path does not restore enabled
        // from showAll.
        if (menuId == 118) {
            AppHelper.writeLogWithLevel(2, "onMenuItemSelected MENU_ITEM_CANCEL", this.getClass().getSimpleName(), "NAV");
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
    }

    /**
     * Picks a heading for a category key from screenType and filterType; keys 3 to 13 only get a
     * title on screenType 1. Any combination that yields an empty string falls back to Lbl_Others.
     * For example, key 2 on screenType 0 with hierarchyLevelThree 0 gives "" and so the Others
     * label.
     */
    public final String getFilterTitle(int type) {
        String title;
        switch (type) {
            case 0:
                switch (this.screenType) {
                    case 0:
                        if (this.filterType == 1) {
                            title = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelOne, "PRODUCT");
                        } else {
                            title = LocationSettings.getProductLevelName(LocationSettings.hierarchyLevelOne);
                        }
                        break;
                    case 1:
                        if (this.filterType == 1) {
                            title = DbCommon.getHierarchyLevelName(this, LocationSettings.customerLevelOne, "CUSTOMER");
                        } else {
                            title = LocationSettings.getCustomerLevelName(LocationSettings.customerLevelOne);
                        }
                        break;
                    case 2:
                        title = this.getString(R.string.AdvList_CurrentStatus);
                        break;
                    case 3:
                        title = this.getString(R.string.AdvList_ConditionType);
                        break;
                    default:
                        title = "";
                }
                break;
            case 1:
                switch (this.screenType) {
                    case 0:
                        if (this.filterType == 1) {
                            title = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelTwo, "PRODUCT");
                        } else {
                            title = LocationSettings.getProductLevelName(LocationSettings.hierarchyLevelTwo);
                        }
                        break;
                    case 1:
                        if (this.filterType == 1) {
                            title = DbCommon.getHierarchyLevelName(this, LocationSettings.customerLevelTwo, "CUSTOMER");
                        } else {
                            title = LocationSettings.getCustomerLevelName(LocationSettings.customerLevelTwo);
                        }
                        break;
                    case 2:
                    default:
                        title = "";
                        break;
                    case 3:
                        title = this.getString(R.string.AdvList_PromotionType);
                }
                break;
            case 2:
                switch (this.screenType) {
                    case 0:
                        // A third product level of 0 is not looked up, so the empty title becomes
                        // the Others label below.
                        if (LocationSettings.hierarchyLevelThree != 0) {
                            if (this.filterType == 1) {
                                title = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelThree, "PRODUCT");
                            } else {
                                title = LocationSettings.getProductLevelName(LocationSettings.hierarchyLevelThree);
                            }
                        } else {
                            title = "";
                        }
                        break;
                    case 1:
                        title = this.getString(R.string.LblText_ServiceStatus);
                        break;
                    default:
                        title = "";
                }
                break;
            case 3:
                if (this.screenType == 1) {
                    title = LocationSettings.defaultLabel;
                } else {
                    title = "";
                }
                break;
            case 4:
                if (this.screenType == 1) {
                    title = this.getString(R.string.AdvList_Status);
                } else {
                    title = "";
                }
                break;
            case 5:
                if (this.screenType == 1) {
                    title = this.getString(R.string.Msg_Product_Sector);
                } else {
                    title = "";
                }
                break;
            case 6:
                if (this.screenType == 1) {
                    title = this.getString(R.string.Msg_Competeter_Survey);
                } else {
                    title = "";
                }
                break;
            case 11:
                if (this.screenType == 1) {
                    title = this.getString(R.string.Msg_BusinesssType);
                } else {
                    title = "";
                }
                break;
            case 13:
                if (this.screenType == 1) {
                    title = this.getString(R.string.AdvList_SurveyStatus);
                } else {
                    title = "";
                }
                break;
            default:
                title = "";
        }

        // Also catches an empty result from a level-name lookup or from
        // LocationSettings.defaultLabel.
        if (title.isEmpty()) {
            title = this.getString(R.string.Lbl_Others);
        }

        return title;
    }

    public final void initViews() {
        int limit = 3;

        try {
            this.pager = (NonSwipeableViewPager) this.findViewById(R.id.pager);
            this.searchEdit = (EditText) this.findViewById(R.id.etSearch);
            this.filterRecycler = (RecyclerView) this.findViewById(R.id.rvMainFilter);
            this.noFilterText = (TextView) this.findViewById(R.id.tvNoFilter);
            this.selectedFiltersLayout = (LinearLayout) this.findViewById(R.id.linSelectedFilters);
            this.clearTextButton = (ImageButton) this.findViewById(R.id.btnClrText);
            this.filterScrollView = (HorizontalScrollView) this.findViewById(R.id.scrollView);
            this.clearTextButton.setVisibility(View.GONE);
            // Must run before the adapter and fragments are built, because it fills categoryList
            // and sets each category's sequence.
            this.setupData();
            this.filterRecycler.setHasFixedSize(true);
            this.filterRecycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
            this.filterRecycler.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
            // Keeps up to three pages on each side of the current one alive instead of recreating
            // them.
            this.pager.setOffscreenPageLimit(limit);
            this.filterRecycler.setAdapter(this.filterAdapter);
            // Assigns sharedListener, which the FilterAdapter2 constructed next receives, so this
            // call has to come before the adapter is created.
            this.setupClickListeners();
            this.filterAdapter = new FilterAdapter2(this, this.categoryList, sharedListener, true, false, 0);
            this.filterRecycler.setAdapter(this.filterAdapter);

            for (int index = 0; index < this.categoryList.size(); ++index) {
                FilterListFragment fragment = new FilterListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("param1", ((DbCategoryBase) this.categoryList.get(index)).categoryKey);
                // Passes the category's sequence, which loadSelectedFilters has raised once per
                // enabled item.
                bundle.putString("param2", String.valueOf(((DbCategoryBase) this.categoryList.get(index)).sequence));
                // The fragment receives a new list holding the same item objects, not the static
                // list itself.
                bundle.putParcelableArrayList("arrayList", new ArrayList(getFilterList(((DbCategoryBase) this.categoryList.get(index)).categoryKey)));
                bundle.putInt("parentPosition", index);
                fragment.setArguments(bundle);
                this.fragmentList.add(fragment);
            }

            DashboardPagerAdapter adapter = new DashboardPagerAdapter(this.getSupportFragmentManager(), 1, 0);
            adapter.fragments = this.fragmentList;
            this.pagerAdapter = adapter;
            this.pager.setAdapter(this.pagerAdapter);
            // Tints the apply frame, cancel text, divider, search icon and clear button with the
            // app primary color; mutate() keeps the tint from spreading to other users of the same
            // drawable.
            Drawable frameBackground = DrawableHelper.wrap(this.findViewById(R.id.applyBtnFrame).getBackground()).mutate();
            int primaryColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
            TintUtils.tint(frameBackground, primaryColor);
            ((Button) this.findViewById(R.id.btnCancel)).setTextColor(primaryColor);
            this.findViewById(R.id.vline).setBackgroundColor(primaryColor);
            Drawable searchIcon = ((ImageView) this.findViewById(R.id.ivSearchIcon)).getDrawable();
            searchIcon.mutate();
            searchIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            primaryColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
            Drawable clearBackground = DrawableHelper.wrap(((ImageButton) this.findViewById(R.id.btnClrText)).getBackground()).mutate();
            TintUtils.tint(clearBackground, primaryColor);
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }

    }

    /**
     * For each shown category, turns every enabled item into a chip and raises the category's
     * sequence; disabled items get hidden reset. The chip name is the item key in category 7 and
     * categoryNumber otherwise, matching removeFilter's lookup. The label is the footer when the
     * item is hidden. selectedResponses is not cleared first, so a second call would append the
     * same chips again.
     */
    public final void loadSelectedFilters() {
        try {
            for (int count = 0; count < this.categoryList.size(); ++count) {
                for (DbCategoryBase base : (ArrayList<DbCategoryBase>) getFilterList(((DbCategoryBase) this.categoryList.get(count)).categoryKey)) {
                    if (base.enabled) {
                        DbCategoryBase category = (DbCategoryBase) this.categoryList.get(count);
                        String name;
                        if (category.categoryKey == 7) {
                            name = String.valueOf(base.categoryKey);
                        } else {
                            name = base.categoryNumber;
                        }

                        this.selectedResponses.add(new FilterResponse(category.categoryKey, name, base.hidden ? base.footer : base.categoryDescription));
                        ((DbCategoryBase) this.categoryList.get(count)).sequence = ((DbCategoryBase) this.categoryList.get(count)).sequence + 1;
                    } else {
                        base.hidden = false;
                    }
                }
            }

            CommonMethods.displaySelectedFilters(this, this.selectedFiltersLayout, this.selectedResponses, this.noFilterText);
        } catch (Exception ex) {
            AppHelper.logException("loadSelectedFilters", ex, this.getClass().getSimpleName());
        }

    }

    /**
     * Connects the cancel, OK, search-text, clear-button and page-change helpers to this activity,
     * and publishes a new FilterHandler through sharedListener.
     */
    public final void setupClickListeners() {
        try {
            this.findViewById(R.id.btnCancel).setOnClickListener(new NavigationClickListener2(2, this));
            this.findViewById(R.id.btnOK).setOnClickListener(new ActionDispatchClick(this, 2));
            this.searchEdit.addTextChangedListener(new SearchTextWatcher(0, this));
            this.clearTextButton.setOnClickListener(new ScreenActionClickListener(0, this));
            this.ownListener = new FilterHandler(this);
            sharedListener = this.ownListener;
            this.pager.addOnPageChangeListener(new FilterPageChangeListener(this));
        } catch (Exception ex) {
            AppHelper.logException("setupClickListeners ", ex, this.getClass().getSimpleName());
        }

    }

    /**
     * Uses three separate try blocks: a failure while reading the intent or building the base
     * categories returns early, so no selected chips are loaded.
     */
    public final void setupData() {
        try {
            this.filterType = this.getIntent().getIntExtra("filterType", 0);
            this.screenType = this.getIntent().getIntExtra("screenType", 0);
            this.getIntent().getIntExtra("filterSize", 0);
        } catch (Exception ex) {
            AppHelper.logException("setupData", ex, this.getClass().getSimpleName());
            return;
        }

        try {
            // Cleared first so a repeated call does not list a category twice.
            this.categoryList.clear();
            if (filterListZero.size() > 0) {
                this.categoryList.add(new DbCategoryBase(0, this.getFilterTitle(0)));
            }

            if (filterListOne.size() > 0) {
                this.categoryList.add(new DbCategoryBase(1, this.getFilterTitle(1)));
            }

            if (filterListTwo.size() > 0) {
                this.categoryList.add(new DbCategoryBase(2, this.getFilterTitle(2)));
            }

            // Category 7 comes after 0 to 2 and before the screen-specific ones, which fixes both
            // the recycler order and the page order.
            if (normalFilterList.size() > 0) {
                this.categoryList.add(new DbCategoryBase(7, this.getString(R.string.LblText_Norm)));
            }
        } catch (Exception ex) {
            AppHelper.logException("setupData", ex, this.getClass().getSimpleName());
            return;
        }

        try {
            // On screenType 1 the status options appear as key 4 with a getFilterTitle heading;
            // otherwise they appear as key 9 with the Status string. Both keys resolve to
            // statusFilterList.
            if (this.screenType == 1) {
                if (filterListThree.size() > 0) {
                    this.categoryList.add(new DbCategoryBase(3, this.getFilterTitle(3)));
                }

                if (statusFilterList.size() > 0) {
                    this.categoryList.add(new DbCategoryBase(4, this.getFilterTitle(4)));
                }

                if (filterListFive.size() > 0) {
                    this.categoryList.add(new DbCategoryBase(5, this.getFilterTitle(5)));
                }

                if (filterListSix.size() > 0) {
                    this.categoryList.add(new DbCategoryBase(6, this.getFilterTitle(6)));
                }

                if (filterListEleven.size() > 0) {
                    this.categoryList.add(new DbCategoryBase(11, this.getFilterTitle(11)));
                }

                if (filterListThirteen.size() > 0) {
                    this.categoryList.add(new DbCategoryBase(13, this.getFilterTitle(13)));
                }
            } else {
                if (statusFilterList.size() > 0) {
                    this.categoryList.add(new DbCategoryBase(9, this.getString(R.string.AdvList_Status)));
                }

                if (lagFilterList.size() > 0) {
                    this.categoryList.add(new DbCategoryBase(10, this.getString(R.string.LblText_Lag)));
                }

                if (priceRangeFilterList.size() > 0) {
                    this.categoryList.add(new DbCategoryBase(12, this.getString(R.string.LblText_PriceRange)));
                }
            }

            // Runs only after every category is in place, because it walks categoryList.
            this.loadSelectedFilters();
        } catch (Exception ex) {
            AppHelper.logException("setupData", ex, this.getClass().getSimpleName());
        }

    }

    /**
     * Empties every static option list and selectedFilterCache, so the next setupData finds only
     * empty lists and shows no categories.
     */
    public static void clearFilters(){

        try{
            filterListZero.clear();
            filterListOne.clear();
            filterListTwo.clear();
            normalFilterList.clear();
            statusFilterList.clear();
            lagFilterList.clear();
            priceRangeFilterList.clear();
            filterListThree.clear() ;
            filterListFive.clear() ;
            filterListSix.clear() ;
            filterListThirteen.clear() ;
            filterListEleven.clear() ;
            selectedFilterCache.clear() ;

        } catch (Exception e) {
            AppHelper.logException("clearFilter", e, "FiltersActivity");
        }

    }

    @Override
    public final void onBackPressed() {
        try {
            AppHelper.writeLogWithLevel(2, "onMenuItemSelected MENU_ITEM_CANCEL", this.getClass().getSimpleName(), "NAV");

            for (int index = 0; index < this.categoryList.size(); ++index) {
                for (DbCategoryBase base : (ArrayList<DbCategoryBase>) getFilterList(((DbCategoryBase) this.categoryList.get(index)).categoryKey)) {
                    // Every item in each displayed category gets enabled reset from showAll,
                    // discarding enabled changes made on this screen; lists for categories not in
                    // categoryList are left alone.
                    base.enabled = base.showAll;
                }
            }

            this.setResult(RESULT_CANCELED);
            this.finish();
        } catch (Exception ex) {
            AppHelper.logException("onBackPressed", ex, "FilterActivity");
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        try {
            this.setContentView(R.layout.activity_filters);
            // A true result finishes this instance before initViews runs; onDestroy still calls
            // removeLoadedActivity.
            if (AppUtils.markActivityLoaded(this)) {
                this.finish();
                return;
            }

            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) this.getApplicationContext();
            this.setupCustomToolbar(null, null, this.getString(R.string.TitleText_Filters));
            this.initViews();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }

    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "FilterActivity - onDestroy");
        // Cleared only while it still holds this instance's handler, so destroying an older
        // instance does not drop a newer instance's handler.
        if (sharedListener != null && sharedListener == this.ownListener) {
            sharedListener = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        try {
            // Paired with registration in onResume. The exception is ignored because
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, as after a failed registration.
            this.unregisterReceiver(this.filterChangedReceiver);
        } catch (Exception e) {
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        try {
            ShoppingCartReceiver receiver = this.filterChangedReceiver;
            // Listens for the order-filter-changed action only between onResume and onPause.
            IntentFilter intentFilter = new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED");
            CommonMethods.registerReceiverCompat(this, receiver, intentFilter);
        } catch (Exception ex) {
            AppHelper.logException("onResume", ex, "FilterActivity");
        }

    }
}
