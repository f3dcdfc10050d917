/*
 * Supplies the chat screen's tab pages. Position 0, and any position other than
 * ChatTabList.loadedTab, gets a new ChatListFragment, while loadedTab gets a
 * SupervisorRouteFragment. Titles follow the same split, with an empty title for other positions.
 * pageCount and contactId are public fields the caller sets before the pager asks for pages, and
 * tabList must be set before titles are requested because their text comes from its resources.
 */
package app.ui5;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evdenor.xnapppresales.chat.ChatTabList;
import com.evdenor.xnappsales.R;

import app.chat.ChatListFragment;
import app.chat.SupervisorRouteFragment;

public final class ChatPagerAdapter extends FragmentPagerAdapter {

    public int pageCount;
    public int contactId;

    public ChatTabList tabList;

    public ChatPagerAdapter( FragmentManager fm, int behavior ) {

        super(fm, behavior);
    }

    @Override public Fragment getItem( int position ) {

        Fragment fragment;

        // The contact id is written to the static ChatListFragment.unreadColor just before each
        // list fragment is built, so it is shared by every ChatListFragment instead of being
        // passed in that fragment's arguments.
        int _contactId = this.contactId;

        // Position 0 is tested first, so if loadedTab is also 0, page 0 is still a chat list and
        // gets the chats title.
        if ( position == 0 ) {
            fragment = new ChatListFragment();
            Bundle args = new Bundle();
            args.putString("msg", "ChatFrag, Instance 1");
            ChatListFragment.unreadColor = _contactId;
            fragment.setArguments(args);
        } else if ( position == ChatTabList.loadedTab ){
            fragment = new SupervisorRouteFragment();
            Bundle args = new Bundle();
            args.putString("msg", "ContactFrag");
            fragment.setArguments(args);
        } else {
            fragment = new ChatListFragment();
            Bundle args = new Bundle();
            args.putString("msg", "ChatFrag, Instance 1");
            ChatListFragment.unreadColor = _contactId;
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override public int getCount() {

        return pageCount;

    }

    @Override public CharSequence getPageTitle( int position ) {

        if ( position == 0 ) {

            return this.tabList.getResources().getString( R.string.Chat_TitleChats );

        } else if ( position == ChatTabList.loadedTab ){

            return this.tabList.getResources().getString( R.string.Chat_TitleContacts );

        } else {

            return "";
        }

    }
}
