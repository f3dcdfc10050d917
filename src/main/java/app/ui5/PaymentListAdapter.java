/*
 * Fills a ListView of collected payments. Each item is a HashMap of strings, and keys gives the
 * map keys for name (0), mode (1) and amount (2). Rows reuse a PaymentRowHolder stored in the view
 * tag, show the amount after the application's currency symbol, and pick a payment-mode icon by
 * matching the mode text against localized labels. items, activity, keys, layoutId and app are
 * public fields that must be set before the list draws.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class PaymentListAdapter extends BaseAdapter {

    public ArrayList items;
    public FragmentActivity activity;
    public String[] keys;
    public int layoutId;
    public VelmetixPreSalesMain app;

    @Override
    public int getCount() {

        return this.items.size();
    }

    @Override
    public Object getItem( int i ) {

        // Returns no item; getView reads the data straight from items instead.
        return null;
    }

    @Override
    public long getItemId( int i ) {
        return 0;
    }

    @Override
    public boolean isEnabled( int position ) {

        // Every row reports itself disabled, so the list treats no row as clickable or selectable.
        return false;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        View v = convertView;
        PaymentRowHolder viewHolder;
        ArrayList items = this.items;
        String[] keys = this.keys;
        FragmentActivity activity = this.activity;

        try {
            if ( convertView == null ) {
                viewHolder = new PaymentRowHolder();
                LayoutInflater vi = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                // Inflated with no parent, so the root's layout attributes are not turned into
                // layout params at this point.
                v = vi.inflate( layoutId, null );

                viewHolder.amountText = v.findViewById(R.id.tvAmount);
                viewHolder.nameText = v.findViewById(R.id.tvCustomerName);
                viewHolder.modeIcon = v.findViewById( R.id.ivCollectionMode );

                v.setTag( viewHolder );
            } else {
                // A reused row already carries its holder in the tag, so no lookups are repeated.
                viewHolder = ( (PaymentRowHolder) v.getTag() );
            }

            if ( viewHolder != null ) {

                // The unchecked cast requires every item to be a HashMap<String,String>.
                HashMap<String,String> map = (HashMap<String, String>) items.get(position);

                viewHolder.nameText.setText( map.get( keys[0] ) );
                // The amount string is appended to the currency symbol exactly as stored, with no
                // number formatting.
                viewHolder.amountText.setText( app.currencySymbol + map.get( keys[2] ) );

                // pick the icon for the collection mode
                if ( !( map.get( keys[1] ).equalsIgnoreCase( activity.getString( R.string.Rpt_Lbl_Cash ) ) |
                        map.get( keys[1] ).equalsIgnoreCase( activity.getString( R.string.Rpt_Lbl_Adv_Cash ) ) ) &&
                         !map.get( keys[1] ).contains( activity.getString( R.string.Rpt_Lbl_Cash ) ) ) {

                    // Reached only when the mode is neither the cash nor the advance-cash label
                    // (case ignored) and does not contain the cash label; any mode containing the
                    // cash label gets the cash icon. The branches below are tried in order and the
                    // first match wins, so a mode containing both the MMT label and a cheque label
                    // shows the MMT icon.
                    if ( map.get( keys[1] ).equalsIgnoreCase( activity.getString( R.string.LblText_MMT ) ) ||
                            map.get( keys[1] ).contains( activity.getString( R.string.LblText_MMT ) ) ) {

                        viewHolder.modeIcon.setImageResource( R.drawable.ic_paymode_mmt );

                    } else if ( map.get( keys[1] ).equalsIgnoreCase( activity.getString( R.string.LblAdv_Chqq ) ) ||
                            map.get( keys[1] ).contains( activity.getString( R.string.LblAdv_Chqe ) ) ||
                            map.get( keys[1] ).contains( activity.getString( R.string.LblAdv_ChqeC ) ) ||
                            map.get( keys[1] ).contains( activity.getString( R.string.LblAdv_Chq ) ) ||
                            map.get( keys[1] ).contains( activity.getString( R.string.Lbl_Chq ) ) ) {

                        // Only the first cheque label is compared as a whole word with case
                        // ignored; the others are case-sensitive substring checks.
                        viewHolder.modeIcon.setImageResource( R.drawable.icon_cheque );

                    } else if ( map.get( keys[1] ).equalsIgnoreCase( activity.getString( R.string.PrintLable_CR_Cheque ) ) ||
                            map.get( keys[1] ).contains( activity.getString( R.string.PrintLable_CR_Cheque ) ) ) {

                        viewHolder.modeIcon.setImageResource( R.drawable.icon_cheque );

                    }else if ( map.get( keys[1] ).equalsIgnoreCase( activity.getString( R.string.TitleText_DynamicQRCode ) )  ||
                             map.get( keys[1] ).contains( activity.getString( R.string.Msg_QR ) ) ) {

                        // Any mode containing the QR message text already takes this branch, so
                        // the next branch is reached only by an exact match on the MQR label.
                        viewHolder.modeIcon.setImageResource( R.drawable.qrcode_icon );

                    } else if( map.get( keys[1] ).equalsIgnoreCase( activity.getString( R.string.LblText_MQR ) ) ||
                                map.get( keys[1] ).contains( activity.getString( R.string.Msg_QR ) ) ) {
                        viewHolder.modeIcon.setImageResource( R.drawable.qrcode_icon );
                    }

                } else {

                    viewHolder.modeIcon.setImageResource( R.drawable.icon_cash );
                }

            }

        } catch ( Exception ex ) {

            // Any failure, such as a missing key making get return null before equalsIgnoreCase,
            // is logged, and the row is returned as far as it was filled.
            AppHelper.logException( "getView", ex, PaymentListAdapter.class.getSimpleName() );
        }

        return v;

    }

}
