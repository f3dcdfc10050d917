/*
 * Shows van stock in a ViewPager and forwards search and toolbar actions to the current page's
 * VanStockTabFragment. onCreate picks which description column is read first, then setupTabIndices
 * calls loadData for indices 0 to 5 so that every static stockItemsTab list is filled before the
 * pager adapter is built with tabCount pages. loadData turns rows from a VanStockRepository query,
 * or for index 5 a direct SQL query over return containers, into StockItem objects whose last
 * entry carries the running quantity total. The static tabIndex fields hold the pager position of
 * each later tab, or -1 when absent, and onMenuIconSelected compares selectedTabIndex against
 * them.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.data.LocationSettings;
import app.data.RouteSettings;

import app.print.DrawableHelper;
import app.print.VanStockRepository;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;
import com.evdenor.xnappsales.R;

import app.ui2.TabsPagerAdapter;

import java.util.ArrayList;

import app.ui3.StockItem;
import app.ui3.VanStockPageListener;

import graphics.TintUtils;

import app.ui4.EmptyMarker;
import app.ui4.VanStockTabFragment;

import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.AppHelper;

public class VanStock_MainV1 extends VelmetixBaseFragmentActivity implements EmptyMarker {

    /**
     * One static list per data set that loadData fills for indices 0 to 5. Each load replaces the
     * list reference rather than clearing it, so other code that holds the old list keeps the old
     * rows.
     */
    public static ArrayList<StockItem> stockItemsTab0 = new ArrayList<>();
    public static ArrayList<StockItem> stockItemsTab1 = new ArrayList<>();
    public static ArrayList<StockItem> stockItemsTab2 = new ArrayList<>();
    public static ArrayList<StockItem> stockItemsTab3 = new ArrayList<>();
    public static ArrayList<StockItem> stockItemsTab4 = new ArrayList<>();
    public static ArrayList<StockItem> stockItemsTab5 = new ArrayList<>();


    public SlidingTabLayout slidingTabs;
    public ViewPager viewPager;

    /**
     * Number of pager pages, computed by setupTabIndices and handed to the adapter in onCreate; it
     * ranges from 4 to 6.
     */
    public int tabCount = 0;

    public TextView countView;
    public TextView totalStockQtyView;

    public String primaryDescField = "ItemDescription";
    public String secondaryDescField = "ItemDescriptionA";

    /**
     * Makes initHeaderToolBar build the toolbar only once per activity instance.
     */
    public boolean headerInitialized = false;

    /**
     * Compared with the static tab position fields in onMenuIconSelected; nothing in this class
     * writes it.
     */
    public int selectedTabIndex = 0;

    /**
     * Pager positions set by setupTabIndices. tabIndexOne is always 1, and an absent tab stays -1,
     * which never matches a page position.
     */
    public static int tabIndexOne;
    public static int tabIndexSecondary;
    public static int tabIndexThird;
    public static int tabIndexFourth;
    public static int tabIndexFifth;

    /**
     * Last search text that reached a fragment through onSearchTextChanged.
     */
    public String searchText = "";
    /**
     * Reset at the start of each loadData call, so the running totals cover one tab only.
     */
    public ArrayList formattedQtys;

    public final void initHeaderToolBar() {
        try {

            if (!headerInitialized) {

                // Icons are added in display order: 138 only when PDF export is enabled, then 137
                // and 102. onMenuIconSelected acts only on 138 and 137.
                ArrayList<Integer> iconIDList = new ArrayList<>();

                if (LocationSettings.pdfExportEnabled == 1) {
                    iconIDList.add(138);
                }

                iconIDList.add(137);

                iconIDList.add(102);

                // Builds the toolbar from the icon list with the van stock title and null as the
                // second argument.
                this.setupCustomToolbar(iconIDList, null, getString(R.string.TitleText_VanStock));

                headerInitialized = true;
            }

        } catch (Exception ex) {
            app.util4.AppHelper.logException("initHeaderToolBar", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Fills the static list for one tab index from the database: indices 0 to 4 use
     * VanStockRepository queries and index 5 uses the empties query below. Any exception,
     * including a missing column thrown by getColumnIndexOrThrow, is logged and leaves that tab's
     * previous list in place, since the list is assigned only after all rows are read.
     */
    public final void loadData(int tabIndex) {

        try {
            ArrayList items = new ArrayList();
            formattedQtys = new ArrayList();

            Cursor cursor = null;

            VanStockRepository vanStockRepository = new VanStockRepository(VanStock_MainV1.this);

            if (tabIndex == 0) {
                cursor = vanStockRepository.getVanStockList();
            } else if (tabIndex == 1) {
                cursor = vanStockRepository.getVanStockListCurrentDamages();
            } else if (tabIndex == 2) {
                cursor = vanStockRepository.getVanStockListCurrentVanSpoils();
            } else if (tabIndex == 3) {
                cursor = vanStockRepository.getVanGiftList();
            } else if (tabIndex == 4) {
                cursor = vanStockRepository.getVanSoldStock();
            } else if (tabIndex == 5) {
                // Empties on hand, grouped by primary, secondary and unsorted return containers
                try {
                    // Three selects, tagged 'P', 'S' and 'U' by which RtProductRCMapping column
                    // matches the item. UNION drops rows identical across branches. Each container
                    // is joined once, however many products map to it, so warehouse rows of 5 and
                    // 5 give 10.
                    // ItemDescriptionA falls back to ItemDescription and BaseUOM to ''. The
                    // selected columns match what the row loop below reads.
                    cursor = vanStockRepository.app.database.selectQuery("SELECT 'P' AS RCType, P.ItemCode, P.ItemDescription, COALESCE(P.ItemDescriptionA,P.ItemDescription) AS ItemDescriptionA, P.UnitsOfMeasure AS BUOM,  SUM(WI.StockQuantity) AS OnHand, COALESCE(P.BaseUOM,'') AS BaseUOM, P.Conversion1, P.TaxID, XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime,XPI.ProductImageURL from xdWarehouseInventory AS WI INNER JOIN RtProduct AS P ON P.ItemNumber = WI.ItemNumber INNER JOIN (SELECT DISTINCT PrimaryRC FROM RtProductRCMapping) AS RM ON RM.PrimaryRC = WI.ItemNumber LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = P.ItemCode WHERE P.IsActive = 1 AND P.ItemTypeCode = 2 AND P.IsBUOM = 1 GROUP BY P.ItemCode,P.ItemDescription,P.ItemDescriptionA,P.UnitsOfMeasure  UNION  SELECT 'S' AS RCType, P.ItemCode, P.ItemDescription, COALESCE(P.ItemDescriptionA,P.ItemDescription) AS ItemDescriptionA, P.UnitsOfMeasure AS BUOM, SUM(WI.StockQuantity) AS OnHand, COALESCE(P.BaseUOM,'') AS BaseUOM, P.Conversion1, P.TaxID, XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime,XPI.ProductImageURL from xdWarehouseInventory AS WI INNER JOIN RtProduct AS P ON P.ItemNumber = WI.ItemNumber INNER JOIN (SELECT DISTINCT SecondaryRC FROM RtProductRCMapping) AS RM ON RM.SecondaryRC = WI.ItemNumber  LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = P.ItemCode WHERE P.IsActive = 1 AND P.ItemTypeCode = 2 AND P.IsBUOM = 1 GROUP BY P.ItemCode,P.ItemDescription,P.ItemDescriptionA,P.UnitsOfMeasure  UNION  SELECT 'U' AS RCType, P.ItemCode, P.ItemDescription, COALESCE(P.ItemDescriptionA,P.ItemDescription) AS ItemDescriptionA, P.UnitsOfMeasure AS BUOM,  SUM(WI.StockQuantity) AS OnHand, COALESCE(P.BaseUOM,'') AS BaseUOM, P.Conversion1, P.TaxID, XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime,XPI.ProductImageURL from xdWarehouseInventory AS WI INNER JOIN RtProduct AS P ON P.ItemNumber = WI.ItemNumber INNER JOIN (SELECT DISTINCT UnsortedRC FROM RtProductRCMapping) AS RM ON RM.UnsortedRC = WI.ItemNumber  LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = P.ItemCode WHERE P.IsActive =1 AND P.ItemTypeCode = 2 AND P.IsBUOM = 1 GROUP BY P.ItemCode,P.ItemDescription,P.ItemDescriptionA,P.UnitsOfMeasure");
                } catch (Exception ex) {
                    AppHelper.logException("getVanEmptiesList", ex, VanStockRepository.class.getSimpleName());
                    // A failed empties query leaves the cursor null, so tab 5 gets an empty list.
                    cursor = null;
                }
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    StockItem stockItem;
                    double qty;
                    String displayQty;
                    String itemCode;
                    do {
                        stockItem = new StockItem();
                        stockItem.itemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                        itemCode = stockItem.itemCode;

                        // The primary description column is used unless it is null or empty, in
                        // which case the secondary one is used; lotNo always takes the secondary
                        // column.
                        if ((cursor.getString(cursor.getColumnIndexOrThrow(this.primaryDescField)) != null) && (cursor.getString(cursor.getColumnIndexOrThrow(this.primaryDescField)).length() != 0)) {
                            stockItem.itemDesc = cursor.getString(cursor.getColumnIndexOrThrow(this.primaryDescField));
                        } else {
                            stockItem.itemDesc = cursor.getString(cursor.getColumnIndexOrThrow(this.secondaryDescField));
                        }
                        stockItem.lotNo = cursor.getString(cursor.getColumnIndexOrThrow(this.secondaryDescField));
                        // Empties rows carry the container type, BUOM and OnHand instead of the
                        // stock columns, so typeCode, width, extraInfo and displayText stay unset
                        // for this tab.
                        if (tabIndex == 5) {
                            stockItem.batchDesc = cursor.getString(cursor.getColumnIndexOrThrow("RCType"));
                            stockItem.uomName = cursor.getString(cursor.getColumnIndexOrThrow("BUOM"));
                            // The summed quantity is rounded half up to a whole number, so 12.5
                            // becomes 13 and 12.4 becomes 12.
                            stockItem.grossAmount = Math.round(cursor.getFloat(cursor.getColumnIndexOrThrow("OnHand")));
                        } else {
                            stockItem.typeCode = cursor.getInt(cursor.getColumnIndexOrThrow("ItemNumber"));
                            stockItem.uomName = cursor.getString(cursor.getColumnIndexOrThrow("UnitsOfMeasure"));
                            cursor.getString(cursor.getColumnIndexOrThrow("EANNumber"));
                            // Defaults to 0 when the column cannot be read, for example when a
                            // tab's query does not select it.
                            int itemTypeCode = 0;
                            try {
                                itemTypeCode = cursor.getInt(cursor.getColumnIndexOrThrow("ItemTypeCode"));
                            } catch (Exception ignored) {
                            }
                            stockItem.divisor = itemTypeCode;

                            // With a conversion factor set, the quantity comes from
                            // getDefaultUomQty and is shown as a number rounded to 2 decimals;
                            // otherwise getAutoUomCore formats the raw Qty column.
                            if (LocationSettings.conversionFactor > 0) {
                                qty = VanStockRepository.getDefaultUomQty(VanStock_MainV1.this, cursor);
                                displayQty = String.valueOf(AppUtils.roundDecimal(qty, 2));
                            } else {
                                qty = cursor.getDouble(cursor.getColumnIndexOrThrow("Qty"));
                                displayQty = AppHelper.getAutoUomCore(VanStock_MainV1.this, itemCode, itemTypeCode, 0, 0, qty, 0, stockItem.extraInfo);
                            }

                            stockItem.width = qty;
                            stockItem.extraInfo = displayQty;
                            formattedQtys.add(displayQty);
                            // Recomputed over every formatted quantity so far, so the last item of
                            // the list holds the tab's total, which onCreate shows in the footer
                            // for tab 0.
                            stockItem.displayText = CommonMethods.calculateStockTotalQty(formattedQtys);
                        }

                        // DefaultDebitPrice and ShortDescription are required only for tab 0, and
                        // ExpiryDate only for tab 0 with expiry tracking on; if any of them is
                        // missing, the load is aborted.
                        if (tabIndex == 0) {
                            stockItem.weight = cursor.getDouble(cursor.getColumnIndexOrThrow("DefaultDebitPrice"));
                        }

                        if (tabIndex == 0) {
                            cursor.getString(cursor.getColumnIndexOrThrow("ShortDescription"));
                        }

                        if (LocationSettings.expiryTrackingEnabled == 1 && tabIndex == 0) {
                            // Reformats the expiry timestamp from "yyyy-MM-dd HH:mm:ss" to
                            // day/month/year.
                            stockItem.batchCode = AppUtils.convertDateFormat(cursor.getString(cursor.getColumnIndexOrThrow("ExpiryDate")), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy");
                        }

                        // These columns are read for every tab. Each query, including the empties
                        // query, must therefore select TaxID, Conversion1,
                        // Thumbnail_ProductImageURL, ModifiedDateTime, ProductImageURL and
                        // BaseUOM, or getColumnIndexOrThrow throws.
                        stockItem.sortOrder = cursor.getInt(cursor.getColumnIndexOrThrow("TaxID"));

                        stockItem.uomCode = cursor.getString(cursor.getColumnIndexOrThrow("Conversion1"));
                        stockItem.weightUnit = cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                        stockItem.volumeUnit = cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime"));
                        stockItem.heightUnit = cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));
                        stockItem.widthUnit = cursor.getString(cursor.getColumnIndexOrThrow("BaseUOM"));

                        items.add(stockItem);

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            // The mapping is one to one, from 0 to stockItemsTab0 through 5 to stockItemsTab5. An
            // index outside 0 to 5 reads no cursor and publishes nothing.
            if (tabIndex == 0) {
                stockItemsTab0 = items;
            } else if (tabIndex == 1) {
                stockItemsTab1 = items;
            } else if (tabIndex == 2) {
                stockItemsTab2 = items;
            } else if (tabIndex == 3) {
                stockItemsTab3 = items;
            } else if (tabIndex == 4) {
                stockItemsTab4 = items;
            } else if (tabIndex == 5) {
                stockItemsTab5 = items;
            }
            // Reached only when the load did not throw, so the title row and separator appear
            // after the first successful load.
            findViewById(R.id.linTitle1).setVisibility(View.VISIBLE);
            findViewById(R.id.viewLineSeparator).setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            app.util4.AppHelper.logException("loadData", ex, this.getClass().getSimpleName());
        }

    }

    /**
     * Loads all six data sets, then assigns pager positions. Positions 0 and 1 always exist,
     * position 2 goes to the split route tab when it is enabled, the next two positions always
     * follow, and one more is added when expiry tracking is on. With split route off and expiry
     * tracking on, tabIndexThird is 2, tabIndexFourth is 3, tabIndexFifth is 4 and tabCount is 5.
     */
    public final void setupTabIndices() {
        loadData(0);
        loadData(1);
        loadData(2);
        loadData(3);
        loadData(4);
        loadData(5);

        tabCount = 2;
        tabIndexOne = 1;
        tabIndexSecondary = -1;
        tabIndexThird = -1;
        tabIndexFourth = -1;
        tabIndexFifth = -1;

        if (RouteSettings.splitRouteEnabled == 1) {
            tabCount = 3;
            tabIndexSecondary = 2;
        }

        // At this point tabCount is the next free position: 2 without split route, or 3 with it.
        tabIndexThird = tabCount;
        tabCount++;
        tabIndexFourth = tabCount;
        tabCount++;

        if (LocationSettings.expiryTrackingEnabled == 1) {
            tabIndexFifth = tabCount;
            tabCount++;
        }

    }

    /**
     * Shows a count in the footer; a failure such as a missing view is only logged.
     */
    public final void updateCount(int count) {

        try {

            this.countView.setText(String.valueOf(count));

        } catch (Exception ex) {
            app.util4.AppHelper.logException("updateCount", ex, this.getClass().getSimpleName());
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.vanstock_main_layout_v1);

            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                this.primaryDescField = "ItemDescription";
                this.secondaryDescField = "ItemDescriptionA";
            } else {
                this.primaryDescField = "ItemDescriptionA";
                this.secondaryDescField = "ItemDescription";
            }

            // Must run before the adapter is created, because the adapter's page count is taken
            // from tabCount.
            setupTabIndices();

            LinearLayout headerLinearLayout = findViewById(R.id.llViewPagerHeader);
            // mutate lets the tint apply to this header's background without changing other users
            // of the same drawable.
            Drawable bg = DrawableHelper.wrap(headerLinearLayout.getBackground()).mutate();
            TintUtils.applyTint(bg, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            viewPager = (ViewPager) findViewById(R.id.pager_vanstock);
            slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_vanstock);
            slidingTabs.setBackgroundColor(getResources().getColor(R.color.transparent));
            slidingTabs.setDividerColors(getResources().getColor(android.R.color.transparent));
            slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.bgclr_tbar_title));
            slidingTabs.setSelectedIndicatorThicknessDips(1);

            // The adapter is given this activity as its source and tabCount as its page count.
            TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), 0, 15);
            pagerAdapter.source = this;
            pagerAdapter.count = tabCount;
            viewPager.setAdapter(pagerAdapter);
            slidingTabs.setViewPager(viewPager);
            viewPager.setCurrentItem(0);

            try {
                ((LinearLayout) findViewById(R.id.linFooter1)).setVisibility(View.VISIBLE);
                Window window = getWindow();
                // FLAG_FORCE_NOT_FULLSCREEN is cleared next because it would otherwise override
                // FLAG_FULLSCREEN.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } catch (Exception ex) {
                app.util4.AppHelper.logException("setFullScreen", ex, this.getClass().getSimpleName());
            }

            viewPager.addOnPageChangeListener(new VanStockPageListener(this));

            this.countView = findViewById(R.id.tvCount);
            this.totalStockQtyView = findViewById(R.id.tvTotalStockQty);
            // The footer starts with tab 0's item count and the total carried by its last item, or
            // " : 0" when tab 0 is empty.
            this.countView.setText(String.valueOf(stockItemsTab0.size()));
            if (stockItemsTab0 != null && stockItemsTab0.size() > 0) {
                StockItem stockItem = (StockItem) stockItemsTab0.get(stockItemsTab0.size() - 1);
                totalStockQtyView.setText(stockItem.displayText);
            } else {
                totalStockQtyView.setText(" : 0");
            }

        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onSearchTextChanged(String searchText) {
        // Looks up the current page's fragment by a tag built from the pager ID and the current
        // position; if no fragment is found, the search text is not stored either.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_vanstock + ":" + viewPager.getCurrentItem());
        if (fragment != null) {
            this.searchText = searchText;
            ((VanStockTabFragment) fragment).filterData(searchText);
        }
    }

    @Override
    public final void onMenuIconSelected(int iconID) {

        try {

            // Found the same way as in onSearchTextChanged. A null fragment, or one of another
            // type, makes the cast or call throw, and the catch below logs it.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_vanstock + ":" + viewPager.getCurrentItem());

            switch (iconID) {

                case 138:

                    // Every branch makes the same call, so the PDF is saved whenever the selected
                    // index is 0 or equals one of the assigned tab positions.
                    if (this.selectedTabIndex == 0) {
                        ((VanStockTabFragment) fragment).saveAsPdf();
                    } else if (tabIndexOne == this.selectedTabIndex) {
                        ((VanStockTabFragment) fragment).saveAsPdf();
                    } else if (tabIndexSecondary == this.selectedTabIndex) {
                        ((VanStockTabFragment) fragment).saveAsPdf();
                    } else if (tabIndexThird == this.selectedTabIndex) {
                        ((VanStockTabFragment) fragment).saveAsPdf();
                    } else if (tabIndexFourth == this.selectedTabIndex) {
                        ((VanStockTabFragment) fragment).saveAsPdf();
                    } else if (tabIndexFifth == this.selectedTabIndex) {
                        ((VanStockTabFragment) fragment).saveAsPdf();
                    }

                    break;

                case 137:

                    // As above, printing runs for the current fragment whenever the selected index
                    // matches a known tab position.
                    if (this.selectedTabIndex == 0) {
                        ((VanStockTabFragment) fragment).printVanStock();
                    } else if (tabIndexOne == this.selectedTabIndex) {
                        ((VanStockTabFragment) fragment).printVanStock();
                    } else if (tabIndexSecondary == this.selectedTabIndex) {
                        ((VanStockTabFragment) fragment).printVanStock();
                    } else if (tabIndexThird == this.selectedTabIndex) {
                        ((VanStockTabFragment) fragment).printVanStock();
                    } else if (tabIndexFourth == this.selectedTabIndex) {
                        ((VanStockTabFragment) fragment).printVanStock();
                    } else if (tabIndexFifth == this.selectedTabIndex) {
                        ((VanStockTabFragment) fragment).printVanStock();
                    }

                    break;

                // Any other icon, such as 102, is ignored here.
                default:
                    break;
            }


        } catch (Exception ex) {
            app.util4.AppHelper.logException("onToolBarMenuItemSelected", ex, this.getClass().getSimpleName());
        }

    }

}
