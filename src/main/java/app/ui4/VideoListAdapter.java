/*
 * List adapter that shows one text label per row from the host fragment's list of maps. The
 * constructor stores the given items in the host's unusedList field, and the adapter reads the
 * count and the rows from there, so host and adapter share one list. Each new row view hides its
 * second text and three images, keeping only the label. The label is filled from the row map under
 * the host's first column key.
 */
package app.ui4;
import android.content.Context;
import app.util4.AppHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class VideoListAdapter extends BaseAdapter {
    public final MediaDocumentListFragment host;
    public final FragmentActivity activity;
    public final int layoutRes;

    public VideoListAdapter(MediaDocumentListFragment host, FragmentActivity activity, ArrayList items) {
        this.host = host;
        this.activity = activity;
        // Stored on the host, not in this adapter, so anything that later replaces host.unusedList
        // changes what the list shows.
        host.unusedList = items;
        layoutRes = R.layout.videolist_listview;
    }

    @Override
    public final int getCount() {
        return host.unusedList.size();
    }

    @Override
    public final Object getItem(int position) {
        // Rows are not exposed through getItem or item ids; both return fixed values.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        MediaDocumentListFragment host = this.host;
        try {
            ItemLabelHolder holder;
            // A recycled view already has its extra views hidden and its holder in the tag, so
            // only a new view runs this setup.
            if (view == null) {
                holder = new ItemLabelHolder();
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the root layout's parameters are not applied.
                view = inflater.inflate(layoutRes, null);

                holder.label = (TextView) view.findViewById(R.id.tv1);

                TextView tv2 = (TextView) view.findViewById(R.id.tv2);
                tv2.setVisibility(View.GONE);

                ImageView imgThumbnail1 = (ImageView) view.findViewById(R.id.imgThumbnail1);
                imgThumbnail1.setVisibility(View.GONE);
                ImageView imageView12 = (ImageView) view.findViewById(R.id.ImageView01);
                imageView12.setVisibility(View.GONE);

                ImageView imgView = view.findViewById(R.id.imageView1);
                imgView.setVisibility(View.GONE);
                view.setTag(holder);
            } else {
                holder = (ItemLabelHolder) view.getTag();
            }
            if (holder != null) {
                // Each row is a HashMap; a bad position or missing key is logged, and the view is
                // returned as it is.
                HashMap map = (HashMap) host.unusedList.get(position);
                holder.label.setText((CharSequence) map.get(host.columnKeys[0]));
            }
        } catch (Exception e) {
            AppHelper.logException("getView", e, VideoListAdapter.class.getSimpleName());
        }

        return view;
    }
}
