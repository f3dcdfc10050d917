/*
 * Runs one of three jobs, chosen by mode, and casts target to a different type for each mode. Mode
 * 0 saves premium order data and posts a follow-up BackgroundTask to the order's handler. Mode 1
 * applies the empties return filter and builds the tabbed pager, then dismisses the loading
 * dialog. Building the pager means assigning tab indexes, tinting the header, wiring the adapter
 * and opening the first tab. Any other mode dismisses the van stock progress dialog and shows a
 * print-completed message. Mode 1 and the default touch views, so they must run on the main
 * thread.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.print.DrawableHelper;
import app.ui3.BackgroundTask;
import app.ui5.InvoicePagerAdapter;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.PremiumOrder;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.VanStock_Main;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

import java.util.ArrayList;

public final class UiTask implements Runnable {
    public final int mode;
    public final Object target;

    public UiTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                PremiumOrder order = (PremiumOrder)this.target;

                try {
                    // premiumAvailable is only ever set to true here, so a failed save keeps its
                    // earlier value.
                    if (PremiumOrder.savePremiumData(order)) {
                        order.premiumAvailable = true;
                    }

                    // The follow-up is posted whether or not the save succeeded, but an exception
                    // from savePremiumData skips it.
                    order.mHandler.post(new BackgroundTask(this, 1));
                } catch (Exception e) {
                    AppHelper.logException("onCreate - run", e, UiTask.class.getSimpleName());
                }
                return;
            }
            case 1: {
                DeferredTask2 deferredTask = (DeferredTask2)this.target;
                ArrayList details = EmptiesReturnActivity.filteredDetails;
                EmptiesReturnActivity activity = (EmptiesReturnActivity) deferredTask.activity;

                // The static filteredDetails list becomes the activity's source before applyFilter
                // runs on it.
                activity.sourceDetails = details;
                activity.applyFilter();

                try {
                    // Tab indexes are handed out in order by post-incrementing pageIndex.
                    // Starting from 0 with RC items, invoice gets 0, RC 1 and other 2, leaving 3.
                    // Without RC items, invoice gets 0 and other 1, leaving 2, and rcTabIndex
                    // keeps its previous value. The final pageIndex becomes the page count.
                    EmptiesReturnActivity.invoiceTabIndex = activity.pageIndex++;
                    ArrayList rcItems = activity.rcItemNumbers;
                    if (rcItems != null && rcItems.size() > 0) {
                        EmptiesReturnActivity.rcTabIndex = activity.pageIndex++;
                    }

                    EmptiesReturnActivity.otherTabIndex = activity.pageIndex++;
                    LinearLayout header = (LinearLayout) activity.findViewById(R.id.llViewPagerHeader);
                    // mutate() gives the wrapped drawable its own state, so the tint does not
                    // change other views that share the same background drawable.
                    TintUtils.setTint(DrawableHelper.wrap(header.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    activity.viewPager = (ViewPager) activity.findViewById(R.id.pager_empties);
                    activity.tabLayout = (SlidingTabLayout) activity.findViewById(R.id.sliding_tabs_empties);
                    activity.tabLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                    activity.tabLayout.setDividerColors(activity.getResources().getColor(android.R.color.transparent));
                    activity.tabLayout.setSelectedIndicatorColors(activity.getResources().getColor(R.color.bgclr_tbar_title));
                    activity.tabLayout.setSelectedIndicatorThicknessDips(1);

                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    int pageCount = activity.pageIndex;
                    ArrayList invoiceItems = activity.invoiceItemNumbers;
                    InvoicePagerAdapter pagerAdapter = new InvoicePagerAdapter(fragmentManager, 0, 0);

                    try {
                        pagerAdapter.context = activity;
                        pagerAdapter.pageCount = pageCount;
                        pagerAdapter.soldItems = invoiceItems;
                        // returnedItems receives rcItems even when it is null or empty, which is
                        // the case where no RC tab was counted.
                        pagerAdapter.returnedItems = rcItems;
                    } catch (Exception e) {
                        AppHelper.logException("EmptiesReturnFragmentAdapter", e, InvoicePagerAdapter.class.getSimpleName());
                    }

                    activity.detailsAdapter = pagerAdapter;
                    activity.viewPager.setAdapter(pagerAdapter);
                    // A limit of 3 keeps up to three pages on each side of the current one alive,
                    // which covers every tab this screen creates.
                    activity.viewPager.setOffscreenPageLimit(3);
                    activity.tabLayout.setViewPager(activity.viewPager);

                    // Opens the first tab that exists: invoice, then RC, then others.
                    try {
                        int invoiceTab = EmptiesReturnActivity.invoiceTabIndex;
                        if (invoiceTab != -1) {
                            activity.viewPager.setCurrentItem(invoiceTab);
                        } else {
                            int rcTab = EmptiesReturnActivity.rcTabIndex;
                            if (rcTab != -1) {
                                activity.viewPager.setCurrentItem(rcTab);
                            } else {
                                int otherTab = EmptiesReturnActivity.otherTabIndex;
                                if (otherTab != -1) {
                                    activity.viewPager.setCurrentItem(otherTab);
                                }
                            }
                        }
                        activity.refreshTabFragment();
                    } catch (Exception e) {
                        AppHelper.logException("setCurrentTab", e, activity.getClass().getSimpleName());
                    }

                    // The listener is added after the first tab is selected, so that initial
                    // setCurrentItem does not reach it.
                    activity.viewPager.addOnPageChangeListener(new PageChangeHandler(activity));
                } catch (Exception e) {
                    // Any failure in tab setup is logged, and the loading dialog below is still
                    // dismissed.
                    FormHelpers.logEmptiesReturnError(activity, "loadTabs", e);
                }

                Dialog dialog = activity.loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                return;
            }
            default: {
                // target is a PrintReportTask whose own target is the VanStock_Main screen.
                PrintReportTask printTask = (PrintReportTask)this.target;
                Dialog dialog = ((VanStock_Main) printTask.target).progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    ((VanStock_Main) printTask.target).progressDialog.dismiss();
                }

                Context context = (VanStock_Main) printTask.target;
                MessageBuilder.create(context, 1, 4, context.getString(R.string.Msg_PrintCompleted)).show();
            }
        }
    }
}
