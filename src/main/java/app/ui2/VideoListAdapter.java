/*
 * Supplies list rows for a VideoList activity, drawing every row from the activity's pendingItems
 * list of maps. The constructor stores the given list on the activity, so activity and adapter
 * share it and getCount follows later changes to it. Each row shows the values under
 * columnNames[0] and columnNames[1] as text and a thumbnail made from the file path under
 * columnNames[2].
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.VideoList;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class VideoListAdapter extends BaseAdapter {
    public final VideoList videoList;
    public final int layoutId;

    public VideoListAdapter(VideoList activity, ArrayList arrayList) {
        super();
        this.videoList = activity;
        this.videoList.pendingItems = arrayList;
        layoutId = R.layout.videolist_listview;

    }

    @Override
    public final int getCount() {
        return videoList.pendingItems.size();
    }

    @Override
    public final Object getItem(int position) {
        // No item or id is exposed, so callers must read rows from videoList.pendingItems
        // directly.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        VideoList videoList = this.videoList;
        View v = view;
        try {
            ItemViewHolder5 videoListItemViewHolder;
            // A new row view is inflated and its three child views cached in a holder tag;
            // recycled views reuse the holder without findViewById.
            if (v == null) {
                videoListItemViewHolder = new ItemViewHolder5();
                LayoutInflater vi = (LayoutInflater) videoList.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent drops the layout root's own layout parameters.
                v = vi.inflate(layoutId, null);
                videoListItemViewHolder.title = (TextView) v.findViewById(R.id.tv1);
                videoListItemViewHolder.subtitle = (TextView) v.findViewById(R.id.tv2);
                videoListItemViewHolder.icon = (ImageView) v.findViewById(R.id.imgThumbnail1);
                v.setTag(videoListItemViewHolder);
            } else {
                videoListItemViewHolder = (ItemViewHolder5) v.getTag();
            }

            // The holder is null only if a recycled view carries no tag, and then the row keeps
            // its old content.
            if (videoListItemViewHolder != null) {
                videoListItemViewHolder.title.setText((CharSequence) ((HashMap) videoList.pendingItems.get(position)).get(videoList.columnNames[0]));
                videoListItemViewHolder.subtitle.setText((CharSequence) ((HashMap) videoList.pendingItems.get(position)).get(videoList.columnNames[1]));
                // A thumbnail of kind 1 (MediaStore MINI_KIND) is decoded on every getView call. A
                // null result clears the image view.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail((String) ((HashMap) videoList.pendingItems.get(position)).get(videoList.columnNames[2]), 1);
                if (bitmap != null) {
                    videoListItemViewHolder.icon.setImageBitmap(bitmap);
                } else {
                    videoListItemViewHolder.icon.setImageDrawable(null);
                }
            }
        } catch (Exception e) {
            // Errors are logged per row and the view is still returned.
            AppHelper.logException("getView", e, VideoListAdapter.class.getSimpleName());
        }
        return v;
    }
}
