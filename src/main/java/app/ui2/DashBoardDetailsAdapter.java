/*
 * An expandable list adapter for a dashboard. Groups are target items, and a group's children are
 * the other targets whose unit equals the group's category key. Each row shows its values plus a
 * result, which is a price, a Pass/Fail word or a percentage depending on the item's ratio.
 * getChildrenCount and getChildView both recompute the children through filterByCategory on every
 * call, so the count and the child lookup agree only while otherTargets and the language setting
 * stay unchanged. getGroupView also writes into the model: it may set a group's ratio to 2, and it
 * stores a green or red color value in the group's stock field.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.LocationSettings;
import app.model2.ItemDetail;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.DashBoard;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Groups are board.targetItems. A group's children are the otherTargets whose unit matches the group's
 * code when no language or English is set, and its name otherwise.
 */
public final class DashBoardDetailsAdapter extends CountedExpandableAdapter
{
    /**
     * The host activity; it supplies targetItems, otherTargets, the dashboard list widget,
     * resources and the inflater.
     */
    public final DashBoard dashBoard;

    public DashBoardDetailsAdapter(DashBoard board)
    {
        // The group count is taken from targetItems once, at construction.
        super(board.targetItems.size(), 3);
        this.dashBoard = board;
    }

    /**
     * Matches unit against category ignoring case and keeps otherTargets order. A null or empty
     * category gives an empty list. A new list is built on every call.
     */
    public final ArrayList filterByCategory(String category)
    {
        ArrayList result = new ArrayList();
        if(category != null && !category.equals(""))
        {
            Iterator iterator = this.dashBoard.otherTargets.iterator();
            while(true)
            {
                if(!iterator.hasNext())
                {
                    break;
                }

                ItemDetail item = (ItemDetail)iterator.next();
                // item.unit must not be null; a null unit throws NullPointerException, which both
                // callers catch.
                if(!item.unit.equalsIgnoreCase(category))
                {
                    continue;
                }

                result.add(item);
            }
        }
        else
        {
            result.clear();
        }

        return result;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        DashBoard board = this.dashBoard;
        View view = null;
        try
        {
            // The group's item only chooses the category key; none of its own values appear in the
            // child row.
            ItemDetail item = (ItemDetail)board.targetItems.get(groupPosition);
            view = ((LayoutInflater)board.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dashboard_details_child_layout, null);
            if(view != null)
            {
                TextView titleText = (TextView)view.findViewById(R.id.tv1);
                TextView firstValueText = (TextView)view.findViewById(R.id.tv2);
                TextView secondValueText = (TextView)view.findViewById(R.id.tv3);
                TextView resultText = (TextView)view.findViewById(R.id.tv4);
                TextView priceText = (TextView)view.findViewById(R.id.tv5);
                String category;
                // Same language rule as the group view: the code is used when no language is set
                // or the language is English, and the name otherwise.
                if(AppHelper.language == null || AppHelper.language.length() == 0 || (AppHelper.language.equalsIgnoreCase(board.getString(R.string.LblText_English))))
                {
                    category = item.code;
                }
                else
                {
                    category = item.name;
                }

                ArrayList children = this.filterByCategory(category);
                // With no matching children the inflated layout keeps its default texts.
                if(children.size() > 0)
                {
                    // childPosition indexes the filtered list; it stays in range as long as it
                    // came from getChildrenCount for this same group and data.
                    ItemDetail child = (ItemDetail)children.get(childPosition);
                    titleText.setText(child.code);
                    priceText.setText(AppUtils.roundNormalToString(child.price));
                    firstValueText.setText(AppUtils.roundNormalToString(child.tax));
                    secondValueText.setText(AppUtils.roundNormalToString(child.discount));
                    // Exact float comparison on ratio picks the result column. A ratio of 1 shows
                    // the price. A ratio of 2 shows Pass when cost is at least weight, or Fail
                    // otherwise, and blanks the two value columns. Any other ratio shows
                    // scaleFactor as a percentage; for example, scaleFactor 87.5 shows its rounded
                    // text followed by %.
                    if(child.ratio == 1f)
                    {
                        resultText.setText(AppUtils.roundNormalToString(child.price));
                    }
                    else if(child.ratio == 2f)
                    {
                        if(child.cost >= child.weight)
                        {
                            resultText.setText(board.getString(R.string.LblText_Pass));
                        }
                        else
                        {
                            resultText.setText(board.getString(R.string.LblText_Fail));
                        }

                        firstValueText.setText("");
                        secondValueText.setText("");
                    }
                    else
                    {
                        resultText.setText(AppUtils.roundNormalToString(child.scaleFactor) + "%");
                    }
                }
            }
        }
        catch(Exception e)
        {
            AppHelper.logException("getChildView", e, DashBoardDetailsAdapter.class.getSimpleName());
        }

        return view;
    }

    /**
     * Any failure, such as a groupPosition outside targetItems or a null unit, reports zero
     * children instead of throwing.
     */
    public final int getChildrenCount(int groupPosition)
    {
        String category;
        DashBoard board = this.dashBoard;
        try
        {
            ItemDetail item = (ItemDetail)board.targetItems.get(groupPosition);
            if(AppHelper.language == null || AppHelper.language.length() == 0 || (AppHelper.language.equalsIgnoreCase(board.getString(R.string.LblText_English))))
            {
                category = item.code;
            }
            else
            {
                category = item.name;
            }

            return this.filterByCategory(category).size();
        }
        catch(Exception ignored)
        {
            return 0;
        }
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        DashBoard board;
        ArrayList children;
        View view = null;
        // The setting is read once per call; a value of 1 expands each group as its header is
        // built.
        int expandOnLoad = LocationSettings.expandOnLoad;
        boolean allPassed = true;
        try
        {
            board = this.dashBoard;
            if(expandOnLoad == 1)
            {
                // The group is expanded while its header is being created, so with this setting
                // each group opens as it is drawn.
                board.dashboardList.expandGroup(groupPosition);
            }

            view = ((LayoutInflater)board.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dashboard_details_group_layout, null);
            if(view != null)
            {
                TextView titleText = (TextView)view.findViewById(R.id.tv1);
                TextView firstValueText = (TextView)view.findViewById(R.id.tv2);
                TextView secondValueText = (TextView)view.findViewById(R.id.tv3);
                TextView resultText = (TextView)view.findViewById(R.id.tv4);
                TextView priceText = (TextView)view.findViewById(R.id.tv5);
                ItemDetail item = (ItemDetail)board.targetItems.get(groupPosition);
                titleText.setText(item.code);
                // When showMaxAvgPrice is 1, the two value columns show max and average price
                // rounded up to 0 decimals instead of tax and discount.
                if(LocationSettings.showMaxAvgPrice == 1)
                {
                    firstValueText.setText(AppUtils.roundDecimalUp(item.maxPrice, 0));
                    secondValueText.setText(AppUtils.roundDecimalUp(item.avgPrice, 0));
                }
                else
                {
                    firstValueText.setText(AppUtils.roundNormalToString(item.tax));
                    secondValueText.setText(AppUtils.roundNormalToString(item.discount));
                }

                priceText.setText(AppUtils.roundNormalToString(item.price));
                String category;
                if(AppHelper.language == null || AppHelper.language.length() == 0 || (AppHelper.language.equalsIgnoreCase(board.getString(R.string.LblText_English))))
                {
                    category = item.code;
                }
                else
                {
                    category = item.name;
                }

                children = this.filterByCategory(category);
                // A group without own values is pass/fail and passes only when every child passes
                if(item.tax == 0f && item.cost == 0f && children.size() > 0)
                {
                    // The ratio is stored on the shared item, so it stays 2 on every later draw of
                    // this group.
                    item.ratio = 2f;
                    // Any single child whose cost is below its weight fails the group; for
                    // example, children with cost/weight of 5/4 and 3/6 give Fail.
                    Iterator iterator = children.iterator();
                    while(iterator.hasNext())
                    {
                        ItemDetail child = (ItemDetail)iterator.next();
                        if(child.cost < child.weight)
                        {
                            allPassed = false;
                        }
                    }
                }

                // For ratio 1 the price is shown, and the stock field is set to the green color
                // int when cost reaches weight and to red otherwise.
                if(item.ratio == 1f)
                {
                    resultText.setText(AppUtils.roundNormalToString(item.price));
                    if(item.cost >= item.weight)
                    {
                        item.stock = board.getResources().getColor(R.color.green);
                        return view;
                    }

                    item.stock = board.getResources().getColor(R.color.red);
                    return view;
                }

                if(item.ratio == 2f)
                {
                    // The no-own-values test is repeated so that only derived groups use
                    // allPassed; a group that already has ratio 2 and its own values compares its
                    // own cost and weight.
                    if(item.tax == 0f && item.cost == 0f && children.size() > 0)
                    {
                        if(allPassed)
                        {
                            resultText.setText(board.getString(R.string.LblText_Pass));
                            item.stock = board.getResources().getColor(R.color.green);
                        }
                        else
                        {
                            resultText.setText(board.getString(R.string.LblText_Fail));
                            item.stock = board.getResources().getColor(R.color.red);
                        }
                    }
                    else if(item.cost >= item.weight)
                    {
                        resultText.setText(board.getString(R.string.LblText_Pass));
                        item.stock = board.getResources().getColor(R.color.green);
                    }
                    else
                    {
                        resultText.setText(board.getString(R.string.LblText_Fail));
                        item.stock = board.getResources().getColor(R.color.red);
                    }

                    firstValueText.setText("");
                    secondValueText.setText("");
                    return view;
                }

                // Any other ratio gives a percentage result, with the same green/red rule
                // comparing cost against weight.
                resultText.setText(AppUtils.roundNormalToString(item.scaleFactor) + "%");
                if(item.cost >= item.weight)
                {
                    item.stock = board.getResources().getColor(R.color.green);
                    return view;
                }

                item.stock = board.getResources().getColor(R.color.red);
            }
        }
        catch(Exception e)
        {
            AppHelper.logException("getGroupView", e, DashBoardDetailsAdapter.class.getSimpleName());
        }

        // Null is returned when inflation yields nothing or an exception occurs before it.
        return view;
    }
}
