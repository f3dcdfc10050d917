/*
 * Handles a tap on one of a customer row's quick-action buttons. The actionType passed in picks
 * order (0), collection (1), return (2) or edit (any other value). Each branch logs the same
 * analytics event and sets exactly one of the four static action flags on CustomerSelectionBase.
 * It also copies the row adapter's readOnly value into the static isUnplannedOrNew, clears
 * performClick on the activity, and only then navigates to the operation menu for the customer.
 */
package app.ui5;

import app.analytics.AnalyticsHelper;
import app.ui2.CollectWrapper;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.structures.CustomerDetails;

public final class QuickActionTask extends DebouncedClickListener {
    public final CollectWrapper adapter;
    public final CustomerViewHolder parent;
    public final CustomerDetails details;
    public final int actionType;

    public QuickActionTask(CustomerViewHolder parent, CollectWrapper adapter, CustomerDetails details, int head, int actionType) {
        super(1);
        this.actionType = actionType;
        this.parent = parent;
        this.adapter = adapter;
        this.details = details;
    }

    @Override
    public void onCustomViewClicked() {
        CustomerDetails details = this.details;
        CollectWrapper adapter = this.adapter;
        // The readOnly flag of the row holder's own adapter, not of the CollectWrapper, decides
        // isUnplannedOrNew.
        boolean myUnplannedRoute = this.parent.adapter.readOnly;
        switch (actionType) {

            case 0: {
                try {
                    AnalyticsHelper.logEvent("customer_selection_quick_actions");
                    // All four flags are written, so no flag from an earlier action stays set
                    // alongside the new one.
                    CustomerSelectionBase.isCollectionAction = false;
                    CustomerSelectionBase.isOrderAction = true;
                    CustomerSelectionBase.isReturnAction = false;
                    CustomerSelectionBase.isEditAction = false;
                    // adapter.block must be a CustomerSelectionV2; any other type throws
                    // ClassCastException, which is caught and logged, and no navigation happens.
                    CustomerSelectionV2 activity = (CustomerSelectionV2) adapter.block;
                    activity.performClick = false;
                    CustomerSelectionV2.isUnplannedOrNew = myUnplannedRoute;
                    CustomerSelectionV2.navigateToOperationMenu(activity, details);
                } catch (Exception e) {
                    // Each branch logs under the CollectWrapper class name, with its own action
                    // label.
                    AppHelper.logException("onOrderClick", e, CollectWrapper.class.getSimpleName());
                }
                break;
            }
            case 1: {
                try {
                    AnalyticsHelper.logEvent("customer_selection_quick_actions");
                    CustomerSelectionBase.isCollectionAction = true;
                    CustomerSelectionBase.isOrderAction = false;
                    CustomerSelectionBase.isReturnAction = false;
                    CustomerSelectionBase.isEditAction = false;
                    CustomerSelectionV2 activity = (CustomerSelectionV2) adapter.block;
                    activity.performClick = false;
                    CustomerSelectionV2.isUnplannedOrNew = myUnplannedRoute;
                    CustomerSelectionV2.navigateToOperationMenu(activity, details);
                } catch (Exception e) {
                    AppHelper.logException("onCollectionClick", e, CollectWrapper.class.getSimpleName());
                }
                break;
            }
            case 2: {
                try {
                    AnalyticsHelper.logEvent("customer_selection_quick_actions");
                    CustomerSelectionBase.isCollectionAction = false;
                    CustomerSelectionBase.isOrderAction = false;
                    CustomerSelectionBase.isReturnAction = true;
                    CustomerSelectionBase.isEditAction = false;
                    CustomerSelectionV2 activity = (CustomerSelectionV2) adapter.block;
                    activity.performClick = false;
                    CustomerSelectionV2.isUnplannedOrNew = myUnplannedRoute;
                    CustomerSelectionV2.navigateToOperationMenu(activity, details);
                } catch (Exception e) {
                    AppHelper.logException("onReturnClick", e, CollectWrapper.class.getSimpleName());
                }
                break;
            }
            // Any actionType other than 0, 1 or 2 falls through to edit. Here isUnplannedOrNew is
            // set before isEditAction, yet every value is in place before navigation, as in the
            // other branches.
            default: {
                try {
                    AnalyticsHelper.logEvent("customer_selection_quick_actions");
                    CustomerSelectionBase.isCollectionAction = false;
                    CustomerSelectionBase.isOrderAction = false;
                    CustomerSelectionBase.isReturnAction = false;
                    CustomerSelectionV2.isUnplannedOrNew = myUnplannedRoute;
                    CustomerSelectionBase.isEditAction = true;
                    CustomerSelectionV2 activity = (CustomerSelectionV2) adapter.block;
                    activity.performClick = false;
                    CustomerSelectionV2.navigateToOperationMenu(activity, details);
                } catch (Exception e) {
                    AppHelper.logException("onEditClick", e, CollectWrapper.class.getSimpleName());
                }
                break;
            }
        }


    }
}
