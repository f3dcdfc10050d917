/*
 * Supplies rows for the TaskList screen from the TaskItem list that the screen keeps in
 * displayedTasks. Each row shows the task name, the description and the sub-task count, plus a
 * completed or not-completed label. That label's colour and visibility come from the screen's
 * completion counts. For tasks with a target, completionThresholds gives two percentage cut-offs.
 * getView also writes completed back onto the TaskItem in several branches, and rows reuse an
 * ItemHolder kept in the view's tag.
 */
package app.ui2;

import android.content.Context;
import app.util4.TaskItem;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.data.LocationSettings;
import app.data.TaskRepository;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.TaskList;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class TaskListAdapter extends BaseAdapter {
    public final TaskList taskList;
    public final int layoutId;

    public TaskListAdapter(TaskList taskList, ArrayList<TaskItem> taskItems) {
        this.taskList = taskList;
        // The list is kept on the TaskList rather than here, so getCount, getItem and getView read
        // whatever displayedTasks holds at call time.
        taskList.displayedTasks = taskItems;
        this.layoutId = R.layout.task_list_view_layout;
    }

    @Override
    public final int getCount() {
        return taskList.displayedTasks.size();
    }

    @Override
    public final Object getItem(int position) {
        return taskList.displayedTasks.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TaskItem task = (TaskItem) taskList.displayedTasks.get(position);
        // A new TaskRepository is created and queried for every row drawn, before any view work
        // starts.
        TaskRepository db = new TaskRepository(taskList.getApplicationContext());
        String taskId = String.valueOf(task.taskId);
        int subTaskCount = db.getSubTaskCount(taskId);
        ItemHolder holder;
        View view;
        try {
            if (convertView != null) {
                // A recycled row already carries its ItemHolder in its tag from its first bind.
                holder = (ItemHolder) convertView.getTag();
                view = convertView;
            } else {
                holder = new ItemHolder();
                LayoutInflater inflater = (LayoutInflater) taskList.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the layout root's layout params are not
                // applied.
                view = inflater.inflate(layoutId, null);
            }
        } catch (Exception e) {
            AppHelper.logException("getView", e, TaskListAdapter.class.getSimpleName());
            return convertView;
        }
        // Only newly inflated rows look up their child views; recycled rows use the holder found
        // above.
        if (convertView == null) {
            // bind the views of a newly inflated row
            try {
                holder.label = view.findViewById(R.id.tvTaskList);
                holder.detail = view.findViewById(R.id.txtTaskDesc);
                holder.count = view.findViewById(R.id.txtCompleted);
                holder.container = view.findViewById(R.id.linCompleted);
                holder.amount = view.findViewById(R.id.txtNoOfSubTask);
                view.setTag(holder);
            } catch (Exception e) {
                AppHelper.logException("getView", e, TaskListAdapter.class.getSimpleName());
                return view;
            }
        }
        // A recycled view without a holder tag is returned as it is, unbound.
        if (holder == null) return view;
        try {
            String prefix = taskList.getResources().getString(R.string.LblText_NoOfSubTask);
            holder.amount.setText(prefix + " " + subTaskCount);
            holder.label.setText(task.name);
            holder.detail.setText(task.taskDesc);
            // For systemTaskType 0, any count from getCompletedTaskCount above 0 sets completed to
            // 1 and shows the container. A count of 0 sets it to 0 and hides it.
            if (task.systemTaskType == 0) {
                int completedCnt = taskList.getCompletedTaskCount(task);
                if (completedCnt > 0) {
                    task.completed = 1;
                    holder.container.setVisibility(View.VISIBLE);
                    holder.count.setText(taskList.getResources().getString(R.string.LblText_completed));
                    holder.count.setTextColor(taskList.getResources().getColor(R.color.green));
                    return view;
                }
                holder.count.setText(taskList.getResources().getString(R.string.LblText_Notcompleted));
                holder.count.setTextColor(taskList.getResources().getColor(R.color.red_status_v2));
                holder.container.setVisibility(View.GONE);
                task.completed = 0;
                return view;
            }
            // Other types compare getCompletedSystemTaskCount with targetCount. A target above 0
            // needs at least that many completions, and a target of 0 needs at least one. For
            // example, a target of 4 with 3 done falls through to not completed.
            if (task.systemTaskType != 0) {
                int completedSystemCount = taskList.getCompletedSystemTaskCount(task);
                int target2 = task.targetCount;
                boolean hasTarget = target2 > 0 && completedSystemCount >= target2;
                boolean hasWildcardTarget = target2 == 0 && completedSystemCount > 0;
                if (hasTarget || hasWildcardTarget) {
                    if (target2 > 0) {
                        // Here completions are at least the target, so percentage is at least 100;
                        // for example, 6 done with a target of 5 gives 120. At or below the first
                        // threshold the row is red, up to the second it is yellow, and above that
                        // it is green with the container shown.
                        double percentage = (double) completedSystemCount / target2 * 100;
                        // completionThresholds is read as at least two comma-separated numbers.
                        // With fewer, indexing thresholds[1] throws, and the catch returns the row
                        // with its status label unchanged.
                        String[] thresholds = LocationSettings.completionThresholds.split(",");
                        if (percentage <= AppUtils.toDouble(thresholds[0])) {
                            holder.count.setText(taskList.getResources().getString(R.string.LblText_Notcompleted));
                            holder.count.setTextColor(taskList.getResources().getColor(R.color.red_status_v2));
                            holder.container.setVisibility(View.GONE);
                            return view;
                        }
                        if (percentage > AppUtils.toDouble(thresholds[0]) && percentage <= AppUtils.toDouble(thresholds[1])) {
                            holder.count.setText(taskList.getResources().getString(R.string.LblText_Notcompleted));
                            holder.count.setTextColor(taskList.getResources().getColor(R.color.yellow));
                            holder.container.setVisibility(View.GONE);
                            return view;
                        }
                        // Above the second threshold the row shows completed.
                        if (percentage > AppUtils.toDouble(thresholds[1])) {
                            holder.count.setText(taskList.getResources().getString(R.string.LblText_completed));
                            holder.count.setTextColor(taskList.getResources().getColor(R.color.green));
                            holder.container.setVisibility(View.VISIBLE);
                        }
                        return view;
                    }
                    holder.count.setText(taskList.getResources().getString(R.string.LblText_completed));
                    holder.count.setTextColor(taskList.getResources().getColor(R.color.green));
                    holder.container.setVisibility(View.VISIBLE);
                    return view;
                }
                // Missing the target shows red, hides the container and resets completed to 0.
                holder.count.setText(taskList.getResources().getString(R.string.LblText_Notcompleted));
                holder.count.setTextColor(taskList.getResources().getColor(R.color.red_status_v2));
                holder.container.setVisibility(View.GONE);
                task.completed = 0;
            }
            return view;
        }
        catch (Exception ex) { AppHelper.logException("getView", ex, TaskListAdapter.class.getSimpleName()); }
        return view;
    }
}
