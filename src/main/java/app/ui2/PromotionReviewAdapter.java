/*
 * Shows the review screen's promotion lines as an expandable list, reading one DataRecord from
 * review.promotionLines by group position for both group and child rows. Group rows show the label
 * with amount and rate each passed through AppUtils.roundDecimal with StartupLoader.version, and
 * get touch listeners that hand the holder and group to KeypadTouchListener3 for editing; the
 * child row shows the record's total and count. The group count is taken from the list when the
 * adapter is built.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.StartupLoader;
import app.ui5.CountedExpandableAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PromotionReview;
import com.evdenor.xnappsales.R;

final public class PromotionReviewAdapter extends CountedExpandableAdapter
{

    public final PromotionReview review;

    public PromotionReviewAdapter(final PromotionReview promotionTaking)
    {
        // The line count is read once here, so the superclass gets the size at construction time;
        // lines added afterwards are not counted by this value.
        super(promotionTaking.promotionLines.size(), 1);
        review = promotionTaking;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View view, final ViewGroup parent)
    {
        // Starts as the recycled view and is replaced only when a new child view has to be
        // inflated.
        View builder = view;
        // Content is set on every call, so a passed-in view shows the group it is passed for.
        try
        {
            if (view == null)
            {
                final LayoutInflater inflater = (LayoutInflater) review.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                builder = inflater.inflate(R.layout.promotion_review_child, null);
                if (builder != null)
                {
                    // The list scrolls to the group only when a child view is freshly inflated,
                    // not when a recycled one is rebound.
                    review.promotionList.smoothScrollToPosition(groupPosition);
                }
            }
            if (builder != null)
            {
                final DataRecord record = (DataRecord) review.promotionLines.get(groupPosition);
                final TextView tvPromoDependent = (TextView) builder.findViewById(R.id.tvTotalPromoValue);
                final TextView tvFreeQ = (TextView) builder.findViewById(R.id.tvFreeGoodValue);
                // total is shown through String.valueOf, while count is handed to setText as it
                // is.
                tvPromoDependent.setText(String.valueOf(record.total));
                tvFreeQ.setText(record.count);
            }
        }
        catch (final Exception e)
        {
            AppHelper.logException("getChildView", e, PromotionReviewAdapter.class.getSimpleName());
        }
        // On an exception the view is returned in whatever state it reached, possibly without its
        // texts set.
        return builder;
    }

    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, View view, final ViewGroup parent)
    {
        ItemViewHolder6 viewHolder = null;

        try
        {
            // New group rows are inflated with their child views cached in a holder tag; recycled
            // rows reuse that holder.
            if (view == null)
            {
                viewHolder = new ItemViewHolder6();
                final LayoutInflater inflater = (LayoutInflater) review.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.promotion_review_list_main, null);
                viewHolder.labelView = (TextView) view.findViewById(R.id.tvItemDesc);
                viewHolder.valueView = (TextView) view.findViewById(R.id.tvPercentage);
                viewHolder.countView = (TextView) view.findViewById(R.id.tvPromoAmt);
                viewHolder.rowLayout = ((LinearLayout) view.findViewById(R.id.linOrderTakingList));
                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ItemViewHolder6) view.getTag();
            }
            if (viewHolder != null)
            {

                final DataRecord data = (DataRecord) review.promotionLines.get(groupPosition);
                viewHolder.labelView.setText(data.label);
                final double totalAmount = data.amount;
                // Amount and rate are both rounded through roundDecimal with the same
                // StartupLoader.version argument before display.
                viewHolder.valueView.setText(String.valueOf(AppUtils.roundDecimal(totalAmount, StartupLoader.version)));
                viewHolder.countView.setText(String.valueOf(AppUtils.roundDecimal(data.rate, StartupLoader.version)));
                // Listeners are replaced on every bind so a recycled row edits its current group;
                // kind 0 is attached to the rate view and kind 1 to the amount view.
                viewHolder.countView.setOnTouchListener(new KeypadTouchListener3(this, viewHolder, groupPosition, 0));

                viewHolder.valueView.setOnTouchListener(new KeypadTouchListener3(this, viewHolder, groupPosition, 1));
                // The background is set on every bind from the expanded state so a recycled row
                // never keeps the other state's drawable; the null checks cover a layout without
                // that container.
                if (isExpanded)
                {
                    if (viewHolder.rowLayout != null)
                    {
                        viewHolder.rowLayout.setBackgroundResource(R.drawable.lstrow_main_expanded);
                    }
                }
                else if (viewHolder.rowLayout != null)
                {
                    viewHolder.rowLayout.setBackgroundResource(R.drawable.lstrow);
                }


            }
        }
        catch (final Exception e)
        {
            AppHelper.logException("getGroupView", e, PromotionReviewAdapter.class.getSimpleName());
        }
        return view;
    }

}
