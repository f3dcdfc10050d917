/*
 * Row-click handler shared by two screens, chosen by mode. Mode 0 expands an Empties row only when
 * that screen allows it. Any other mode runs the CollectionsV2 invoice logic. Depending on route
 * settings and static screen flags, it either toggles a checkbox, refuses the selection with a
 * message, or selects the invoice for allocation. That allocation step shows the keypad,
 * recalculates balances and allocates the row. It always refreshes the select-all state at the
 * end.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.data.RouteSettings;
import app.model2.OrderLine;
import app.print.DbCommon;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.Empties;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

public final class ItemClickHandler6 extends RowClickListener {
    public final int mode;

    public final VelmetixBaseActivity activity;

    public ItemClickHandler6(final int mode, final VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onRowClick(final AdapterView adapterView, final View view, final int n) {
        final VelmetixBaseActivity activity = this.activity;

        switch (this.mode) {
            case 0: {
                final Empties empties = (Empties) activity;
                try {
                    // A row expands only outside summary mode and with no pending items. Any other
                    // click clears the selection to -1.
                    if (!empties.isSummaryMode && empties.pendingItems.isEmpty()) {
                        empties.selectedPosition = n;
                        Empties.processExpand(empties, n);
                    } else {
                        empties.selectedPosition = -1;
                    }
                } catch (Exception ex) {
                    AppHelper.logException("OnItemClickListener", ex, ItemClickHandler6.class.getSimpleName());
                }
                break;
            }
            default: {
                // Selection mode holds when collectionType is not 2 and either chequeOption is 0
                // or allocation mode is off. Otherwise the click goes to the allocation path
                // below.
                final boolean selectionMode = RouteSettings.collectionType != 2 && (RouteSettings.chequeOption == 0 || !CollectionsV2.allocationMode);
                final CollectionsV2 collectionsV2 = (CollectionsV2) activity;
                if (selectionMode) {
                    // This reduces to collectionType 0 together with either invoiceSelection 0 or
                    // no on-account payment. Collection type 1, or on-account payment with
                    // invoiceSelection set, takes the else branch.
                    if (RouteSettings.invoiceSelection == 0 && RouteSettings.collectionType == 0 || (!CollectionsV2.onAccountPayment && RouteSettings.collectionType == 0)) {
                        final OrderLine orderLine = (OrderLine) collectionsV2.invoiceList.get(n);
                        // The current selected state comes from filteredList when it is non-empty,
                        // otherwise from invoiceList. An unselected row is checked and a selected
                        // one is unchecked.
                        if (!(boolean) ((collectionsV2.filteredList.size() > 0) ? Boolean.valueOf(((OrderLine) collectionsV2.filteredList.get(n)).selected) : Boolean.valueOf(orderLine.selected))) {
                            CollectionsV2.setOnCheckboxClick(collectionsV2, true, n);
                        } else {
                            CollectionsV2.setOnCheckboxClick(collectionsV2, false, n);
                        }
                        collectionsV2.invoiceAdapter.notifyDataSetChanged();
                    } else {
                        // The row is forced unchecked. The on-account message takes precedence,
                        // and type 1 without on-account gets the FIFO message.
                        collectionsV2.applyCheckBoxState(n, false, false);
                        if (CollectionsV2.onAccountPayment)
                            MessageBuilder.create(collectionsV2, 0, 1, collectionsV2.getString(R.string.Msg_OnAccount)).show();
                        else if (RouteSettings.collectionType == 1)
                            MessageBuilder.create(collectionsV2, 0, 1, collectionsV2.getString(R.string.Msg_FIFO)).show();
                    }
                } else if (!DbCommon.isPdcAvailable(collectionsV2, ((OrderLine) (collectionsV2.filteredList.size() > 0 ? collectionsV2.filteredList : collectionsV2.invoiceList).get(n)).invoiceNumber, ((OrderLine) (collectionsV2.filteredList.size() > 0 ? collectionsV2.filteredList : collectionsV2.invoiceList).get(n)).invoicePrefix)) {
                    // This point is reached only when DbCommon reports no PDC for the row's
                    // invoice. With payment entries already present, the reset dialog is offered
                    // instead of allocating.
                    if (CollectionsV2.paymentEntries.size() > 0) {
                        collectionsV2.showResetDialog(false);
                    } else {
                        collectionsV2.hideKeyboard();
                        final OrderLine orderLine2 = (OrderLine) (collectionsV2.filteredList.size() > 0 ? collectionsV2.filteredList : collectionsV2.invoiceList).get(n);
                        // A positive price shows the keypad and hides the footer. A price of zero
                        // or less hides the keypad only if it is currently showing.
                        if (collectionsV2.keypadLayout != null && orderLine2.price > 0.0) {
                            collectionsV2.keypadLayout.setVisibility(View.VISIBLE);
                            collectionsV2.footerToolbar.setVisibility(View.GONE);
                        } else if (collectionsV2.keypadLayout != null && orderLine2.price <= 0.0 && collectionsV2.keypadLayout.getVisibility() == View.VISIBLE) {
                            collectionsV2.keypadLayout.setVisibility(View.GONE);
                        }
                        collectionsV2.applyCheckBoxState(n, !orderLine2.selected, false);
                        // The balance is recalculated against the invoiceList entry at
                        // lastCheckedIndex before the new row is allocated. This is skipped when
                        // nothing was checked before (-1) or when chequeOption is 2.
                        if (collectionsV2.lastCheckedIndex != -1 && RouteSettings.chequeOption != 2)
                            collectionsV2.updateBalanceCalculation(n, (OrderLine) collectionsV2.invoiceList.get(collectionsV2.lastCheckedIndex));
                        collectionsV2.allocateSelectedRow(n, orderLine2, true);
                    }
                } else {
                    MessageBuilder.create(collectionsV2, 0, 3, collectionsV2.getString(R.string.Msg_PDCAvailable)).show();
                }
                // This runs after every click in this mode, whichever branch was taken.
                collectionsV2.refreshSelectAllState();
                break;
            }
        }
    }
}
