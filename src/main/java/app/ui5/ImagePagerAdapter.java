/*
 * ViewPager adapter that shows one image per entry of imageUrls and loads each with Glide. Its
 * fields are assigned by the caller; activity, imageUrls and inflater must be set before the pager
 * asks for pages. Each page inflates either the standard layout or the loyalty layout. destroyItem
 * removes the same view that instantiateItem returned, and isViewFromObject matches them by
 * identity.
 */
package app.ui5;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;

public final class ImagePagerAdapter extends PagerAdapter {

    public FragmentActivity activity;
    public String[] imageUrls;
    public LayoutInflater inflater;
    /**
     * When set, it becomes the Glide request signature, so changing it makes Glide treat the same
     * URL as a new cache entry.
     */
    public String placeholderKey;
    /**
     * Selects the loyalty page layout instead of the standard one.
     */
    public boolean useLoyaltyLayout = false;

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return imageUrls.length;
    }

    @Override
    public final Object instantiateItem(ViewGroup view, int position) {

        View imageLayout = null;
        String[] imageUrls = this.imageUrls;
        int layoutId = !useLoyaltyLayout ? R.layout.pager_item : R.layout.loyalty_pager_item;

        // Inflated without attaching to the container; the page is added further down only if
        // setup succeeds.
        imageLayout = inflater.inflate(layoutId, view, false);
        try {
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageView);
            imageView.setAdjustViewBounds(true);

            String imageUrl = imageUrls[position];

            Context context = activity;

            try {
                // A null or empty URL shows the default category image directly instead of
                // starting a load.
                if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {

                    RequestOptions options = new RequestOptions();
                    // The default category image also shows while the load is running.
                    options.placeholder(R.drawable.category_default);
                    if (placeholderKey != null) {
                        options.signature(new ObjectKey(placeholderKey));
                    }

                    Glide.with(context).load(imageUrls[position]).apply(options).into(imageView);

                } else {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.category_default));
                }

                // If an earlier step throws, the page is logged and never added to the container,
                // but it is still returned as the page object.
                view.addView(imageLayout);
            } catch (Exception ex) {
                AppHelper.logException("instantiateItem", ex, ImagePagerAdapter.class.getSimpleName());
            }
        } catch (Exception ex) {
            AppHelper.logException("instantiateItem", ex, ImagePagerAdapter.class.getSimpleName());
        }

        return imageLayout;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
