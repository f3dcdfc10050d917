/*
 * Reacts to tab selection on the stock-take screen by posting the screen's refreshFilteredData to
 * its handler, so the refresh runs later rather than inside the callback; reselection and
 * unselection do nothing.
 */
package app.ui2;

import com.google.android.material.tabs.TabLayout;
import com.evdenor.xnapppresales.forms.StockTakeV2;

public final class StockTakeTabListener implements TabLayout.OnTabSelectedListener {
    public final StockTakeV2 screen;

    public StockTakeTabListener(StockTakeV2 screen_) {
        screen = screen_;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int currentTab = screen.stockTabs.getSelectedTabPosition();
        screen.handler.post(screen::refreshFilteredData);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
