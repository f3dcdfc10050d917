/*
 * Handles a tap on one checklist row. It flips that entry's status between "0" and "1" and swaps
 * the row icon to match. It then records the entry's remarks, reason and new status in
 * CheckList.detailsCache under its checkListId. The entry is read through the adapter's items
 * list, so the change is shared with the adapter's next bind.
 */
package com.evdenor.xnapppresales.forms;

import android.view.View;
import android.widget.ImageView;

import com.evdenor.xnappsales.R;

import java.util.HashMap;

public final class CheckListStatusToggleListener implements View.OnClickListener {

    public final CheckListAdapter adapter;
    public final int position;
    public final ImageView icon;

    public CheckListStatusToggleListener(CheckListAdapter adapter, int position, ImageView icon) {
        this.adapter = adapter;
        this.position = position;
        this.icon = icon;
    }

    @Override
    public final void onClick(View view) {
        CheckList checkList = this.adapter.checkList;
        // Toggle the check list status between "0" and "1"
        if (((CheckList.CheckListDetailsClass) this.adapter.items.get(this.position)).status.compareTo("0") == 0) {
            this.icon.setImageDrawable(checkList.getResources().getDrawable(R.drawable.gi_done));
            ((CheckList.CheckListDetailsClass) this.adapter.items.get(this.position)).status = "1";
        } else {
            this.icon.setImageDrawable(checkList.getResources().getDrawable(R.drawable.gi_notdone));
            ((CheckList.CheckListDetailsClass) this.adapter.items.get(this.position)).status = "0";
        }

        // A fresh map is built on each tap. put replaces any earlier entry for the same
        // checkListId, so the cache holds only the latest state of each item.
        HashMap<String, String> values = new HashMap<>();
        values.put("Remarks", ((CheckList.CheckListDetailsClass) this.adapter.items.get(this.position)).remarks);
        values.put("Reason", ((CheckList.CheckListDetailsClass) this.adapter.items.get(this.position)).reason);
        values.put("Status", ((CheckList.CheckListDetailsClass) this.adapter.items.get(this.position)).status);
        checkList.detailsCache.put(((CheckList.CheckListDetailsClass) this.adapter.items.get(this.position)).checkListId, values);
    }
}
