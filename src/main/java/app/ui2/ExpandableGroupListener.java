/*
 * Handles the expandable item list of the non-invoice empties return screen, plus row selection
 * for a filter dialog. Tapping the open group again closes it and its keypad, while tapping
 * another group collapses the previous one and opens the keypad on the new one. Collapse commits
 * the edited line, rounding and formatting its price and amounts, and expand labels the copy
 * button. The three group methods share the screen's openedGroupIndex, selectedGroupIndex, keypad
 * and footer, and each method casts activity to the type it needs.
 */
package app.ui2;

import android.view.View;
import android.widget.ExpandableListView;

import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnappsales.R;

import app.model.OrderLine2;
import app.data.LocationSettings;
import app.data.PromotionCalculator2;
import app.data.StartupLoader;
import app.ui5.RowActionListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.FilterAlertDialog;
import app.util4.MessageBuilder;

import java.util.ArrayList;

public final class ExpandableGroupListener implements RowActionListener {
    public final Object activity;

    public ExpandableGroupListener(Object activity) {
        this.activity = activity;
    }

    /**
     * Removing rows is not handled here; the call does nothing.
     */
    @Override
    public void removeItem(int position) {
    }

    @Override
    public void onRowSelected(int position) {
        // Valid only when activity is a FilterAlertDialog; the position is just stored on the
        // dialog.
        FilterAlertDialog dialog = (FilterAlertDialog) activity;
        dialog.selectedPosition = position;
    }

    public void onGroupClick(
            ExpandableListView expandableListView,
            ArrayList<OrderLine2> items,
            int groupPosition,
            int previouslySelectedPosition) {
        boolean isScanSelected;
        // If reading the static scan flag fails, the click is logged and ignored before any screen
        // state changes.
        try {
            ArrayList<?> cachedItems = NonInvoiceEmptiesReturnActivity.items;
            isScanSelected = TransactionBaseV2.isScanSelected;
        } catch (Exception e) {
            AppHelper.logException("initialize - setOnGroupClickListener", e, ExpandableGroupListener.class.getSimpleName());
            return;
        }
        NonInvoiceEmptiesReturnActivity screen = (NonInvoiceEmptiesReturnActivity) activity;
        try {
            // One-shot suppression: outside scan mode, a click on an already expanded group is
            // swallowed once when skipNextGroupClick is set, and the flag is cleared so the next
            // click goes through.
            boolean shouldSkipProcessing = !isScanSelected
                    && expandableListView.isGroupExpanded(groupPosition)
                    && screen.skipNextGroupClick;
            if (shouldSkipProcessing) {
                screen.skipNextGroupClick = false;
                return;
            }
            // The list and view are stored on the screen, and openedGroupIndex is seeded with the
            // previous selection, for the screen methods called below.
            screen.orderItems = items;
            screen.expandableList = expandableListView;
            screen.openedGroupIndex = previouslySelectedPosition;
            // Tapping the group already open closes the editor: openedGroupIndex becomes -1, the
            // keypad hides, the footer returns and btnKeyPadOk(null) runs. Example: previous 3 and
            // clicked 3 takes this branch.
            if (previouslySelectedPosition == groupPosition) {
                screen.openedGroupIndex = -1;
                screen.keypadLayout.setVisibility(View.GONE);
                screen.footerToolbar.setVisibility(View.VISIBLE);
                screen.btnKeyPadOk(null);
            } else {
                // With another group open, its calculator state is reset and it is collapsed
                // first; e.g. previous 2 and clicked 5 collapses group 2. A previous value of -1
                // means nothing was open.
                if (previouslySelectedPosition != -1) {
                    screen.resetCalculator();
                    expandableListView.collapseGroup(screen.openedGroupIndex);
                    screen.openedGroupIndex = -1;
                }
                screen.setupKeypadButtons(2);
                // Read before the keypad is shown, so it records whether the keypad was hidden
                // when the click arrived.
                boolean hadEmptyFragment = screen.keypadLayout.getVisibility() == View.GONE;
                // Scrolls the clicked group to the top of the list, one pixel above the top edge.
                expandableListView.setSelectionFromTop(groupPosition, -1);
                screen.selectedGroupIndex = groupPosition;
                screen.keypadLayout.setVisibility(View.VISIBLE);
                screen.footerToolbar.setVisibility(View.GONE);
                screen.resetCalculator();
                screen.keypadLayout.bringToFront();
                screen.processGroupExpand(groupPosition);
                // openedGroupIndex is -1 on entering this branch. It can only equal this group
                // if one of the screen calls above set it.
                if (screen.openedGroupIndex == groupPosition) {
                    // A hidden keypad on entry means the group is expanded and recorded as open;
                    // otherwise the keypad is closed again and no group stays recorded as open.
                    if (hadEmptyFragment) {
                        expandableListView.expandGroup(groupPosition);
                        screen.openedGroupIndex = groupPosition;
                    } else {
                        screen.openedGroupIndex = -1;
                        screen.keypadLayout.setVisibility(View.GONE);
                        screen.footerToolbar.setVisibility(View.VISIBLE);
                    }
                } else {
                    expandableListView.expandGroup(groupPosition);
                    screen.openedGroupIndex = groupPosition;
                }
                // Receives both the new and previous positions, after the expand state is settled.
                NonInvoiceEmptiesReturnActivity.updateFragSelectedPos(screen, groupPosition, previouslySelectedPosition);
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so screen state may be left partway updated.
            AppHelper.logException("initialize - setOnGroupClickListener", e, ExpandableGroupListener.class.getSimpleName());
        }
    }

    /**
     * Commits the line at groupPosition when its group closes; -1 means no line, so only the final
     * reset runs.
     */
    public void onGroupCollapse(int groupPosition, ArrayList<OrderLine2> items) {
        NonInvoiceEmptiesReturnActivity screen = (NonInvoiceEmptiesReturnActivity) activity;
        try {
            screen.expandingGroup = false;
            if (groupPosition != -1) {
                OrderLine2 item = items.get(groupPosition);
                // Only a positive price is committed; a negative quantity is first passed to
                // updateReturnQuantities with zero values, and the unit of measure is recomputed
                // from the quantity.
                if (item.price > 0) {
                    if (item.quantity < 0) {
                        NonInvoiceEmptiesReturnActivity.updateReturnQuantities(screen, 0.0D, item, 0.0D);
                    }
                    item.autoUom = item.selectedUom = AppHelper.getAutoUomForDetail(
                            screen, item, item.quantity, item.autoUom);
                    screen.validatePriceChange(item, groupPosition, true);
                    // The price is rounded and then formatted, both with StartupLoader.version,
                    // and the amount texts are rebuilt so the row matches the stored numbers.
                    item.priceText =
                            AppUtils.formatDouble(
                                    AppUtils.roundDecimal(
                                            item.price, StartupLoader.version),
                                    StartupLoader.version);
                    item.previousAmount = item.currentAmount;
                    item.amountText = AppUtils.formatDouble(item.amount, StartupLoader.version);
                    item.netAmountText =
                            AppUtils.formatDouble(
                                    item.netAmount,
                                    StartupLoader.version);
                    screen.onDataUpdated();
                } else {
                    // A zero or negative price cannot be committed: the user is told, the quantity
                    // is zeroed and the unit of measure recomputed for zero before the fragment
                    // refreshes.
                    MessageBuilder.create(screen, 0, 2, screen.getString(R.string.Msg_ItemPriceNotAvailable)).show();
                    item.quantity = 0.0D;
                    item.autoUom = item.selectedUom = AppHelper.getAutoUomForDetail(
                            screen, item, 0.0D, null);
                    screen.refreshFrag();
                }
                // Runs after either branch whenever the default unit setting is above zero.
                if (LocationSettings.defaultUomSetting > 0.0F) {
                    PromotionCalculator2.setDefaultUomQty(
                            PromotionCalculator2.app, item);
                }
                screen.onDataUpdated();
            }
            // Reset even when groupPosition is -1, so the next keypad entry starts empty with no
            // group open.
            screen.currentValue = "";
            ArrayList<?> cachedItems = NonInvoiceEmptiesReturnActivity.items;
            screen.openedGroupIndex = -1;
        } catch (Exception e) {
            AppHelper.logException("setOnGroupCollapseListener", e, ExpandableGroupListener.class.getSimpleName());
        }
    }

    public void onGroupExpand(int groupPosition, ArrayList<OrderLine2> groupItemsHolders) {
        NonInvoiceEmptiesReturnActivity screen = (NonInvoiceEmptiesReturnActivity) activity;
        try {
            ArrayList<?> cachedItems = NonInvoiceEmptiesReturnActivity.items;
            screen.selectedGroupIndex = groupPosition;
            OrderLine2 items = groupItemsHolders.get(groupPosition);
            // The button reads Clear when the line already has a positive quantity, and Copy for
            // zero or negative.
            if (items.quantity > 0) {
                screen.copyButton.setText(
                        screen.getString(R.string.MenuBtnText_Clear));
            } else {
                screen.copyButton.setText(
                        screen.getString(R.string.MenuBtnText_Copy));
            }
        } catch (Exception e) {
            AppHelper.logException("onGroupExpand", e, ExpandableGroupListener.class.getSimpleName());
        }
    }
}
