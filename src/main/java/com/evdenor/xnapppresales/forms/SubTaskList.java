/*
 * Lists the sub-tasks of one task from the inherited subTasks list and lets the user open each
 * one. Results that come back replace the matching entry in that list and refresh the adapter.
 * Leaving through back or the next menu item is blocked while any mandatory sub-task is not
 * completed. Otherwise the activity finishes with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.ui2.ListItemClickHandler;
import app.ui2.SubTaskAdapter;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnappsales.R;

public class SubTaskList extends TaskBase {

    public ListView listView;
    public TextView noOfTasksText;
    public SubTaskAdapter adapter;
    /**
     * Set only during a check and reset after the warning, so each check starts from false.
     */
    public boolean mandatoryMissing = false;
    public String taskName;

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_sub_task_list);
            setupCustomToolbar(null,null,getString(R.string.MenuBtnText_SubTask_Description));
            initView();
        } catch( Exception ex ) {
            AppHelper.logException("onCreate",ex,this.getClass().getSimpleName());
        }
    }

    public final void initView(){
        try {
            listView = findViewById(R.id.ivTaskSubDescription);
            noOfTasksText = findViewById(R.id.tvNoOfTask);
            taskName = getIntent().getStringExtra("TaskName");
            listView.setOnItemClickListener(new ListItemClickHandler(1,this));
            adapter = new SubTaskAdapter(this, this, subTasks);
            listView.setAdapter(adapter);
            // The count is taken once, when the view is built.
            noOfTasksText.setText(getResources().getString(R.string.LblText_NoOfTasks) + " " + subTasks.size());
        } catch( Exception ex ) {
            AppHelper.logException("initilize", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Only an OK result with data is applied, and the returned SubTaskDefinition is matched to
        // the list by subTaskId.
        if( requestCode == 1 && data != null && resultCode == RESULT_OK ) {
            SubTaskDefinition updatedSubTask = data.getParcelableExtra("SubTaskDetails");
            for( int i = 0; i < subTasks.size(); i++ ) {
                // Every entry with the same subTaskId is replaced, not just the first one.
                if( ((SubTaskDefinition) subTasks.get(i)).subTaskId == updatedSubTask.subTaskId ) {
                    subTasks.set(i, updatedSubTask);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            for( int i = 0; i < subTasks.size(); i++ ) {
                if( ((SubTaskDefinition) subTasks.get(i)).mandatory == 1 && !((SubTaskDefinition) subTasks.get(i)).completed ) {
                    mandatoryMissing = true;
                    break;
                }
            }

            if( mandatoryMissing ) {
                MessageBuilder.create(this, 0, 3, getResources().getString(R.string.msg_mandatory_subtask)).show();
                mandatoryMissing = false;
            } else {
                setResult(RESULT_OK);
                finish();
            }

        } catch( Exception e ) {
            AppHelper.logException("onBackPressed",e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final boolean handleMenuItem(MenuItem i) {
        if (i.getItemId() == R.id.item_next) {
            for (int j = 0; j < subTasks.size(); j++) {
                if (((SubTaskDefinition) subTasks.get(j)).mandatory == 1 && !((SubTaskDefinition) subTasks.get(j)).completed) {
                    mandatoryMissing = true;
                    break;
                }
            }

            if (mandatoryMissing) {
                MessageBuilder.create(this, 0, 3, getResources().getString(R.string.msg_mandatory_subtask)).show();
                mandatoryMissing = false;
            } else {
                setResult(RESULT_OK);
                finish();
            }
            return true;
        }
        return false;
    }
}
