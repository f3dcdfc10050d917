/*
 * Turns each entry of DashBoard.targetItems into one row inflated from dashboard_child and fills
 * it from the item's fields. Groups have no children, and a failure while building a row is logged
 * rather than thrown.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model2.ItemDetail;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.DashBoard;
import com.evdenor.xnappsales.R;

/**
 * The target list of DashBoard: one group row per entry of board.targetItems and no children.
 * Each row shows the target's code (name in a language other than English), the achieved value,
 * the target and the achieved percentage.
 */
public final class DashBoardListAdapter extends CountedExpandableAdapter {
    public final DashBoard dashBoard;

    public DashBoardListAdapter(DashBoard board) {
        // The group count is read from targetItems once, here.
        super(board.targetItems.size(), 0);
        this.dashBoard = board;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DashBoard board = this.dashBoard;
        View view = null;
        try {
            ItemDetail item = (ItemDetail) board.targetItems.get(groupPosition);
            // A new view is inflated on every call, and convertView is not reused.
            view = board.getLayoutInflater().inflate(R.layout.dashboard_child, null);
            String title = item.code;
            // The code is kept when the language is null, empty or English, compared ignoring
            // case, and otherwise the name is shown.
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(board.getString(R.string.LblText_English))) {
                title = item.name;
            }
            ((TextView) view.findViewById(R.id.tvLabel)).setText(title);
            ((TextView) view.findViewById(R.id.tvValue)).setText(AppUtils.roundNormalToString(item.price));
            ((TextView) view.findViewById(R.id.tvTarget)).setText(AppUtils.roundNormalToString(item.tax));
            ((TextView) view.findViewById(R.id.tvTargetAchieved)).setText(AppUtils.roundNormalToString(item.scaleFactor) + "%");
        } catch (Exception e) {
            // After a failure the returned view may be null or only partly filled.
            AppHelper.logException("getGroupView", e, DashBoardListAdapter.class.getSimpleName());
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Groups have no children, so no child view is ever built.
        return null;
    }
}
