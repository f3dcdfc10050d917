/*
 * Shows the shared static taskList in a list view through a TaskListAdapter, and shows a message
 * first when the list is empty. The adapter is given the same list object rather than a copy, so
 * the list must be filled elsewhere before the view is created. The adapter is set even when the
 * list is empty.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class TaskFragment extends Fragment {
    public View rootView;
    public ListView taskListView;
    /**
     * Static and raw, so it is shared by every instance. Its element type is whatever
     * TaskListAdapter expects.
     */
    public static ArrayList taskList = new ArrayList<>();
    public TaskFragment() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_instruction_task, container, false);
        taskListView = rootView.findViewById(R.id.lv_instructionFrag);
        // An empty list still gets an adapter below; the message only informs the user.
        if(taskList.size() == 0)
            MessageBuilder.create(getActivity(), 0, 1, "Task is not available.").show();
        TaskListAdapter adapter = new TaskListAdapter();
        adapter.items = taskList;
        adapter.activity = getActivity();
        adapter.layoutResId = R.layout.task_definition_list_layout;
        taskListView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
