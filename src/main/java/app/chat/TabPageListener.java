/*
 * Listens for ViewPager page changes and asks ChatTabList to set up its toolbar whenever the first
 * page is selected; scroll events are ignored.
 */
package app.chat;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.chat.ChatTabList;

public final class TabPageListener implements ViewPager.OnPageChangeListener {
    public final ChatTabList tabs;

    public TabPageListener(ChatTabList p_tabs) {
        tabs = p_tabs;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        if (position == 0) {
            tabs.onToolbarSetup();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}
}
