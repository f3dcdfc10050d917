/*
 * Binds SubTaskDefinition entries to rows of the sub-task layout, showing each description, an
 * alternate description and a completed or not-completed badge. Rows are recycled through a
 * RowHolder kept as the view tag. Completion state decides the badge text and colour and whether
 * the status line and the completed layout are visible.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnapppresales.forms.SubTaskList;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class SubTaskAdapter extends BaseAdapter {

    /**
     * Both fields are SubTaskList screens: list supplies strings and colours, and context supplies
     * the layout inflater.
     */
    public final SubTaskList list, context;
    /**
     * This raw list's elements are cast to SubTaskDefinition in getView, and its size is the row
     * count.
     */
    public final ArrayList definitions;
    public final int layoutId;
    /**
     * Reassigned on every getView call, so it only reflects the row bound most recently.
     */
    public RowHolder holder = null;

    public SubTaskAdapter(SubTaskList list, SubTaskList context, ArrayList definitions) {
        this.list = list;
        this.context = context;
        this.definitions = definitions;
        layoutId = R.layout.sub_task_definition_v2;
    }

    @Override
    public int getCount() {
        return definitions.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so the adapter exposes
        // no row object or id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This read happens before the try, so an index outside definitions throws instead of
        // being logged.
        SubTaskDefinition temp = (SubTaskDefinition) definitions.get(position);
        try {
            if (convertView == null) {
                holder = new RowHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutId, null);
                holder.firstText = convertView.findViewById(R.id.tvTaskDescription);
                holder.secondText = convertView.findViewById(R.id.txtDesc);
                holder.thirdText = convertView.findViewById(R.id.tvDesc2);
                holder.rowLayout = convertView.findViewById(R.id.llTaskCompleted);
                holder.fourthText = convertView.findViewById(R.id.txtCompleted);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            // A recycled view without a RowHolder tag is returned as it is, without binding.
            if(holder==null)
                return convertView;
            holder.firstText.setText(temp.description);
            // Falls back to description when descriptionAlt is null or empty, so the second line repeats the first rather
            // than going blank.
            if(temp.descriptionAlt ==null || temp.descriptionAlt.isEmpty())
                holder.secondText.setText(temp.description);
            else
                holder.secondText.setText(temp.descriptionAlt);
            // When completed is false, the row always shows the not-completed label and hides both the
            // third line and the completed layout.
            if(temp.completed)
            {
                // When completed is set, a non-empty status shows as the third line, and a null or
                // empty status hides that line.
                if(temp.status!=null && !temp.status.isEmpty()) {
                    holder.thirdText.setText(temp.status);
                    holder.thirdText.setVisibility(View.VISIBLE);
                }
                else{
                    holder.thirdText.setVisibility(View.GONE);
                }
                holder.fourthText.setText(list.getResources().getString(R.string.LblText_completed));
                holder.fourthText.setTextColor(list.getResources().getColor(R.color.green));
                holder.rowLayout.setVisibility(View.VISIBLE);

                // Even when completed is set, value equal to "0" with a non-empty status turns the row back to the
                // not-completed state.
                if(temp.value.equals("0") && !temp.status.isEmpty())
                {
                    holder.fourthText.setText(list.getResources().getString(R.string.LblText_Notcompleted));
                    holder.fourthText.setTextColor(list.getResources().getColor(R.color.red_status_v2));
                    holder.rowLayout.setVisibility(View.GONE);
                }
            }
            else{
                holder.fourthText.setText(list.getResources().getString(R.string.LblText_Notcompleted));
                holder.fourthText.setTextColor(list.getResources().getColor(R.color.red_status_v2));
                holder.thirdText.setVisibility(View.GONE);
                holder.rowLayout.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            // Binding errors are logged, and the view is returned with whatever was bound before
            // the failure.
            AppHelper.logException("getView", ex, SubTaskAdapter.class.getSimpleName());
        }
        return convertView;
    }

}
