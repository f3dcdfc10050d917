/*
 * Shows video files in a list. onCreateView finds the views, writes today's date into a label,
 * starts a VideoLoadTask with the progress bar, and sets an ItemClickHandler2 of kind 0 on the
 * list. The videos list and columnKeys are shared with VideoListAdapter3, which reads each row by
 * those keys. As an AlertListener, a dialog action dismisses AppUtils.dataHelper and, when
 * AppUtils.busy is set, finishes AppUtils.activity2.
 */
package app.ui4;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.callbacks.AlertListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class VideoListFragment extends Fragment implements AlertListener
{

    /**
     * Replaced by a new empty list each time the view is created.
     */
    public ArrayList entries;
    public View rootView;
    public ListView listView;
    public TextView totalBeatsText;
    public TextView dateText;
    public TextView itemCountText;
    public TextView dateLabel;
    public TextView noDataText;
    public VideoListAdapter3 adapter;
    /**
     * The only request code onActivityResult handles.
     */
    public final int requestCode = 1;
    /**
     * Key order is the contract with VideoListAdapter3: 0 for the name, 1 for the duration, 2 for
     * the full file path.
     */
    public final String[] columnKeys = new String[] { "Name", "Duration", "FullPath" };
    public int selectedIndex = 0;
    public ArrayList videos;

    @Override
    public final void onDialogAction(final int positionOrMode)
    {
        // The helper is nulled after dismissal, so a repeated callback does nothing.
        if (AppUtils.dataHelper != null)
        {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy)
            {
                AppUtils.activity2.finish();
            }
        }
    }

    @Override
    public final void onDialogDismiss(final int positionOrMode)
    {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            if (requestCode == this.requestCode)
            {
                // Only request code 1 reapplies the app language; other codes and all result codes
                // are ignored.
                AppUtils.setLanguage(getActivity());
            }
        }
        catch (final Exception _ex)
        {
            AppHelper.logException("onActivityResult", _ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null)
        {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Inflated outside the try, so a layout failure reaches the caller instead of being
        // logged.
        this.rootView = inflater.inflate(R.layout.frag_video_list, container, false);
        final ProgressBar pBar = (ProgressBar) this.rootView.findViewById(R.id.progressBar);
        try
        {
            this.entries = new ArrayList();
            //Find views
            final TextView todayBeatsText = (TextView) this.rootView.findViewById(R.id.txtTodayBeat);
            totalBeatsText = (TextView) this.rootView.findViewById(R.id.txtTotalBeats);
            dateText = (TextView) this.rootView.findViewById(R.id.txtDate);

            this.listView = (ListView) this.rootView.findViewById(R.id.listView_BeatSelection);
            this.itemCountText = (TextView) this.rootView.findViewById(R.id.tvNoofItems);
            this.dateLabel = (TextView) this.rootView.findViewById(R.id.tvDate);
            this.noDataText = (TextView) this.rootView.findViewById(R.id.tvNoData);
            //Get today date
            final String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss").substring(0, 10);
            //Sets the current date in textview
            this.dateLabel.setText(": " + currentDate);
        }
        catch (final Exception _ex)
        {
            AppHelper.logException("loadControls", _ex, getClass().getSimpleName());
        }
        // The task starts even if the view lookups above failed. It gets the progress bar and an
        // empty Integer array as parameters.
        final VideoLoadTask asyncTask = new VideoLoadTask(this, pBar);
        asyncTask.execute(new Integer[0]);
        try
        {
            // This call has its own try: if the list view was not found, the resulting exception
            // is logged and the view is still returned.
            this.listView.setOnItemClickListener(new ItemClickHandler2(this, 0));
        } catch (final Exception _ex)
        {
            AppHelper.logException("setVideoFileSelectionListener", _ex, getClass().getSimpleName());
        }
        return this.rootView;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Each resume logs a screen view, with the class name as both the screen name and the
        // class.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
