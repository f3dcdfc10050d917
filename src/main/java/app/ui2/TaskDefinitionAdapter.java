/*
 * Shows a list of TaskItem entries as rows of the task definition layout. Each row carries the
 * item's description and a one-based number, such as "3." for the third row. Rows are reused
 * through a view holder stored in each inflated view's tag, and the host screen supplies the title
 * colour.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util4.AppHelper;
import app.util4.TaskItem;
import com.evdenor.xnapppresales.forms.TaskMainV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class TaskDefinitionAdapter extends BaseAdapter {
	public final TaskMainV2 host;
	/**
	 * Raw list; every element must be a TaskItem, since getView casts it.
	 */
	public final ArrayList items;
	public final int layoutId;
	public final TaskMainV2 inflateContext;

	public TaskDefinitionAdapter(TaskMainV2 host, TaskMainV2 inflateContext, ArrayList items) {
		this.host = host;
		this.items = items;
		this.inflateContext = inflateContext;
		this.layoutId = R.layout.task_definition_list_layout;
	}

	public int getCount() {
		return this.items.size();
	}

	/**
	 * getItem and getItemId return null and 0 for every row, so callers must read from items by
	 * position.
	 */
	public Object getItem(int index) {
		return null;
	}

	public long getItemId(int index) {
		return 0L;
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		TaskItem taskitem = (TaskItem) this.items.get(index);

		try {
			TwoLineViewHolder2 bViewHolder;
			
			// A new row is inflated with a null parent and given its holder; a recycled row is
			// expected to carry the holder set here.
			if (convertView == null) {
				bViewHolder = new TwoLineViewHolder2();
				LayoutInflater inflater = (LayoutInflater) this.inflateContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(this.layoutId, (ViewGroup) null);
				bViewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTaskDescription);
				bViewHolder.subtitleView = (TextView) convertView.findViewById(R.id.tvCount);
				convertView.setTag(bViewHolder);
			} else {
				bViewHolder = (TwoLineViewHolder2) convertView.getTag();
			}

			if (bViewHolder != null) {
				bViewHolder.titleView.setText(taskitem.description);
				bViewHolder.subtitleView.setText((index + 1) + ".");
				bViewHolder.subtitleView.setVisibility(View.VISIBLE);
				bViewHolder.titleView.setTextColor(this.host.getResources().getColor(R.color.sbc_header_text));
			}
		} catch (Exception ex) {
			AppHelper.logException("getView", ex, TaskDefinitionAdapter.class.getSimpleName());
		}

		return convertView;
	}
}
