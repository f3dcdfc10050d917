/*
 * Feeds a list view with numbered sub-task descriptions. Each row shows one SubTaskDefinition's
 * description beside its one-based position. Rows are reused through a TextViewHolder2 stored as
 * the row's tag. Errors while filling a row are logged, and the row is still returned.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnapppresales.forms.SubTask;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class TaskDefinitionAdapter2 extends BaseAdapter {
    private final ArrayList definitions;
    /**
     * Supplies the resources for the description text colour, while context supplies the layout
     * inflater.
     */
    private final SubTask task;
    private final SubTask context;
    private final int layoutId;

    public TaskDefinitionAdapter2(SubTask task, SubTask context, ArrayList definitions) {
        super();
        this.task = task;
        this.definitions = definitions;
        this.context = context;
        this.layoutId = R.layout.task_definition_list_layout;
    }

    @Override
    public int getCount() {
        return definitions.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, so callers must read entries from the list
        // given to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // This read is outside the try block, so a bad position throws to the caller instead of
        // being logged.
        final SubTaskDefinition entry = (SubTaskDefinition) definitions.get(position);

        try {
            TextViewHolder2 holder;
            if (row == null) {
                holder = new TextViewHolder2();
                LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                row = inflater.inflate(layoutId, null);
                holder.firstText = (TextView) row.findViewById(R.id.tvTaskDescription);
                holder.secondText = (TextView) row.findViewById(R.id.tvCount);
                // The holder stored as the tag lets a reused row skip the two view lookups.
                row.setTag(holder);
            } else
                holder = (TextViewHolder2) row.getTag();

            // A reused row without a holder tag is returned unchanged.
            if (holder != null) {
                // Shows task definition and its index number
                holder.firstText.setText(entry.description);
                // Position 0 shows as "1." and position 4 as "5.".
                holder.secondText.setText((position + 1) + ".");
                holder.secondText.setVisibility(View.VISIBLE);
                holder.firstText.setTextColor(this.task.getResources().getColor(R.color.sbc_header_text));
            }
        } catch (Exception ex) {
            // The row is still returned after a logged failure, possibly only partly filled.
            AppHelper.logException("getView", ex, TaskDefinitionAdapter2.class.getSimpleName());
        }
        return row;
    }
}
