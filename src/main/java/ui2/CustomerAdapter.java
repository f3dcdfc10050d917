/*
 * Feeds a list view with prospect rows taken from the static prospectCache on ProspectScreen. The
 * constructor replaces that shared cache with the given list, and count, item lookup and row
 * binding all read it at call time. getView inflates a row only when there is none to reuse, keeps
 * its name and address views in a ViewHolder tag, and fills them from the ProspectRecord at that
 * position.
 */
package ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.util4.AppHelper;

public final class CustomerAdapter extends BaseAdapter {
    public final ProspectScreen screen;

    /**
     * The list is stored in a static field, so a newer adapter's list replaces the one seen by
     * every earlier adapter and by the screen.
     */
    public CustomerAdapter(ProspectScreen activity2, ArrayList arrayList) {
        this.screen = activity2;
        try {
            ProspectScreen.prospectCache = arrayList;
        } catch (Exception e) {
            AppHelper.logException("CustomerSelectionAdapter", e, CustomerAdapter.class.getSimpleName());
        }
    }

    public final int getCount() {
        return ProspectScreen.prospectCache.size();
    }

    public final Object getItem(int i) {
        return ProspectScreen.prospectCache.get(i);
    }

    public final long getItemId(int i) {
        // Row ids are simply positions, so they change whenever the cache's order changes.
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        try {
            if (view == null) {
                ViewHolder viewHolder2 = new ViewHolder();
                // Inflated with a null parent, only when the list view offers no row to reuse.
                view = ((LayoutInflater) this.screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.prospect_list_main, (ViewGroup) null);
                TextView textView = (TextView) view.findViewById(R.id.tvCustCode);
                viewHolder2.nameView = (TextView) view.findViewById(R.id.tvCustName);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linCustList);
                viewHolder2.addressView = (TextView) view.findViewById(R.id.tvCustAddr);
                view.setTag(viewHolder2);
                viewHolder = viewHolder2;
            } else {
                // A reused row carries the ViewHolder set on its first inflation, so no view
                // lookups repeat.
                viewHolder = (ViewHolder) view.getTag();
            }
            if (viewHolder != null) {
                // Each element in the cache must be a ProspectRecord, or the cast fails and the
                // exception is logged.
                ProspectRecord prospectRecord = (ProspectRecord) ProspectScreen.prospectCache.get(i);
                viewHolder.nameView.setText(prospectRecord.customerName);
                viewHolder.addressView.setText(prospectRecord.address);
            }
        } catch (Exception e) {
            // After a logged failure the row is returned as it stands, possibly without its text
            // updated.
            AppHelper.logException("getView", e, CustomerAdapter.class.getSimpleName());
        }
        return view;
    }
}
