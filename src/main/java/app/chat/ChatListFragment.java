/*
 * Shows the chat list. Each time the fragment resumes it runs one SQL query that unions group
 * chats with private chats that have history, maps each row to a MessageRecord, and sets a new
 * ChatListAdapter2 on the list. filterChats narrows the list by sender name into filteredChats and
 * sets searching. The click and long-click listeners registered in onCreateView use searching to
 * decide which list a position refers to. formatTime turns a row's millisecond timestamp into the
 * time or date text the adapter shows.
 */
package app.chat;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.util4.AppHelper;

import com.evdenor.xnappsales.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatListFragment extends Fragment  {
	public ListView listView;
	public static int unreadColor;
	
	/**
	 * Set by onResume; list positions index this list while searching is false.
	 */
	public ArrayList<MessageRecord> allChats;
	/**
	 * Built by filterChats; list positions index this list while searching is true.
	 */
	public ArrayList<MessageRecord>  filteredChats;
	public Toolbar toolbar;
	
	/**
	 * Search
	 */
	public boolean searching = false;
	
	public ChatListFragment() {
		
	}
	
	
	/**
	 * Returns "" for 0 or on any error. Otherwise it compares the timestamp's day, reduced to
	 * dd/MM/yy, with today's. A message sent today at 14:05 gives "14:05"; one from any other day,
	 * past or future, gives its dd/MM/yy date.
	 */
	public static String formatTime(ChatListFragment fragment, long timestamp) {
		String date = "";
		try {
			if (timestamp != 0) {
				DateFormat timederct = new SimpleDateFormat("HH:mm");
				DateFormat datedirect = new SimpleDateFormat("dd/MM/yy");
				DateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				// Round-tripping through yyyy-MM-dd HH:mm:ss drops the milliseconds; only its
				// HH:mm part is used.
				Date dates = dateformat1.parse(dateformat1.format(new Date(timestamp)));
				Date times = datedirect.parse(datedirect.format(new Date(timestamp)));
				
				//For Date Is Not Today
				Date presentDate = datedirect.parse(datedirect.format(new Date(System.currentTimeMillis())));
				int dayComparison = times.compareTo(presentDate);
				
				//Set time for current date and date for previous dates
				date = (dayComparison != 0) ? datedirect.format(times) : timederct.format(dates);
			}
		} catch (Exception exception) {
			AppHelper.logException("setTime", exception, fragment.getClass().getSimpleName());
		}
		
		return date;
	}
	
	
	/**
	 * Filters the chat list by the given text
	 *
	 * @param text User input
	 */
	public final void filterChats(String text) {
		// searching is set first so the listeners switch to filteredChats, which is replaced with
		// a fresh list before the loop.
		searching = true;
		
		try {
			filteredChats = new ArrayList();
			for (int index = 0; index < allChats.size(); index++) {
				// The match ignores case. For sender "Delta", "DE", "de" and "De" all match.
				// An empty text matches every row.
				if ((((MessageRecord) allChats.get(index)).sender.toUpperCase().contains(text.toUpperCase())) || ((MessageRecord) allChats.get(index)).sender.toLowerCase().contains(text.toLowerCase())) {
					filteredChats.add((MessageRecord) allChats.get(index));
				}
			}
			ArrayList <MessageRecord>	filteredChats=this.filteredChats;
			listView.setAdapter(new ChatListAdapter2(this, getActivity(), filteredChats));
		} catch (Exception exception) {
			AppHelper.logException("searchList", exception, this.getClass().getSimpleName());
		}
	}
	
	
	@Override
	public final View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		String logtype = "NAV";
		
		AppHelper.writeLogWithLevel(4, "onCreateView", getClass().getSimpleName(), logtype);
		View view = inflater.inflate(R.layout.fragment_salesman, container, false);
		listView = (ListView)view.findViewById(R.id.lvRoute);
		// The toolbar belongs to the host activity, so this fragment must sit in one that has
		// toolbar_header. The listeners use it to collapse search.
		toolbar = ((Toolbar)getActivity().findViewById(R.id.toolbar_header));
		listView.setOnItemLongClickListener(new ChatItemLongClickListener2(this,0));
		listView.setOnItemClickListener(new ChatItemClickListener2(this,0));
		
		
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
		
		Cursor cursor = null;
		// Reloading here, unlike in onCreateView, refreshes unread counts and previews whenever
		// the fragment comes back into view.
		ChatDatabase chatDb = new ChatDatabase(getActivity());
		String chatHistoryTable = chatDb.chatHistoryTable;
		
		//Create ArrayList object
		final ArrayList chatList = new ArrayList();
		
		try {
			//Fetch chat info making joins with three tables: UserList, GroupList, ChatHistory
			String sqlQuery = "SELECT CG.GroupCode AS UserCode, CG.GroupName AS UserName,CG.GroupName AS UserNameA, " +
				"CG.Admin AS Admin, CG.Members AS Members, CG.MembersCode AS MembersCode, " +
				" CG.CreateDate AS CreateDate, 0 AS UserType, (SELECT COUNT(MessageReceivedID) FROM " + chatHistoryTable + " WHERE MessageStatus = 4 AND ChatType IN (4,5) AND ChatTo = CG.GroupCode) AS UnRead, " +
				" COALESCE(MAX(CH.ChatDateTime),CG.CreateDate) AS SortTime, COALESCE((SELECT Message FROM " + chatHistoryTable + " WHERE ChatType IN (4,5,3) AND ChatTo = CG.GroupCode ORDER BY ChatDateTime DESC LIMIT 1), '') AS Message, COALESCE((SELECT COALESCE(CurrentTimeMillis,0) FROM ChatHistory WHERE ChatType IN (4,5) AND ChatTo = CG.GroupCode ORDER BY ChatDateTime DESC LIMIT 1), '') AS CurrentTimeMillis FROM " + chatDb.groupTable + " AS CG " +
				"LEFT OUTER JOIN " + chatHistoryTable + " AS CH ON CG.GroupCode = CH.ChatTo " +
				" GROUP BY CG.GroupCode UNION " +
				"SELECT UL.UserCode, UL.UserName, UL.UserNameA, '' AS Admin, '' AS Members, '' AS MembersCode, '' AS CreateDate, UL.UserType, (SELECT COUNT(MessageReceivedID) FROM " + chatHistoryTable + " WHERE MessageStatus = 4 AND ChatType = 2 AND ChatFrom = UL.UserCode) AS UnRead, " +
				"COALESCE((SELECT ChatDateTime FROM " + chatHistoryTable + " WHERE ChatType IN (1,2) AND ChatFrom = UL.UserCode OR ChatTo = UL.UserCode ORDER BY ChatDateTime DESC LIMIT 1), '') AS SortTime, COALESCE((SELECT Message FROM " + chatHistoryTable + " WHERE ChatType IN (1,2) AND ChatFrom = UL.UserCode OR ChatTo= UL.UserCode ORDER BY ChatDateTime DESC LIMIT 1), '') AS Message, COALESCE((SELECT CurrentTimeMillis FROM " + chatHistoryTable + " WHERE ChatType IN (1,2) AND ChatFrom = UL.UserCode OR ChatTo= UL.UserCode  ORDER BY ChatDateTime DESC LIMIT 1), '') AS CurrentTimeMillis " +
				"FROM " + chatDb.userListTable + " AS UL " +
				"INNER JOIN " + chatHistoryTable + " AS CH ON CH.ChatType IN (1,2) AND (CH.ChatFrom = UL.UserCode OR ChatTo = UL.UserCode) " +
				"GROUP BY UL.UserName " +
				"ORDER BY SortTime DESC";
			
			// The group half gives UserType 0 and counts status-4 messages of type 4 or 5 sent to
			// the group as unread. It sorts by the latest message, or by the create date when
			// there is none. The private half fills the group-only columns with '' and counts
			// status-4, type-2 messages from the user. Both halves are ordered by SortTime, newest
			// first.
			cursor = chatDb.getRecords(sqlQuery);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					//Read chat info
					//Create MessageRecord object
					MessageRecord messageRecord = new MessageRecord();
					messageRecord.label = cursor.getString(cursor.getColumnIndex("UserCode"));
					messageRecord.sender = cursor.getString(cursor.getColumnIndex("UserName"));
					String groupAdmin = cursor.getString(cursor.getColumnIndex("Admin"));
					// Members is '' for private rows; the adapter and long-click listener use this
					// to tell them from groups.
					messageRecord.text = cursor.getString(cursor.getColumnIndex("Members"));
					String memberCodes = cursor.getString(cursor.getColumnIndex("MembersCode"));
					String createDate = cursor.getString(cursor.getColumnIndex("CreateDate"));
					//For private chat, this field denotes user type; For group chat, this denotes group type
					messageRecord.statusCode = cursor.getInt(cursor.getColumnIndex("UserType"));
					messageRecord.typeCode = cursor.getInt(cursor.getColumnIndex("UnRead"));
					String lastMessage = cursor.getString(cursor.getColumnIndex("Message"));
					// url carries the last message text, not a link; the adapter shows or
					// classifies it.
					messageRecord.url=lastMessage;
					String sortOrder = cursor.getString(cursor.getColumnIndex("SortTime"));
					messageRecord.timestamp = cursor.getLong(cursor.getColumnIndex("CurrentTimeMillis"));
					
					chatList.add(messageRecord);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppHelper.logException("loadChatGroup ", e, "");
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		// Assigned even after a failed query, so allChats holds whatever rows were read before the
		// error.
		this.allChats=chatList;
		listView.setAdapter(new ChatListAdapter2(this,getActivity(), chatList));
	}
	
	
}
