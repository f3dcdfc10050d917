/*
 * Builds a horizontally scrolling row of tabs, one per page of a bound ViewPager, and keeps the
 * row scrolled to the current page. setViewPager clears the strip and installs
 * SlidingTabPageListener on the pager. It then creates one tab per adapter page, either inflated
 * from tabLayoutResId or built as a TextView styled by the class of the hosting Activity. Tabs go
 * into a SegmentedDividerView strip, and the color and indicator setters write straight into that
 * strip and invalidate it. tabLayoutResId and tabTitleResId are read only while setViewPager runs,
 * so they must be set before it is called.
 */
package com.evdenor.xnapppresales.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.print.DrawableHelper;

import app.ui2.ButtonClickListener;

import app.ui5.ReportComponent;
import app.ui5.SegmentedDividerView;
import app.ui5.SlidingTabPageListener;

import com.evdenor.xnapppresales.forms.CustPromotionListV1;
import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.EmptiesReport;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.InvoiceReportActivity;
import com.evdenor.xnapppresales.forms.MediaMain;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.PrintTransactionV2;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.ReportsMainV1;
import com.evdenor.xnapppresales.forms.WalletDetailsActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;
import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

public class SlidingTabLayout extends HorizontalScrollView {
    // Tab title text size in sp, taken from the dimension resource
    public static int tabTextSizeSp = 12;

    /**
     * Fixed at 24dp converted to pixels. scrollToTab subtracts it for every position except the
     * very first, so the selected tab is not pinned against the left edge.
     */
    public final int tabScrollOffset; // Scroll offset of the tabs
    public final SegmentedDividerView tabStrip; // Tab strip holding the tab views
    public ViewPager viewPager; // ViewPager bound to this tab layout
    public ViewPager.OnPageChangeListener pageChangeListener; // Page change listener
    public int tabLayoutResId; // Layout ID for each tab
    public int tabTitleResId; // Title TextView ID
    /**
     * Filled by setViewPager with each tab's title TextView, indexed by page. It stays null until
     * then and is replaced on each rebind with a non-null pager.
     */
    public TextView[] tabViews = null; // Array of tab views

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getDimension returns pixels, so dividing by density yields the dp value, which is later
        // passed as sp to setTextSize; for example, 24px at density 2 gives 12. The field is
        // static, so every construction overwrites it for all instances.
        tabTextSizeSp = (int) (context.getResources().getDimension(R.dimen.ft_tab_title_text) / getResources().getDisplayMetrics().density);
        setHorizontalScrollBarEnabled(false);
        // Makes the strip at least as wide as this view when its tabs take less room than the view
        // offers.
        setFillViewport(true);
        tabScrollOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new SegmentedDividerView(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setBackgroundColor(getResources().getColor(R.color.clr_bg_tab));

    }

    /**
     * Scrolls so that the tab at tabIndex, shifted by positionOffset pixels, sits near the left
     * edge. An empty strip or an out-of-range index is ignored.
     */
    public final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Only the first tab with no offset is left flush at zero; every other position backs
            // off by tabScrollOffset. At density 2 the offset is 48px, so a tab whose left edge is
            // at 300 scrolls to 252.
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= tabScrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-applies the scroll for the pager's current page on attach. Nothing happens if no
        // pager is bound yet.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Installs a colorizer object on the strip; the two color-array setters below clear it back to
     * null.
     */
    public void setCustomTabColorizer(ReportComponent tabColorizer) {
        tabStrip.colorSource = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * Drops any colorizer from setCustomTabColorizer, stores the given colors in the strip's app
     * array, then requests a redraw.
     */
    public void setDividerColors(int... colors) {
        tabStrip.colorSource = null;
        tabStrip.colors.app = colors;
        tabStrip.invalidate();
    }

    /**
     * Only stores the listener. The pager itself keeps the SlidingTabPageListener set in
     * setViewPager, which is given this layout.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Same pattern as setDividerColors, but writes the strip's context array.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.colorSource = null;
        tabStrip.colors.context = colors;
        tabStrip.invalidate();
    }

    /**
     * The value is stored as given in barHeightOverride; no dp-to-pixel conversion happens here.
     */
    public void setSelectedIndicatorThicknessDips(int thicknessDips) {
        tabStrip.barHeightOverride = thicknessDips;
        tabStrip.invalidate();
    }

    /**
     * Rebuilds every tab from the pager's adapter. A null pager leaves the strip empty and
     * tabViews unchanged. A non-null pager must already have its adapter, since getAdapter() is
     * used without a check.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;

        if (viewPager != null) {
            // Replaces any page change listener previously set directly on the pager.
            viewPager.setOnPageChangeListener(new SlidingTabPageListener(this));
            final PagerAdapter adapter = this.viewPager.getAdapter();
            // One listener instance is shared by all tabs.
            final OnClickListener tabClickListener = new ButtonClickListener(this, 2);
            tabViews = new TextView[adapter.getCount()];

            for (int i = 0; i < adapter.getCount(); i++) {
                View tabView = null;
                TextView titleView = null;

                // A non-zero tabLayoutResId inflates a custom tab without attaching it; it is
                // added to the strip at the end of the loop.
                if (tabLayoutResId != 0) {
                    tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                    titleView = (TextView) tabView.findViewById(tabTitleResId);
                }

                // Built-in tab: base styling comes first, then the host-Activity checks below
                // override size, caps, typeface, padding and color.
                if (tabView == null) {
                    final Context context = getContext();
                    TextView textView = new TextView(context);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(tabTextSizeSp);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);

                    // Resolves the theme's selectable background by attribute so the tab gives
                    // touch feedback. The last two branches below replace it with tab_selector.
                    TypedValue outValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    textView.setBackgroundResource(outValue.resourceId);

                    textView.setAllCaps(true);

                    // This is 16dp in pixels. Horizontal padding in every branch reuses it, while
                    // each branch sets its own vertical padding.
                    final int padding = (int) (16 * getResources().getDisplayMetrics().density);
                    textView.setPadding(padding, padding, padding, padding);

                    textView.setTextColor(getResources().getColor(android.R.color.black));
                    // Only one branch of the if/else chain below applies after these settings.
                    if(context instanceof VanStockBatch_MainV1) {
                        textView.setAllCaps(false);
                        textView.setTextSize(14);
                        textView.setTypeface(Typeface.DEFAULT);
                        int paddingHorizontal = padding;
                        // Vertical padding is 12 raw pixels and is not scaled by density like the
                        // horizontal value, so at density 3 the padding is 48 by 12. No weighted
                        // layout params are set in this branch.
                        int paddingVertical = 12;
                        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                        int color = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
                        textView.setTextColor(color);

                    } else if (context instanceof PrintTransactionV2) {
                        // Keeps the selectableItemBackground set above instead of the tinted tab
                        // selector.
                        // Weighted width so the tabs share the row
                        textView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                0.5f
                        ));

                        textView.setAllCaps(false);

                        int horizontalPadding = padding;
                        // Here the vertical padding is 20 raw pixels, unscaled.
                        int verticalPadding = 20;
                        textView.setPadding(
                                horizontalPadding,
                                verticalPadding,
                                horizontalPadding,
                                verticalPadding
                        );

                        // Normal (not bold)
                        textView.setTypeface(Typeface.DEFAULT);
                        textView.setTextSize(14);
                        textView.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    } else if (context instanceof CustomerSelectionV2 ||
                            context instanceof CustomerProfileV1 ||
                            context instanceof EmptiesReturnActivity ||
                            context instanceof MediaMain ||
                            context instanceof CustPromotionListV1 ||
                            context instanceof WalletDetailsActivity ||
                            context instanceof InvoiceReportActivity ||
                            context instanceof ReportsMainV1 ||
                            context instanceof NonInvoiceEmptiesReturnActivity ||
                            context instanceof PromotionDetailsMainV1 || context instanceof VanStock_MainV1 ||
                            context instanceof EmptiesReport) {

                        // These Activities get the weighted, tinted style, which matches the final
                        // else branch exactly.
                        textView.setTextSize(14);
                        textView.setAllCaps(false);
                        textView.setTypeface(Typeface.DEFAULT);

                        textView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                0.5f
                        ));
                        Drawable selectorDrawable = getResources().getDrawable(R.drawable.tab_selector);
                        textView.setBackground(selectorDrawable);
                        Drawable bg = textView.getBackground();
                        Drawable wrapped = DrawableHelper.wrap(bg).mutate(); // mutate to avoid affecting all tabs
                        int color = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
                        TintUtils.applyTint(wrapped, color);
                        // Padding
                        int hPadding = padding;
                        // Here the vertical padding is 22 raw pixels, unscaled.
                        int vPadding = 22;

                        textView.setPadding(hPadding, vPadding, hPadding, vPadding);
                        // A color state list, so the text color can change with view state, such
                        // as the selected flag set at the end of the loop.
                        textView.setTextColor(getResources().getColorStateList(R.color.slidingtablayout_color));
                    } else {
                        // Default style
                        textView.setTextSize(14);
                        // Any Activity not matched above, and any context that is not one of those
                        // classes, gets the same weighted, tinted styling as the list branch.
                        textView.setAllCaps(false);
                        textView.setTypeface(Typeface.DEFAULT);

                        textView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                0.5f
                        ));

                        Drawable selectorDrawable = getResources().getDrawable(R.drawable.tab_selector);
                        textView.setBackground(selectorDrawable);
                        Drawable bg = textView.getBackground();
                        Drawable wrapped = DrawableHelper.wrap(bg).mutate(); // mutate to avoid affecting all tabs
                        int color = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
                        TintUtils.applyTint(wrapped, color);

                        int hPadding = padding;
                        int vPadding = 22;

                        textView.setPadding(hPadding, vPadding, hPadding, vPadding);
                        textView.setTextColor(getResources().getColorStateList(R.color.slidingtablayout_color));
                    }


                    tabView = textView;
                    tabViews[i] = textView;
                } else {
                    // tabTitleResId must exist in the inflated layout, since the looked-up view is
                    // dereferenced directly.
                    tabViews[i] = (TextView) tabView.findViewById(tabTitleResId);
                    tabViews[i]
                            .setText(adapter.getPageTitle(i));

                }

                // For built tabs titleView is still null, so the TextView itself takes the page
                // title.
                if (titleView == null && tabView instanceof TextView) {
                    titleView = (TextView) tabView;
                }

                if (titleView != null) {
                    titleView.setText(adapter.getPageTitle(i));
                }

                tabView.setOnClickListener(tabClickListener);

                // Only the pager's current page starts selected; the others keep the default
                // unselected state.
                if (i == viewPager.getCurrentItem()) {
                    tabView.setSelected(true);
                }

                tabStrip.addView(tabView);
            }
        }
    }
}
