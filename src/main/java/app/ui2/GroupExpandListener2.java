/*
 * Gives expandable lists on several screens one-open-group behaviour, reacting each time a group
 * expands. For modes 0–2, the host's stored index of the open group is collapsed when a different
 * group opens, and the new index is recorded, with -1 meaning no group is open. Modes 3 and above
 * do no local bookkeeping; they pass the position and the fragment's item list to the static
 * `EmptiesReturnActivity.eventHandler`.
 */
package app.ui2;

import android.widget.ExpandableListView;

import app.ui4.EmptiesReturnFragment;
import app.ui4.EmptiesReturnFragment2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnapppresales.forms.Survey;

public final class GroupExpandListener2 implements ExpandableListView.OnGroupExpandListener {


    public final Object target;
    public final int mode;

    public GroupExpandListener2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }


    @Override
    public void onGroupExpand(int groupPosition) {
        switch (this.mode) {
            case 0:
                SpotDiscount spotDiscount = (SpotDiscount) this.target;
                try {
                    int previousGroup = spotDiscount.expandedGroup;
                    // Example: with group 2 open, expanding group 5 collapses 2 and stores 5.
                    // Expanding group 2 again collapses nothing.
                    if (previousGroup != -1 && groupPosition != previousGroup) {
                        spotDiscount.promoListView.collapseGroup(previousGroup);
                    }

                    spotDiscount.expandedGroup = groupPosition;
                } catch (Exception ex) {
                    AppHelper.logException("onGroupExpand", ex, GroupExpandListener2.class.getSimpleName());
                }

                return;

            case 1:
                FilterHierarchy target = (FilterHierarchy) this.target;
                if (target.lastExpandedGroup != -1 && groupPosition != target.lastExpandedGroup) {
                    target.expandableListView.collapseGroup(target.lastExpandedGroup);
                }
                target.lastExpandedGroup = groupPosition;
                break;
            case 2:
                Survey survey = (Survey) this.target;
                if (survey.groupIndex != -1 && groupPosition != survey.groupIndex) {
                    // The keyboard is hidden only when switching away from another open group,
                    // before that group collapses.
                    AppUtils.hideKeyboard(survey);
                    survey.expandableList.collapseGroup(survey.groupIndex);
                }
                survey.groupIndex = groupPosition;
                break;

            case 3:
                // Mode 3 expects an `EmptiesReturnFragment2` and passes its `items`; any higher
                // mode expects an `EmptiesReturnFragment` and passes `emptiesList`.
                EmptiesReturnActivity.eventHandler.onGroupExpand(groupPosition, ((EmptiesReturnFragment2) this.target).items);
                break;
            default:
                EmptiesReturnActivity.eventHandler.onGroupExpand(groupPosition, ((EmptiesReturnFragment) this.target).emptiesList);
                break;
        }
    }
}
