/*
 * Handles row clicks for two list screens, chosen by mode. Mode 0 passes the clicked video's file
 * path to the video player. Any other mode opens the clicked subtask with its task name. Both
 * start the next screen through startPendingIntent.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnapppresales.forms.SubTask;
import com.evdenor.xnapppresales.forms.SubTaskList;
import com.evdenor.xnapppresales.forms.TaskBase;
import com.evdenor.xnapppresales.forms.VideoList;
import com.evdenor.xnapppresales.forms.VideoPlayer;

import java.util.HashMap;

public final class ListItemClickHandler extends RowClickListener {
    public final int mode;
    public final FragmentActivity activity;

    public ListItemClickHandler(int mode, FragmentActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onRowClick(AdapterView parent, View v, int pos) {
        Intent intent;
        SubTaskDefinition selectedSubTask;
        switch (mode) {
            case 0: {
                VideoList activity = (VideoList) this.activity;
                try {
                    // The path is column columnNames[2] of the row map. The inner try logs launch
                    // failures and still moves the list selection to pos. The outer try catches
                    // failures reading the row or setting the selection.
                    String path = (String) ((HashMap) activity.videoItems.get(pos)).get(activity.columnNames[2]);
                    try {
                        intent = new Intent(activity, VideoPlayer.class);
                        intent.putExtra("INTENT_FILE_PATH", path);
                        CommonMethods.startPendingIntent(activity, intent, activity.settingsRequestCode);
                    } catch (Exception e) {
                        AppHelper.logException("StartVideoActivity", e, activity.getClass().getSimpleName());
                    }
                    activity.videoListView.setSelection(pos);
                } catch (Exception e) {
                    AppHelper.logException("setBeatSelectionListener", e, ListItemClickHandler.class.getSimpleName());
                }
                break;
            }
            default: {
                SubTaskList activity2 = (SubTaskList) this.activity;
                // The subtask is read by position from the static TaskBase.subTasks, not from the
                // activity. Passing it to putExtra compiles only because SubTaskDefinition is
                // Serializable or Parcelable.
                selectedSubTask = (SubTaskDefinition) TaskBase.subTasks.get(pos);
                intent = new Intent(activity2, SubTask.class);
                intent.putExtra("SubTaskDetails", selectedSubTask);
                intent.putExtra("TaskName", activity2.taskName);
                // Request code 1 identifies this launch when the result returns to SubTaskList.
                CommonMethods.startPendingIntent(activity2, intent, 1);
                break;
            }
        }
    }
}
