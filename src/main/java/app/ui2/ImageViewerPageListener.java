/*
 * Reacts only to page selection in the image viewer's pager; the scroll callbacks do nothing.
 */
package app.ui2;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.forms.ImageViewer;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

/**
 * Listener for {@link ViewPager} component from the {@link ImageViewer} activity.
 * <p> Highlights the indicator of the selected page.
 */
public final class ImageViewerPageListener implements ViewPager.OnPageChangeListener {
    public final ImageViewer viewer;

    public ImageViewerPageListener(ImageViewer viewer) {
        super();
        this.viewer = viewer;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        /* Unused */
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /* Unused */
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Every dot is reset to transparent first, so after each change only the selected
            // page's dot keeps the primary colour.
            for(int i = 0; i < viewer.pageDots.length; ++i)
                viewer.pageDots[i].setBackgroundColor(viewer.getResources().getColor(R.color.transparent));
            // A position beyond pageDots throws here after the reset and is logged, so all dots
            // stay transparent.
            viewer.pageDots[position].setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
        } catch (Exception e) {
            AppHelper.logException("onPageSelected", e, "ImageViewer");
        }
    }
}
