/*
 * Binds each entry of items, a list of HashMaps, to one cheque collection row. Columns one, two
 * and three read the values stored under the host's columnHeaders[0], [1] and [2]. Rows are reused
 * through a RowViewHolder12 kept in the view's tag. getItem always returns null and getItemId
 * always returns 0, so callers must read entries from items directly.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.MMTCollectionSummary;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for {@code MMTCollectionSummary}; shows each entry with the
 * cheque collection row layout.
 */
public final class ChequeListAdapter extends BaseAdapter {
    /** host activity that owns the list adapter */
    public final MMTCollectionSummary summary;
    /** backing data list displayed by the adapter */
    public ArrayList items;
    /** resource id of the row layout */
    public int layoutId;

    /**
     * @param summary host screen  @param items     backing data list
     */
    public ChequeListAdapter(MMTCollectionSummary summary, ArrayList items) {
        this.summary = summary;
        try {
            this.items = items;
            this.layoutId = R.layout.cheque_collection_main;
        } catch (Exception exception) {
            AppHelper.logException("CollectionsListViewAdapter", exception, ChequeListAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getCount() {
        // items must not be null, because its size is read on every call.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        RowViewHolder12 rvh;
        MMTCollectionSummary mMTCollectionSummary = this.summary;
        try {
            if (convertView == null) {
                rvh = new RowViewHolder12();
                // With a null parent the attach flag has no effect, and the returned view is the
                // layout's root.
                convertView = LayoutInflater.from(mMTCollectionSummary).inflate(this.layoutId, null, true);
                rvh.titleView = (TextView)convertView.findViewById(R.id.tvSrNo);
                rvh.subtitleView = (TextView)convertView.findViewById(R.id.tvChqNo);
                ((TextView)convertView.findViewById(R.id.tvChkDate)).setVisibility(View.GONE);
                convertView.findViewById(R.id.imageView3).setVisibility(View.GONE);
                rvh.valueView = (TextView)convertView.findViewById(R.id.tvChqAmount);
                rvh.container = (LinearLayout)convertView.findViewById(R.id.lstRow1);
                convertView.setTag(rvh);
            } else {
                rvh = (RowViewHolder12)convertView.getTag();
            }
            // A recycled view whose tag is not a holder comes back as a null rvh, and that view is
            // returned without being rebound.
            if (rvh != null) {
                HashMap hashMap = (HashMap)this.items.get(position);
                rvh.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 9.0F));
                // The columns get width 0 and weights 2, 4 and 3. In a horizontal container they
                // split its free width 2:4:3, so 90 px gives 20, 40 and 30 px.
                rvh.titleView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));
                rvh.subtitleView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4.0F));
                rvh.valueView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0F));
                // A missing key makes String.valueOf print the text "null" instead of leaving the
                // column empty.
                rvh.titleView.setText(String.valueOf(hashMap.get(mMTCollectionSummary.columnHeaders[0])));
                rvh.subtitleView.setText(String.valueOf(hashMap.get(mMTCollectionSummary.columnHeaders[1])));
                // The amount must be stored as a String; it is converted to a double and then
                // formatted with StartupLoader.version. A value of another type fails the cast and
                // is logged, leaving the row partly bound.
                rvh.valueView.setText(AppUtils.formatDouble(AppUtils.toDouble((String)hashMap.get(mMTCollectionSummary.columnHeaders[2])), StartupLoader.version));
            }
        } catch (Exception exception) {
            AppHelper.logException("getView", exception, ChequeListAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
