/*
 * Stores chat messages, chat groups, per-receiver message statuses and a user list in a local
 * SQLite file. It offers insert, update, delete and query helpers over those four tables. Most
 * methods put a handle from getWritableDatabase into the shared db field, then run ContentValues
 * operations or SQL strings whose text values go through quote. Conversation-scoped methods read
 * the FileStore singleton: when its extractDir is empty they match messages between outputName and
 * a location_route group code, otherwise messages addressed to outputName. insertValues and
 * updateGroup close db after writing, so later calls reopen it.
 */
package app.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.data.LocationSettings;
import app.data.RouteSettings;

import com.evdenor.xnapppresales.chat.ChatGroupCreation;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class ChatDatabase extends SQLiteOpenHelper {
	/**
	 * Shared handle reassigned by the methods that touch the database; getRecords leaves it open
	 * for the cursor it returns, while insertValues and updateGroup close it after their write.
	 */
	public SQLiteDatabase db;
	public final String chatHistoryTable = "ChatHistory";
	public final String groupTable = "ChatGroup";
	public final String messageStatusTable = "MessageStatus";
	public final String userListTable = "UserList";
	/**
	 * MessageSentID is the local autoincrement key and MessageReceivedID stores the messageID
	 * passed to insertChat; CurrentTimeMillis is also the lookup key used by getInsertedId,
	 * updateStatusByTime and deleteChatByTime.
	 */
	public final String createChatHistorySql = "CREATE TABLE "+chatHistoryTable+" ( MessageSentID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, MessageReceivedID" +
			" INT NOT NULL, ChatFrom NVARCHAR(24) NOT NULL, ChatTo NVARCHAR(24) NOT NULL, ChatType TINYINT NOT NULL, Message NVARCHAR, ChatDateTime DATETIME NOT NULL, " +
			"CurrentTimeMillis INT NOT NULL, MessageStatus TINYINT NOT NULL, SentFile TINYINT NOT NULL, TransmitIndicator TINYINT NOT NULL);";
	public final String createGroupSql = "CREATE TABLE " + groupTable +
			"(  GroupID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  GroupCode NVARCHAR(48) NOT NULL,  GroupName NVARCHAR(100) NOT NULL,  Admin NVARCHAR(24) NOT NULL,  " +
			"Members ntext NOT NULL,  MembersCode ntext NOT NULL,  CreateDate DATETIME NOT NULL);";
	/**
	 * No key is declared; insertMessageStatus checks messageStatusExists first, so each message,
	 * receiver and status combination is stored once.
	 */
	public final String createMessageStatusSql = "CREATE TABLE " + messageStatusTable + "(  MessageID INT NOT NULL,  ReceiverCode NVARCHAR(48) NOT NULL,  MessageStatus " +
			"TINYINT NOT NULL,  StatusTime INT NOT NULL);";
	/**
	 * Filled in bulk by insertBatchUsers and read by getContacts, userExists and getUserName.
	 */
	public final String createUserListSql = "CREATE TABLE "+ userListTable +"(UserCode NVARCHAR(48) NOT NULL, UserName NVARCHAR(100) NOT NULL, UserNameA NVARCHAR(100), " +
			"UserType TINYINT NOT NULL);";

	public ChatDatabase(Context context) {
		// The file sits in a Chat subfolder of AppConstants.dataDirectory at schema version 1;
		// raising the version runs onUpgrade, which drops all data.
		super(context, AppConstants.dataDirectory+"Chat/VelmetixMobiChat.s3db", null, 1);
	}

	// Quotes and escapes a value for use as an SQL string literal
	private static String quote(String value) {
		// String.valueOf turns a null argument into the text "null", so a null value becomes the
		// literal 'null' rather than SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Returns only user table names; on an SQLiteException it logs and returns null rather than an
	 * empty array.
	 */
	public static String[] getTableNames(SQLiteDatabase database) {
		ArrayList<String> tableNames = new ArrayList<>();
		String[] tables = null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				// skip Android and SQLite internal tables
				if (name.equals("android_metadata") || name.equals("sqlite_sequence")) {
					continue;
				}
				tableNames.add(name);
			}
			tables = tableNames.toArray(new String[tableNames.size()]);
		} catch (SQLiteException e) {
			System.out.println("getTableNames : " + e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return tables;
	}

	/**
	 * Creates the four tables in order; a failure partway is logged and not rethrown, so the
	 * helper treats creation as finished and the tables made before the failing statement remain.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(createChatHistorySql);
			db.execSQL(createGroupSql);
			db.execSQL(createMessageStatusSql);
			db.execSQL(createUserListSql);

		} catch (Exception e) {
			AppHelper.logException("onCreate ChatDatabaseAdapter", e, "");
		}

	}
	/**
	 * Any version change drops all four tables and rebuilds them through onCreate, discarding
	 * every message, group, status and user; oldVersion and newVersion are not consulted.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("DROP TABLE IF EXISTS "+ chatHistoryTable);
			db.execSQL("DROP TABLE IF EXISTS "+ groupTable);
			db.execSQL("DROP TABLE IF EXISTS "+ messageStatusTable);
			db.execSQL("DROP TABLE IF EXISTS "+ userListTable);
			onCreate(db);
		} catch (Exception e) {
			AppHelper.logException("onUpgrade ChatDatabaseAdapter", e, "");
		}
	}
	/**
	 * Closes db and the helper only when db has been assigned; with db null, super.close is not
	 * reached.
	 */
	@Override
	public final void close() {
		if (this.db != null) {
			this.db.close();
			super.close();
		}
	}
	/**
	 * Delegates to insertValues, which opens, inserts and closes; CreateDate is stored exactly as
	 * the given string.
	 */
	public final void insertGroup(String groupCode, String grpName, String admin, String members, String membersCode, String createdDate) {
		ContentValues initialValues = new ContentValues();
		try {
			initialValues.put("GroupCode", groupCode);
			initialValues.put("GroupName", grpName);
			initialValues.put("Admin", admin);
			initialValues.put("Members", members);
			initialValues.put("MembersCode", membersCode);
			initialValues.put("CreateDate", createdDate);
			insertValues(initialValues, groupTable);
		} catch (Exception e) {
			AppHelper.logException("Exception in insertData ", e, "");
		}
	}

	/**
	 * Returns the id that getInsertedId finds for currentTimeMillis. insertValues and
	 * getInsertedId log their own failures, so -1 appears only when a step in this method throws,
	 * and a failed lookup gives 0.
	 */
	public final int insertChat(int chatType, String chatFrom, String chatTo, String message, long currentTimeMillis, boolean isFileAttached, int messageID, int messageStatus) {
		ContentValues initialValues = new ContentValues();
		String table = chatHistoryTable;
		// Despite the name, this is the pattern used to format ChatDateTime in the device time
		// zone, not a date value.
		String createdDate = "yyyy-MM-dd HH:mm:ss";
		try {
			initialValues.put("ChatFrom", chatFrom);
			initialValues.put("MessageReceivedID", messageID);
			initialValues.put("ChatTo", chatTo);
			initialValues.put("ChatType", chatType);
			// The stored text is the result of AppUtils.stripBannedWords, not the raw message
			// argument.
			initialValues.put("Message", AppUtils.stripBannedWords(message));
			DateFormat formatter = new SimpleDateFormat(createdDate, Locale.US);
			Date then = new Date(currentTimeMillis);
			initialValues.put("ChatDateTime", formatter.format(then));
			initialValues.put("CurrentTimeMillis", currentTimeMillis);
			initialValues.put("MessageStatus", messageStatus);
			// The boolean is stored by SQLite as 1 or 0, which loadChatData reads back with getInt
			// != 0.
			initialValues.put("SentFile", isFileAttached);
			// New rows start at 0; updateTransmitIndicator later sets 1 on every row.
			initialValues.put("TransmitIndicator", 0);
			insertValues(initialValues, table);
			return getInsertedId(table, String.valueOf(currentTimeMillis));
		} catch (Exception e) {
			AppHelper.logException("Exception in insertData ", e, "");
		}
		return -1;
	}

	/**
	 * The row id returned by insert is not used; insertChat looks it up afterwards by timestamp
	 * instead.
	 */
	public final void insertValues(ContentValues cv, String table) {
		try {
			db = getWritableDatabase();
			db.insert(table, null, cv);
			db.close();
		} catch (Exception e) {
			AppHelper.logException("insertData", e, "");
		}

	}
	public final void deleteTables() {
		try {
			// Opens a writable handle before use. Rows are
			// cleared and the schema is kept. getTableNames skips sqlite_sequence, so
			// AUTOINCREMENT ids continue from their previous values.
			db = getWritableDatabase();
			String[] tables = getTableNames(db);
			String sql;
			int i = 0;
			// Each DELETE runs on its own outside a transaction, so an error ends the loop and
			// leaves the remaining tables untouched.
			for (int tableCount = tables.length; i < tableCount; i++) {
				String table = tables[i];
				sql = "DELETE FROM " + table + ";";
				db.execSQL(sql);
			}
		} catch (Exception e) {
			AppHelper.logException("deleteTables ", e, "");
		}
	}
	/**
	 * statusTime is not part of the existence check, so a repeat of the same status for the same
	 * receiver keeps the first recorded time.
	 */
	public final void insertMessageStatus(int messageID, String receiverCode, long statusTime, int messageStatus) {
		try {
			if (!messageStatusExists(messageID, messageStatus, receiverCode)) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("MessageID", messageID);
				initialValues.put("ReceiverCode", receiverCode);
				initialValues.put("MessageStatus", messageStatus);
				initialValues.put("StatusTime", statusTime);
				this.insertValues(initialValues, messageStatusTable);
			}
		} catch (Exception e) {
			AppHelper.logException("Exception in insertMessageStatus ", e, "");
		}
	}
	public final void updateStatusByTime(int messageStatus, long currentTimeMillis) {
		// The millisecond value is quoted as text, but the INT affinity of CurrentTimeMillis
		// converts it for the comparison, so it matches the stored integer; every row sharing that
		// millisecond is updated.
		String sql = "UPDATE " + chatHistoryTable + " SET MessageStatus" + " = " + messageStatus + " WHERE CurrentTimeMillis = '" + currentTimeMillis + "'";
		try {
			db = getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			AppHelper.logException("updateChatData ", e, "");
		}

	}

	public final void updateTransmitIndicator() {
		// There is no WHERE clause, so every ChatHistory row is set to 1.
		String sql = "UPDATE " + chatHistoryTable + " SET TransmitIndicator = 1";
		try {
			db = getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			AppHelper.logException("updateTransmitIndicatoreStatus ", e, "");
		}

	}
	public final void updateMessageStatus(int messageSenID, int MessageStatus, String condition) {
		// condition is a column name placed verbatim into the SQL, e.g. condition "MessageSentID",
		// messageSenID 12 and status 3 give UPDATE ChatHistory SET MessageStatus = 3 WHERE
		// MessageSentID = 12.
		String sql = "UPDATE " + chatHistoryTable + " SET MessageStatus" + " = " + MessageStatus + " WHERE "+condition+" = " + messageSenID;
		try {
			db = getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			AppHelper.logException("updateChatData ", e, "");
		}

	}

	/**
	 * Replaces Members and MembersCode on every row whose GroupCode matches, using a bound
	 * argument; other columns are kept and db is closed afterwards.
	 */
	public final void updateGroup(String groupCode, String Members, String MembersCode) {
		try {
			String table = groupTable;
			String whereClause = "GroupCode=?";
			String[] whereArgs = new String[]{groupCode};
			ContentValues initialValues = new ContentValues();
			initialValues.put("Members", Members);
			initialValues.put("MembersCode", MembersCode);
			try {
				db = getWritableDatabase();
				db.update(table, initialValues, whereClause, whereArgs);
				db.close();
			} catch (Exception e) {
				AppHelper.logException("updateData", e, "");
			}
		} catch (Exception e) {
			AppHelper.logException("Exception in updateGroup ", e, "");
		}
	}

	public final void deleteChatHistory() {
		try {
			db = getWritableDatabase();
			String user;
			String group;
			String sql;
			// Uses the same conversation selection as loadChatData. With an empty extractDir it
			// matches messages in either direction between outputName and the group code from
			// location and route, e.g. "L1" and "R2" give "L1_R2"; otherwise every message whose
			// ChatTo is outputName.
			if (FileStore.getInstance().extractDir.isEmpty()) {
				user = FileStore.getInstance().outputName;
				group = LocationSettings.locationCode+"_"+RouteSettings.routeCode;
				sql = "DELETE FROM ChatHistory WHERE (ChatFrom = " + quote(user) + " AND ChatTo = " + quote(group) + ") OR (ChatFrom = " + quote(group) + " AND ChatTo = " + quote(user) + ")";
			} else {
				user = FileStore.getInstance().outputName;
				sql = "DELETE FROM ChatHistory WHERE ChatTo = " + quote(user);
			}
			 db.execSQL(sql);
		} catch (Exception e) {
			AppHelper.logException("deleteChatData ", e, "");
		}
	}
	public final void deleteGroup() {
		try {
			// The group code to delete comes from FileStore's outputName, not from a parameter.
			String sql = "DELETE FROM " + groupTable + " WHERE GroupCode = " + quote(FileStore.getInstance().outputName);
			db = getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			AppHelper.logException("deleteGroup ", e, "");
		}

	}
	public final void deleteChatByTime(long currentTimeMillis) {
		// Uses the same text-to-integer comparison as updateStatusByTime and removes every row
		// stored with that millisecond.
		String sql = "DELETE FROM ChatHistory WHERE CurrentTimeMillis = '" + currentTimeMillis + "'";
		try {
			db = getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			AppHelper.logException("deleteChatData ", e, "");
		}
	}
	/**
	 * Looks up by local MessageSentID; returns false both when no row matches and when the query
	 * fails.
	 */
	public final boolean isChatType(int messageID, int chatType) {
		boolean flag = false;
		String query = "SELECT ChatType FROM " + chatHistoryTable + " WHERE MessageSentID = " + messageID;
		Cursor cursor = null;
		try {
			cursor = getRecords(query);
			if (cursor != null && cursor.moveToFirst()) {
				int type = cursor.getInt(cursor.getColumnIndex("ChatType"));
				flag = type == chatType;
			}
		} catch (Exception e) {
			AppHelper.logException("getChatType ", e, "");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}

	public final boolean isChatAvailable() {
		boolean flag = false;
		// COUNT always yields one row, so false means either zero messages or a failed query.
		String query = "SELECT Count(MessageSentID) AS Available FROM " + chatHistoryTable;
		Cursor cursor = null;
		try {
			cursor = getRecords(query);
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(cursor.getColumnIndex("Available"));
				flag = count > 0;
			}
		} catch (Exception e) {
			AppHelper.logException("isChatAvailability ", e, "");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}

	public final boolean hasUnreadMessages() {
		boolean flag = false;
		// Counts status-4 rows across all conversations, not just the one selected through
		// FileStore.
		String query = "SELECT Count(MessageSentID) AS Available FROM " + chatHistoryTable + " WHERE MessageStatus = 4";
		Cursor cursor = null;
		try {
			cursor = getRecords(query);
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(cursor.getColumnIndex("Available"));
				flag = count > 0;
			}
		} catch (Exception e) {
			AppHelper.logException("loadUnReadMessageID ", e, "");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}
	/**
	 * The early return inside try still runs the finally block, so the cursor is closed.
	 */
	public final boolean groupExists(String groupCode) {
		String query = "SELECT GroupCode FROM " + groupTable + " WHERE GroupCode = " + quote(groupCode);
		Cursor cursor = null;
		try {
			cursor = getRecords(query);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			AppHelper.logException("loadChatGroupDetails ", e, "");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	public final boolean messageStatusExists(int messageID, int messageStatus, String receiverCode) {
		boolean flag = false;
		// The alias is given without AS, which SQLite accepts; the result column is named
		// Available either way.
		String query = "SELECT Count(MessageID) Available FROM " + messageStatusTable + " WHERE MessageID = " + messageID + " AND ReceiverCode = " + quote(receiverCode) + " AND MessageStatus = " + messageStatus;
		Cursor cursor = null;
		try {
			cursor = getRecords(query);
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(cursor.getColumnIndex("Available"));
				flag = count > 0;
			}
		} catch (Exception e) {
			AppHelper.logException("isUsersExists ", e, "");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * With userList true, the row named ALL and users of type 3 are left out; with false every row
	 * is returned. Items are ChatListItem inside a raw ArrayList.
	 */
	public final ArrayList getContacts(boolean userList) {
		ArrayList<ChatListItem> contactList = new ArrayList();
		String dq = "SELECT * FROM " + userListTable;
		Cursor cursor = null;
		try {
			cursor = this.getRecords(dq);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String name = cursor.getString(cursor.getColumnIndex("UserName"));
					// continue inside do-while jumps to the while condition, so moveToNext still
					// runs and the ALL row is skipped instead of looping on it.
					if (userList && name.equals("ALL")) {
						continue;
					}
					ChatListItem mirrorUserListVO = new ChatListItem();
					mirrorUserListVO.id = cursor.getString(cursor.getColumnIndex("UserCode"));
					mirrorUserListVO.name = name;
					mirrorUserListVO.detail = cursor.getString(cursor.getColumnIndex("UserNameA"));
					mirrorUserListVO.type = cursor.getInt(cursor.getColumnIndex("UserType"));
					if (userList) {
						if (cursor.getInt(cursor.getColumnIndex("UserType")) != 3) {
							contactList.add(mirrorUserListVO);
						}
					} else {
						contactList.add(mirrorUserListVO);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppHelper.logException("getContactDetails ", e, "");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return contactList;
	}
	/**
	 * Both code and type must match, so a known code stored under another type reports false.
	 */
	public final boolean userExists(int userType, String userCode) {
		boolean flag = false;
		String query = "SELECT Count(UserCode) AS Available FROM " + userListTable + " WHERE UserCode = " + quote(userCode) + " AND UserType = " + userType;
		Cursor cursor = null;
		try {
			cursor = getRecords(query);
			if (cursor != null && cursor.moveToFirst()) {
				int value = cursor.getInt(cursor.getColumnIndex("Available"));
				flag = value > 0;
			}
		} catch (Exception e) {
			AppHelper.logException("isUsersExists ", e, "");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}
	/**
	 * Returns the empty string when the code is unknown or the query fails; if several rows share
	 * the code, the first one returned wins.
	 */
	public final String getUserName(String userCode) {
		String userName = "";
		String sql = "SELECT UserName FROM UserList WHERE UserCode = " + quote(userCode);
		Cursor cursor = null;
		try {
			cursor = getRecords(sql);
			if (cursor != null && cursor.moveToFirst()) {
				userName = cursor.getString(cursor.getColumnIndex("UserName"));
			}
		} catch (Exception e) {
			AppHelper.logException("getUserName ", e, "");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return userName;
	}
	/**
	 * Appends the selected conversation to FileStore's buffer without clearing it, in the order
	 * SQLite returns rows. Each ChatMessage gets a final flag that is true when its calendar day
	 * differs from the previous row's day.
	 */
	public final void loadChatData() {
		Cursor cursor = null;
		try {
			ArrayList<ChatMessage> buffer = (ArrayList) FileStore.getInstance().buffer;
			String query;
			if (FileStore.getInstance().extractDir.isEmpty()) {
				String user = FileStore.getInstance().outputName;
				String group = LocationSettings.locationCode+"_"+RouteSettings.routeCode;
				query = "SELECT * FROM ChatHistory WHERE (ChatFrom = " + quote(user) + " AND ChatTo = " + quote(group) + ") OR (ChatFrom = " + quote(group) + " AND ChatTo = " + quote(user) + ")";
			} else {
				String user = FileStore.getInstance().outputName;
				query = "SELECT * FROM ChatHistory WHERE ChatTo = " + quote(user);
			}
			Date prevDate = null;
			// Formatting to dd-MMM-yyyy and parsing back cuts a timestamp down to local midnight,
			// e.g. 09:05 and 14:30 on one day both become that day's 00:00 and compare equal.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			String dateString;
			Date date;
			cursor = getRecords(query);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// messageSentId holds the CurrentTimeMillis column, while messageId below
					// holds the local MessageSentID key.
					long messageSentId = cursor.getLong(cursor.getColumnIndex("CurrentTimeMillis"));
					String message = cursor.getString(cursor.getColumnIndex("Message"));
					int chatType = cursor.getInt(cursor.getColumnIndex("ChatType"));
					int messageId = cursor.getInt(cursor.getColumnIndex("MessageSentID"));
					String chatFrom = cursor.getString(cursor.getColumnIndex("ChatFrom"));
					int messageStatus = cursor.getInt(cursor.getColumnIndex("MessageStatus"));
					boolean fileAttached = cursor.getInt(cursor.getColumnIndex("SentFile")) != 0;
					dateString = simpleDateFormat.format(new Date(messageSentId));
					date = simpleDateFormat.parse(dateString);
					if (prevDate != null) {
						// Both comparisons holding means the days are equal, so the flag is false;
						// a different day gets true and prevDate moves to that day.
						if (prevDate.compareTo(date) <= 0 && prevDate.compareTo(date) >= 0) {
							buffer.add(new ChatMessage(messageId, messageSentId, chatFrom, message, fileAttached, messageStatus, chatType, false));
						} else {
							buffer.add(new ChatMessage(messageId, messageSentId, chatFrom, message, fileAttached, messageStatus, chatType, true));
						}
						if (prevDate.compareTo(date) != 0) {
							date = simpleDateFormat.parse(simpleDateFormat.format(new Date(messageSentId)));
							prevDate = date;
						}
						continue;
					}
					// Only the first row reaches here; it always gets true and sets prevDate.
					date = simpleDateFormat.parse(simpleDateFormat.format(new Date(messageSentId)));
					buffer.add(new ChatMessage(messageId, messageSentId, chatFrom, message, fileAttached, messageStatus, chatType,  true));
					prevDate = date;
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppHelper.logException("loadData ", e, "");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Builds at most one ChatMember, from the first row matching groupCode; the list is empty when
	 * nothing matches or the query fails.
	 */
	public final ArrayList getGroupDetails(String groupCode) {
		ArrayList<ChatMember> members = new ArrayList();
		String dq = "SELECT * FROM " + groupTable + " WHERE GroupCode = " + quote(groupCode);
		Cursor cursor = null;
		try {
			cursor = getRecords(dq);
			if (cursor != null && cursor.moveToFirst()) {
				ChatGroupCreation chatGroupCreation = new ChatGroupCreation();
				 ChatMember chatMember = new ChatMember();
				String groupCode1 = cursor.getString(cursor.getColumnIndex("GroupCode"));
				chatMember.groupName = cursor.getString(cursor.getColumnIndex("GroupName"));
				chatMember.admin = cursor.getString(cursor.getColumnIndex("Admin"));
				chatMember.members = cursor.getString(cursor.getColumnIndex("Members"));
				chatMember.membersCode = cursor.getString(cursor.getColumnIndex("MembersCode"));
				chatMember.createDate =  cursor.getString(cursor.getColumnIndex("CreateDate"));
				members.add(chatMember);
			}
		} catch (Exception e) {
			AppHelper.logException("loadChatGroupDetails ", e, "");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return members;
	}
	/**
	 * Collects MessageReceivedID values from status-4 rows. With an empty extractDir it takes rows
	 * sent from outputName with chat type 2, otherwise rows sent to outputName with chat type 5.
	 */
	public final ArrayList getUnreadMessageIds() {
		ArrayList<Integer> messageIds = new ArrayList<>();
		Cursor cursor = null;
		try {
			String query;
			if (FileStore.getInstance().extractDir.isEmpty()) {
				query = "SELECT MessageReceivedID FROM " + chatHistoryTable + " WHERE MessageStatus = 4 AND ChatFrom = " + quote(FileStore.getInstance().outputName) + " AND ChatType = 2";
			} else {
				query = "SELECT MessageReceivedID FROM " + chatHistoryTable + " WHERE MessageStatus = 4 AND ChatTo = " + quote(FileStore.getInstance().outputName) + " AND ChatType = 5";
			}
			cursor = getRecords(query);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					messageIds.add(cursor.getInt(cursor.getColumnIndex("MessageReceivedID")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			AppHelper.logException("loadUnReadMessageID ", e, "");
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return messageIds;
	}
	/**
	 * Every element must be a ContentValues holding UserList columns. All inserts share one
	 * transaction; insert reports a row failure by returning -1 rather than throwing, so the other
	 * rows still commit. db stays open afterwards.
	 */
	public final void insertBatchUsers(ArrayList values) {
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			try {
				for (int i = 0; i < values.size(); i++) {
					db.insert(userListTable, null, (ContentValues) values.get(i));
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			AppHelper.logException("insertBatchChat", e, "");
		}
	}

	/**
	 * simpleQueryForLong reads MessageSentID from the first row SQLite returns for that
	 * millisecond. When no row matches it throws, which is caught and logged, and the method
	 * returns 0.
	 */
	public final int getInsertedId(String table, String currentTimeMillis) {
		int message = 0;
		SQLiteStatement statement = null;
		try {
			this.db = getWritableDatabase();
			String sql = "SELECT MessageSentID FROM " + table + " WHERE CurrentTimeMillis = '" + currentTimeMillis + "'";
			statement = db.compileStatement(sql);
			message = (int) statement.simpleQueryForLong();
		} catch (Exception e) {
			AppHelper.logException("getInsertedID", e, ChatDatabase.class.getSimpleName());
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
		return message;
	}

	/**
	 * The caller owns the returned cursor and must close it; db stays open because the cursor
	 * reads through it. Returns null when the SQL fails, which every caller checks.
	 */
	public final Cursor getRecords(String sql) {
		Cursor records = null;
		try {
			db = getWritableDatabase();
			records = db.rawQuery(sql, null);
		} catch (SQLiteException e) {
			AppHelper.writeLog(Log.INFO, "Exception in getRecordsWithRawQuery " + e.getMessage() + sql, "");
		}
		return records;
	}
}
