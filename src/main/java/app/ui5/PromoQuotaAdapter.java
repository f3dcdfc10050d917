/*
 * Binds promotion quota rows in a RecyclerView. Each item is a HashMap of strings, and keys names
 * the values for the row's text fields in order. The fourth value is rounded only when the host
 * activity is the ProductInfo screen. A fifth value is shown only when keys has more than four
 * entries. items, activity and keys are public fields the caller sets before binding.
 */
package app.ui5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnappsales.R;

import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class PromoQuotaAdapter extends RecyclerView.Adapter {

    public ArrayList items;
    public FragmentActivity activity;
    public String[] keys;


    @Override
    public int getItemCount() {

        return this.items.size();
    }


    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {

        PromoQuotaHolder viewHolder = (PromoQuotaHolder) holder;
        ArrayList items = this.items;
        String[] keys = this.keys;

        try {
            // The unchecked cast requires every item to be a HashMap<String,String>, and keys
            // needs at least four entries or the index throws.
            HashMap<String,String> map = (HashMap<String, String>) items.get(position);

            viewHolder.text1.setText( map.get( keys[0] ) );
            viewHolder.text2.setText( map.get( keys[1] ) );
            viewHolder.text3.setText( map.get( keys[2] ) );

            new ProductInfo();
            // on the product info screen the fourth value is shown rounded
            if ( this.activity.getClass().getName().compareTo( ProductInfo.class.getName() ) == 0 ) {

                // The value is parsed with Double.valueOf, rounded by AppUtils.roundDecimal and
                // turned back into a string. A non-numeric value throws here; the catch logs it,
                // leaving text5 unset.
                viewHolder.text4.setText( String.valueOf( AppUtils.roundDecimal( Double.valueOf( map.get( keys[3] ) ), StartupLoader.version ) ) );

            } else {

                viewHolder.text4.setText( map.get( keys[3] ) );
            }

            // Whether the fifth field shows depends only on the length of keys, so it is the same
            // for every row.
            if( keys.length > 4 ) {
                viewHolder.text5.setVisibility(View.VISIBLE);
                viewHolder.text5.setText(map.get( keys[4]));
            }

        } catch ( Exception ex ) {

            // A failing row is logged and keeps whatever text was set before the failure.
            AppHelper.logException( "onBindViewHolder ", ex, PromoQuotaAdapter.class.getSimpleName() );
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {


        View v = ViewUtils2.inflateLayout( parent, R.layout.promo_details_location_quota_row, parent, false );
        PromoQuotaHolder vh = new PromoQuotaHolder(v);

        LinearLayout mainLayout = v.findViewById(R.id.lstRow1);

        // The text views are looked up once per created row and kept on the holder for every later
        // bind.
        vh.text1 = v.findViewById(R.id.tv1);
        vh.text2 = v.findViewById(R.id.tv2);
        vh.text3 = v.findViewById(R.id.tv3);
        vh.text4 = v.findViewById(R.id.tv4);
        vh.text5 = v.findViewById( R.id.tv5 );

        LinearLayout detailSeparatorLayout = v.findViewById( R.id.linPromoSeparator );

        return vh;

    }

}
