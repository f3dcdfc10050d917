/*
 * Builds one of five dashboard panels, chosen in onCreateView by the quantity of the parcelable
 * QsItem when one was read, otherwise by the "blockId" argument. Each case inflates its own layout
 * and runs a load step and then a setup step. The load step parses the JSON array string returned
 * by DbCommon.getDashboardData into lists held in fields, and the setup step wires those lists, or
 * a pager adapter, to views found in rootView, so load has to run first. The leader board case
 * keeps its pager and current page in static fields and reloads the team-lead header on each page
 * change. Exceptions at each stage are logged through AppHelper.logException and swallowed, so a
 * panel can end up only partly wired.
 */
package app.ui4;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.data.StartupLoader;
import app.model2.Item;
import app.model2.Stroke;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.ui2.ActionTask;
import app.ui5.ChartPagerAdapter;
import app.ui5.LeaderBoardPagerAdapter;
import app.ui5.ProgressDashboardAdapter;
import app.ui5.ReportsPagerAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import graphics.TintUtils;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.common.WrapContentViewPager;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.BarGraphData;
import com.evdenor.xnapppresales.structures.QsItem;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmbeddedDashboardFragment extends Fragment{

    public VelmetixPreSalesMain appContext;
    public QsItem qsItem;
    public int blockId;
    public View rootView ;
    /**
     * Static, so every instance shares it. onDestroyView clears it only while it still points at
     * that fragment's own pager view.
     */
    public static WrapContentViewPager leaderBoardPager;
    /**
     * Leader board page index. onCreateView resets it to 0 and PageChangeListener updates it
     * before each header reload.
     */
    public static int leaderBoardPage;
    public SlidingTabLayout leaderBoardTabs;
    public int categoryCount;
    /**
     * Set to 1 by setupCategoryGraph. It is static like topSkuSelection and topOutletSelection, so
     * the last instance to run setup wins.
     */
    public static int categoryGraphSelection;
    public Button spinnerButton ;
    /**
     * Raw list of four label strings built by setupSpinner. The button starts out showing entry 0.
     */
    public ArrayList spinnerItems ;
    /**
     * One BarGraphData per JSON row. The list is recreated at the start of each load, so a null or
     * empty result leaves it empty rather than null.
     */
    public ArrayList barGraphItems;
    /**
     * Stroke entries for the VC panel. The list is only created after the JSON is found non-empty,
     * so it stays null when there is no data.
     */
    public ArrayList vcItems;
    /**
     * Raw JSON kept after loading. setupVcDashboard tests this string, not vcItems, to choose
     * between the list and the empty-state text.
     */
    public String vcDataJson;
    public TextView noChartView;
    public RecyclerView vcRecyclerView;
    /**
     * Each setup method sets its own mode to 2 before building its adapter. setupCategoryGraph
     * passes categoryMode to the adapter as pageCount.
     */
    public int categoryMode = 0,  topSkuMode = 0, topOutletMode = 0;
    public WrapContentViewPager categoryPager;
    public SlidingTabLayout categoryTabs;
    public WrapContentViewPager topSkuPager;
    public SlidingTabLayout topSkuTabs;
    public WrapContentViewPager topOutletPager;
    public SlidingTabLayout topOutletTabs;
    public static int topSkuSelection;
    public static int topOutletSelection;

    public TextView teamLeadNameView;
    public LinearLayout teamLeadRow;
    public LinearLayout teamLeadRowLayout;
    /**
     * One list reused across page changes. loadHeaderData clears and refills it on every call.
     */
    public final ArrayList<Item> headerItems = new ArrayList<>();
    /**
     * Passed to the child page's setSpinnerData or applyFilter in loadHeaderData. No shown code
     * changes it from 0.
     */
    public int selectedPeriod = 0;
    /**
     * The three tab constants are assigned 1, 2 and 3 in initViews, not here. They read 0 until a
     * leader board panel has been created, and loadHeaderData compares positions against them.
     */
    public static int DAY_TAB;
    public static int WEEK_TAB;
    public static int MONTH_TAB;

    public EmbeddedDashboardFragment (){}
    /**
     * Stores param1 under "blockId". onCreateView uses it only when onCreate read no "qsData"
     * parcelable, because qsItem.quantity takes precedence.
     */
    public static EmbeddedDashboardFragment newInstance (int param1 ) {

        EmbeddedDashboardFragment fragment = new EmbeddedDashboardFragment();
        try {
            Bundle args = new Bundle();
            args.putInt ("blockId", param1);
            fragment.setArguments(args);
        }catch (Exception e){
            AppHelper. logException ("Instance", e,  EmbeddedDashboardFragment.class.getSimpleName());
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Both values are read only when arguments exist. Without them qsItem stays null and
            // blockId stays 0, which selects the leader board panel.
            if (getArguments() != null) {
                qsItem = getArguments().getParcelable("qsData");
                blockId = getArguments().getInt("blockId");
            }
            // The cast requires the application object to be VelmetixPreSalesMain. If it throws,
            // the exception is logged and appContext stays null, and the DbCommon calls later
            // receive that value unchanged.
            appContext = (VelmetixPreSalesMain)getActivity().getApplicationContext();
        } catch (Exception e ) {
            AppHelper. logException( "onCreate", e, EmbeddedDashboardFragment.class.getSimpleName());
        }
    }
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState ) {
        // This local shadows the field. For example, qsItem.quantity 3 selects the top SKU panel
        // even when the "blockId" argument is 0.
        int blockId = 0;
        try {
            blockId = qsItem != null ?qsItem.quantity: this.blockId;
            // A value outside 0 to 4 matches no case, so rootView keeps its previous value, null
            // on first use, and that is returned.
            switch (blockId){
                case 0:
                    rootView = inflater.inflate(R.layout.fragment_leader_board_dashboard, container, false);
                    // Reset before initViews so that the header load and the page listener start
                    // from page 0, even if another instance left the static on a different page.
                    leaderBoardPage = 0;
                    try {
                        // Must run first. It finds the pager, spinner button and team-lead views
                        // and sets the tab constants, all of which loadHeaderData and setupSpinner
                        // read.
                        initViews();
                        loadHeaderData(leaderBoardPage);
                        setupSpinner();
                    }catch (Exception e){
                        AppHelper.logException("loadLeaderBoard",e,EmbeddedDashboardFragment.class.getSimpleName());
                    }
                    break;
                case 1:
                    rootView = inflater.inflate(R.layout.fragment_vc_dashboard, container, false);
                    try{
                        // setupVcDashboard reads vcDataJson and vcItems, so this load has to come
                        // first.
                        loadVcDashboardData();
                        setupVcDashboard();
                    }catch(Exception e){AppHelper.logException("loadVcDashboard",e, EmbeddedDashboardFragment.class.getSimpleName());}
                    break;
                case 2:
                    rootView = inflater.inflate(R.layout.fragment_category_wise_graph_dashboard, container, false);
                    try {
                        // Fills barGraphItems, which setupCategoryGraph then hands to the chart
                        // adapter.
                        loadBarGraphData();
                        setupCategoryGraph();
                    }catch(Exception e){AppHelper.logException("loadCategoryWiseGraph",e, EmbeddedDashboardFragment.class.getSimpleName());}
                    break;
                case 3:
                    rootView = inflater.inflate(R.layout.fragment_top20_sku_dashboard, container, false);
                    // The top SKU and top outlet panels have no load step. Their
                    // ReportsPagerAdapter receives only a mode and a boolean.
                    setupTopSkuDashboard();
                    break;
                case 4:
                    rootView = inflater.inflate(R.layout.fragment_top10_outlet_dashboard, container, false);
                    setupTopOutletDashboard();
                    break;
            }

            return rootView;
        } catch (Exception ex) {
            AppHelper.logException("onCreateView", ex, EmbeddedDashboardFragment.class.getSimpleName());
            // Reached when inflation or a setup call outside an inner try throws. The returned
            // rootView may be null.
            return rootView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Compares by reference with this fragment's own pager view. Destroying an older instance
        // therefore does not null out a pager that a newer instance has stored.
        if (rootView != null && leaderBoardPager == rootView.findViewById(R.id.view_pager_qsDashboard)) {
            leaderBoardPager = null;
        }
    }

    /**
     * Requests dashboard data with 2 and -1 and maps each row to a BarGraphData. startValue comes
     * from month-to-date volume, endValue from year-to-date volume, and label from the product
     * category.
     */
    public void loadBarGraphData(){
        try{
            barGraphItems =new ArrayList<>();

            String jsonData = DbCommon.getDashboardData(appContext, 2,-1);
            if (jsonData != null && !jsonData.isEmpty()) {
                JSONArray dataArray = new JSONArray(jsonData);
                int len = dataArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jObject = dataArray.getJSONObject(i);
                    BarGraphData items = new BarGraphData();
                    // The volumes arrive as JSON strings. A non-numeric one throws
                    // NumberFormatException, which ends the loop but keeps the rows already added.
                    items.startValue = Float.parseFloat(jObject.getString("volume_cs_month_till_date"));
                    items.endValue = Float.parseFloat(jObject.getString("volume_cs_year_till_date"));
                    items.label = jObject.getString("product_category");
                    barGraphItems.add(items);
                }
            }
        }catch (Exception e){ AppHelper.logException("getPieChartData", e, EmbeddedDashboardFragment.class.getSimpleName());}
    }
    /**
     * Requests dashboard data with 1 and -1 and turns each row into up to five Stroke entries, one
     * per metric. For each entry, thickness holds the last-week value, dashLength the current-week
     * value, and dashGap their ratio.
     */
    public void loadVcDashboardData(){
        try{
            vcDataJson = DbCommon.getDashboardData(appContext, 1, -1);
            if (vcDataJson != null && !vcDataJson.isEmpty()) {
                JSONArray vcDataObject = new JSONArray(vcDataJson);
                vcItems = new ArrayList<>();
                for (int i = 0; i < vcDataObject.length(); i++) {
                    JSONObject jObject = vcDataObject.getJSONObject(i);
                    // The key test runs against the whole JSON text, not the current row. If any
                    // row contains the key, every row reads it, and a row without it throws and
                    // ends the whole load.
                    if (vcDataJson.contains("week_till_date_customer_count")) {
                        String IPv4 = "";
                        Stroke items = new Stroke();
                        items.style = "Productive Visit";
                        items.color = "";
                        // The value goes through formatDouble with StartupLoader.version and is
                        // parsed back, so thickness keeps only the formatted precision. Commas are
                        // dropped first so toFloat sees a single number.
                        IPv4 = AppUtils.formatDouble(Float.parseFloat(jObject.getString("last_week_till_date_customer_count")), StartupLoader.version);
                        if (IPv4.contains(",")) {
                            IPv4 = IPv4.replace(",", "");
                        }
                        items.thickness = AppUtils.toFloat(IPv4);
                        IPv4 = AppUtils.formatDouble(Float.parseFloat(jObject.getString("week_till_date_customer_count")), StartupLoader.version);
                        if (IPv4.contains(",")) {
                            IPv4 = IPv4.replace(",", "");
                        }
                        items.dashLength = AppUtils.toFloat(IPv4);
                        // dashGap is this week as a percentage of last week. For example,
                        // thickness 40 and dashLength 50 give 50 / 40 * 100 = 125. When last week
                        // is 0, a fixed 1000 is used instead of dividing.
                        items.dashGap = items.thickness == 0.0f ? 1000.0f : (items.dashLength / items.thickness) * 100.0f;
                        vcItems.add(items);
                    }
                    // Same steps as the block above, for average total quantity. Here color holds
                    // the long description text, not an empty string.
                    if (vcDataJson.contains("week_till_date_avg_total_qty")) {
                        String IPv4 = "";
                        Stroke items = new Stroke();
                        items.style = "VoPPC";
                        items.color = "Volume per Productive Call";
                        IPv4 = AppUtils.formatDouble(Float.parseFloat(jObject.getString("last_week_till_date_avg_total_qty")), StartupLoader.version);
                        if (IPv4.contains(",")) {
                            IPv4 = IPv4.replace(",", "");
                        }
                        items.thickness = AppUtils.toFloat(IPv4);
                        IPv4 = AppUtils.formatDouble(Float.parseFloat(jObject.getString("week_till_date_avg_total_qty")), StartupLoader.version);
                        if (IPv4.contains(",")) {
                            IPv4 = IPv4.replace(",", "");
                        }
                        items.dashLength = AppUtils.toFloat(IPv4);
                        items.dashGap = items.thickness == 0.0f ? 1000.0f : (items.dashLength / items.thickness) * 100.0f;
                        vcItems.add(items);
                    }
                    // Same steps for average visit sales, with the lines-per-call description in
                    // color.
                    if (vcDataJson.contains("week_till_date_avg_visit_sales")) {
                        String IPv4 = "";
                        Stroke items = new Stroke();
                        items.style = "LPPC";
                        items.color = "Lines sold per Productive Call";
                        IPv4 = AppUtils.formatDouble(Float.parseFloat(jObject.getString("last_week_till_date_avg_visit_sales")), StartupLoader.version);
                        if (IPv4.contains(",")) {
                            IPv4 = IPv4.replace(",", "");
                        }
                        items.thickness = AppUtils.toFloat(IPv4);
                        IPv4 = AppUtils.formatDouble(Float.parseFloat(jObject.getString("week_till_date_avg_visit_sales")), StartupLoader.version);
                        if (IPv4.contains(",")) {
                            IPv4 = IPv4.replace(",", "");
                        }
                        items.dashLength = AppUtils.toFloat(IPv4);
                        items.dashGap = items.thickness == 0.0f ? 1000.0f : (items.dashLength / items.thickness) * 100.0f;
                        vcItems.add(items);
                    }

                    // Same steps for the planned customer count metric, with color left empty as
                    // in the first block.
                    if (vcDataJson.contains("week_till_date_avg_planned_customer_count")) {
                        String IPv4 = "";
                        Stroke items = new Stroke();
                        items.style = "Planned Visit";
                        items.color = "";
                        IPv4 = AppUtils.formatDouble(Float.parseFloat(jObject.getString("last_week_till_date_avg_planned_customer_count")), StartupLoader.version);
                        if (IPv4.contains(",")) {
                            IPv4 = IPv4.replace(",", "");
                        }
                        items.thickness = AppUtils.toFloat(IPv4);
                        IPv4 = AppUtils.formatDouble(Float.parseFloat(jObject.getString("week_till_date_avg_planned_customer_count")), StartupLoader.version);
                        if (IPv4.contains(",")) {
                            IPv4 = IPv4.replace(",", "");
                        }
                        items.dashLength = AppUtils.toFloat(IPv4);
                        items.dashGap = items.thickness == 0.0f ? 1000.0f : (items.dashLength / items.thickness) * 100.0f;
                        vcItems.add(items);
                    }


                    // Same steps for average visit time. Entries are appended in this fixed order
                    // for each row, so five metrics over two rows give ten entries.
                    if (vcDataJson.contains("week_till_date_avg_total_visit_time")) {
                        String IPv4 = "";
                        Stroke items = new Stroke();
                        items.style = "TMPPC";
                        items.color = "Time spent per Productive Call";
                        IPv4 = AppUtils.formatDouble(Float.parseFloat(jObject.getString("last_week_till_date_avg_total_visit_time")), StartupLoader.version);
                        if (IPv4.contains(",")) {
                            IPv4 = IPv4.replace(",", "");
                        }
                        items.thickness = AppUtils.toFloat(IPv4);
                        IPv4 = AppUtils.formatDouble(Float.parseFloat(jObject.getString("week_till_date_avg_total_visit_time")), StartupLoader.version);
                        if (IPv4.contains(",")) {
                            IPv4 = IPv4.replace(",", "");
                        }
                        items.dashLength = AppUtils.toFloat(IPv4);
                        items.dashGap = items.thickness == 0.0f ? 1000.0f : (items.dashLength / items.thickness) * 100.0f;
                        vcItems.add(items);
                    }
                }
            }
        }catch (Exception e){AppHelper.logException("getVCDashBoardData",e, EmbeddedDashboardFragment.class.getSimpleName());}
    }
    /**
     * Sets mode and static selection, tints the header, styles the tab strip and attaches a
     * ReportsPagerAdapter built with mode 2. The adapter starts on page 0.
     */
    public void setupTopSkuDashboard() {
        try {
            topSkuMode = 2;
            topSkuSelection = 1;

            topSkuPager = (WrapContentViewPager) rootView.findViewById(R.id.vpTopSkuByMtdYtd);
            topSkuTabs = (SlidingTabLayout) rootView.findViewById(R.id.stTopSkuByMtdYtd);

            // Change header color dynamically
            Drawable llBg = DrawableHelper.wrap(((LinearLayout) rootView.findViewById(R.id.llViewPagerHeader)).getBackground()).mutate();
            TintUtils.applyTint(llBg, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            topSkuTabs.setBackgroundColor(getResources().getColor(R.color.transparent));
            topSkuTabs.setDividerColors(getResources().getColor(android.R.color.transparent));
            topSkuTabs.setSelectedIndicatorColors(getResources().getColor(R.color.bgclr_tbar_title));
            topSkuTabs.setSelectedIndicatorThicknessDips(1);
            // The boolean is the only argument that differs from the outlet panel, which passes
            // false.
            ReportsPagerAdapter pagerAdapter = new ReportsPagerAdapter(getChildFragmentManager(), getContext(), topSkuMode,true);
            topSkuPager.setAdapter(pagerAdapter);
            // The tab strip is bound only after the pager has its adapter.
            topSkuTabs.setViewPager(topSkuPager);
            topSkuPager.setCurrentItem(0);

        }catch (Exception ex){ AppHelper.logException("loadTop20SkuDashboard", ex, EmbeddedDashboardFragment.class.getSimpleName()); }
    }
    /**
     * Mirrors setupTopSkuDashboard using the outlet views and a false flag on the adapter.
     */
    public void setupTopOutletDashboard() {
        try {
            topOutletMode = 2;
            topOutletSelection = 1;
            topOutletPager = (WrapContentViewPager) rootView.findViewById(R.id.vpTopOutletByMtdYtd);
            topOutletTabs = (SlidingTabLayout) rootView.findViewById(R.id.stTopOutletByMtdYtd);

            // Change header color dynamically
            Drawable llBg = DrawableHelper.wrap(((LinearLayout) rootView.findViewById(R.id.llViewPagerHeader)).getBackground()).mutate();
            TintUtils.applyTint(llBg, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            topOutletTabs.setBackgroundColor(getResources().getColor(R.color.transparent));
            topOutletTabs.setDividerColors(getResources().getColor(android.R.color.transparent));
            topOutletTabs.setSelectedIndicatorColors(getResources().getColor(R.color.bgclr_tbar_title));
            topOutletTabs.setSelectedIndicatorThicknessDips(1);

            ReportsPagerAdapter pagerAdapter = new ReportsPagerAdapter(getChildFragmentManager(), getContext(), topOutletMode,false);
            topOutletPager.setAdapter(pagerAdapter);
            topOutletTabs.setViewPager(topOutletPager);
            topOutletPager.setCurrentItem(0);

        }catch (Exception ex){ AppHelper.logException("loadTop10OutletDashboard", ex, EmbeddedDashboardFragment.class.getSimpleName()); }
    }
    /**
     * Builds the category chart pager from barGraphItems. The adapter's fields are filled after
     * construction, and the pager is then bound to the tab strip and set to page 0.
     */
    public void setupCategoryGraph() {
        try {
            categoryMode = 2;
            categoryGraphSelection = 1;
            categoryPager = (WrapContentViewPager) rootView.findViewById(R.id.pager_category_graph);
            categoryTabs = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tab_graph);

            // Change header color dynamically
            Drawable llBg = DrawableHelper.wrap(((LinearLayout) rootView.findViewById(R.id.llViewPagerHeader)).getBackground()).mutate();
            TintUtils.applyTint(llBg, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            categoryTabs.setBackgroundColor(getResources().getColor(R.color.transparent));
            categoryTabs.setDividerColors(getResources().getColor(android.R.color.transparent));
            categoryTabs.setSelectedIndicatorColors(getResources().getColor(R.color.bgclr_tbar_title));
            categoryTabs.setSelectedIndicatorThicknessDips(1);
            // pageCount is set to categoryMode, which is 2 at this point.
            ChartPagerAdapter pagerAdapter = new ChartPagerAdapter(getChildFragmentManager(), 0);
            try {
                pagerAdapter.context = getContext();
                pagerAdapter.pageCount = categoryMode;
                // The adapter gets the same list instance, so loadBarGraphData has to have filled
                // it before this call.
                pagerAdapter.chartData = barGraphItems;
            } catch (Exception e) {
                // A failure here is logged without stopping setup, so the adapter is still
                // attached with whatever fields were set.
                AppHelper.logException("CategoryWiseFragmentAdapter", e, ChartPagerAdapter.class.getSimpleName());
            }
            categoryPager.setAdapter(pagerAdapter);
            categoryTabs.setViewPager(categoryPager);
            categoryPager.setAdapter(pagerAdapter);
            categoryTabs.setViewPager(categoryPager);
            categoryPager.setCurrentItem(0);
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, EmbeddedDashboardFragment.class.getSimpleName());
        }
    }
    public void setupVcDashboard() {
        try{
            vcRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvVcDashBoard);
            noChartView = (TextView) rootView.findViewById(R.id.tvNoChart);;
            // The branch follows the raw JSON. Non-empty JSON with none of the five metric keys
            // still shows the list, with no rows in it.
            if (vcDataJson != null && !vcDataJson.isEmpty()) {
                noChartView.setVisibility(View.GONE);
                vcRecyclerView.setVisibility(View.VISIBLE);
                // A LinearLayoutManager is needed before the adapter can lay out rows.
                vcRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                ProgressDashboardAdapter adapter = new ProgressDashboardAdapter();
                adapter.context = getContext();
                adapter.items = vcItems;
                vcRecyclerView.setAdapter(adapter);
            } else {
                noChartView.setVisibility(View.VISIBLE);
                vcRecyclerView.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            AppHelper.logException("initVCDashBoard",ex, EmbeddedDashboardFragment.class.getSimpleName());
        }

    }
    /**
     * Sets the tab constants and categoryCount, then wires the leader board pager, its tab strip,
     * the page listener and the header and spinner views. The two try blocks are independent, so
     * the constants are set even when view lookup fails.
     */
    public void initViews() {
        try {
            // These values drive the position checks in loadHeaderData. For example, WEEK_TAB 2
            // makes position 2 read dashboard block 5 with 3.
            DAY_TAB = 1;
            WEEK_TAB = 2;
            categoryCount=4;
            MONTH_TAB = 3;
        }catch (Exception e){AppHelper.logException("loadTabs",e,EmbeddedDashboardFragment.class.getSimpleName());}
        try {
            // Change header color dynamically
            Drawable llBg = DrawableHelper.wrap(((LinearLayout) rootView.findViewById(R.id.llViewPagerHeader)).getBackground()).mutate();
            TintUtils.applyTint(llBg, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            // Initializing Top LeaderBoards
            leaderBoardPager = (WrapContentViewPager) rootView.findViewById(R.id.view_pager_qsDashboard);
            leaderBoardTabs = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs_leaderboard);

            // Top LeaderBoard Category Tabs
            leaderBoardTabs.setBackgroundColor(getResources().getColor(R.color.transparent));
            leaderBoardTabs.setDividerColors(getResources().getColor(android.R.color.transparent));
            leaderBoardTabs.setSelectedIndicatorColors(getResources().getColor(R.color.bgclr_tbar_title));
            leaderBoardTabs.setSelectedIndicatorThicknessDips(1);
            LeaderBoardPagerAdapter pagerAdapter = new LeaderBoardPagerAdapter(getChildFragmentManager(), 0);
            pagerAdapter.context = getContext();
            // categoryCount was set to 4 above, so the adapter receives 4 as its count.
            pagerAdapter.count = categoryCount;
            leaderBoardPager.setAdapter(pagerAdapter);

            // Enable Pager with Connecting with Tabs//
            leaderBoardTabs.setViewPager(leaderBoardPager);
            leaderBoardPager.setCurrentItem(0);

            // The listener is added after setCurrentItem(0), and onCreateView loads the header for
            // page 0 itself.
            leaderBoardPager.addOnPageChangeListener(new PageChangeListener());
            spinnerButton = (Button) rootView.findViewById(R.id.spinnerSubList);
            teamLeadNameView = (TextView) rootView.findViewById(R.id.teamLeadName);
            teamLeadRow = (LinearLayout) rootView.findViewById(R.id.teamLeadRow);
            teamLeadRowLayout = (LinearLayout) rootView.findViewById(R.id.llTeamLeadRow);
        }catch (Exception e){
            AppHelper.logException("initVariables",e,EmbeddedDashboardFragment.class.getSimpleName());
        }
    }
    /**
     * Chooses the query and the child page by position, tells that page the selected period, and
     * then shows the first usable asm_name from the result as the team lead. Positions 0 to 3
     * query dashboard block 5 with 1 to 4, and any other position leaves jsonData empty.
     */
    public void loadHeaderData(int position) {
        try{
            String jsonData="";
            // The tag is built in the form FragmentPagerAdapter gives its pages, from the pager id
            // and the pager's current item. When no child with that tag exists yet the lookup
            // returns null, and the cast and call below are skipped.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager_qsDashboard + ":" + leaderBoardPager.getCurrentItem());
            if(position==0){
                jsonData = DbCommon.getDashboardData(appContext,5,1);
                if(fragment != null){
                    ((VolumeFragment)fragment).setSpinnerData(selectedPeriod);
                }
            } else if(position==1){
                // This check passes only once initViews has set DAY_TAB to 1. Before that,
                // position 1 leaves jsonData empty.
                if(position == DAY_TAB){
                    jsonData = DbCommon.getDashboardData(appContext,5,2);
                    if(fragment != null){
                        ((LeaderboardValueFragment)fragment).setSpinnerData(selectedPeriod);
                    }
                }
            } else if(position==2){
                if(position == WEEK_TAB){
                    jsonData = DbCommon.getDashboardData(appContext,5,3);
                    // The third page receives the period through applyFilter, while the other
                    // pages use setSpinnerData.
                    if(fragment != null){
                        ((OutletsBuyingFragment)fragment).applyFilter(selectedPeriod);
                    }
                }
            } else if(position==3){
                if(position == MONTH_TAB){
                    jsonData =DbCommon.getDashboardData(appContext,5,4);
                    if(fragment != null){
                        ((ProductiveCallsFragment)fragment).setSpinnerData(selectedPeriod);
                    }
                }
            }
            // Cleared on every call, even when no position matched, so stale names never carry
            // over to the next page.
            headerItems.clear();
            if (jsonData != null && !jsonData.isEmpty()) {
                JSONArray dataArray = new JSONArray(jsonData);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    Item item = new Item();
                    item.note = object.getString("asm_name");
                    headerItems.add(item);
                }
            }
            for (int i = 0; i < headerItems.size(); i++) {
                // A JSON null comes back from getString as the text "null", so that text is
                // treated as missing, like null or empty.
                if (headerItems.get(i).note != null && !headerItems.get(i).note.isEmpty() && !Objects.equals(headerItems.get(i).note, "null")) {
                    teamLeadNameView.setText(headerItems.get(i).note);
                    teamLeadRow.setVisibility(View.VISIBLE);
                    teamLeadRowLayout.setVisibility(View.VISIBLE);
                    // Returns at the first usable name. Every rejected entry before it hides the
                    // rows, and an empty list leaves their visibility unchanged.
                    return;
                } else {
                    teamLeadRow.setVisibility(View.GONE);
                    teamLeadRowLayout.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            AppHelper.logException("loadHeaderData",e, EmbeddedDashboardFragment.class.getSimpleName());
        }
    }
    /**
     * An inner class, not static, so that onPageSelected can call this fragment's loadHeaderData.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // store the position value to (Global) variable
            leaderBoardPage = position;
            loadHeaderData(leaderBoardPage);
        }
    }
    /**
     * Fills spinnerItems with four localized labels, shows the first one on the button, and
     * attaches an ActionTask built from this fragment and 7 as the button's click listener.
     */
    public void setupSpinner() {
            try {
            // set text to spinner
            spinnerItems = new ArrayList<>();
            // A tab and a space are appended, so the first entry differs from its plain resource
            // string.
            spinnerItems.add(getActivity().getString(R.string.LblText_LastMont) +"\t ");
            spinnerItems.add(getActivity().getString(R.string.title_activity_top_outlet_MTD));
            spinnerItems.add(getActivity().getString(R.string.AdvList_Week));
            spinnerItems.add(getActivity().getString(R.string.LblText_Day));
            spinnerButton.setText((String) spinnerItems.get(0));
            spinnerButton.setOnClickListener(new ActionTask(this, 7));

        }catch (Exception ex){AppHelper.logException("setSpinnerData",ex, EmbeddedDashboardFragment.class.getSimpleName());}
    }
}
