/*
 * One listener serves three expandable lists, and kind decides how target is cast and what a group
 * tap does. Kind 0 opens a customer-details dialog for the tapped order of a return report. Kind 1
 * toggles an inline keypad for a stock-take item, tracking the open group in the screen's
 * openedGroupIndex, where -1 means none. Any other kind forwards to EmptiesReturnActivity's shared
 * handler. Kind 0 returns false so the list still expands or collapses by default; the others
 * return true and manage expansion themselves.
 */
package app.ui4;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.model.OrderLine2;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.structures.ItemDescription;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("ALL")
public final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    /**
     * kind must match the type of target, otherwise the cast throws; only kind 0 catches that.
     */
    public final int kind;
    public final Object target;

    public GroupClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        switch (kind) {
            case 0: try {
                    ReturnReportFragment f = (ReturnReportFragment) target;
                    ArrayList<ItemDescription> items = new ArrayList<>();

                    // Group rows are string maps; keys[3] holds the order number, and a
                    // non-numeric value throws, is logged, and no dialog opens.
                    HashMap<String, String> map = (HashMap<String, String>) f.items.get(groupPosition);
                    String orderId = map.get(f.keys[3]);
                    int orderNum = Integer.valueOf(orderId);

                    items = f.getReturnItems(orderNum);

                    FragmentManager m = f.getActivity().getSupportFragmentManager();
                    {
                        // The dialog receives the order's return items together with the whole
                        // group list and the tapped position.
                        DialogFragment d = CustomerDetailsDlgFragment.newInstance(items, f.items, groupPosition);
                        d.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ReportDlgFrament);
                        d.show(m, "CustDetailsFrgment");
                    }
                } catch (Exception ex) {
                    AppHelper.logException("onGroupClick", ex, GroupClickListener.class.getSimpleName());
                }

                return false;


            case 1: {
                final StockTakeV2 f = (StockTakeV2) target;

                // Items of itemType 1 only raise the upload alert; the keypad and open group are
                // left as they are.
                if (((OrderLine2) f.orderItems.get(groupPosition)).itemType == 1) {
                    f.displayItemUploadAlert();
                } else {
                    boolean editStockModeWithShowOpenedGroup = true;

                    // a scan selection keeps the currently opened group untouched
                    if (TransactionBaseV2.isScanSelected) {
                        editStockModeWithShowOpenedGroup = false;
                    }

                    if (editStockModeWithShowOpenedGroup) {
                        // same group is already open - just close it
                        if (f.openedGroupIndex == groupPosition) {
                            f.expandableList.collapseGroup(groupPosition);
                            f.openedGroupIndex = -1;
                            f.keypadLayout.setVisibility(View.GONE);
                            // The open entry is committed before the keypad closes, the same as
                            // when switching groups.
                            f.btnKeyPadOk(null);
                            return true;
                        }

                        // if some other group is opened before, then commit the group and close
                        if (f.openedGroupIndex != -1) {
                            // The commit runs while openedGroupIndex still names the previously
                            // open group.
                            f.btnKeyPadOk(null);
                            f.expandableList.collapseGroup(f.openedGroupIndex);
                            f.openedGroupIndex = -1;
                        }
                    }

                    f.hideKeyboard();

                    // Visibility is captured before openKeypadForItem runs, so the toggle below
                    // reflects the state the tap found.
                    int stat = f.keypadLayout.getVisibility();
                    f.openKeypadForItem(groupPosition);
                    f.onDataUpdated();

                    // The else branch is reachable only with a scan selection, because otherwise
                    // the same-group case already returned. For example, with group 3 open and a
                    // scan tap on 3: a hidden keypad expands 3 again, and a visible one resets the
                    // index to -1 and hides the keypad.
                    if (f.openedGroupIndex != groupPosition) {
                        f.expandableList.expandGroup(groupPosition);
                        f.openedGroupIndex = groupPosition;
                    } else {

                        if (stat == View.GONE) {
                            f.expandableList.expandGroup(groupPosition);
                            f.openedGroupIndex = groupPosition;
                        } else {
                            f.openedGroupIndex = -1;
                            f.keypadLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // Every path of kind 1 leaves the scan flag false; the early return happens only
                // when it was already false.
                TransactionBaseV2.isScanSelected = false;

                f.onBtnKeyPadLocationClick();
                return true;
            }


            default:
                // The fragment's items and selectedPosition are handed to the activity's handler
                // along with the tapped group.
                EmptiesReturnActivity.eventHandler.onGroupClick(expandableListView, ((EmptiesReturnFragment2) target).items, groupPosition, ((EmptiesReturnFragment2) target).selectedPosition);
                return true;
        }
    }

}
