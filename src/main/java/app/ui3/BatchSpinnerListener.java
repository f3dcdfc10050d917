/*
 * Keeps one list row's batch choice in step with its spinner. Each instance is bound at
 * construction to a row position and that row's view holder. Every selection writes the chosen
 * batch string into that row's map in the activity's returnItems under the "BatchCode" key, and
 * shows the same text in the holder's batch code view.
 */
package app.ui3;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public final class BatchSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final BatchListAdapter owner;
    public final int position;
    public final ReceiveListener holder;

    public BatchSpinnerListener(BatchListAdapter owner, int position, ReceiveListener holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int pos, long id) {
        BatchListAdapter ownerAdapter = owner;
        ((HashMap) ownerAdapter.activity.returnItems.get(position)).put(
                "BatchCode", (String) ownerAdapter.activity.batchAdapter.getItem(pos));
        holder.batchCodeView.setText((CharSequence) ownerAdapter.activity.batchAdapter.getItem(pos));
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        // When nothing is selected, the row falls back to the adapter's first batch entry, written
        // to the map and shown the same way as a real selection.
        BatchListAdapter ownerAdapter = owner;
        ((HashMap) ownerAdapter.activity.returnItems.get(position)).put(
                "BatchCode", (String) ownerAdapter.activity.batchAdapter.getItem(0));
        holder.batchCodeView.setText((CharSequence) ownerAdapter.activity.batchAdapter.getItem(0));
    }
}
