/*
 * Feeds a ViewPager with one page per file path in the ImageViewer's imagePaths, decoding each
 * file into a bitmap when its page is created. The constructor gets the inflater once and
 * instantiateItem uses it. Each method logs its own errors: getCount then falls back to 0 and
 * instantiateItem to null.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.evdenor.xnapppresales.forms.ImageViewer;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;

public final class ImagePagerAdapter extends PagerAdapter {

    public final ImageViewer viewer;
    public LayoutInflater inflater;

    /**
     * The context is used only to obtain the inflater. If that fails, inflater stays null, and
     * every later instantiateItem fails and logs.
     */
    public ImagePagerAdapter(ImageViewer viewer, ImageViewer context) {


        this.viewer = viewer;
        try {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception ex) {
            AppHelper.logException("CustomPagerAdapter-constructor", ex, "ImageViewer");
        }
    }

    @Override
    public int getCount() {
        try {
            return viewer.imagePaths.size();
        } catch (Exception ex) {
            AppHelper.logException("getCount", ex, "ImageViewer");
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view itself is the page key, because instantiateItem returns the inflated view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        try {
            View view = this.inflater.inflate(R.layout.pager_item, container, false);

            ImageView imageView = view.findViewById(R.id.imageView);
            // decodeFile returns null for a path it cannot decode, and the ImageView is then left
            // empty.
            Bitmap bmp = BitmapFactory.decodeFile((String) this.viewer.imagePaths.get(position));
            imageView.setImageBitmap(bmp);

            container.addView(view);

            return view;
        } catch (Exception ex) {
            AppHelper.logException("instantiateItem", ex, "ImageViewer");
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The cast needs the page layout's root to be a LinearLayout; any other root throws
            // here and the error is only logged.
            container.removeView((LinearLayout) object);
        } catch (Exception ex) {
            AppHelper.logException("destroyItem", ex, "ImageViewer");
        }
    }
}
