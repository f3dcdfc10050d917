/*
 * Binds a list of HashMap rows, keyed by ItemCode, ItemDescription, EnteredQty and StockQty, to
 * load transfer list rows, caching each row's views in a ChildRowHolder stored as the view tag.
 * Both quantities are formatted through AppHelper.getAutoUomCore using the item code. Row ids,
 * highlight and column layout depend on the owning fragment's rowIdOffset, lastClickedPosition and
 * tabType, and tab type 3 also changes the fragment's own header views. Row taps go to a
 * ClickDispatcher built from the position, 6 and this adapter.
 */
package app.ui4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import app.ui2.ClickDispatcher;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class LoadTransferAdapter
        extends BaseAdapter {
    public final LoadTransferTabFragment fragment;
    public final ArrayList items;

    public LoadTransferAdapter(LoadTransferTabFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Uses the position as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        ChildRowHolder childRowHolder;
        LoadTransferTabFragment fragment = this.fragment;
        try {
            if (convertView != null) {
                // A recycled view must carry the ChildRowHolder tag set by the branch below; any
                // other tag throws, and the view is returned unbound.
                childRowHolder = (ChildRowHolder) convertView.getTag();
            } else {
                childRowHolder = new ChildRowHolder();
                convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.load_transfer_child, null, true);
                childRowHolder.codeText = convertView.findViewById(R.id.tv1);
                childRowHolder.descText = convertView.findViewById(R.id.tv2);
                childRowHolder.qtyText = convertView.findViewById(R.id.tv3);
                childRowHolder.stockText = convertView.findViewById(R.id.tv4);
                childRowHolder.image = convertView.findViewById(R.id.Image4);
                childRowHolder.baseLayout = convertView.findViewById(R.id.llBase);
                childRowHolder.rowLayout = convertView.findViewById(R.id.lstRow1);
                convertView.setTag(childRowHolder);
            }
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, LoadTransferAdapter.class.getSimpleName());
            return convertView;
        }
        if (childRowHolder == null) {
            return convertView;
        }
        try {
            HashMap hashMap = (HashMap) this.items.get(i);
            TextView stockText = childRowHolder.codeText;
            CharSequence valueString = (CharSequence) hashMap.get("ItemCode");
            stockText.setText(valueString);
            TextView descText = childRowHolder.descText;
            valueString = (CharSequence) hashMap.get("ItemDescription");
            descText.setText(valueString);
            TextView qtyText = childRowHolder.qtyText;
            FragmentActivity tabFragment = fragment.getActivity();
            String string = (String) hashMap.get("ItemCode");
            // Parses EnteredQty to a double and passes it with the item code to getAutoUomCore;
            // the returned string is shown as the quantity.
            String strChange3 = AppHelper.getAutoUomCore(tabFragment, string, 0, 0, 0, AppUtils.toDouble(string = (String) hashMap.get("EnteredQty")), 0, "");
            qtyText.setText(strChange3);
            TextView stockText1 = childRowHolder.stockText;
            FragmentActivity tabFragment1 = fragment.getActivity();
            String enteredQty = (String) hashMap.get("ItemCode");
            String strChange = AppHelper.getAutoUomCore(tabFragment1, enteredQty, 0, 0, 0, AppUtils.toDouble(enteredQty = (String) hashMap.get("StockQty")), 0, "");
            stockText1.setText(strChange);
            // Tab type 3 drops the stock column. Both the row and the fragment's title row go to
            // two weights, and the stock text and image are hidden in the row and in the fragment.
            if (fragment.tabType == 3) {
                childRowHolder.rowLayout.setWeightSum(2.0F);
                fragment.titleLayout.setWeightSum(2.0F);
                childRowHolder.stockText.setVisibility(View.GONE);
                fragment.summaryText.setVisibility(View.GONE);
                childRowHolder.image.setVisibility(View.GONE);
                fragment.imageView.setVisibility(View.GONE);
            }
            // Ids are set per position: with rowIdOffset 100, row 0 gets quantity text id 1 and
            // base layout id 102.
            childRowHolder.qtyText.setId(i + 1);
            childRowHolder.baseLayout.setId(fragment.rowIdOffset + i + 2);
            childRowHolder.baseLayout.setOnClickListener(new ClickDispatcher(i, 6, this));
            // Both branches set a background because views are recycled; without the else, a
            // reused row would keep the green highlight of an earlier position.
            if (fragment.lastClickedPosition == i) {
                childRowHolder.baseLayout.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.lstrow_dullgreen));
                return convertView;
            }
            childRowHolder.baseLayout.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.lstrow_readonly));
            return convertView;
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, LoadTransferAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
