/*
 * Handles a tap on a chat row by copying that row's data into the FileStore singleton and opening
 * ChatActivity. kind 0 reads MessageRecord rows from a ChatListFragment, using filteredChats while
 * searching and allChats otherwise. Any other kind reads ChatListItem rows from a
 * SupervisorRouteFragment, using filteredRoutes while filtering. Both paths then collapse an
 * expanded toolbar action view.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import app.data.LocationSettings;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.chat.ChatActivity;

public final class ChatItemClickListener2 extends RowClickListener {
/**
 * 0 means host is a ChatListFragment; any other value casts it to SupervisorRouteFragment.
 */
public final int kind;
public final Fragment host;


    public ChatItemClickListener2(Fragment host,int kind)
    {
	    this.kind =  kind;this.host=host;
    }
	
	@Override
	public final void onRowClick(AdapterView adapterView, View view, int position)
	{
		switch(kind)
		{
			case 0:
				
				ChatListFragment chatListFragment=(ChatListFragment) host;
				try {
					
					String userCode = "";
					if(chatListFragment.searching )
					{
						// position indexes the list currently shown, which is why searching
						// selects filteredChats. label becomes the chat target, sender becomes
						// archivePath, and text (the Members column, empty for a private chat in
						// ChatListFragment's query) becomes extractDir.
						userCode=((MessageRecord)chatListFragment.filteredChats.get(position)).label;
						FileStore.getInstance().archivePath = ((MessageRecord)chatListFragment.filteredChats.get(position)).sender;
						FileStore.getInstance().extractDir = ((MessageRecord)chatListFragment.filteredChats.get(position)).text;
					}
					else
					{
						userCode=((MessageRecord)chatListFragment.allChats.get(position)).label;
						FileStore.getInstance().archivePath = ((MessageRecord)chatListFragment.allChats.get(position)).sender;
						FileStore.getInstance().extractDir = ((MessageRecord)chatListFragment.allChats.get(position)).text;
					}
					
					// A row labelled "ALL", in any letter case, targets the current location code
					// instead of a user code.
					if (userCode.equalsIgnoreCase("ALL")) {
						FileStore.getInstance().outputName = LocationSettings.locationCode;
					} else {
						FileStore.getInstance().outputName = userCode;
					}
					
					//Open chat activity here
					
					Intent startChat = new Intent(chatListFragment.getActivity(), ChatActivity.class);
					// The Intent carries no extras, so the FileStore fields set above are the only
					// data handed to the chat screen and must be written before this call.
					CommonMethods.startPendingIntent(chatListFragment.getActivity(), startChat,0);
					if (chatListFragment.toolbar.hasExpandedActionView())
					{
						chatListFragment.toolbar.collapseActionView();
					}
				} catch (Exception exception) {
					AppHelper.logException("setOnItemClickListener",exception,ChatItemClickListener2.class.getSimpleName());
				}
				
				
				break;
			
			
			
			
			default:
				// This branch has no try/catch, so a failed cast or a bad index reaches the
				// caller. It sets archivePath and outputName, and clears extractDir so that no
				// earlier value is carried over.
				SupervisorRouteFragment supervisorRouteFragment=(SupervisorRouteFragment) host;
				String userCode = "";
				userCode= (supervisorRouteFragment.filtering) ? ((ChatListItem) supervisorRouteFragment.filteredRoutes.get(position)).id : ((ChatListItem) supervisorRouteFragment.routes.get(position)).id;
				FileStore.getInstance().archivePath = (supervisorRouteFragment.filtering) ? ((ChatListItem) supervisorRouteFragment.filteredRoutes.get(position)).name : ((ChatListItem) supervisorRouteFragment.routes.get(position)).name;
				FileStore.getInstance().extractDir = "";
				
				if (userCode.equalsIgnoreCase("ALL")) {
					FileStore.getInstance().outputName = LocationSettings.locationCode;
				} else {
					FileStore.getInstance().outputName = userCode;
				}
				
				//Open chat activity here
				
				Intent startChat = new Intent(supervisorRouteFragment.getActivity(), ChatActivity.class);
				CommonMethods.startPendingIntent(supervisorRouteFragment.getActivity(), startChat,0);
				if (supervisorRouteFragment.toolbar.hasExpandedActionView()) {
					supervisorRouteFragment.toolbar.collapseActionView();
				}break;
		}
	}
    
}
