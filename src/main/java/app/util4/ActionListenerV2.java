package app.util4;

import android.view.SubMenu;

/**
 * Toolbar and confirmation-dialog actions of the summary screens (OrderSummaryV2): continue, status bar
 * toggle, the toolbar's option sub-menu, and the OK/Cancel answers of a confirmation by its action id.
 */
public interface ActionListenerV2 {
    void onContinueRequested();

    void onToggleStatusbar();

    void onPrepareMenu(SubMenu menu);

    void onOkClick(int actionId);

    void onCancelClick(int actionId);
}
