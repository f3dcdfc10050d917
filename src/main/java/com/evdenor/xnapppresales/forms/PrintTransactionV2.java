/*
 * Shows printable views of a transaction as tabs in a ViewPager and creates a PDF for the tab in
 * view when the print menu item is chosen. The loadTabs method lays out the tab positions in
 * static index fields, and onCreate must call it before the pager adapter is built, because the
 * adapter's page count is taken from nextTabIndex. The menu items and the print action both
 * compare those indices with currentTabIndex to pick the matching behaviour. A broadcast receiver
 * for print results is registered in onCreate and unregistered in onDestroy.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerData;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.AppSettings2;

import app.print.DrawableHelper;
import app.print.DbCommon;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;

import app.ui2.TabsPagerAdapter;
import app.ui2.PrintPageChangeListener;
import app.ui2.MultiActionReceiver;
import app.ui2.StringCallback;

import java.util.ArrayList;

import app.ui4.PrintTabFragment;
import app.ui4.PrintReportFragment;
import app.ui4.PrintEventListener;
import app.ui4.DocumentPrintFragment;
import app.ui4.PrintTransactionFragment;

import graphics.TintUtils;

public class PrintTransactionV2 extends VelmetixBaseFragmentActivity implements PrintEventListener {


    /**
     * Tags passed back through onDialogAction and onDialogDismiss to tell which dialog the user
     * acted on.
     */
    public final int installPrintServiceRequest = 1;
    public final int printerSettingsRequest = 2;
    /**
     * Tab positions are static, so every instance shares them, and -1 marks a tab that is not
     * shown; loadTabs resets all four before assigning them.
     */
    public static int firstTabIndex;
    public static int thirdTabIndex;
    public static int fourthTabIndex;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * After loadTabs this holds the number of tabs laid out, 3 or 4.
     */
    public int nextTabIndex=0;
    /**
     * Set from the launching intent in onCreate; it is null when that extra is absent.
     */
    public static String documentNumber = "";
    public static int secondTabIndex;
    public int currentTabIndex = 0;



    public final MultiActionReceiver printResultReceiver = new MultiActionReceiver(0, this);



    public StringCallback headerToolbar2;

    @Override
    public final void onDialogAction(int emptyTag) {
        try {
            // Opens a store page with ACTION_VIEW; if no app can handle the intent, the exception
            // is caught and logged.
            if (emptyTag == installPrintServiceRequest) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brother.printservice"));
                startActivity(intent);
            }
        } catch (Exception e) {
            AppHelper.logException("updateMainListDetails", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogDismiss(int emptyTag) {
        try {
            if (emptyTag == printerSettingsRequest) {
                // Transmit indicators are reset only when the printer settings dialog is
                // dismissed; other dialogs do nothing here.
                DbCommon.resetTransmitIndicators(this);
            }
        } catch (Exception e) {
            AppHelper.logException("updateMainListDetails", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so the language is set before the base class's creation
        // runs.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.print_transction_main_layout_v1);
            CommonMethods.registerReceiverCompat(this, printResultReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT"));
            // Must run before the adapter count is set below, which reads nextTabIndex.
            loadTabs();

            // mutate gives the header its own copy of the background drawable, so the tint does
            // not reach other views sharing the same drawable.
            TintUtils.setTint(DrawableHelper.wrap(((LinearLayout) findViewById(R.id.llViewPagerHeader)).getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            viewPager = findViewById(R.id.pager_print_details);
            tabLayout = findViewById(R.id.sliding_tabs_print_details);

            tabLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tabLayout.setDividerColors(getResources().getColor(android.R.color.transparent));
            tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.bgclr_tbar_title));
            tabLayout.setSelectedIndicatorThicknessDips(1);
            FragmentManager fragmentManager = getSupportFragmentManager();
            TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(fragmentManager, 0, 9);
            tabsPagerAdapter.source = this;
            // Page count comes from loadTabs, so the pager shows exactly the tabs laid out there.
            tabsPagerAdapter.count = nextTabIndex;
            viewPager.setAdapter(tabsPagerAdapter);
            tabLayout.setViewPager(viewPager);

            // Chooses the lowest laid-out tab; in each of loadTabs' three layouts this is position
            // 0.
            if(firstTabIndex!=-1) {
                viewPager.setCurrentItem(firstTabIndex);
            }  else if(secondTabIndex!=-1) {
                viewPager.setCurrentItem(secondTabIndex);
            } else if(thirdTabIndex!=-1) {
                viewPager.setCurrentItem(thirdTabIndex);
            } else if(fourthTabIndex!=-1) {
                viewPager.setCurrentItem(fourthTabIndex);
            }

            viewPager.addOnPageChangeListener(new PrintPageChangeListener(this));
            documentNumber = getIntent().getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER");

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }
    public final void loadTabs() {
        try {
            firstTabIndex = -1;
            thirdTabIndex = -1;
            fourthTabIndex = -1;
            secondTabIndex = -1;

            nextTabIndex = 0;
            // Worked layouts: route type 4 gives first 0, third 1, fourth 2 and a count of 3, with
            // no second tab; otherwise a document tab flag of 1 gives first 0, second 1, third 2,
            // fourth 3 and a count of 4; any other flag gives second 0, third 1, fourth 2 and a
            // count of 3.
            if (RouteControlRepository.routeType == 4) {
                firstTabIndex = 0;
                nextTabIndex = firstTabIndex + 1;
            } else {
                if (AppSettings2.documentTabFlag == 1) {
                    firstTabIndex = 0;
                    nextTabIndex = firstTabIndex + 1;
                }

                secondTabIndex = nextTabIndex;
                nextTabIndex+=1;

            }
            // The third and fourth tabs are always added, right after whichever of the first and
            // second tabs were laid out.
            thirdTabIndex = nextTabIndex;
            fourthTabIndex = thirdTabIndex + 1;
            nextTabIndex = thirdTabIndex + 2;

        } catch (Exception ex) {
            AppHelper.logException("loadTabs", ex, getClass().getSimpleName());
        }
    }
    public final ArrayList getToolBarMenuItems() {
        // Item id 138 must match the tag checked in onMenuIconSelected.
        final int printReportMenu = 138;
        ArrayList configureMenuItems = new ArrayList();

        // The print item appears on the first and second tabs whenever transaction printing is on;
        // the fourth tab never gets it, so its list is empty.
        if(firstTabIndex==currentTabIndex || secondTabIndex==currentTabIndex) {
            if(LocationSettings.transactionPrintFlag==1 ){
                configureMenuItems.add(printReportMenu);
            }
        } else if (thirdTabIndex==currentTabIndex){
            // contains does a substring match on the tenant code list, while the last check needs
            // the whole list to equal that one code, ignoring case.
            if(LocationSettings.tenantCodeList.contains(AppConstants.countryCode) || LocationSettings.tenantCodeList.contains("ALBAHAR") || LocationSettings.tenantCodeList.equalsIgnoreCase("UL_TZA") ){
                if(LocationSettings.transactionPrintFlag==1 ){
                    configureMenuItems.add(printReportMenu);
                }

            }

        }
        return configureMenuItems;

    }

    public final void initHeaderToolBar() {
        try {
            // Items reflect currentTabIndex at the moment of the call.
            var items = getToolBarMenuItems();
            setupCustomToolbar(items, null, getString(R.string.TitleText_PrintTransaction));
        } catch (Exception e) {
            AppHelper.logException("initHeaderToolBar", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "PrintTransactionV2 - onDestroy");
        // Pairs with the registration in onCreate.
        unregisterReceiver(printResultReceiver);
        super.onDestroy();
    }


    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final void onMenuIconSelected(int menuIconId) {
        final int printReportMenuTag = 138;
        // ViewPager tags its fragments as "android:switcher:<pager id>:<position>"
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131298485:" + viewPager.getCurrentItem());
        if (menuIconId == printReportMenuTag) {
            try {
                // Each branch casts the page fragment to the type that tab holds; a fragment not
                // found, or of another type, throws, and the catch below logs it.
                if(firstTabIndex == currentTabIndex) {
                    DocumentPrintFragment frag1 = (DocumentPrintFragment) fragment;
                    frag1.createPdf();
                } else if(secondTabIndex == currentTabIndex) {
                    PrintReportFragment frag1 = (PrintReportFragment) fragment;
                    frag1.createPdf();

                } else if(thirdTabIndex == currentTabIndex ){
                    PrintTabFragment frag3 = (PrintTabFragment) fragment;
                    frag3.generatePdf();

                } else if(fourthTabIndex == currentTabIndex) {
                    PrintTransactionFragment frag2 = (PrintTransactionFragment) fragment;
                    frag2.createPdf();

                }
            } catch (Exception e) {
                AppHelper.logException("onToolBarMenuItemSelected", e, getClass().getSimpleName());
            }
        }
    }

    /** Customer data of the document being printed; DocumentPrintFragment sets it before printing. */
    public CustomerData customerData;
}
