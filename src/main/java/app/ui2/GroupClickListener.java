/*
 * Handles group clicks on an ExpandableListView for one of four screens, chosen by kind, by
 * casting owner to that screen and editing its public fields directly. Kinds 1 and 2 keep at most
 * one group expanded, with the screen's selected index at -1 meaning none, and a click on the open
 * group closes it. Kind 0 tracks its open group in openPortion in a similar way, and also swaps a
 * keypad panel for the footer toolbar and hides the soft keyboard. Any other kind loads detail
 * rows from the database into the screen's pendingItems and returns false, so the list still
 * applies its own expand handling. The other kinds return true and consume the click.
 */
package app.ui2;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import app.ui4.EmptiesSummaryFragment;
import app.ui4.ImagePopupData;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerMessage;
import com.evdenor.xnapppresales.forms.PremiumOrder;
import com.evdenor.xnapppresales.forms.info.Quota;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    /**
     * Selects the branch in onGroupClick: 0 for PremiumOrder, 1 for CustomerMessage, 2 for Quota,
     * and any other value for EmptiesSummaryFragment. owner must be an instance of the matching
     * type, or the cast throws ClassCastException when a group is clicked.
     */
    public final int kind;
    public final Object owner;

    /**
     * Takes the owner first and the kind second, the reverse of the field order.
     */
    public GroupClickListener(Object ref, int kind) {
        this.kind = kind;
        this.owner = ref;
    }
    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long id) {
        switch (kind) {
            case 0:
                PremiumOrder order = (PremiumOrder) owner;
                try {
                    // A click on the group that is already open clears openPortion, hides the
                    // keypad, shows the footer again and runs the keypad OK handler with a null
                    // view.
                    if (order.openPortion == position) {
                        order.openPortion = -1;
                        order.keypadLayout.setVisibility(View.GONE);
                        order.footerToolbar.setVisibility(View.VISIBLE);
                        order.btnKeyPadOk(null);
                    } else {
                        // A different group was open, so it is collapsed and openPortion is
                        // cleared before the new group is handled, which keeps a single open
                        // group.
                        if (order.openPortion != -1) {
                            order.listView.collapseGroup(order.openPortion);
                            order.openPortion = -1;
                        }
                        // Keyboard hiding has its own try, so a failure there is logged under the
                        // screen's name and the keypad still opens.
                        try {
                            if (order.getCurrentFocus() != null) {
                                InputMethodManager imm = (InputMethodManager) order.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(order.getCurrentFocus().getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            AppHelper.logException("hideSoftKeyboard", e, order.getClass().getSimpleName());
                        }
                        // The keypad visibility is read before the keypad is forced visible below,
                        // so the later branch can tell whether it was hidden before this click.
                        int status = order.keypadLayout.getVisibility();
                        // Scrolls so that the clicked group sits at the top of the list, offset by
                        // -1 pixel, and records the group as selectedPosition.
                        order.listView.setSelectionFromTop(position, -1);
                        order.selectedPosition = position;
                        order.keypadLayout.setVisibility(View.VISIBLE);
                        order.footerToolbar.setVisibility(View.GONE);
                        order.keypadLayout.bringToFront();
                        // Expansion only happens while isActive is set, and it is cleared
                        // afterwards.
                        if (order.isActive) {
                            order.processGroupExpand(position);
                            // openPortion is compared only after processGroupExpand has run. When
                            // it differs from the clicked group, that group is expanded and
                            // becomes the open one.
                            if (order.openPortion != position) {
                                order.listView.expandGroup(position);
                                order.openPortion = position;
                            } else {
                                // The same group is still marked open. If the keypad was GONE
                                // before this click, the group is expanded again; if it was
                                // already VISIBLE, this click closes the panel and clears
                                // openPortion.
                                if (status == View.GONE) {
                                    order.listView.expandGroup(position);
                                    order.openPortion = position;
                                } else {
                                    order.openPortion = -1;
                                    order.keypadLayout.setVisibility(View.GONE);
                                    order.footerToolbar.setVisibility(View.VISIBLE);
                                }
                            }
                            order.activePosition = position;
                            order.isActive = false;
                        }
                    }
                } catch (Exception e) {
                    // Any failure in this branch is logged, and the click is still consumed by
                    // returning true.
                    AppHelper.logException("initialize - setOnGroupClickListener", e, GroupClickListener.class.getSimpleName());
                }
                return true;
            case 1:
                CustomerMessage customerMessage = (CustomerMessage) owner;
                // The currently selected group is collapsed first. The clicked group is expanded
                // only if it was not that group, so a second click on the same group leaves every
                // group collapsed and selectedPosition at -1.
                if (customerMessage.selectedPosition != -1) {
                    customerMessage.expanableListView.collapseGroup(customerMessage.selectedPosition);
                }
                if (customerMessage.selectedPosition != position) {
                    customerMessage.expanableListView.expandGroup(position);
                    customerMessage.selectedPosition = position;
                } else {
                    customerMessage.selectedPosition = -1;
                }
                return true;
            case 2:
                Quota quota = (Quota) owner;
                // Uses the same one-open-group rule, tracked in selectedGroup. A click on group 3
                // while group 1 is open collapses 1 and expands 3; a second click on 3 collapses
                // it and sets -1.
                if (quota.selectedGroup != -1) {
                    quota.quotaList.collapseGroup(quota.selectedGroup);
                }
                if (quota.selectedGroup != position) {
                    quota.quotaList.expandGroup(position);
                    quota.selectedGroup = position;
                } else {
                    quota.selectedGroup = -1;
                }
                return true;
            default:
                EmptiesSummaryFragment emptiesSummaryFragment = (EmptiesSummaryFragment) owner;
                // Details are loaded only when emptiesDetails is null or empty; otherwise
                // pendingItems is left untouched. pendingItems is reset to an empty list here,
                // then replaced by whatever the query built, which is null when the cursor is
                // null.
                if (emptiesSummaryFragment.emptiesDetails == null || emptiesSummaryFragment.emptiesDetails.size() == 0) {
                    emptiesSummaryFragment.pendingItems = new ArrayList<>();
                    ArrayList<ImagePopupData> arrayList = null;
                    // The clicked group position indexes reportItems, and that item's type selects
                    // the rows of the detail query, so reportItems must follow the list's group
                    // order.
                    int i = ((ImagePopupData) emptiesSummaryFragment.reportItems.get(position)).type;
                    try {
                        String description = "ItemDescription";
                        String text = "ItemDescriptionA";
                        // Picks which description column feeds the popup: ItemDescription when the
                        // language is unset, empty or equal to the English label, and
                        // ItemDescriptionA for any other language.
                        if (!(AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(emptiesSummaryFragment.getString(R.string.LblText_English)))) {
                            description = "ItemDescriptionA";
                            text = "ItemDescription";
                        }

                        final Cursor c = emptiesSummaryFragment.dbHelper.queryEmptiesDetailSummary(i);

                        if (c != null) {
                            arrayList = new ArrayList<>();
                            if (c.moveToFirst()) {
                                do {
                                    // Columns are stored in ImagePopupData fields under other
                                    // names: issued quantity in index, item quantity in rank,
                                    // returned quantity in position, deposit rate in score,
                                    // thumbnail URL in subtitle and modified time in imageTitle.
                                    // Readers of pendingItems must use the same mapping.
                                    final ImagePopupData imagePopupData = new ImagePopupData();
                                    c.getInt(c.getColumnIndex("ItemNumber"));
                                    final String string = c.getString(c.getColumnIndex("ItemCode"));
                                    imagePopupData.label = string;
                                    final double double1 = c.getDouble(c.getColumnIndex("ItemPrice"));
                                    imagePopupData.total = double1;
                                    final String string2 = c.getString(c.getColumnIndex(description));
                                    imagePopupData.description = string2;
                                    c.getString(c.getColumnIndex(text));
                                    c.getString(c.getColumnIndex(text));
                                    final int int1 = c.getInt(c.getColumnIndex("IssuedQty"));
                                    imagePopupData.index = int1;
                                    final int int2 = c.getInt(c.getColumnIndex("ItemQuantity"));
                                    imagePopupData.rank = int2;
                                    final int int3 = c.getInt(c.getColumnIndex("ReturnedQty"));
                                    imagePopupData.position = int3;
                                    final double double2 = c.getDouble(c.getColumnIndex("Amount"));
                                    imagePopupData.amount = double2;
                                    final double double3 = c.getDouble(c.getColumnIndex("DepositRate"));
                                    imagePopupData.score = double3;
                                    final String string5 = c.getString(c.getColumnIndex("Thumbnail_ProductImageURL"));
                                    imagePopupData.subtitle = string5;
                                    final String string6 = c.getString(c.getColumnIndex("ModifiedDateTime"));
                                    imagePopupData.imageTitle = string6;
                                    final String string7 = c.getString(c.getColumnIndex("ProductImageURL"));
                                    imagePopupData.imageUrls = string7;
                                    arrayList.add(imagePopupData);
                                } while (c.moveToNext());
                            }
                        }
                        c.close();
                    } catch (Exception e2) {
                        AppHelper.logException("loadDetailsData", e2, emptiesSummaryFragment.getClass().getSimpleName());
                    }
                    emptiesSummaryFragment.pendingItems = arrayList;
                }
                // Returning false lets the ExpandableListView run its default expand or collapse
                // for this group after pendingItems has been set.
                return false;
        }
    }
}
