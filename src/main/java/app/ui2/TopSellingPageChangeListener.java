/*
 * While the pager scrolls, reloads the list of the fragment on the current page. This happens only
 * when that page is the first page or the activity's lastTab. The fragment is found by a tag built
 * from a fixed prefix plus the current index.
 */
package app.ui2;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui4.TopSellingFragment;
import com.evdenor.xnapppresales.forms.TopSelling_LeastSellingActivity;

public final class TopSellingPageChangeListener implements ViewPager.OnPageChangeListener {
	public final TopSelling_LeastSellingActivity activity;

	public TopSellingPageChangeListener(TopSelling_LeastSellingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * ViewPager calls this many times during one swipe, so loadList and the adapter refresh may
	 * run many times per page change.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
		Fragment current = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131298491:" + activity.viewPager.getCurrentItem());
		if (current != null) {
			if (activity.viewPager.getCurrentItem() == 0) {
				// Any fragment found on these pages must be a TopSellingFragment. Otherwise the
				// cast throws, and nothing here catches it.
				TopSellingFragment v = ((TopSellingFragment) current);
				v.loadList();
				v.listAdapter.notifyDataSetChanged();
			} else if (activity.viewPager.getCurrentItem() == TopSelling_LeastSellingActivity.lastTab) {
				TopSellingFragment v = (TopSellingFragment) current;
				v.loadList();
				v.listAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPageSelected(int position) {

	}
}
