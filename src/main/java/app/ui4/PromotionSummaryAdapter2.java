/*
 * Shows read-only promotion rows from a list held in the owner fragment. The constructor writes
 * the given list into owner.promoItems, and every getView reads rows from there. getView also
 * rewrites owner.itemCountText with the list size, so the count label follows the list whenever a
 * row is drawn. Each row maps a promotion type code to a fixed description and gets a long-click
 * listener built with this adapter and its position.
 */
package app.ui4;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model2.PromotionDetail;
import app.ui2.PrintTransactionLongClickListener;
import app.util4.AppHelper;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class PromotionSummaryAdapter2 extends BaseAdapter
{
  public final PromotionSummaryFragment2 owner;
  public final int layoutId;

  public PromotionSummaryAdapter2(PromotionSummaryFragment2 fragment, ArrayList<PromotionDetail> promoArray)
  {
    owner = fragment;
    owner.promoItems = promoArray;
    layoutId = R.layout.promotionsummary_listview_readonly;
  }

  @Override
  public int getCount()
  {
    return owner.promoItems.size();
  }

  @Override
  public Object getItem(int position)
  {
    // No item or id is exposed; rows are reached by position in owner.promoItems.
    return null;
  }

  @Override
  public long getItemId(int position)
  {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    PromotionSummaryFragment2 owner = this.owner;

    try
    {
      SummaryRowHolder holder;

      if (convertView == null)
      {
        holder = new SummaryRowHolder();

        LayoutInflater inflater = (LayoutInflater) owner.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        convertView = inflater.inflate(layoutId, null);
        holder.labelOne = ((TextView) convertView.findViewById(R.id.tv1));
        holder.labelTwo = ((TextView) convertView.findViewById(R.id.tv2));
        holder.labelThree = ((TextView) convertView.findViewById(R.id.tv3));
        holder.labelFour = ((TextView) convertView.findViewById(R.id.tv4));
        holder.labelFive = ((TextView) convertView.findViewById(R.id.tv5));
        holder.labelSix = ((TextView) convertView.findViewById(R.id.tvItemDesc));
        holder.container = ((LinearLayout) convertView.findViewById(R.id.linTitle));

        ImageView iconView = (ImageView) convertView.findViewById(R.id.imageView2);

        convertView.setTag(holder);
      }
      else
      {
        holder = (SummaryRowHolder) convertView.getTag();
      }
      if (holder != null)
      {
        holder.labelOne.setText(((PromotionDetail) owner.promoItems.get(position)).label);
        // The tag value appears twice, in the second label and in the item description label.
        holder.labelTwo.setText(((PromotionDetail) owner.promoItems.get(position)).tag);

        String text = "";
        
        // promotion type code to its description
        switch (((PromotionDetail) owner.promoItems.get(position)).height)
        {
          case 1:
            text = "Amount Off Line Item";
            break;
          case 2:
            text = "Percent Off Line Item";
            break;
          case 3:
            text = "Net Price Line Item";
            break;
          case 4:
            text = "Free Goods Exclusive";
            break;
          case 5:
            text = "Amount Off Invoice";
            break;
          case 6:
            text = "Percent Off Invoice";
            break;
          case 7:
            text = "Free Goods Invclusive";
            break;
          case 8:
            text = "Loyalty Promotion";
            break;
          case 9:
            text = "Scratch Card";
            break;
        }

        holder.labelThree.setText(text);
        holder.labelFour.setText(((PromotionDetail) owner.promoItems.get(position)).prefix);
        holder.labelFive.setText(((PromotionDetail) owner.promoItems.get(position)).suffix);

        holder.labelSix.setText(((PromotionDetail) owner.promoItems.get(position)).tag);
      }
      // This listener is set outside the null check and on every draw, replacing the one left on a
      // recycled row.
      holder.container.setOnLongClickListener(new PrintTransactionLongClickListener(this, position, 5));
      // The count label is rewritten once for each row drawn.
      owner.itemCountText.setText(String.valueOf(owner.promoItems.size()));
    }
    catch (Exception ev)
    {
      AppHelper.logException("getView", ev, PromotionSummaryAdapter2.class.getSimpleName());
    }
    return convertView;
  }
}
