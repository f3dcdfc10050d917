package app.util4;

import android.view.SubMenu;

/**
 * Toolbar, overflow-menu and confirmation actions of a summary screen (OrderSummaryV2).
 */
public interface ActionListenerV2 {

    void onContinueRequested();

    void onToggleStatusbar();

    void onPrepareMenu(SubMenu menu);

    void onOkClick(int actionId);

    void onCancelClick(int actionId);
}
