/*
 * Page change listener that keeps a sliding tab strip in step with a ViewPager. As pages scroll,
 * it moves the strip's selection indicator and its scroll position, and it marks the selected tab
 * view. It forwards events to the tab layout's own pageChangeListener when one is set. The last
 * scroll state is kept, so onPageSelected moves the indicator only when the pager is idle.
 */
package app.ui5;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;

public final class SlidingTabPageListener implements ViewPager.OnPageChangeListener {
	/**
	 * Last state from onPageScrollStateChanged; 0 is ViewPager.SCROLL_STATE_IDLE.
	 */
	public int scrollState;
	public final SlidingTabLayout tabLayout;

	public SlidingTabPageListener(SlidingTabLayout tabLayout) {
		this.tabLayout = tabLayout;
	}

	public final void onPageScrollStateChanged(int scrollState) {
		this.scrollState = scrollState;

		if (tabLayout.pageChangeListener != null) {
			tabLayout.pageChangeListener.onPageScrollStateChanged(scrollState);
		}
	}

	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		SegmentedDividerView tabStrip = tabLayout.tabStrip;
		int tabCount = tabStrip.getChildCount();
		// Positions outside the tab range, or an empty strip, are ignored and not forwarded.
		if (tabCount != 0 && position >= 0 && position < tabCount) {
			tabStrip.selectedIndex = position;
			tabStrip.selectedOffset = positionOffset;
			tabStrip.invalidate();

			View selectedTitle = tabStrip.getChildAt(position);
			// The extra offset is the part of the current tab's width already scrolled; for
			// example, offset 0.25 on a 200-pixel tab gives 50.
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
			tabLayout.scrollToTab(position, extraOffset);

			if (tabLayout.pageChangeListener != null) {
				tabLayout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
	}

	public final void onPageSelected(int position) {
		int targetValue;
		SegmentedDividerView tabStrip = tabLayout.tabStrip;
		// While dragging or settling, onPageScrolled already moves the indicator, so it is reset
		// here only when the pager is idle.
		if (this.scrollState == 0) {
			tabStrip.selectedIndex = position;
			tabStrip.selectedOffset = 0;
			tabStrip.invalidate();
			tabLayout.scrollToTab(position, 0);
		}

		// Only the child at position is marked selected, and every other child is cleared.
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			View childView = tabStrip.getChildAt(i);
			if (position == i){
				targetValue=1;
			}else {
				targetValue=0;
			}
			childView.setSelected(targetValue==1);
		}

		if (tabLayout.pageChangeListener != null) {
			tabLayout.pageChangeListener.onPageSelected(position);
		}
	}
}
