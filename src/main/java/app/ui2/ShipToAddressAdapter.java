/*
 * Backs an Android list of ship-to addresses whose data lives on the screen. The constructor
 * stores the given list on the screen, and every count, item and row lookup reads
 * screen.listItems, so assigning that field changes what the adapter shows. Rows reuse views
 * through a holder kept in the view's tag, and each row shows an address line, a city and a name
 * from a ShipAddressRow.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.ShipToAddressList;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ShipToAddressAdapter extends BaseAdapter {
    public final ShipToAddressList screen;

    public ShipToAddressAdapter(ShipToAddressList screen_, ArrayList list) {
        screen = screen_;
        screen_.listItems = list;
    }

    @Override
    public int getCount() {
        return screen.listItems.size();
    }

    @Override
    public Object getItem(int i) {
        return screen.listItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so an id does not follow an item when the list changes.
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ShipToAddressList screen = this.screen;
        try {
            QualificationViewHolder holder;
            if (view == null) {
                holder = new QualificationViewHolder();
                LayoutInflater inflater = (LayoutInflater)screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.shiptoaddresslist_main, (ViewGroup) null);

                holder.codeView = view.findViewById(R.id.tvAddress1);
                holder.descView = view.findViewById(R.id.tvCity);
                holder.qtyView = view.findViewById(R.id.tvName);

                view.setTag(holder);
            } else {
                holder = (QualificationViewHolder)view.getTag();
            }

            // A reused view without a holder in its tag is returned with its text unchanged.
            if (holder != null) {
                ShipAddressRow row = (ShipAddressRow)screen.listItems.get(i);

                holder.codeView.setText(row.addressLine);

                holder.descView.setText(row.city);

                holder.qtyView.setText(row.name);
            }
        } catch (Exception ex) {
            // Errors are logged and the view is still returned, which is null if the failure came
            // before inflation finished.
            AppHelper.logException("getGroupView", ex, ShipToAddressAdapter.class.getSimpleName());
        }
        return view;
    }
}
