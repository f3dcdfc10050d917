/*
 * Supplies the task screen's view pager with its tabs. Position 0, and any unmatched position,
 * becomes an instruction TaskFragment. `TaskMain.detailsTabIndex` becomes an audit fragment, and
 * `TaskMain.photoTabIndex` becomes an image fragment for `taskId`. Instruction and audit data are
 * handed over through static fields on the fragment classes rather than arguments, so
 * `instructions` and `audits` must be set before `getItem` runs. `getPageTitle` mirrors the same
 * branches using `host`'s resources.
 */
package app.ui5;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui4.AuditTaskFragment;
import app.ui4.ImageFragment;
import app.ui4.TaskFragment;

import com.evdenor.xnapppresales.forms.TaskMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class TaskMainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public TaskMain host;
    public int pageCount;
    public int taskId;
    public ArrayList instructions;
    public ArrayList audits;
    public AuditTaskFragment auditFragment;

    /**
     * The second argument is the FragmentPagerAdapter behavior flag; the page count lives
     * separately in `pageCount`.
     */
    public TaskMainPagerAdapter(FragmentManager fm, int count) {
        super(fm, count);
    }

    @Override
    public final Fragment getItem(int position) {
        if (position == 0) {
            TaskFragment frag = new TaskFragment();
            Bundle args = new Bundle();
            // Position 0 passes "InstructionFrag, " with a trailing comma and space, while the
            // fallback branch passes plain "InstructionFrag".
            final String PARAM1 = "InstructionFrag, ";
            final String PARAM2 = null;
            args.putString("param1", PARAM1);
            args.putString("param2", PARAM2);
            frag.setArguments(args);

            // The static `taskList` is shared by all TaskFragment instances, so the list assigned
            // by the latest `getItem` call is the one they see.
            TaskFragment.taskList = this.instructions;
            return frag;
        } else if (position == TaskMain.detailsTabIndex) {
            // Each creation replaces the public `auditFragment` field, which then points at the
            // newest audit page.
            auditFragment = new AuditTaskFragment();
            Bundle args = new Bundle();
            auditFragment.setArguments(args);

            AuditTaskFragment.auditTasks = this.audits;
            return this.auditFragment;
        } else if (position == TaskMain.photoTabIndex) {
            return ImageFragment.newInstance(this.taskId, true);
        } else {
            TaskFragment frag = new TaskFragment();
            Bundle args = new Bundle();
            final String PARAM1 = "InstructionFrag";
            final String PARAM2 = null;
            args.putString("param1", PARAM1);
            args.putString("param2", PARAM2);
            frag.setArguments(args);

            TaskFragment.taskList = this.instructions;
            return frag;
        }
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final CharSequence getPageTitle(int position) {

        if (position == 0)
            return this.host.getResources().getString(R.string.Title_textInstruction);
        else if (position == TaskMain.detailsTabIndex)
            return this.host.getResources().getString(R.string.Title_textaudit);
        else if (position == TaskMain.photoTabIndex)
            return this.host.getResources().getString(R.string.TitleText_Image);

        // Positions not matching any known tab index get an empty title.
        return "";
    }


}
