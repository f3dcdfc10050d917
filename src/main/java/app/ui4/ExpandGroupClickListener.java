/*
 * Handles group clicks for four different screens, choosing the branch by kind. Kind 0 opens a
 * customer details dialog from a sales report fragment. Kind 1 toggles a StockTake group together
 * with its keypad and footer. Kind 2 does the same for VanSpoilBatch, and any other kind toggles a
 * PromotionQualificationFragment group. Each branch casts target to its own type, so kind and
 * target must be passed as a matching pair. Kind 0 returns false so the list still runs its own
 * expand or collapse; every other branch returns true and handles expansion itself.
 */
package app.ui4;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.model.OrderLine2;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.forms.StockTake;
import com.evdenor.xnapppresales.forms.inventory.VanSpoilBatch;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ExpandGroupClickListener implements ExpandableListView.OnGroupClickListener {
    /**
     * Selects the switch branch and so the type that target is cast to.
     */
    public final int kind;
    public final Object target;

    public ExpandGroupClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                SalesReportFragment salesReportFragment = (SalesReportFragment) obj;
                try {
                    ArrayList arrayList = new ArrayList();
                    // Takes the row at groupPosition from reportRows, reads its value under
                    // columnKeys[3], parses it to an Integer and passes that to getOrderItems. A
                    // non-numeric value throws NumberFormatException, which the catch below logs.
                    arrayList = salesReportFragment.getOrderItems(Integer.valueOf((String) ((HashMap) salesReportFragment.reportRows.get(groupPosition)).get(salesReportFragment.columnKeys[3])));
                    FragmentManager fragmentManager = salesReportFragment.getActivity().getSupportFragmentManager();
                    ArrayList arrayList2 = salesReportFragment.reportRows;
                    DialogFragment customerDetailsDlgFragment = CustomerDetailsDlgFragment.newInstance(arrayList, arrayList2, groupPosition);
                    // Style 2 is DialogFragment.STYLE_NO_FRAME, combined with the report dialog
                    // theme.
                    customerDetailsDlgFragment.setStyle(2, R.style.ReportDlgFrament);
                    customerDetailsDlgFragment.show(fragmentManager, "CustDetailsFrgment");
                } catch (Exception e) {
                    AppHelper.logException("onGroupClick", e, ExpandGroupClickListener.class.getSimpleName());
                }
                // False leaves the click unconsumed, so ExpandableListView also toggles the group
                // by default.
                return false;
            case 1:
                StockTake stockTake = (StockTake) obj;
                // A locked line (lockStatus 1) only shows the cannot-edit dialog. The click is
                // still consumed and the scan flag is still reset.
                if (((OrderLine2) stockTake.visibleItems.get(groupPosition)).lockStatus == 1) {
                    stockTake.showCannotEditDialog();
                } else {
                    // Right after a scan match, the "tap the open group to close it" rule is
                    // skipped so the scanned group stays open.
                    if (!TransactionBase.scanFound) {
                        // Tapping the open group collapses it, hides the keypad and shows the
                        // footer. This early return skips the scanFound reset, but the flag is
                        // already false on this path.
                        if (stockTake.expandedGroupIndex == groupPosition) {
                            stockTake.groupList.collapseGroup(groupPosition);
                            stockTake.expandedGroupIndex = -1;
                            stockTake.keypadLayout.setVisibility(View.GONE);
                            stockTake.footerToolbar.setVisibility(View.VISIBLE);
                            return true;
                        }
                    }
                    // Hides the soft keyboard and drops focus before another group's editors take
                    // over.
                    if (stockTake.getCurrentFocus() != null) {
                        ((InputMethodManager) stockTake.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(stockTake.getCurrentFocus().getWindowToken(), 0);
                        stockTake.getCurrentFocus().clearFocus();
                    }
                    // The keypad visibility is read before onGroupChanged runs, since that call
                    // may change it. The value 8 compared below is View.GONE.
                    int apply = stockTake.keypadLayout.getVisibility();
                    stockTake.onGroupChanged(groupPosition);
                    // A different group expands and becomes current. The same group can only reach
                    // here after a scan: it is expanded again if the keypad was hidden; otherwise
                    // nothing is recorded as expanded and the keypad hides, without collapsing the
                    // group.
                    if (stockTake.expandedGroupIndex != groupPosition) {
                        stockTake.groupList.expandGroup(groupPosition);
                        stockTake.expandedGroupIndex = groupPosition;
                    } else if (apply == 8) {
                        stockTake.groupList.expandGroup(groupPosition);
                        stockTake.expandedGroupIndex = groupPosition;
                    } else {
                        stockTake.expandedGroupIndex = -1;
                        stockTake.keypadLayout.setVisibility(View.GONE);
                    }
                }
                // The scan flag covers only one click.
                TransactionBase.scanFound = false;
                return true;
            case 2:
                int previousSelection = VanSpoilBatch.selectedGroupIndex;
                VanSpoilBatch vanSpoilBatch = (VanSpoilBatch) obj;
                if (vanSpoilBatch.getCurrentFocus() != null) {
                    ((InputMethodManager) vanSpoilBatch.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(vanSpoilBatch.getCurrentFocus().getWindowToken(), 0);
                }
                // A second tap on the open group closes it and restores the footer.
                if (vanSpoilBatch.expandedGroup == groupPosition) {
                    vanSpoilBatch.listView.collapseGroup(groupPosition);
                    vanSpoilBatch.expandedGroup = -1;
                    vanSpoilBatch.keypadLayout.setVisibility(View.GONE);
                    vanSpoilBatch.footerToolbar.setVisibility(View.VISIBLE);
                } else {
                    // The open group closes first, as the Up/Down keys do, so only the keyed group
                    // is open.
                    if (vanSpoilBatch.expandedGroup != -1) {
                        // The open group is collapsed before selectItem runs.
                        vanSpoilBatch.listView.collapseGroup(vanSpoilBatch.expandedGroup);
                    }
                    vanSpoilBatch.selectItem(groupPosition);
                    // Checked after selectItem. If expandedGroup still differs, the tapped group
                    // expands and is recorded; otherwise no group is recorded and the keypad
                    // hides.
                    if (vanSpoilBatch.expandedGroup != groupPosition) {
                        vanSpoilBatch.listView.expandGroup(groupPosition);
                        vanSpoilBatch.expandedGroup = groupPosition;
                    } else {
                        vanSpoilBatch.expandedGroup = -1;
                        vanSpoilBatch.keypadLayout.setVisibility(View.GONE);
                        vanSpoilBatch.footerToolbar.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            default:
                PromotionQualificationFragment promotionQualificationFragment = (PromotionQualificationFragment) obj;
                // Closes the currently selected group first. With group 2 selected, a tap on 2
                // collapses it and leaves selectedGroup at -1; a tap on 5 collapses 2 and expands
                // 5.
                int i = promotionQualificationFragment.selectedGroup;
                if (i != -1) {
                    promotionQualificationFragment.listView.collapseGroup(i);
                }
                if (promotionQualificationFragment.selectedGroup != groupPosition) {
                    promotionQualificationFragment.listView.expandGroup(groupPosition);
                    promotionQualificationFragment.selectedGroup = groupPosition;
                } else {
                    promotionQualificationFragment.selectedGroup = -1;
                }
                return true;
        }
    }
}
