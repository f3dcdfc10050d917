/*
 * On collapse of group i, kind 0 clears the premium order's expanded flag, sets its collapsed flag
 * and reapplies its filter. Kind 1 recomputes the unit suffix of the i-th van spoil item and
 * refreshes the footer. The remaining kind forwards the collapse to a static event handler
 * together with the fragment's items.
 */
package app.ui2;

import android.widget.ExpandableListView;

import app.ui3.VanSpoilItem;
import app.ui4.EmptiesReturnFragment3;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.PremiumOrder;
import com.evdenor.xnapppresales.forms.inventory.VanSpoil;

/**
 * Group collapse listener; kind 0 serves the premium order, kind 1 the van spoil list,
 * any other kind the non-invoice empties return.
 */
public final class GroupCollapseListener2 implements ExpandableListView.OnGroupCollapseListener {

  public final int _kind;
  public final Object _target;

  public GroupCollapseListener2(Object target, int kind) { _kind = kind; _target = target; }

  @Override
  public void onGroupCollapse(int i) {

    switch (_kind) {
    case 0: {
      // Only this branch catches exceptions; errors in the other two reach the list view's caller.
      try {
        PremiumOrder _outer = (PremiumOrder) _target;
        _outer.isGroupExpanded = false;
        _outer.isGroupCollapsed = true;
        _outer.applyFilter();
      } catch (Exception ex) {
        AppHelper.logException(
            "setOnGroupCollapseListener", ex, GroupCollapseListener2.class.getSimpleName());
      }
    }
        break;
    case 1: {
      VanSpoil vanSpoil = (VanSpoil) _target;
      // The group position is used directly as an index into items, so groups and items must line
      // up one-to-one.
      VanSpoilItem vanSpoilItem = (VanSpoilItem) vanSpoil.items.get(i);
      String itemCode = vanSpoilItem.itemCode;
      double qty = vanSpoilItem.qty;
      String uom = vanSpoilItem.suffix;
      // The new suffix is derived from item code, quantity and current suffix, with zeros for the
      // other five arguments; the footer is refreshed afterwards.
      vanSpoilItem.suffix =
          AppHelper.getAutoUomCore((VanSpoil) _target, itemCode, 0, 0, 0, qty, 0, uom);
      vanSpoil.updateFooter();
    }
        break;
    default: {
      {
        NonInvoiceEmptiesReturnActivity
            .eventHandler.onGroupCollapse(
                i, ((EmptiesReturnFragment3) _target).items);
      }
    }
        break;
    }
  }
}
