/*
 * Shows the fragment's video list. Each entry is a map read through columnKeys: name (key 0),
 * duration (key 1), and the file path (key 2) used for the thumbnail. The constructor stores the
 * list on the fragment, so both share it, and getCount reads it there. Each bind makes a thumbnail
 * bitmap from the file inside getView and hands it to Glide with memory and disk caching turned
 * off.
 */
package app.ui4;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util4.AppHelper;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class VideoListAdapter3 extends BaseAdapter
{
    public final VideoListFragment fragment;
    public final FragmentActivity activity;
    /**
     * Layout inflated for every row that is not recycled.
     */
    public final int layoutRes;

    public VideoListAdapter3(final VideoListFragment frag, final FragmentActivity context, final ArrayList<HashMap<String, String>> videos)
    {
        this.fragment = frag;
        this.activity = context;
        this.fragment.videos = videos;
        this.layoutRes = R.layout.videolist_listview;
    }

    @Override
    public final int getCount()
    {
        return this.fragment.videos.size();
    }

    @Override
    public final Object getItem(final int index)
    {
        // Items and ids are not exposed; rows are found by position alone.
        return null;
    }

    @Override
    public final long getItemId(final int itemId)
    {
        return 0;
    }

    @Override
    public final View getView(final int position, View row, final ViewGroup parent)
    {
        final VideoListFragment fragment = this.fragment;
        final Context context = this.activity;
        VideoRowHolder2 vh = null;
        try
        {
            if (row == null)
            {
                vh = new VideoRowHolder2();
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                //Instantiating a view to Inflate the xml
                row = inflater.inflate(layoutRes, null);

                vh.titleText = (TextView) row.findViewById(R.id.tv1);
                vh.durationText = (TextView) row.findViewById(R.id.tv2);
                vh.thumbnail = (ImageView) row.findViewById(R.id.imgThumbnail1);

                row.setTag(vh);
            }
            else
            {
                vh = (VideoRowHolder2) row.getTag();
            }
            // A recycled row without a holder tag is returned unchanged.
            if (vh == null)
                return row;
            // Values come out of raw HashMaps and must be CharSequences, or the cast throws and
            // the bind stops after logging.
            vh.titleText.setText((CharSequence) ((HashMap) fragment.videos.get(position)).get(fragment.columnKeys[0]));
            vh.durationText.setText((CharSequence) ((HashMap) fragment.videos.get(position)).get(fragment.columnKeys[1]));
            // Decoded on every bind, recycled rows included. On a null result the image view is
            // cleared and shows the default image.
            final Bitmap video_thumbnail = ThumbnailUtils.createVideoThumbnail(
                    (String) ((HashMap) fragment.videos.get(position)).get(fragment.columnKeys[2]),
                    MediaStore.Images.Thumbnails.MINI_KIND);

            if (video_thumbnail != null)
            {
                // The placeholder shows until the bitmap is set. Both caches are skipped, so every
                // bind displays the bitmap it just made.
                final RequestOptions reqOptions = new RequestOptions();
                reqOptions.placeholder(R.drawable.category_default);
                reqOptions.skipMemoryCache(true);
                reqOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                ((RequestBuilder) Glide.with(context)
                        .load(video_thumbnail)
                        .centerCrop())
                        .apply(reqOptions)
                        .into(vh.thumbnail);
            }
            else
            {
                // Clearing first cancels any load still pending from the row's earlier item, so
                // that load cannot overwrite the default image later.
                Glide.with(context).clear(vh.thumbnail);
                vh.thumbnail.setImageResource(R.drawable.category_default);
            }
        }
        catch (final Exception ex)
        {
            AppHelper.logException("getView", ex, VideoListAdapter3.class.getSimpleName());
        }
        return row;
    }

}
