/*
 * Routes an expandable list's group clicks to one of four hosts by the kind given at construction,
 * casting owner to that host type and reading or changing its fields directly. The host passed
 * must match kind, or the cast throws. Kind 0 opens an invoice report for the tapped row, kind 1
 * guards a discount form, kind 2 keeps a single group open by hand, and other kinds hand the click
 * to a shared listener.
 */
package app.ui4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import com.evdenor.xnapppresales.forms.InvoiceReportActivity;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnapppresales.forms.inventory.VanSpoil;
import com.evdenor.xnappsales.R;

import app.ui2.ExpandableGroupListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One group-click listener for four hosts, chosen by kind: 0 ReportsOrderFragment, 1 SpotDiscount,
 * 2 VanSpoil, any other EmptiesReturnFragment3. Returning true consumes the click, so the list does not toggle
 * the group itself.
 */
public final class GroupClickHandler implements ExpandableListView.OnGroupClickListener {

    public final Object owner;
    public final int kind;

    public GroupClickHandler(Object host, int variant) {
        this.kind = variant;
        this.owner = host;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int index, long j) {
        boolean handled = false;
        Object host = owner;
        switch (kind) {
            case 0:
                ReportsOrderFragment reportsOrderFragment = (ReportsOrderFragment) host;
                String[] mapKeys = reportsOrderFragment.summaryKeys;
                try {
                    // Each summary row is a HashMap keyed by summaryKeys. The value at key 3 must
                    // be a numeric string; otherwise parsing throws and the catch returns without
                    // opening anything.
                    int invoiceId = Integer.valueOf((String) ((HashMap) reportsOrderFragment.summaryRows.get(index)).get(mapKeys[3])).intValue();
                    Integer.valueOf((String) ((HashMap) reportsOrderFragment.summaryRows.get(index)).get(mapKeys[5])).getClass();
                    ReportsOrderFragment.loadInvoiceItems(reportsOrderFragment, invoiceId);
                    ArrayList summaryList = ReportsOrderFragment.loadInvoiceSummaryData(reportsOrderFragment);
                    // The value at key 6 selects which empties to load. String.valueOf turns a
                    // missing value into the text "null" rather than throwing.
                    ArrayList emptiesList = ReportsOrderFragment.loadEmptiesDetails(reportsOrderFragment, String.valueOf(((HashMap) reportsOrderFragment.summaryRows.get(index)).get(mapKeys[6])));
                    Intent intent = new Intent(reportsOrderFragment.getActivity(), (Class<?>) InvoiceReportActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", index);
                    bundle.putParcelableArrayList("list_items", summaryList);
                    bundle.putParcelableArrayList("empties_list_items", emptiesList);
                    // The whole row map is passed along as a Serializable, which HashMap is.
                    bundle.putSerializable("main_list_items", (Serializable) reportsOrderFragment.summaryRows.get(index));
                    intent.putExtras(bundle);
                    CommonMethods.startPendingIntent(reportsOrderFragment.getActivity(), intent, 0);
                    // Returning false lets the list still expand or collapse the group after the
                    // report is started.
                    return false;
                } catch (Exception e) {
                    AppHelper.logError("onGroupClick", e, GroupClickHandler.class.getSimpleName());
                    return false;
                }
            case 1:
                SpotDiscount spotDiscount = (SpotDiscount) host;
                // While isBusy is set, the click is consumed and a message is shown, so the group
                // cannot be toggled.
                if (spotDiscount.isBusy) {
                    MessageBuilder.create(spotDiscount, 0, 4, spotDiscount.getResources().getString(R.string.LblText_discount_applied)).show();
                    handled = true;
                } else {
                    // Otherwise the keyboard is hidden, the amount is cleared, and returning false
                    // lets the list toggle the group.
                    if (spotDiscount.getCurrentFocus() != null) {
                        ((InputMethodManager) spotDiscount.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(spotDiscount.getCurrentFocus().getWindowToken(), 0);
                    }
                    spotDiscount.amountEdit.setText("");
                }
                return handled;
            case 2:
                int scrollPosition = VanSpoil.scrollPosition;
                VanSpoil vanSpoil = (VanSpoil) host;
                if (vanSpoil.getCurrentFocus() != null) {
                    ((InputMethodManager) vanSpoil.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(vanSpoil.getCurrentFocus().getWindowToken(), 0);
                }
                // Expansion is tracked by hand in iOldGroupPosition, with -1 meaning none, so at most
                // one group is open. Every path returns true.
                int previousGroup = vanSpoil.iOldGroupPosition;
                // Tapping the group that is already open closes it and swaps the keypad for
                // nextFrame.
                if (previousGroup == index) {
                    vanSpoil.expandableList.collapseGroup(index);
                    vanSpoil.iOldGroupPosition = -1;
                    vanSpoil.keypadLayout.setVisibility(View.GONE);
                    vanSpoil.nextFrame.setVisibility(View.VISIBLE);
                    return true;
                }
                // A different open group is closed first, so only the tapped one can end up open.
                if (previousGroup != -1) {
                    vanSpoil.expandableList.collapseGroup(previousGroup);
                    vanSpoil.iOldGroupPosition = -1;
                }
                vanSpoil.selectItem(index);
                // selectItem may set iOldGroupPosition. If it already equals index, the group is
                // treated as closed instead of expanded.
                if (vanSpoil.iOldGroupPosition != index) {
                    vanSpoil.expandableList.expandGroup(index);
                    vanSpoil.iOldGroupPosition = index;
                    return true;
                }
                vanSpoil.iOldGroupPosition = -1;
                vanSpoil.keypadLayout.setVisibility(View.GONE);
                vanSpoil.nextFrame.setVisibility(View.VISIBLE);
                return true;
            default:
                // The static eventHandler is used without a null check, so it must be set before a
                // click of this kind arrives.
                ExpandableGroupListener expandableGroupListener = NonInvoiceEmptiesReturnActivity.eventHandler;
                EmptiesReturnFragment3 rowHolder2 = (EmptiesReturnFragment3) host;
                // The click is always consumed here, leaving expansion to the shared listener.
                expandableGroupListener.onGroupClick(expandableListView, rowHolder2.items, index, rowHolder2.selectedGroup);
                return true;
        }
    }
}
