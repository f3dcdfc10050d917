/*
 * Handles list row taps for two screens, chosen by the type passed first to the constructor. On
 * the task list, a completed task shows a yes/no prompt and stores its position in selectedIndex,
 * while any other task opens directly. On the spider web or perfect store screen, the tapped row's
 * number is stored and a confirmation dialog is shown.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.util4.AppHelper;
import app.ui5.RowClickListener;
import com.evdenor.xnapppresales.forms.SpiderWebOrPerfectStore;
import com.evdenor.xnapppresales.forms.TaskList;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import app.util4.TaskItem;

public final class ItemClickHandler5 extends RowClickListener {
    public final VelmetixBaseActivity activity;
    public final int type;

    public ItemClickHandler5( int type, VelmetixBaseActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onRowClick(AdapterView<?> adapterView, View view, int i) {
        switch (type) {
            case 0:
                TaskList activity = (TaskList) this.activity;
                try {
                    boolean isComplete = false;

                    // Position i indexes filteredTasks while a filter is on, otherwise allTasks.
                    // A completed value of 1 (set by TaskListAdapter) is what sets isComplete.
                    if (activity.isFiltered) {
                        ArrayList<TaskItem> commonList=activity.filteredTasks;
                        if(commonList.get(i).completed==1)
                            isComplete=true;
                    }else{
                        ArrayList<TaskItem> commonList=activity.allTasks;
                        if(commonList.get(i).completed==1)
                            isComplete=true;
                    }


                    if (isComplete) {
                        // The position is stored before the prompt appears, so it is already in
                        // place when the dialog is answered.
                        activity.selectedIndex = i;
                        activity.showAlertDialog(activity.getString(R.string.Msg_Prompt),activity.getString(R.string.msg_task_update ), 0, false,false,activity.getString(R.string.Msg_Yes),activity.getString(R.string.Msg_No));
                    } else {
                        activity.openTask(i);
                    }
                } catch (Exception e) {
                    AppHelper.logException("onItemClick", e, ItemClickHandler5.class.getSimpleName());
                }
                return;
            default:
                SpiderWebOrPerfectStore activity2 = (SpiderWebOrPerfectStore) this.activity;
                // The number is the row map's value under columnKeys[3], parsed with
                // Integer.valueOf outside the try, so a missing or non-numeric value throws out of
                // onRowClick. For example, "12" stores 12.
                activity2.selectedNumber = Integer.valueOf((String) ((HashMap) activity2.items.get(i)).get(activity2.columnKeys[3]));
                try {
                    // ACTION_CONFIRM is passed as the dialog's action code. Any error while
                    // showing the dialog is logged under btnDone.
                    activity2.showAlertDialog(activity2.getString(R.string.Msg_Title_Alert), activity2.getString(R.string.Msg_Confirmatory), activity2.ACTION_CONFIRM, false,true,activity2.getString(R.string.Msg_Yes), activity2.getString(R.string.Msg_No));
                    return;
                } catch (Exception e2) {
                    AppHelper.logException("btnDone", e2, activity2.getClass().getSimpleName());
                    return;
                }
        }
    }
}
