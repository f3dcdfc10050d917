/*
 * Flips one checklist item's status when its row's status area is tapped, swaps the row icon to
 * match, and records the new values in the fragment's pending updates. For example, an item with
 * status "0" becomes "1" and shows the done icon. pendingUpdates then maps its checklist id to its
 * remarks, its reason and "1". A second tap sets it back to "0" and replaces that entry.
 */
package com.evdenor.xnapppresales.fragment;

import android.view.View;
import android.widget.ImageView;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class CheckListStatusClickListener implements View.OnClickListener {
    public final CheckListAdapter adapter;
    public final int position;
    public final ImageView statusIcon;

    public CheckListStatusClickListener(CheckListAdapter checkListAdapter, int position2, ImageView imageView) {
        adapter = checkListAdapter;
        position = position2;
        statusIcon = imageView;
    }

    @Override
    public final void onClick(View view) {
        ArrayList arrayList;
        int i = position;
        // Any status other than "0" counts as done, so a tap on it sets "0".
        if(((CheckListFrag.CheckListDetailsClass) adapter.items.get(i)).status.compareTo("0") == 0){
            statusIcon.setImageDrawable(adapter.fragment.getResources().getDrawable(R.drawable.gi_done));
            arrayList = adapter.items;
            ((CheckListFrag.CheckListDetailsClass) arrayList.get(i)).status = "1";
        }else{
            statusIcon.setImageDrawable(adapter.fragment.getResources().getDrawable(R.drawable.gi_notdone));
            ((CheckListFrag.CheckListDetailsClass) adapter.items.get(i)).status = "0";
        }

        HashMap hashMap = new HashMap();
        hashMap.put("Remarks", ((CheckListFrag.CheckListDetailsClass) adapter.items.get(i)).remarks);
        hashMap.put("Reason", ((CheckListFrag.CheckListDetailsClass) adapter.items.get(i)).reason);
        hashMap.put("Status", ((CheckListFrag.CheckListDetailsClass) adapter.items.get(i)).status);
        // Keyed by checklist id, so repeated taps on one item leave only the latest values.
        adapter.fragment.pendingUpdates.put(((CheckListFrag.CheckListDetailsClass) adapter.items.get(i)).checkListId, hashMap);
    }
}
