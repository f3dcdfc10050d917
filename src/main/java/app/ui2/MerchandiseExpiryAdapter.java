/*
 * Lists expiry batches for the merchandise stock expiry screen, one row per batch showing its
 * batch number and expiry quantity. Each row is inflated once and then reused through an
 * ExpiryViewHolder kept in the view's tag. Every bound row's layout gets a click listener that
 * carries its position.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsExpiry;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class MerchandiseExpiryAdapter extends BaseAdapter
{
    public ArrayList batches;
    public final MerchandiseStockDetailsExpiry expiryScreen;
    public int layoutId;
    public MerchandiseExpiryAdapter(MerchandiseStockDetailsExpiry expiryScreen, ArrayList batches)
    {
        this.expiryScreen = expiryScreen;
        // The empty list is replaced straight away by the caller's list, which is kept by
        // reference and not copied.
        this.batches = new ArrayList();
        try
        {
            this.batches = batches;
            this.layoutId = R.layout.merchandise_stock_expiry_list;
        }
        catch (Exception ex)
        {
            AppHelper.logException("MerchStokExpiryListViewAdapter", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public int getCount()
    {
        return this.batches.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Items are not exposed through the adapter; getView reads batches by position instead.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ArrayList batches = this.batches;

        try
        {
            ExpiryViewHolder holder;
            if (convertView == null)
            {
                holder = new ExpiryViewHolder();
                LayoutInflater inflater =
                        (LayoutInflater) this.expiryScreen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The row is inflated without a parent, so the layout's root parameters are not
                // resolved against the list.
                convertView = inflater.inflate(this.layoutId, null);
                holder.batchNoView = convertView.findViewById(R.id.tvBatchNo);
                holder.expiryQtyView = convertView.findViewById(R.id.tvExpiryQty);
                holder.rowLayout = convertView.findViewById(R.id.lstRow1);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ExpiryViewHolder) convertView.getTag();
            }

            holder.batchNoView.setText(String.valueOf(((ExpiryBatch)batches.get(position)).batchNo));
            holder.expiryQtyView.setText(String.valueOf(((ExpiryBatch)batches.get(position)).expiryQty));
            // A new listener is set on each bind, so a reused row always reports the position it
            // currently shows.
            holder.rowLayout.setOnClickListener(new ClickDispatcher(position, 2, this));
        }
        catch (Exception ex)
        {
            // A binding error is logged, and the view is returned as far as it got, which is null
            // if inflation itself failed.
            AppHelper.logException("getView", ex, this.getClass().getSimpleName());
        }
        return convertView;
    }
}
