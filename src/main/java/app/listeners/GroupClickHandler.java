/*
 * Three of the four branches give an expandable list accordion behaviour. Tapping a group
 * collapses the one already open and then either opens the tapped group or, if it was the open
 * one, leaves all groups closed. Each screen keeps the open index in its own field, with -1
 * meaning none, and the fourth branch hands the tap to a shared handler. Every branch returns
 * true, which tells ExpandableListView the click is handled. Expansion therefore happens only
 * through the explicit collapseGroup and expandGroup calls here.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import app.ui2.EmptiesGroupListener;
import app.ui4.EmptiesReturnFragment;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.PromotionDetailsQualification;
import com.evdenor.xnapppresales.forms.inventory.LoadSheetAdj;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;
import com.evdenor.xnappsales.R;

public final class GroupClickHandler implements ExpandableListView.OnGroupClickListener {

    /**
     * 0 means undelivered orders, 1 promotion qualification, 2 load sheet adjustment, and anything
     * else empties return; target must be the matching screen.
     */
    public final int kind;
    public final Object target;

    public GroupClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        switch(kind) {
            case 0:
                final UnDeliveredOrder actUn = (UnDeliveredOrder) this.target;

                try {

                    // Example: with group 2 open, tapping 2 collapses it here, and the next test
                    // matches and only resets expandedGroup to -1, so it stays closed. Tapping 5
                    // instead collapses 2, loads and expands 5, and stores 5.
                    if (actUn.expandedGroup != -1) {
                        actUn.selectedChild = -1;
                        actUn.expandableListView.collapseGroup(actUn.expandedGroup);
                        actUn.expandedOnLoad = true;
                    }

                    if (actUn.expandedGroup == groupPosition && actUn.expandedOnLoad) {
                        if (actUn.expandedGroup != groupPosition && actUn.expandedOnLoad) {
                            actUn.expandableListView.collapseGroup(groupPosition);
                        } else {
                            actUn.expandedGroup = -1;
                        }

                    } else {
                        // Orders are loaded for the tapped customer before expanding, so the
                        // children exist. Entries must be TextEntry.
                        if (actUn.visibleCustomers != null) {

                            // The entry's label is the key handed to loadShowingOrders.
                            TextEntry customer = (TextEntry) actUn.visibleCustomers.get(groupPosition);
                            actUn.loadShowingOrders(customer.label);
                            actUn.adapter.notifyDataSetChanged();
                        }
                        actUn.expandableListView.expandGroup(groupPosition);
                        actUn.expandedOnLoad = true;
                        actUn.expandedGroup = groupPosition;
                    }
                } catch (Exception e){
                    // On any failure the tap is still consumed, and the expansion fields keep
                    // whatever values they had reached.
                    AppHelper.logException("setOnGroupClickListener", e, GroupClickHandler.class.getSimpleName());
                }
                return true;
            case 1:
                final PromotionDetailsQualification actPr = (PromotionDetailsQualification) this.target;
                // With group 1 open, tapping 1 closes it and stores -1; tapping 3 closes 1, opens
                // 3 and stores 3.
                if (actPr.selectedGroup != -1) {
                    actPr.listView.collapseGroup(actPr.selectedGroup);
                }
                if (actPr.selectedGroup != groupPosition) {
                    actPr.listView.expandGroup(groupPosition);
                    actPr.selectedGroup = groupPosition;
                } else {
                    actPr.selectedGroup = -1;
                }

                return true;
            case 2:
                final LoadSheetAdj ls = (LoadSheetAdj) this.target;

                if (ls.lastSelectedIndex != -1) {
                    ls.expandableList.collapseGroup(ls.lastSelectedIndex);
                }

                    // The keyboard opened from the search field is hidden on every group tap,
                    // whether the group opens or closes.
                    EditTextBackEvent et = ls.findViewById(R.id.etSearchText);
                    InputMethodManager imm = (InputMethodManager) ls.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                    if (ls.lastSelectedIndex != groupPosition) {
                        ls.expandableList.expandGroup(groupPosition);
                        ls.lastSelectedIndex = groupPosition;
                    } else {
                        ls.lastSelectedIndex = -1;
                        // Closing the open group also hides the keypad panel.
                        ls.keypadLayout.setVisibility(View.GONE);
                    }
                    // Called on both opening and closing, with the tapped position.
                    ls.expandItem(groupPosition);


                return true;
            default:
                // The handler is a static field on EmptiesReturnActivity and must be assigned
                // before any tap, or this throws NullPointerException. It receives the fragment's
                // list and its current expanded group.
                EmptiesGroupListener eventHandler = EmptiesReturnActivity.eventHandler;
                final EmptiesReturnFragment alpha = (EmptiesReturnFragment) this.target;
                eventHandler.onGroupClick(parent, alpha.emptiesList, groupPosition, alpha.expandedGroup);
                return true;
        }
    }
}
