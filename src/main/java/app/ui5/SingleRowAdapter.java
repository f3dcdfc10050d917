/*
 * Fills a ListView with Info items. Each row shows a trimmed code from title, the author as the
 * value and the subtitle below. When searchText is not empty, the code is hidden and the lower
 * text shows url instead. items, activity and searchText are public fields set before display;
 * searchText must not be null, because isEmpty is called on it.
 */
package app.ui5;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import app.model2.Info;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public final class SingleRowAdapter extends BaseAdapter {

    public ArrayList items;
    public FragmentActivity activity;
    public String searchText;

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
    public View getView( int position, View convertView, ViewGroup parent ) {

        View v = convertView;
        SummaryViewHolder3 viewHolder;

        try {
            if ( convertView == null ) {
                viewHolder = new SummaryViewHolder3();
                LayoutInflater vi = (LayoutInflater) this.activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
                // With a null root the attach flag has no effect, and the inflated row itself is
                // returned.
                v = vi.inflate( R.layout.singlerow_topleast, null, true );

                viewHolder.titleText = v.findViewById( R.id.tvItemCode );

                viewHolder.valueText = v.findViewById( R.id.tvItemQty );
                viewHolder.subText = v.findViewById( R.id.tvItemdesc );

                v.setTag( viewHolder );
            } else {
                viewHolder = ( (SummaryViewHolder3) v.getTag() );
            }

            if ( viewHolder != null ) {
                Info info = (Info)items.get( position );
                viewHolder.titleText.setText( AppUtils.getTrimmedItemCode( "", info.title ) );
                // Visibility and subtitle are reset on every bind, because a recycled row may have
                // been changed by an earlier search-mode bind.
                viewHolder.titleText.setVisibility( View.VISIBLE );
                viewHolder.valueText.setText( info.author );
                viewHolder.subText.setText( info.subtitle );

                // with a search text set, the code is hidden and the alternate text is shown
                if ( !this.searchText.isEmpty()) {
                    viewHolder.titleText.setVisibility( View.GONE );
                    viewHolder.subText.setText(info.url);
                }
            }

        } catch ( Exception ex ) {
            // A failure is logged and the row is returned as far as it was filled.
            AppHelper.logException( "getView", ex, SingleRowAdapter.class.getSimpleName() );
        }

        return v;

    }

}
