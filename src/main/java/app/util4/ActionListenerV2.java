package app.util4;

import android.view.SubMenu;

/**
 * Toolbar actions of the summary screens (OrderSummaryV2): continue, status bar
 * toggle, and the toolbar's option sub-menu.
 */
public interface ActionListenerV2 {
    void onContinueRequested();

    void onToggleStatusbar();

    void onPrepareMenu(SubMenu menu);
}
