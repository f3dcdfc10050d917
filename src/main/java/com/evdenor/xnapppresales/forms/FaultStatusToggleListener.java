/*
 * Handles a tap on one fault row. It flips the fault's status between "0" and "1", swaps the
 * holder's icon to match, and stores the new status in AssetFaultMain.faultMap under the faultId.
 * It is debounced through DebouncedClickListener, so onItemClicked carries the work.
 */
package com.evdenor.xnapppresales.forms;

import android.view.View;

import com.evdenor.xnappsales.R;

import app.ui2.ItemRowHolder;
import app.ui5.DebouncedClickListener;

import java.util.HashMap;

public final class FaultStatusToggleListener extends DebouncedClickListener {

    public final FaultListAdapter adapter;
    public final int position;
    public final ItemRowHolder holder;

    public FaultStatusToggleListener(FaultListAdapter adapter, int position, ItemRowHolder holder) {
        super(0);
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onItemClicked(View view) {
        AssetFaultMain activity = this.adapter.activity;
        // Toggle the fault status between "0" and "1"
        if (((AssetFaultMain.FaultDetails) this.adapter.faults.get(this.position)).status.compareTo("0") == 0) {
            this.holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.gi_done));
            ((AssetFaultMain.FaultDetails) this.adapter.faults.get(this.position)).status = "1";
        } else {
            this.holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.gi_notdone));
            ((AssetFaultMain.FaultDetails) this.adapter.faults.get(this.position)).status = "0";
        }

        // Only the status is recorded. put replaces any earlier map for the same faultId, so
        // faultMap keeps the latest state of each fault.
        HashMap<String, String> values = new HashMap<>();
        values.put("Status", ((AssetFaultMain.FaultDetails) this.adapter.faults.get(this.position)).status);
        activity.faultMap.put(((AssetFaultMain.FaultDetails) this.adapter.faults.get(this.position)).faultId, values);
    }
}
