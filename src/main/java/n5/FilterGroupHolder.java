package n5;

import android.widget.TextView;

/**
 * View of one filter group header (filter_groupview_layout), kept as the row's tag by
 * ExpandableCategoryAdapter.
 */
public final class FilterGroupHolder {
    public TextView questionView;
}
