/*
 * Shows sales history in a RecyclerView from a JSON array, one row per element. Every row shows
 * the current customer's name from CustomerData plus that element's date, total and item count.
 * onCreateViewHolder also captures the context and application object that onBindViewHolder uses,
 * so binding relies on a holder having been created first, which RecyclerView always does.
 */
package app.ui5;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.error.ViewUtils2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import org.json.JSONArray;

public final class SalesHistoryAdapter extends RecyclerView.Adapter {

    public Context context;
    public VelmetixPreSalesMain app;
    public JSONArray salesData;

    @Override
    public int getItemCount() {

        // A null or empty array gives zero rows, so bind is never called with no data.
        return ( this.salesData != null && this.salesData.length() > 0 ) ? this.salesData.length() : 0;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {

        ItemViewHolder2 viewHolder = (ItemViewHolder2)holder;
        JSONArray salesData = this.salesData;

        try{
            viewHolder.descriptionText.setText( CustomerData.customerName );
            // Each field re-reads the element at position. A missing key makes getString throw a
            // JSONException, which the catch logs, leaving the later fields of that row unset.
            viewHolder.codeText.setText( salesData.getJSONObject(position).getString("SalesDate") );
            viewHolder.priceText.setText( app.currencySymbol + AppUtils.toDouble( salesData.getJSONObject(position).getString("TotalOrderValue") ) );
            viewHolder.valueText.setText( salesData.getJSONObject(position).getString("items") + " " + this.context.getResources().getString( R.string.LblText_Items ));

        } catch ( Exception ex ) {

            AppHelper.logException( "onBindViewHolder", ex, SalesHistoryAdapter.class.getSimpleName() );
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

        // Context and application are refreshed on every holder creation, taken from whichever
        // parent created it most recently.
        this.context = parent.getContext();
        this.app = (VelmetixPreSalesMain)this.context.getApplicationContext();

        View v = ViewUtils2.inflateLayout( parent, R.layout.item_sales_history, parent, false );
        ItemViewHolder2 vh = new ItemViewHolder2( v );
        vh.descriptionText = v.findViewById(R.id.tvCustomerName);
        vh.codeText = v.findViewById(R.id.tvDate);
        vh.valueText = v.findViewById(R.id.tvItems);
        vh.priceText = v.findViewById(R.id.tvAmount);

        return vh;

    }
}
