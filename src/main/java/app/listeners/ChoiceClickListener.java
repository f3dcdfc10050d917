/*
 * Handles debounced row taps for five screens, picking the behaviour by the mode given at
 * construction. The modes return a chosen norm from the invoice summary, check or uncheck a
 * collection invoice, focus a free-good row for keypad entry, flip a print report row's flag, or
 * toggle a chat group member. holder is cast to the activity or adapter each mode expects, item is
 * the row's data or view, and position indexes the list that mode works on. Both constructors pass
 * 0 to DebouncedClickListener, and the work happens in onItemClicked, which overrides that class's
 * method.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.chat.GroupListAdapter;
import app.data.PromotionCalculator;
import app.chat.ChatListItem;
import app.model2.OrderLine;
import app.print.DbCommon;
import app.ui2.CollectionsListAdapter;
import app.ui2.FreeGoodAdjustmentAdapter;
import app.ui2.RowViewHolder8;
import app.ui4.PrintListAdapter2;
import app.ui4.PrintReportFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.chat.ChatGroupCreation;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.FreeGoodAdjustment;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

public final class ChoiceClickListener extends DebouncedClickListener {

    /**
     * Selects the branch in onItemClicked. Values 0 to 3 are specific cases; any other value is
     * the chat member branch.
     */
    public final int mode;

    public final Object holder;
    public final Object item;
    /**
     * Row index into the list the mode works on; in mode 0 it is also returned to the caller as
     * the norm id.
     */
    public final int position;

    public ChoiceClickListener(BaseAdapter adapter, Object data, int position, int mode) {
        super(0);
        this.mode = mode;
        this.holder = adapter;
        this.item = data;
        this.position = position;
    }

    public ChoiceClickListener(Object holder, int position, Object data, int mode) {
        super(0);
        this.mode = mode;
        this.holder = holder;
        this.position = position;
        this.item = data;
    }

    @Override
    public final void onItemClicked(View v) {
        switch (mode) {
            case 0: {
                InvoiceSummaryV2 activity = (InvoiceSummaryV2) holder;
                // The earlier promotion calculation is cancelled before the choice is returned.
                new PromotionCalculator(activity).cancelPreviousPromotion();
                AppHelper.writeLogWithLevel(4, "Norm Clicked Finish - Category1", ChoiceClickListener.class.getSimpleName(), "NAV");
                Intent returnIntent = new Intent();
                // The caller receives result code 2 with the row position as normID and item,
                // which must be a String, as normCode.
                returnIntent.putExtra("normID", position);
                returnIntent.putExtra("normCode", (String) item);
                activity.setResult(2, returnIntent);
                activity.finish();
                break;
            }
            case 1: {
                CollectionsListAdapter adapter = (CollectionsListAdapter) holder;
                CollectionsV2 activity = adapter.collections;

                // Rows for which DbCommon.isPdcAvailable returns true cannot be toggled; the tap
                // only shows Msg_PDCAvailable.
                if (!DbCommon.isPdcAvailable(activity, ((OrderLine) activity.allInvoices.get(position)).invoiceNumber, ((OrderLine) activity.allInvoices.get(position)).invoicePrefix)) {
                    activity.hideKeyboard();

                    // -1 means no row was checked before. Otherwise the balance is recalculated
                    // against the last checked row, and the keypad panel is swapped back to the
                    // list.
                    if (activity.lastCheckedIndex != -1) {
                        activity.updateBalanceCalculation(position, (OrderLine) activity.allInvoices.get(activity.lastCheckedIndex));
                        if (activity.keypadLayout != null && activity.keypadLayout.getVisibility() == View.VISIBLE) {
                            activity.keypadLayout.setVisibility(View.GONE);
                            activity.footerToolbar.setVisibility(View.VISIBLE);
                        }
                    }

                    OrderLine data = (OrderLine) item;

                    // data.selected holds the state before the tap, so a selected row is unchecked
                    // and an unselected one checked. Allocation runs only when paymentEntries is
                    // null or empty.
                    if (data.selected) {
                        CollectionsV2.setOnCheckboxClick(activity, false, position);
                        if (CollectionsV2.paymentEntries == null || CollectionsV2.paymentEntries.size() == 0) {
                            activity.allocateUnselectedRow(position, data);
                        }
                    } else {
                        CollectionsV2.setOnCheckboxClick(activity, true, position);
                        if (CollectionsV2.paymentEntries == null || CollectionsV2.paymentEntries.size() == 0) {
                            activity.allocateSelectedRow(position, data, false);
                        }
                    }
                } else {
                    MessageBuilder.create(activity, 0, 3, activity.getString(R.string.Msg_PDCAvailable)).show();
                }
                break;
            }
            case 2: {
                FreeGoodAdjustmentAdapter adapter = (FreeGoodAdjustmentAdapter) holder;
                FreeGoodAdjustment activity = adapter.activity;

                EditText view = activity.findViewById(R.id.edtKeypadValue);
                // The keypad value is reset to 0 before the new group is chosen.
                view.setText("0");

                activity.selectedGroup = position;

                // Scrolls so the chosen row sits at the top of the list, offset by -1 pixel.
                activity.freeGoodListView.setSelectionFromTop(activity.selectedGroup, -1);
                RowViewHolder8 data = (RowViewHolder8) item;
                data.inputField.requestFocus();
                activity.focusedViewId = data.inputField.getId();
                // The keypad is shown and the footer hidden only after focus has moved to the
                // row's input and its id has been recorded.
                activity.keypadLayout.setVisibility(View.VISIBLE);
                activity.footerToolbar.setVisibility(View.GONE);
                break;
            }
            case 3: {
                PrintListAdapter2 adapter = (PrintListAdapter2) holder;
                PrintReportFragment handler = adapter.owner;

                HashMap<String, String> data = (HashMap<String, String>) item;
                // Column key 6 holds the row's flag as "1" or "0". The tap flips it, writes the
                // map back at position and passes it to updateMainList.
                boolean status = data.get(handler.columnKeys[6]).equals("1");
                int position = this.position;

                if (status) {
                    data.put(handler.columnKeys[6], "0");
                    handler.items.set(position, data);
                    // Unchecking a row leaves allSelected false and gives the logo view the
                    // rounded white background.
                    handler.allSelected = true;
                    handler.logoView.setBackgroundResource(R.drawable.rounded_white_bg_two);
                    handler.allSelected = false;
                    handler.updateMainList(data);
                } else {
                    data.put(handler.columnKeys[6], "1");
                    handler.items.set(position, data);
                    handler.updateMainList(data);
                }

                adapter.notifyDataSetChanged();

                break;
            }
            default: {
                GroupListAdapter adapter = (GroupListAdapter) holder;
                ChatGroupCreation activity = adapter.creationActivity;

                // Members can be toggled only when the screen was opened from the user list or the
                // current user created the group; otherwise the tap does nothing.
                if (activity.callingClass.equals("UserList") || activity.creatorCode.equals(activity.currentUserCode)) {
                    LinearLayout data = (LinearLayout) item;

                    // the tag holds the row's background colour as a boxed Integer and is compared by reference
                    Integer unselectedTag = -1;
                    // Color.WHITE is -1, so a row tagged WHITE below autoboxes to the same cached
                    // Integer and counts as unselected again. Color.LTGRAY lies outside the
                    // Integer cache, so an LTGRAY tag never matches.
                    if (data.getTag() == unselectedTag) {
                        int position = this.position;
                        // selectedMembers maps member id to name; the remove call below undoes
                        // this by id.
                        activity.selectedMembers.put(((ChatListItem) adapter.items.get(position)).id, ((ChatListItem) adapter.items.get(position)).name);
                        data.setBackgroundColor(Color.LTGRAY);
                        data.setTag(Color.LTGRAY);
                    } else {
                        activity.selectedMembers.remove(((ChatListItem) adapter.items.get(position)).id);
                        data.setBackgroundColor(Color.WHITE);
                        data.setTag(Color.WHITE);
                    }
                }
                break;
            }
        }
    }
}
