/*
 * Group-click handler that returns false, leaving ExpandableListView to expand or collapse the
 * group as usual.
 */
package app.ui2;

import android.view.View;
import android.widget.ExpandableListView;

public final class NoGroupClickListener implements ExpandableListView.OnGroupClickListener {
    @Override
    public final boolean onGroupClick(ExpandableListView lv, View view, int groupPosition, long id) {
        return false;
    }
}
