/*
 * Binds the stock review screen's check rows into list rows, showing either group totals or
 * per-item quantities according to the screen's current view level. getView inflates a row once,
 * caches its text views in a TextRowViews holder stored as the view tag, and rebinds that holder
 * from the StockCheckItem at each position. getCount reads the shared items list, while getItem
 * and getItemId return null and 0 for every position.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.StockReviewV2;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.ProductLevel;
import app.util4.StockCheckItem;

import java.util.ArrayList;

public final class MerchStockCheckAdapter extends BaseAdapter {
    /**
     * The list passed in is kept as given, not copied. It must be non-null by the time the list
     * view calls getCount.
     */
    public ArrayList items;
    public int layoutId;
    public final StockReviewV2 activity;
    /**
     * Shared between calls and overwritten on each getView, so it always points to the holder of
     * the row bound last.
     */
    public TextRowViews holder = null;

    public MerchStockCheckAdapter(StockReviewV2 activity, ArrayList items) {
        super();
        this.activity = activity;
        new ArrayList<>();
        try {
            layoutId = R.layout.merchandise_stock_chk_list_v2;
            this.items = items;
        } catch (Exception e) {
            AppHelper.logException("MerchStokcheckListViewAdapter", e, MerchStockCheckAdapter.class.getSimpleName());
        }

    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            StockCheckItem ex = (StockCheckItem)this.items.get(position);
            StockReviewV2 activity = this.activity;
            try {
                // A new row looks up its five text views once and stores the holder as its tag, so
                // recycled rows skip those lookups.
                if(convertView == null) { //re-create view
                    this.holder = new TextRowViews();
                    LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(this.layoutId, (ViewGroup)null);
                    holder.secondText = (TextView)convertView.findViewById(R.id.tvDesc);
                    holder.firstText = (TextView)convertView.findViewById(R.id.tvItemCode);
                    holder.thirdText = (TextView)convertView.findViewById(R.id.tvTotalFacing);
                    holder.fourthText = (TextView)convertView.findViewById(R.id.tvFacingBefore);
                    holder.fifthText = (TextView)convertView.findViewById(R.id.tvFacingAfter);
                    // The right arrow is hidden only when a row is inflated; recycled rows keep it
                    // hidden from that first time.
                    convertView.findViewById(R.id.imgRightArrow).setVisibility(View.GONE);
                    convertView.setTag(this.holder);
                } else { // reuse view
                    this.holder = (TextRowViews)convertView.getTag();
                }

                // The holder is null when a recycled view has no tag, and the row is then returned
                // without binding.
                if(this.holder != null) {
                    // The backgrounds of the three quantity cells are cleared on every bind, so a
                    // recycled row carries none over.
                    convertView.findViewById(R.id.linTotalFacing).setBackgroundDrawable(null);
                    convertView.findViewById(R.id.linFacingBefore).setBackgroundDrawable(null);
                    convertView.findViewById(R.id.linFacingAfter).setBackgroundDrawable(null);
                    ProductLevel selectedLevel = activity.viewType;
                    // Brand and Line rows show the category description with totals cast to int,
                    // so a fractional total such as 12.7 would show as 12. The description line is
                    // hidden for them.
                    if(selectedLevel == ProductLevel.Brand || selectedLevel == ProductLevel.Line) {
                        holder.thirdText.setText(String.valueOf((int)ex.totalFacing));
                        this.holder.secondText.setVisibility(View.GONE);
                        this.holder.firstText.setText(String.valueOf(ex.categoryDescription));
                        this.holder.fourthText.setText(String.valueOf((int)ex.totalFacingBefore));
                        this.holder.fifthText.setText(String.valueOf((int)ex.totalFacingAfter));
                    } else if(selectedLevel == ProductLevel.Item) {
                        ex.totalFacingText = AppHelper.getAutoUom(activity, ex.itemCode, ex.totalFacing, true, "");
                        ex.facingBeforeText = AppHelper.getAutoUom(this.activity, ex.itemCode, ex.totalFacingBefore, true, "");
                        ex.facingAfterText = AppHelper.getAutoUom(this.activity, ex.itemCode, ex.totalFacingAfter, true, "");
                        holder.thirdText.setText(ex.totalFacingText);
                        holder.secondText.setVisibility(View.VISIBLE);
                        holder.firstText.setText(AppUtils.getTrimmedItemCode("", ex.itemCode));
                        holder.secondText.setText(String.valueOf(ex.itemDescription));
                        holder.fourthText.setText(ex.facingBeforeText);
                        holder.fifthText.setText(ex.facingAfterText);
                    }
                }
            } catch (Exception e) {
                AppHelper.logException("getGroupView", e, MerchStockCheckAdapter.class.getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("getGroupView", e, MerchStockCheckAdapter.class.getSimpleName());
        }

        return convertView;
    }
}
