/*
 * Hosts the chat tabs in a ViewPager with a sliding tab strip. Before the pager is built, onCreate
 * calls loadTabs to reconcile the local user table with the route list and to set the tab
 * counters. The indicator color is taken from the app theme and handed to the pager adapter.
 * Search and toolbar events are passed on to whichever tab fragment is showing, found by the tag
 * FragmentPagerAdapter gives each position. The group menu item opens ChatGroupCreation in
 * new-group mode.
 */
package com.evdenor.xnapppresales.chat;

import app.analytics.AnalyticsHelper;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.data.RouteSettings;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;

import java.util.ArrayList;

import app.error.ViewUtils2;

import app.ui5.ChatPagerAdapter;

import app.chat.ChatDatabase;
import app.chat.ChatListFragment;
import app.chat.ChatListItem;
import app.chat.FileStore;
import app.chat.SupervisorRouteFragment;
import app.chat.TabPageListener;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

public class ChatTabList extends VelmetixBaseFragmentActivity
{

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    /**
     * Set to 2 by loadTabs and passed to the pager adapter as its pageCount, so loadTabs must run
     * before the adapter is created.
     */
    public int initialTab=0;
    /**
     * Static, so the value is shared by every instance. loadTabs sets it to 1.
     */
    public static int loadedTab=0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
            if (AppUtils.markActivityLoaded(this))
            {
                finish();
                return;
            }
            setContentView(R.layout.activity_chat_tab_list);
            // Runs before the pager setup below because it sets initialTab, which the adapter
            // reads.
            loadTabs();

            setupToolbars(false, false, true, true, true,
                    null, new int[] {R.id.item_group, 102},
                    getString(R.string.Chat_Title));

            if (toolbar.getMenu().findItem(135) != null && toolbar.getMenu().findItem(135).isVisible()) {
                toolbar.getMenu().findItem(135).setVisible(false);
            }

            viewPager = (ViewPager) this.findViewById(R.id.pager_chat);
            tabLayout = (SlidingTabLayout) this.findViewById(R.id.sliding_tabs_chat);

            int color;
            //Tab background according to theme
            if (AppHelper.appTheme == 10)
                color = getResources().getColor(R.color.colorPrimaryDark_v2);
            else if (AppHelper.appTheme == 11)
                color = getResources().getColor(R.color.yellow);
            else if (AppHelper.appTheme == 12)
                color = getResources().getColor(R.color.amber);
            else {
                int[] attr = new int[] { android.R.attr.windowBackground };
                TypedArray typedArray;
                switch (AppHelper.appTheme) {
                    case 1:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_1, attr);
                        break;
                    case 2:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_2, attr);
                        break;
                    case 3:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_3, attr);
                        break;
                    case 4:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_4, attr);
                        break;
                    case 5:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_5, attr);
                        break;
                    case 6:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_6, attr);
                        break;
                    case 7:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_7, attr);
                        break;
                    case 8:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_8, attr);
                        break;
                    case 9:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_9, attr);
                        break;
                    case 10:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_10, attr);
                        break;
                    case 11:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_11, attr);
                        break;
                    case 12:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_12, attr);
                        break;
                    default:
                        typedArray = this.obtainStyledAttributes(
                                R.style.theme_velmetix_4, attr);
                        break;
                }
                // A style without windowBackground yields black, because Color.BLACK is the
                // default.
                color = typedArray.getColor(0, Color.BLACK);
                typedArray.recycle();
                // darken the theme background: scale V of HSV
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                // Scaling the HSV value to 80% darkens the color. Example: a background with value
                // 1.0 becomes 0.8, with hue and saturation unchanged.
                hsv[2] *= 0.8f; // value component
                color = Color.HSVToColor(hsv);
            }
            FragmentManager fm = getSupportFragmentManager();
            final ChatPagerAdapter vPagerAdapter = new ChatPagerAdapter(fm, 0);

            vPagerAdapter.tabList = this;
            vPagerAdapter.pageCount = initialTab;
            // The derived color is handed to the adapter through contactId and is also used below
            // as the tab indicator color.
            vPagerAdapter.contactId = color;
            //Pager stuff
            viewPager.setAdapter(vPagerAdapter);

            viewPager.setCurrentItem(0);
            // When chat is unavailable the pager jumps to position 2 instead of the first tab.
            if (!chatState.isChatAvailable()) {
                viewPager.setCurrentItem(2);
                getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_chat + ":" + viewPager.getCurrentItem());
            }

            //Tab UI setup
            tabLayout.setDividerColors(getResources().getColor(android.R.color.black));
            tabLayout.setSelectedIndicatorColors(color);
            tabLayout.tabLayoutResId = R.layout.custom_tab;
            tabLayout.tabTitleResId = R.id.customText;
            // The tab layout and title resource ids are assigned before setViewPager, which builds
            // the tabs from the adapter.
            tabLayout.setViewPager(viewPager);

            tabLayout.setOnPageChangeListener(new TabPageListener(this));
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());    // log it
        }
    }

    @Override
    public final void onToolbarSetup() {
        // FragmentPagerAdapter tags each page as "android:switcher:<pager id>:<position>". This
        // rebuilds that tag to find the visible fragment, which is then cast to ChatListFragment
        // and refreshed through onResume.
        String name = "android:switcher:" + R.id.pager_chat + ":" + viewPager.getCurrentItem();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);
        if (fragment != null) {
            ((ChatListFragment) fragment).onResume();
        }
    }

    @Override
    public final boolean handleMenuItem(MenuItem item) {
        int itemId = ViewUtils2.logItemClick(item, item.getTitle().toString());

        if (itemId == R.id.item_group) {
            Intent unreadChat = new Intent(this, ChatGroupCreation.class);
            unreadChat.putExtra("CallingClass", "UserList");
            unreadChat.putExtra("GroupCode", "");
            // "UserList" is not "ChatActivity", so ChatGroupCreation opens in new-group mode. The
            // empty group code is not read in that mode. Request code 1 is passed with the intent.
            CommonMethods.startPendingIntent(this, unreadChat, 1);

            return true;
        }

        // Returning false leaves other menu items to the caller.
        return false;
    }

    @Override
    public final void onDestroy()
    {
        AppUtils.removeLoadedActivity(this, "ChatTabList - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onSearchTextChanged(String searchText)
    {
        try
        {
            String name = "android:switcher:" + R.id.pager_chat + ":" + viewPager.getCurrentItem();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);

            if (fragment != null)
            {
                // Position 0 filters chats and position 1 filters supervisor routes. Other
                // positions ignore the search text.
                if (viewPager.getCurrentItem() == 0)
                    ((ChatListFragment) fragment).filterChats(searchText);
                else if (viewPager.getCurrentItem() == 1)
                    ((SupervisorRouteFragment) fragment).filterRoutes(searchText);
            }
        } catch (Exception ex) {
            AppHelper.logException("onBtnSearch", ex, getClass().getSimpleName());
        }
    }

    public final void loadTabs()
    {
        try {
            ChatDatabase database= chatState;
            ArrayList<ChatListItem> users=database.getContacts(false);
            if(users.size()>0)
            {
                // deleteTables runs once for each contact whose id contains the session tag, so
                // several matches trigger several calls.
                for(int i=0;i<users.size();i++)
                {
                    if(users.get(i).id.contains(MainMenu.sessionTag)){
                        chatState.deleteTables();
                    }
                }
            }

            // Store route users that are not in the database yet
            ArrayList<ChatListItem> routes= RouteSettings.getAllRouteDetails();
            ArrayList<ContentValues> allUsers=new ArrayList<>();
            if(routes.size()>0)
            {
                ContentValues cValues;
                for(int i=0;i<routes.size();i++)
                {
                    ChatDatabase empDb= chatState;
                    String ID=routes.get(i).id;
                    // Only routes whose type and id are not already stored are queued.
                    // insertBatchUsers is called whenever any routes exist, even if nothing was
                    // queued.
                    if(!empDb.userExists(routes.get(i).type,ID))
                    {
                        cValues = new ContentValues();
                        cValues.put("UserCode", routes.get(i).id);
                        cValues.put("UserName", routes.get(i).name);
                        cValues.put("UserNameA", routes.get(i).detail);
                        cValues.put("UserType", routes.get(i).type);
                        allUsers.add(cValues);
                    }
                }
                chatState.insertBatchUsers(allUsers);
            }
            FileStore store = FileStore.getInstance();
            // The store's extraction directory is reset each time the tabs load.
            store.extractDir = "";

            // Read by onCreate when it creates the pager adapter. If an exception is thrown
            // earlier in this method, both counters keep their previous values.
            initialTab=2;
            loadedTab=1;
        }
        catch (Exception e)
        {
            AppHelper.logException("loadTabs", e, getClass().getSimpleName());
        }
    }
}
