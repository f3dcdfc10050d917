/*
 * Builds a reports screen as a ViewPager with sliding tabs. The tab positions are computed at
 * creation from the route type, route tax, chat mode and the secondary order setting, and are
 * stored in static ids that other classes read as ReportsMainV1.orderTabId and so on. A
 * ReportsPageListener is attached to the pager. pageIndex is compared with those ids to choose
 * toolbar items in buildMenuItems and to route toolbar actions in onMenuIconSelected.
 * onMenuIconSelected finds the visible fragment by its pager tag and asks it to print or share. In
 * chat mode it instead writes the selected reports to a file and returns the file path as the
 * activity result. setTitleValue fills the header total once per instance.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;

import app.data.AppSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;

import app.print.DrawableHelper;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.ui2.ReportsPageListener;

import java.io.File;
import java.util.ArrayList;

import app.ui4.OrderReportFragment;
import app.ui4.CollectionReportFragment;
import app.ui4.ReportsOrderFragment;
import app.ui4.Marker2;
import app.ui4.SalesReportFragment;

import app.ui5.ReportsPagerAdapter;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import graphics.TintUtils;

public class ReportsMainV1  extends VelmetixBaseFragmentActivity implements Marker2{
	
	public ViewPager pager ;
	public SlidingTabLayout slidingTabs;
	/**
	 * Incremented as each tab position is handed out in onCreate, then passed to the adapter as
	 * its page count.
	 */
	public int tabCount = 0;
	
	/**
	 * Each id holds a page position, or -1 when that tab is absent. Because the ids are static,
	 * they hold the layout from the most recent onCreate, which resets them all first.
	 */
	public static int orderTabId;
	public static int invoiceTabId;
	public static int collectionTabId;
	public static int returnTabId;
	public static int secondaryOrderTabId;
	
	/**
	 * Once true, setTitleValue ignores later calls. Nothing in this class resets it.
	 */
	public boolean titleSet = false;
    /**
     * Starts at 0 and is matched against the static tab ids when building menu items and when
     * handling toolbar actions.
     */
    public int pageIndex = 0;
	
    public boolean callingFromRepair=false;
    /**
     * Read from the intent extra "CALLING_FROM_CHAT". It removes the collection and returns tabs
     * and adds the next item on report tabs.
     */
    public boolean callingFromChat=false;

    public TextView totalCountMmt;
    public TextView mmtCount;
    /**
     * Assigned in onCreate after the pager is set up; setTitleValue reads currencySymbol from it.
     */
    public VelmetixPreSalesMain app;
    public TextView titleValue;
    public LinearLayout mmtLayout;
    public LinearLayout collectionTitleLayout;
    public LinearLayout totalLayout;
    public TextView cashText, chequeText, qrPaymentText;

    // Toolbar item ids: 137 = print, 138 = share
    public final ArrayList<Integer> buildMenuItems ()
    {
        // On the order, invoice and secondary order tabs, the list gets next (chat only), then 137
        // for a matching client code, then 138 whenever sharing is enabled. On the collection tab,
        // 138 is added only together with 137. Any other page gets an empty list. Example: chat
        // mode on the order tab, with a matching code and sharing 1, gives [item_next, 137, 138].
        ArrayList<Integer> items = new ArrayList<>();

        if (orderTabId == pageIndex || invoiceTabId == pageIndex || secondaryOrderTabId == pageIndex)
        {
            if(callingFromChat) {
                items.add(R.id.item_next);
            }

            // The first two tests are substring matches on the client code; the third is an exact
            // case-insensitive match.
            if (AppSettings.clientCode.contains(AppConstants.defaultClientCode)
                    || AppSettings.clientCode.contains("ALBAHAR")
                    || AppSettings.clientCode.equalsIgnoreCase("UL_TZA")){
                items.add(137);
            }
            if (AppSettings.reportShareEnabled == 1){
                items.add(138);
            }
        }
        else if (collectionTabId == pageIndex)
        {
            if (AppSettings.clientCode.contains(AppConstants.defaultClientCode)
                    || AppSettings.clientCode.contains("ALBAHAR")
                    || AppSettings.clientCode.equalsIgnoreCase("UL_TZA")){
                items.add(137);
                if (AppSettings.reportShareEnabled == 1){
                    items.add(138);
                }
            }
        }
        return items;
    }
    public final void initToolBar()
    {
        try
        {
            // Rebuilds the toolbar with the items for the current pageIndex. On failure the
            // exception is logged and the toolbar stays as it was.
            setupCustomToolbar(buildMenuItems(), null, getResources().getString
                    (R.string.MenuBtnText_Reports));
        }
        catch (Exception e)
        {
            AppHelper.logException("initToolBar", e, this.getClass().getSimpleName());
        }
    }


    public final void setTitleValue(String value) {
		try
		{
			if(!this.titleSet)
			{
                // Parses with the device locale. Zero or a negative amount shows red, anything
                // above zero the default color. Example: "0.00" is red and "12.50" is default.
                // Both branches put the currency symbol directly in front of the text with no
                // space.
                if(AppUtils.toDoubleLocale(value) > 0 )
				{
					titleValue.setText(app.currencySymbol +value);
					titleValue.setTextColor(getResources().getColor(R.color.txt_default));
				}
				else
				{
					titleValue.setText(app.currencySymbol +value);
					titleValue.setTextColor(getResources().getColor(R.color.red));
				}

				titleSet = true;
                // The header switches to the total layout, hiding the MMT and collection title
                // rows.
                mmtLayout.setVisibility(View.GONE);
                collectionTitleLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
			}
		}catch(Exception exc)
		{
			AppHelper.logException("titleValueListener",exc,this.getClass().getSimpleName());
		}
	}

			
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true, the activity finishes before any layout, tab ids or pager are
        // set up.
        if(AppUtils.markActivityLoaded(this)){
            finish();
            return;
        }
        
        setContentView(R.layout.reports_main_layout_v1);
        // The toolbar is first shown with no menu items; buildMenuItems supplies them later
        // through initToolBar.
        setupCustomToolbar(null,null, this.getResources().getString(R.string.MenuBtnText_Reports));
        Intent i = this.getIntent();
        callingFromRepair=i.getBooleanExtra("CALLING_FROM_REPAIR", false);
        callingFromChat=i.getBooleanExtra("CALLING_FROM_CHAT", false);
        RouteControlRepository rct = new RouteControlRepository(this);
        // The route control data is loaded before the RouteControlRepository.routeType checks
        // below.
        rct.loadRouteControlDetails(callingFromRepair); 
        
        try
        {
            // The static ids are cleared on every creation so tab ids left by an earlier instance
            // are not reused.
            orderTabId =-1;
            invoiceTabId =-1;
            collectionTabId =-1;
            returnTabId =-1;
            secondaryOrderTabId=-1;
            tabCount=0;

            // Positions are handed out in order. Example: routeType 1 with routeTax 1 outside chat
            // gives order 0, invoice 1, collection 2, returns 3 and tabCount 4. routeType 4 with
            // secondaryOrderEnabled 1 in chat gives order 0, secondary 1 and tabCount 2.
            if(RouteControlRepository.routeType == 4
                    || RouteControlRepository.routeType == 3)
            {
                orderTabId = tabCount++;
            }
            else
            {
                // Without braces, only the order id depends on routeTax; the invoice tab is always
                // added on this branch.
                if(RouteSettings.routeTax == 1)
                    orderTabId = tabCount++;

                invoiceTabId = tabCount++;
            }
            
            if(!callingFromChat){
            	collectionTabId = tabCount++;
            	returnTabId = tabCount++;
            }

            if(RouteControlRepository.routeType == 4
                && RouteSettings.secondaryOrderEnabled==1)
            {
                // Only routeType 4 can get a secondary order tab; routeType 3 never does.
                secondaryOrderTabId = tabCount++;
            }
        }
        catch(Exception exc)
        {
            // If an exception stops this block partway, tabCount holds only the positions handed
            // out so far, and the adapter gets that count.
            AppHelper.logException("loadTabs",exc,this.getClass().getSimpleName());
        }
        
        pager = (ViewPager) findViewById(R.id.pager_reports_details);
        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_reports_details);
        titleValue = (TextView) findViewById(R.id.tvTitleValue);
        mmtLayout = (LinearLayout) findViewById(R.id.layputMMT);
        totalCountMmt = (TextView) findViewById(R.id.txt_TotalCountMMT);
        mmtCount = (TextView) findViewById(R.id.txt_MMTCount);
        collectionTitleLayout = (LinearLayout) findViewById(R.id.llCollectionTitle);
        totalLayout = (LinearLayout) findViewById(R.id.llTotal);
        cashText = (TextView) findViewById(R.id.tvCash);
        chequeText = (TextView) findViewById(R.id.tvCheque);
        qrPaymentText = (TextView) findViewById(R.id.tvQrPayment);
        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.llViewPagerHeader);
        // The background is mutated before tinting so the primary color applies to this header's
        // drawable only, not to others sharing the same state.
        TintUtils.setTint(DrawableHelper.wrap(headerLayout.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));

		 slidingTabs.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		 slidingTabs.setDividerColors(getResources().getColor(android.R.color.transparent));

		 slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.bgclr_tbar_title));
		 slidingTabs.setSelectedIndicatorThicknessDips(1);
	  	 // This second call replaces the color set two lines above, so the selected indicator
	  	 // draws transparent.
	  	 slidingTabs.setSelectedIndicatorColors(getResources().getColor(android.R.color.transparent));

	     // Initialize the ViewPager and set an adapter
	     ReportsPagerAdapter adapter = new ReportsPagerAdapter(getSupportFragmentManager(), 0);
	     adapter.context = this;
	     // The adapter gets the page count computed above, plus the chat flag.
	     adapter.count = tabCount;
	     adapter.callingFromChat = callingFromChat;
	     pager.setAdapter(adapter);
	     
	     // Load the tab layout to the pager
         if(orderTabId != -1) {
             AppHelper.writeLogWithLevel(2, "ReportsMainV1 setCurrentTab loadTabs : order", this.getClass().getSimpleName(),"NAV");
             pager.setCurrentItem(orderTabId);
         }
         else if(invoiceTabId != -1) {
             AppHelper.writeLogWithLevel(2, "ReportsMainV1 setCurrentTab loadTabs : invoice", this.getClass().getSimpleName(),"NAV");
             pager.setCurrentItem(invoiceTabId);
         }
         else  if(collectionTabId !=-1) {
             AppHelper.writeLogWithLevel(2, "ReportsMainV1 setCurrentTab loadTabs : collection", this.getClass().getSimpleName(),"NAV");
             pager.setCurrentItem(collectionTabId);
         }
         else  if(returnTabId !=-1) {
             AppHelper.writeLogWithLevel(2, "ReportsMainV1 setCurrentTab loadTabs : returnTabId", this.getClass().getSimpleName(),"NAV");
             pager.setCurrentItem(returnTabId);
         }
         else if(secondaryOrderTabId !=-1) {
             pager.setCurrentItem(secondaryOrderTabId);
         }

	     // Linked after the adapter and current item are set on the pager.
	     slidingTabs.setViewPager(pager);
	     
	     // Assigned here, so a setTitleValue call that arrives before this line would not find the
	     // currency symbol.
	     app = (VelmetixPreSalesMain)this.getApplicationContext();
       
	     // The listener is added after setCurrentItem, so the initial page choice above does not
	     // reach it.
	     pager.addOnPageChangeListener(new ReportsPageListener(this));
	    
         AppHelper.writeLogWithLevel(2, "ReportsMainV1 onCreate", this.getClass().getSimpleName(),"NAV");
    } 
   
    @Override
    public final void onDestroy() {
    	// Pairs with AppUtils.markActivityLoaded in onCreate.
    	AppUtils.removeLoadedActivity(this, "ReportsMain - onDestroy");
    	super.onDestroy();
    }
    

    @Override
    public final void onBackPressed() {
        // Back only finishes this activity, without calling super.onBackPressed.
        finish();
    }
	
	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
        // The language is applied on every resume, after super.onResume.
        AppUtils.setLanguage(this);
	}

	@Override
	public final void onMenuIconSelected(int itemId) {

		// Fragment currently shown in the pager
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_reports_details + ":" + pager.getCurrentItem());
        
        switch (itemId){          
            case 137:{
                // print
                try{
                    // The fragment is found by pager.getCurrentItem(), but the branch is chosen by
                    // pageIndex, so both must name the same page for the cast to match.
                    if(ReportsMainV1.orderTabId == pageIndex) {
                        SalesReportFragment salesReportFragment = (SalesReportFragment) fragment;
                        try {
                            salesReportFragment.showReportChooser(false);
                        } catch (Exception e) {
                            AppHelper.logException("btnPrint", e, salesReportFragment.getClass().getSimpleName());
                        }
                    }
                    else if(ReportsMainV1.invoiceTabId == pageIndex) {
                        ReportsOrderFragment reportsInvoice = (ReportsOrderFragment) fragment;
                        try {
                            reportsInvoice.showReportChooser(false);
                        } catch (Exception e) {
                            AppHelper.logException("btnPrint", e, reportsInvoice.getClass().getSimpleName());
                        }
                    }
                    else if(ReportsMainV1.collectionTabId == pageIndex) {
                        CollectionReportFragment collectionFr = (CollectionReportFragment) fragment;
                        // Collection printing has no inner try, so its exceptions go to the outer
                        // catch.
                        collectionFr.printReport(false);
                    }
                    else if(ReportsMainV1.secondaryOrderTabId == pageIndex) {
                        OrderReportFragment secondaryReportFragment = (OrderReportFragment) fragment;
                        try {
                            secondaryReportFragment.showReportChooser(false);
                        } catch (Exception e) {
                            AppHelper.logException("btnPrint", e, secondaryReportFragment.getClass().getSimpleName());
                        }
                    }


                }catch(Exception ex){
                    AppHelper.logException("onToolBarMenuItemSelected",ex, this.getClass().getSimpleName());
                }
                break;
            }
            // Share uses the same routing as print, passing true where print passes false.
            case 138:{
                // share
                try{
                    if(ReportsMainV1.orderTabId == pageIndex) {
                        SalesReportFragment salesReportFragment = (SalesReportFragment) fragment;
                        try {
                            salesReportFragment.showReportChooser(true);
                        } catch (Exception e) {
                            AppHelper.logException("btnPrint", e, salesReportFragment.getClass().getSimpleName());
                        }
                    }
                    else if(ReportsMainV1.invoiceTabId == pageIndex) {
                        ReportsOrderFragment reportsInvoice = (ReportsOrderFragment) fragment;
                        try {
                            reportsInvoice.showReportChooser(true);
                        } catch (Exception e) {
                            AppHelper.logException("btnPrint", e, reportsInvoice.getClass().getSimpleName());
                        }
                    }
                    else if(ReportsMainV1.collectionTabId == pageIndex) {
                        CollectionReportFragment collectionFr = (CollectionReportFragment) fragment;
                        collectionFr.printReport(true);
                    }
                    else if(ReportsMainV1.secondaryOrderTabId == pageIndex) {
                        OrderReportFragment secondaryReportFragment = (OrderReportFragment) fragment;
                        try {
                            secondaryReportFragment.showReportChooser(true);
                        } catch (Exception e) {
                            AppHelper.logException("btnPrint", e, secondaryReportFragment.getClass().getSimpleName());
                        }
                    }
                }catch(Exception ex){
                    AppHelper.logException("onToolBarMenuItemSelected",ex, this.getClass().getSimpleName());
                }
                break;
            }
            // Next is only offered in chat mode, where the collection and returns tabs do not
            // exist, so only the order-like tabs are handled. Each one checks for rows, then for a
            // selection, writes a file and returns its path with RESULT_OK.
            case R.id.item_next:{
                if(ReportsMainV1.orderTabId == pageIndex) {
                    SalesReportFragment salesReportFragment = (SalesReportFragment) fragment;
                    try {
                        // With no report rows at all, a message is shown and nothing is returned
                        // to the caller.
                        if (salesReportFragment.reportRows.size() == 0) {
                            MessageBuilder.create(salesReportFragment.getActivity(), 0, 1,
                                    salesReportFragment.getString(R.string.Chat_Msg_NoReport)).show();
                            return;
                        }
                        ArrayList selectedReports = salesReportFragment.selectedReports;
                        if (selectedReports.size() > 0) {
                            File file = new File(AppConstants.storagePath + "Chat/Report");
                            // mkdir creates only the last folder of the path, so its parent must
                            // already exist.
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // The file is named with a prefix and the current time formatted by
                            // the given pattern, and createReportFile returns the path that goes
                            // back to the caller.
                            String filePath = salesReportFragment.createReportFile("Order_" + AppUtils.formatCurrentDate("ddMMyyyHHmmss"), selectedReports);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("filePath", filePath);
                            intent.putExtras(bundle);
                            // getActivity() is this hosting activity, so the result and finish
                            // apply to this screen.
                            salesReportFragment.getActivity().setResult(RESULT_OK, intent);
                            salesReportFragment.getActivity().finish();
                            return;
                        }
                        // Rows exist but none are selected, so the user is told to select a report
                        // and the screen stays open.
                        MessageBuilder.create(salesReportFragment.getActivity(), 0, 1,
                                salesReportFragment.getString(R.string.Chat_Msg_NoSelectedReport)).show();
                    } catch (Exception e) {
                        AppHelper.logException("mBtnNextClick", e, salesReportFragment.getClass().getSimpleName());
                    }
                }
                else if(ReportsMainV1.invoiceTabId == pageIndex) {
                    ReportsOrderFragment reportsInvoice = (ReportsOrderFragment) fragment;
                    try {
                        // The invoice fragment keeps its rows in summaryRows, so that list is the
                        // one checked for emptiness.
                        if (reportsInvoice.summaryRows.size() == 0) {
                            MessageBuilder.create(reportsInvoice.getActivity(), 0, 1,
                                    reportsInvoice.getString(R.string.Chat_Msg_NoReport)).show();
                            return;
                        }
                        ArrayList selectedReports = reportsInvoice.selectedReports;
                        if (selectedReports.size() > 0) {
                            File file = new File(AppConstants.storagePath
                                    + "/Android/Data/com.evdenor.xnapppresales/files/Chat/Report");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            String filePath = reportsInvoice.createReportFile("Invoice_" + AppUtils.formatCurrentDate("ddMMyyyHHmmss"), selectedReports);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("filePath", filePath);
                            intent.putExtras(bundle);
                            reportsInvoice.getActivity().setResult(RESULT_OK, intent);
                            reportsInvoice.getActivity().finish();
                            return;
                        }
                        MessageBuilder.create(reportsInvoice.getActivity(), 0, 1,
                                reportsInvoice.getString(R.string.Chat_Msg_NoSelectedReport)).show();
                    } catch (Exception e) {
                        AppHelper.logException("onToolBarMenuItemSelected", e, reportsInvoice.getClass().getSimpleName());
                    }
                }
                else if(ReportsMainV1.secondaryOrderTabId == pageIndex) {
                    // The secondary order tab follows the same steps as the order tab, including
                    // the "Order_" file prefix.
                    OrderReportFragment secondaryReportFragment = (OrderReportFragment) fragment;
                    try {
                        if (secondaryReportFragment.reportRows.size() == 0) {
                            MessageBuilder.create(secondaryReportFragment.getActivity(), 0, 1,
                                    secondaryReportFragment.getString(R.string.Chat_Msg_NoReport)).show();
                            return;
                        }
                        ArrayList selectedReports = secondaryReportFragment.selectedReports;
                        if (selectedReports.size() > 0) {
                            File file = new File(AppConstants.storagePath + "Chat/Report");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            String filePath = secondaryReportFragment.createReportFile("Order_" + AppUtils.formatCurrentDate("ddMMyyyHHmmss"), selectedReports);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("filePath", filePath);
                            intent.putExtras(bundle);
                            secondaryReportFragment.getActivity().setResult(RESULT_OK, intent);
                            secondaryReportFragment.getActivity().finish();
                            return;
                        }
                        MessageBuilder.create(secondaryReportFragment.getActivity(), 0, 1,
                                secondaryReportFragment.getString(R.string.Chat_Msg_NoSelectedReport)).show();
                    } catch (Exception e) {
                        AppHelper.logException("onToolBarMenuItemSelected", e, secondaryReportFragment.getClass().getSimpleName());
                    }
                }
            }
        }
    }

    /** Set once CollectionReportFragment has filled the header totals, so later loads leave them. */
    public boolean titleValuesSet = false;
}
