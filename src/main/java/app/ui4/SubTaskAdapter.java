/*
 * Lists SubTaskDefinition entries from tasks, one row each, showing the description on a green
 * background when the entry is highlighted. getView reuses recycled rows through a RowViewHolder2
 * stored in each view's tag. getItem and getItemId return null and 0 for every position, so rows
 * are read from tasks directly in getView.
 */
package app.ui4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class SubTaskAdapter extends BaseAdapter {
    public final Object fragment;
    public final FragmentActivity activity;
    public final ArrayList tasks;
    public final int layoutRes;
    /**
     * Holder of the row most recently bound by getView; reassigned on each call.
     */
    public RowViewHolder2 currentHolder = null;

    public SubTaskAdapter(Object fragment, FragmentActivity activity, ArrayList tasks) {
        super();
        this.fragment = fragment;
        this.activity = activity;
        this.tasks = tasks;
        this.layoutRes = R.layout.sub_task_definition_layout;
    }

    @Override public final int getCount() { return tasks.size(); }
    @Override public final Object getItem(int position) { return null; }
    @Override public final long getItemId(int position) { return 0L; }

    @Override public final View getView(int position, View view, ViewGroup parent) {
        SubTaskDefinition item = (SubTaskDefinition) tasks.get(position);

        try {
            // A null view means a new row: it is inflated, its two views are found, and the holder
            // is stored in the tag; otherwise the tagged holder is reused.
            if (view == null) {
                currentHolder = new RowViewHolder2();
                LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so layout parameters from the row's root element are
                // not applied against the list.
                view = mInflater.inflate(layoutRes, null);

                currentHolder.title = view.findViewById(R.id.tvTaskDescription);
                currentHolder.container = view.findViewById(R.id.lstRow);

                view.setTag(currentHolder);
            } else {
                currentHolder = (RowViewHolder2) view.getTag();
            }

            if (currentHolder != null) {
                currentHolder.title.setText(item.description);

                // The background is set on every bind, green for highlighted rows and the default
                // drawable otherwise, so a recycled row never keeps its old colour.
                if (item.highlighted) {
                    currentHolder.container.setBackgroundColor(
                            activity.getResources().getColor(R.color.dull_green_v2));
                } else {
                    currentHolder.container.setBackgroundResource(R.drawable.bg_view_default);
                }
            }
        } catch (Exception ex) {
            // A failure is logged and the view is returned as it stands, which is null if
            // inflation threw.
            AppHelper.logException("getView", ex, SubTaskAdapter.class.getSimpleName());
        }

        return view;
    }
}
