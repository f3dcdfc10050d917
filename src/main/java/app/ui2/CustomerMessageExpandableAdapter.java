/*
 * An expandable list adapter for a customer message screen. Each group row shows the header fields
 * of one CustomerMessageItem, and the child row shows that same item's three detail texts and its
 * target. Both views read children by groupPosition, so children must hold at least as many items
 * as the group count given to the constructor. The host activity supplies the layout inflater and
 * the resources. Exceptions in either view are logged, and the view built so far is returned.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.CustomerMessage;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class CustomerMessageExpandableAdapter extends CountedExpandableAdapter
{
    public final CustomerMessage customerMessage;
    /**
     * Items indexed by group position; each element must be a CustomerMessageItem or the casts in
     * both views throw, and the exception is logged.
     */
    public final ArrayList children;

    public CustomerMessageExpandableAdapter(CustomerMessage message, int groupCount, ArrayList items)
    {
        // The group count comes from the caller rather than from children.size(), so the two must
        // be kept in step.
        super(groupCount, 1);
        this.customerMessage = message;
        this.children = items;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View view = null;
        try
        {
            // A child view is inflated fresh on every call and convertView is never reused, so
            // each expansion builds a new row.
            view = ((LayoutInflater)this.customerMessage.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customer_message_child_details, null);
            if(view != null)
            {
                // The child row reads the item at groupPosition and ignores childPosition, so it
                // shows the detail fields of its own group's item.
                CustomerMessageItem item = (CustomerMessageItem)this.children.get(groupPosition);
                ((TextView)view.findViewById(R.id.tv1)).setText(item.firstText);
                ((TextView)view.findViewById(R.id.tv2)).setText(item.secondText);
                ((TextView)view.findViewById(R.id.tv3)).setText(item.thirdText);
                ((TextView)view.findViewById(R.id.tvTarget)).setText(item.target);
            }
        }
        catch(Exception e)
        {
            AppHelper.logException("getChildView", e, CustomerMessageExpandableAdapter.class.getSimpleName());
        }

        return view;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        CustomerMessageHeaderHolder holder;
        try
        {
            Context context = this.customerMessage;
            // Holder reuse: the six views are looked up once when a row is inflated, cached in the
            // tag, and taken from the tag when the row is recycled.
            if(convertView == null)
            {
                holder = new CustomerMessageHeaderHolder();
                convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customer_message_child_header, null);
                holder.nameView = ((TextView)convertView.findViewById(R.id.tv1));
                holder.subtitleView = ((TextView)convertView.findViewById(R.id.tv2));
                holder.indexView = ((TextView)convertView.findViewById(R.id.tv3));
                holder.codeView = ((TextView)convertView.findViewById(R.id.tv4));
                holder.row1Layout = ((LinearLayout)convertView.findViewById(R.id.lstRow1));
                holder.row2Layout = ((LinearLayout)convertView.findViewById(R.id.lstRow2));
                convertView.setTag(holder);
            }
            else
            {
                holder = (CustomerMessageHeaderHolder)convertView.getTag();
            }

            if(holder != null)
            {
                CustomerMessageItem item = (CustomerMessageItem)this.children.get(groupPosition);
                holder.nameView.setText(item.name);
                holder.subtitleView.setText(item.subtitle);
                holder.indexView.setText(item.index);
                holder.codeView.setText(item.code);
                // The background depends on two things: whether the group is expanded, and whether
                // the screen is in the large size class; the same drawable is applied to both row
                // layouts.
                if(isExpanded)
                {
                    if(holder.row1Layout != null)
                    {
                        // screenLayout & 15 keeps the screen-size bits (SCREENLAYOUT_SIZE_MASK),
                        // and 3 is SCREENLAYOUT_SIZE_LARGE; every other size class, xlarge
                        // included, gets the plain drawable.
                        if((context.getResources().getConfiguration().screenLayout & 15) == 3)
                        {
                            holder.row1Layout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                            holder.row2Layout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                        }
                        else
                        {
                            holder.row1Layout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                            holder.row2Layout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                        }
                    }
                }
                else if(holder.row1Layout != null)
                {
                    if((context.getResources().getConfiguration().screenLayout & 15) == 3)
                    {
                        holder.row1Layout.setBackgroundResource(R.drawable.lstrow_row1_large);
                        holder.row2Layout.setBackgroundResource(R.drawable.lstrow_row1_large);
                    }
                    else
                    {
                        holder.row1Layout.setBackgroundResource(R.drawable.lstrow_row1);
                        holder.row2Layout.setBackgroundResource(R.drawable.lstrow_row1);
                    }
                }
            }
        }
        catch(Exception e)
        {
            AppHelper.logException("getGroupView", e, CustomerMessageExpandableAdapter.class.getSimpleName());
        }

        // After a logged exception this returns whatever convertView holds, which may be a row
        // that is only partly bound.
        return convertView;
    }
}
