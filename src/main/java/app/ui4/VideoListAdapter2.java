/*
 * Lists video files held by a ProductImagesFragment, each row with a title and a thumbnail. The
 * constructor places the data list into host.selectedItems, and getCount and getView read that
 * field on every call, so the host and this adapter share one list. getView reuses rows through a
 * VideoRowHolder stored as the view tag. It takes the title from each map's host.mapKeys[0] entry,
 * and takes a file path from host.mapKeys[1] that it decodes into a thumbnail shown with Glide
 * when the file is small enough. Other cases show the default drawable. Each row's errors are
 * logged.
 */
package app.ui4;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.util4.AppHelper;

final class VideoListAdapter2 extends BaseAdapter {
    private final FragmentActivity activity;
    private final ProductImagesFragment host;
    /**
     * Fixed layout inflated for every newly created row.
     */
    private final int layoutId;

    public VideoListAdapter2 (ProductImagesFragment host, FragmentActivity activity, ArrayList<HashMap<String, String>> data) {
        this.host = host;
        this.activity = activity;
        // No list is kept here: reassigning host.selectedItems later changes what getCount and
        // getView return.
        this.host.selectedItems = data;

        layoutId = R.layout.videolist_listview;
    }

    @Override
    public int getCount () {
        return host.selectedItems.size();
    }

    @Override
    public Object getItem (int position) {
        return null;
    }

    @Override
    public long getItemId (int position) {
        return 0;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        VideoRowHolder holder = null;
        Context context = activity;

        try {
            if (convertView == null) {
                holder = new VideoRowHolder ();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate (layoutId, null);
                holder.titleView = convertView.findViewById (R.id.tv1);
                TextView txt2 = convertView.findViewById (R.id.tv2);
                // The second text and image view are hidden only when a row is created; recycled
                // rows come from here too, so they stay hidden.
                txt2.setVisibility (View.GONE);
                holder.thumbnailView = convertView.findViewById (R.id.imgThumbnail1);
                ImageView imgView2 = convertView.findViewById (R.id.imageView1);
                imgView2.setVisibility (View.GONE);
                // The holder saved as the tag lets recycled rows skip the findViewById lookups.
                convertView.setTag (holder);
            } else {
                holder = (VideoRowHolder) convertView.getTag ();
            }

            // Resets to the default first, so a recycled row does not keep the previous row's
            // image if a later step throws.
            Drawable drawable = host.getResources().getDrawable(R.drawable.category_default);
            holder.thumbnailView.setImageDrawable (drawable);
            // Each row map must hold the title text under host.mapKeys[0].
            String path = (host.selectedItems.get (position).get (host.mapKeys[0]));
            holder.titleView.setText (path);

            // A null path under host.mapKeys[1] throws here and is logged. A missing file has
            // length 0, so it passes the size check and goes on to decodeBitmap.
            File file = new File ((host.selectedItems.get (position).get (host.mapKeys [1])));
            long fileLength = file.length();
            // Integer division gives whole kilobytes: 1,048,576 bytes gives 1024 and is decoded,
            // 1,049,599 still floors to 1024, and 1,049,600 gives 1025 and keeps the default
            // image.
            fileLength = fileLength / 1024;
            Bitmap bitmap = null;

            // Only files up to 1 MB are decoded for the thumbnail
            if (fileLength <= 1024) {
                bitmap = ProductImagesFragment.decodeBitmap (host.selectedItems.get (position).get (host.mapKeys [1]));
            }

            // A null bitmap means the file was too large or decoding returned nothing.
            if (bitmap != null) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.category_default);
                // Memory and disk caching are off, so Glide shows the given bitmap as passed, with
                // no cached copy.
                requestOptions.skipMemoryCache(true);
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

                ((RequestBuilder) Glide.with(context)
                        .load(bitmap)
                        .centerCrop()).apply(requestOptions)
                        .into(holder.thumbnailView);
            } else {
                Drawable defaultDrawable = host.getResources().getDrawable(R.drawable.category_default);
                // Clearing cancels any Glide load still pending on this recycled view, so it
                // cannot overwrite the default image afterwards.
                Glide.with(context).clear(holder.thumbnailView);
                holder.thumbnailView.setImageDrawable (defaultDrawable);
            }
        } catch (Exception ex) {
            AppHelper.logException ("getView", ex, VideoListAdapter2.class.getSimpleName ());
        }

        return convertView;
    }
}
