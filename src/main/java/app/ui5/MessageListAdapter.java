/*
 * Shows rows of key-value maps in a RecyclerView. columnKeys names the two map keys to display.
 * Each row is inflated from routereview_messages_row, and its message id and description views are
 * kept in a TwoLineHolder.
 */
package app.ui5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.error.ViewUtils2;
import app.util4.AppHelper;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class MessageListAdapter extends RecyclerView.Adapter {
    /**
     * Must be set to at least two keys before binding; the first key fills the description view
     * and the second fills the id view.
     */
    public String[] columnKeys;
    /**
     * Must be set before the list asks for its size. A null list makes getItemCount throw.
     */
    public ArrayList rows;

    @Override
    public final int getItemCount() {
        return this.rows.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = ViewUtils2.inflateLayout(viewGroup, R.layout.routereview_messages_row, viewGroup, false);
        TwoLineHolder holder = new TwoLineHolder(view);
        holder.label = (TextView) view.findViewById(R.id.tvMessageId);
        holder.value = (TextView) view.findViewById(R.id.tvMessageDes);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TwoLineHolder tlh = (TwoLineHolder) viewHolder;
        String[] keys = this.columnKeys;
        try {
            // Values that are not CharSequences throw into the catch, and the recycled row then
            // keeps whatever text it held before.
            HashMap row = (HashMap) this.rows.get(position);
            tlh.value.setText((CharSequence) row.get(keys[0]));
            tlh.label.setText((CharSequence) row.get(keys[1]));
        } catch (Exception ex) {
            AppHelper.logException("onBindViewHolder ", ex, MessageListAdapter.class.getSimpleName());
        }
    }
}
