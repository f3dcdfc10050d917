/*
 * Handles group expansion on the quota list by reading the Quota screen's static expandedGroup
 * value into a local; any exception is logged under this class's name.
 */
package app.quota;

import android.widget.ExpandableListView;

import com.evdenor.xnapppresales.forms.info.Quota;

import app.util4.AppHelper;

public final class QuotaGroupExpandListener implements ExpandableListView.OnGroupExpandListener
{
    @Override
    public final void onGroupExpand(int groupPosition)
    {
        try
        {
            int expandedGroup = Quota.expandedGroup;
        }
        catch (Exception e)
        {
            AppHelper.logException("onGroupExpand", e, QuotaGroupExpandListener.class.getSimpleName());
        }
    }
}
