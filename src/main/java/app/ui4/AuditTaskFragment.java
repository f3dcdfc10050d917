/*
 * Shows audit tasks in a list through a SubTaskAdapter built over a static list that every
 * instance shares. Item clicks go to ItemClickHandler in mode 1, and each resume logs a screen
 * view under the class's simple name.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.devicereport.ItemClickHandler;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class AuditTaskFragment extends Fragment {
    /**
     * Static, so the same list outlives any one fragment and is seen by every instance;
     * onCreateView hands it to the adapter as it stands at that moment.
     */
    public static ArrayList auditTasks = new ArrayList<>();
    public View rootView;
    public ListView taskList;
    public SubTaskAdapter taskAdapter;

    public AuditTaskFragment() {

    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_audit_task, container, false);
        taskList = rootView.findViewById(R.id.ivTaskSubDescription);
        // Mode 1 picks this fragment's branch in the shared click handler.
        taskList.setOnItemClickListener(new ItemClickHandler(this, 1));
        taskAdapter = new SubTaskAdapter(this, getActivity(), auditTasks);
        taskList.setAdapter(taskAdapter);
        return rootView;
    }
}
