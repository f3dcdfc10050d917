/*
 * Feeds a ListView with one text row per TaskItem, showing the item's description in
 * tvTaskDescription inside the layoutResId layout. It has no constructor, so the caller must set
 * activity, layoutResId and items before the list is shown.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util4.AppHelper;
import app.util4.TaskItem;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class TaskListAdapter extends BaseAdapter {
    public FragmentActivity activity;
    public int layoutResId;
    public ArrayList items;

    @Override
    public final int getCount() {
        // items must be assigned before the list asks for a count.
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        LabelHolder holder;
        // The cast sits outside the try, so an element that is not a TaskItem throws to the list
        // view.
        TaskItem currentItem = (TaskItem) items.get(position);

        try {
            // The row is inflated only when no recycled view is given; the holder stored as its
            // tag lets recycled rows skip findViewById.
            if (view == null) {
                holder = new LabelHolder();

                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(layoutResId, null);
                holder.label = (TextView) view.findViewById(R.id.tvTaskDescription);

                view.setTag(holder);

            } else {
                holder = (LabelHolder) view.getTag();
            }

            if (holder != null) {
                holder.label.setText(currentItem.description);
            }

        } catch (Exception ex) {
            AppHelper.logException("getView", ex, TaskListAdapter.class.getSimpleName());
        }

        return view;
    }

}
