/*
 * Drives one screen for creating a chat group, or for editing or viewing an existing one, chosen
 * by the "CallingClass" extra. onCreate loads contacts and, in edit or view mode, the group's
 * stored details, then fills the list adapter. The create button handler compares the checked
 * members against the stored member codes to work out additions and removals, saves the group and
 * starts the notification work. The leave button opens a confirmation dialog, and onDialogAction
 * then deletes the group or removes the current user from it. Member lists are kept as
 * comma-joined strings of codes and names.
 */
package com.evdenor.xnapppresales.chat;

import app.analytics.AnalyticsHelper;

import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.data.LocationSettings;
import app.data.RouteSettings;

import app.print.StringHelper;

import app.ui.ActionRunnable;

import app.ui2.BackgroundTask10;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import app.chat.ChatDatabase;
import app.chat.ChatGroupTask;
import app.chat.ChatListItem;
import app.chat.ChatMember;
import app.chat.GroupListAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

public class ChatGroupCreation extends VelmetixBaseActivity {

    public ListView listView;
    public ArrayList<ChatListItem> users;
    public ArrayList<ChatListItem> filteredUsers;
    public ChatDatabase chatDb;
    public String groupName, groupCode;
    public String[] memberCodes;
    public GroupListAdapter adapter;
    public Button createButton;
    public TextView groupLabel;
    /**
     * Checked members, keyed by user code with the display name as value. In edit mode onCreate
     * seeds it with the contacts that are already members, so an unchanged selection yields no
     * additions or removals.
     */
    public final HashMap<String, String> selectedMembers = new HashMap<String, String>();
    /**
     * Filled only in edit or view mode; every use reads element 0 as the group's record, so the
     * group must exist when the activity is opened from ChatActivity.
     */
    public ArrayList<ChatMember> groups;//For member details of selected group
    public EditText groupNameEdit=null;
    public final Handler handler = new Handler();
    /**
     * Comma-joined lists built by the create button handler. Each entry gets a trailing comma and
     * the whole string is then passed through removeTrailingComma.
     */
    public String removedCodes="",allMemberNames="",allMemberCodes="";
    /**
     * Scratch flag for the membership loops in the button handler: 1 after a match is found, 0
     * otherwise, and reset between items.
     */
    public int unusedCount=0;
    public String addedCodes="";
    /**
     * callingClass "ChatActivity" selects edit or view mode, and any other value selects new-group
     * mode. creatorCode holds the group's admin code and is set only in edit or view mode.
     */
    public String callingClass="",creatorCode="";
    /**
     * The current user's identity, built as location code, underscore, route code. It is compared
     * against member codes and against the admin code.
     */
    public String currentUserCode="";

    /**
     * An empty input returns "" without calling the helper. Any other string is handed to
     * StringHelper.substringTrimmed.
     */
    public static String removeTrailingComma(String str) {
        String result = "";

        if (str.length() > 0) {
            result = StringHelper.substringTrimmed(str, 1, 0);
        }

        return result;
    }

    /**
     * Codes of former members who were unchecked. Entries are appended in the button handler and
     * the list is never cleared.
     */
    public final ArrayList<String> removedList = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // When this returns true the activity finishes at once and none of the setup below
            // runs.
            if (AppUtils.markActivityLoaded(this))
            {
                this.finish();
                return;
            }

            setContentView(R.layout.chat_group_creation);
            AppHelper.writeLogWithLevel(Log.INFO, "onCreate start", getClass().getSimpleName(), "NAV");
            Intent intent=getIntent();
            callingClass=intent.getExtras().getString("CallingClass");
            groupCode=intent.getExtras().getString("GroupCode");
            String title;

            currentUserCode=LocationSettings.locationCode+"_"+RouteSettings.routeCode;

            //Chat Users List
            chatDb = new ChatDatabase(this);
            users = chatDb.getContacts(true);
            listView = (ListView) this.findViewById(R.id.lvRoute);
            groupNameEdit=(EditText)findViewById(R.id.etGroupName);
            createButton=(Button)findViewById(R.id.btnCreate);
            groupLabel= (TextView) findViewById(R.id.tvGroup);
            chatDb=new ChatDatabase(this);
            if(callingClass.equals("ChatActivity"))
            {
                // From here on the code assumes the group exists, because it reads element 0
                // without a size check.
                groups = chatDb.getGroupDetails(groupCode);
                creatorCode=groups.get(0).admin;
                memberCodes=groups.get(0).membersCode.split(",");
                // Only the admin gets the editable member list. Everyone else sees a read-only
                // view with the create button hidden.
                if(creatorCode.equals(currentUserCode))
                {
                    title=getString(R.string.Chat_TitleEditGroup);
                    // Pre-checks every contact whose id appears among the stored member codes.
                    // Member codes with no matching contact are left out of the map.
                    for (int user = 0; user < users.size(); user++)
                        for (int code = 0; code < memberCodes.length; code++) {
                            if(users.get(user).id.equals(memberCodes[code]))
                                selectedMembers.put(users.get(user).id, users.get(user).name);
                        }

                    createButton.setText(getString(R.string.Chat_LblText_AddRemove));
                    // An admin who is no longer listed as a member gets the delete label.
                    // OnLeaveGroup compares the label text with this string to choose between the
                    // delete dialog and the leave dialog.
                    if(!Arrays.asList(memberCodes).contains(currentUserCode))
                    {
                        groupLabel.setText(this.getString(R.string.Chat_LblText_Delete_Group));
                    }
                }
                else
                {
                    // Copies only the contacts that are group members into new items, so the list
                    // shows members only. The current user is appended separately because
                    // getContacts may not include them.
                    ArrayList<ChatListItem> existingUsers=new ArrayList<ChatListItem>();
                    title=getString(R.string.Chat_TitleViewGroup);
                    createButton.setVisibility(View.GONE);
                    for (int user = 0; user < users.size(); user++)
                        for (int code = 0; code < memberCodes.length; code++) {
                            if (users.get(user).id.equals(memberCodes[code])) {
                                ChatListItem item = new ChatListItem();
                                item.id = users.get(user).id;
                                item.name = users.get(user).name;
                                item.detail = users.get(user).detail;
                                item.type = users.get(user).type;
                                existingUsers.add(item);
                            }
                        }

                    if(Arrays.asList(memberCodes).contains(currentUserCode))
                    {
                        //Exist member
                        ChatListItem item = new ChatListItem();
                        item.id = currentUserCode;
                        item.name = RouteSettings.routeName;
                        item.detail = RouteSettings.routeNameA;
                        item.type = 1;
                        existingUsers.add(item);
                    }
                    else {
                        groupLabel.setText(this.getString(R.string.Chat_LblText_Delete_Group));
                    }
                    // The list now holds members only, so later searches and the leave path work
                    // on this reduced list.
                    users.clear();
                    users = existingUsers;

                    ((Toolbar) findViewById(R.id.toolbar_header)).setSubtitle(getString(R.string.Chat_LblText_CreatedBy) + " " + chatDb.getUserName(creatorCode) + ", " + AppUtils.formatDate(groups.get(0).createDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
                }
                groupNameEdit.setText(groups.get(0).groupName);
                // Disabling both focus modes keeps the group name read-only in edit and view mode.
                groupNameEdit.setFocusable(false);
                groupNameEdit.setFocusableInTouchMode(false);
            }
            else
            {
                // New groups have nothing to leave, so the bottom exit area is hidden.
                findViewById(R.id.llBottomExit).setVisibility(View.GONE);
                title=getString(R.string.Chat_TitleNewGroup);
                createButton.setText(getString(R.string.Chat_LblText_Create));
                groupNameEdit.setText("");
            }

            // Custom Header and Footer
            setupToolbars(false, false, true, true, true,
                    null, new int[] {102},
                    title);

            MenuItem item = headerToolbar.getMenu().findItem(134);
            item.setVisible(false);

            // The adapter is given this activity as well as the list.
            adapter = new GroupListAdapter(this, this, users);
            listView.setAdapter(adapter);
            AppHelper.writeLogWithLevel(Log.INFO, "onCreate end", getClass().getSimpleName(), "NAV");
        } catch (Exception ex) {
            AppHelper.logException("onCreate ", ex, getClass().getSimpleName());
        }
    }

    @Override  // AppCompatActivity
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "ChatGroupCreation - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    //Create Button
    public void onCreate(View view)
    {
        try {
            // Both lists start with the current user, so the creator or editor is always included
            // in the saved membership.
            allMemberNames=RouteSettings.routeName+",";
            allMemberCodes=(currentUserCode)+",";
            if(callingClass.equals("ChatActivity"))
            {
                ArrayList<String> addedList = new ArrayList<>();
                // For each checked code, the inner scan breaks on a match with unusedCount at 1.
                // If no stored code matches, unusedCount stays 0 and the code counts as new.
                // Example: stored "A,B" with {A, C} checked keeps A as a current member and adds
                // C.
                for(String k: selectedMembers.keySet())
                {
                    for(int i=0;i<memberCodes.length;i++)
                    {
                        if(k.equals(memberCodes[i]))
                        {
                            //Current members
                            allMemberNames=allMemberNames+selectedMembers.get(k)+",";
                            allMemberCodes=allMemberCodes+k+",";
                            unusedCount++;
                            break;
                        }
                        else
                        {
                            unusedCount=0;
                        }
                    }

                    if(unusedCount==0)
                    {
                        //New members
                        allMemberNames=allMemberNames+selectedMembers.get(k)+",";
                        allMemberCodes=allMemberCodes+k+",";

                        // The current user is already at the head of allMemberCodes, so their code
                        // is never reported as an addition.
                        if(!k.equals(currentUserCode))
                        {
                            //Added Codes
                            addedCodes=addedCodes+k+",";
                            addedList.add(k);
                        }
                    }
                    unusedCount=0;
                }

                // Reverse pass: every stored member code that no longer appears in the checked map
                // is a removal. Example: stored "A,B" with {A, C} checked removes B. The current
                // user's own code is skipped.
                for(int i=0;i<memberCodes.length;i++)
                {
                    unusedCount=0;
                    for(String k: selectedMembers.keySet())
                    {

                        if(k.equals(memberCodes[i]))
                        {
                            //Current members
                            unusedCount++;
                            break;
                        }
                        else
                        {
                            unusedCount=0;
                        }
                    }
                    if(unusedCount==0)
                    {
                        if(!memberCodes[i].equals(currentUserCode))
                        {
                            //Removed codes
                            removedCodes = removedCodes + memberCodes[i] + ",";
                            removedList.add(memberCodes[i]);//Deleted codes
                        }
                    }
                }

                allMemberNames=removeTrailingComma(allMemberNames);
                allMemberCodes=removeTrailingComma(allMemberCodes);
                addedCodes=removeTrailingComma(addedCodes);
                removedCodes=removeTrailingComma(removedCodes);

                // The new membership is saved locally before any notification is started.
                chatDb.updateGroup(groupCode,allMemberNames,allMemberCodes);

                // One sender thread runs per added code, and each gets the full list of added
                // codes. Removals go through ChatGroupTask (type 3) only when nothing was added.
                if(addedList.size()>0)
                {
                    for (String addedId:addedList)
                    {
                        Thread senderThread = new Thread(new ActionRunnable(this, 2, addedId,addedList));
                        senderThread.start();
                    }
                }
                else
                {
                    if(removedList.size()>0)
                    {
                        new ChatGroupTask(0,this).execute(groupCode,groups.get(0).groupName,allMemberNames,allMemberCodes,"",String.valueOf(3),removedCodes);
                    }
                }
            }
            else
            {
                // Creating a group with no checked member shows an error and returns without
                // calling finish, so the user can fix the selection.
                if (selectedMembers.size() == 0)
                {
                    String err;
                    err = getString(R.string.Chat_LblText_SelMember);

                    MessageBuilder builder = MessageBuilder.create(this, 0,
                                    3,    // type
                                    err);    // message

                    builder.show();
                    return;
                }
                else
                {
                    String dateTime = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");

                    // Names come from values() and codes from keySet() of the same unmodified
                    // HashMap. Both iterate its entries in the same order, so the n-th name
                    // matches the n-th code.
                    for (String k : selectedMembers.values()) {
                        allMemberNames = allMemberNames + k + ",";
                    }
                    for (String k : selectedMembers.keySet()) {
                        allMemberCodes = allMemberCodes + k + ",";
                    }

                    groupName=groupNameEdit.getText().toString();

                    // Highest existing group id
                    int maxGroupId = 0;
                    // COALESCE makes the query return 0 on an empty ChatGroup table. If the query
                    // throws, maxGroupId also stays 0. Either way the first group suffix is 1.
                    try {
                        SQLiteStatement stmt = (chatDb.db = chatDb.getWritableDatabase())
                                .compileStatement("SELECT COALESCE(MAX(GroupID), 0) AS cnt FROM ChatGroup");
                        try {
                            maxGroupId = (int) stmt.simpleQueryForLong();
                        } finally {
                            stmt.close();
                        }
                    } catch (Exception ex) {
                        AppHelper.logException("getMaxNewGoupID", ex, ChatDatabase.class.getSimpleName());
                    }
                    int newGroupCount = maxGroupId + 1;
                    // Example: user code "L1_R7" with a highest GroupID of 4 gives the group code
                    // "L1_R7_5". A blank name then becomes "Group_L1_R7_5".
                    String newGroupCode = currentUserCode + "_" + newGroupCount;
                    if(groupName.isEmpty())
                    {
                        groupName="Group_" + newGroupCode;
                    }

                    allMemberNames = removeTrailingComma(allMemberNames);
                    allMemberCodes = removeTrailingComma(allMemberCodes);


                    //Insert to Group table
                    chatDb.insertGroup(newGroupCode, groupName, currentUserCode, allMemberNames, allMemberCodes, dateTime);

                    //Notify other members
                    selectedMembers.put(currentUserCode, RouteSettings.routeName);
                    for (String k : selectedMembers.keySet()) {
                        Thread senderThread = new Thread(new BackgroundTask10(this, k, newGroupCode, dateTime, 3));
                        senderThread.start();
                    }
                }
            }
            // Runs after both the edit path and the successful create path. The activity closes
            // even while sender threads are still running.
            finish();
        } catch (Exception e) {
            AppHelper.logException("onCreate button - run", e, getClass().getSimpleName());
        }
    }

    //Exit Group Button
    public void OnLeaveGroup(View view)
    {
        try {
            // The label text decides which dialog opens. onCreate and the leave action set the
            // delete label when the current user is no longer a member.
            if(groupLabel.getText().toString().equals(this.getString(R.string.Chat_LblText_Delete_Group))) {
                showAlertDialog(this.getString(R.string.Msg_Prompt),
                        this.getString(R.string.Msg_DeleteConfirm),
                        ACTION_DELETE, false, true,
                        this.getString(R.string.Msg_Yes), this.getString(R.string.Msg_No));
            }
            else
            {
                // This branch reads element 0 of groups, so it relies on edit or view mode having
                // loaded the group.
                showAlertDialog(this.getString(R.string.Msg_Prompt),
                        this.getString(R.string.LblText_Exit) + " '" + groups.get(0).groupName + "' " + this.getString(R.string.Chat_Msg_Leave_Conversation),
                        ACTION_LEAVE, false, true,
                        this.getString(R.string.Msg_Yes), this.getString(R.string.Msg_No));
            }
        } catch (Exception e) {
            AppHelper.logException("OnLeaveGroup", e, this.getClass().getSimpleName());    // log it
        }
    }

    //Search
    @Override
    public final void onSearchTextChanged(String query)
    {
        // Matches against the upper- and lower-cased name in any case: "ANN", "ann" and "Ann" all
        // find "Ann".
        filteredUsers=new ArrayList<ChatListItem>();
        // An empty query matches every name, because contains("") is true. The adapter field is
        // replaced with one over the filtered copy, while users keeps the full list.
        try {
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).name.toUpperCase().contains(query.toUpperCase()) || users.get(i).name.toLowerCase().contains(query.toLowerCase()))
                    filteredUsers.add(users.get(i));
            }
            adapter = new GroupListAdapter(this, this, filteredUsers);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            AppHelper.logException("onBtnSearch", e, getClass().getSimpleName());
        }
    }
    /**
     * Dialog ids passed to showAlertDialog and handed back to onDialogAction to tell delete from
     * leave.
     */
    public final int ACTION_DELETE = 1;
    public final int ACTION_LEAVE = 2;

    @Override
    public final void onDialogAction(int id) {
        try {
            if (id == ACTION_DELETE) {
                //Delete Group
                chatDb.deleteChatHistory();
                chatDb.deleteGroup();

                // RESULT_OK tells the caller that the group and its history were removed.
                setResult(RESULT_OK);
                finish();
            } else if (id == ACTION_LEAVE) {
                //Exit
                String oldCodes="",updatedNames="";
                // Rebuilds the member codes without the current user. Example: stored "A,ME,B"
                // gives "A,B," before trimming.
                for (int i=0;i<memberCodes.length;i++)
                {
                    if(!currentUserCode.equals(memberCodes[i]))
                        oldCodes=oldCodes+memberCodes[i]+",";
                }
                // The creator's remaining names come from the checked map, dropping any entry
                // equal to the route name. Other users take names from the displayed list instead,
                // and their own entry is removed from it.
                if(creatorCode.equals(currentUserCode))//If it is creator
                {
                    for (String k : selectedMembers.values()) {
                        if(!k.equals(RouteSettings.routeName))
                            updatedNames = updatedNames + k + ",";
                    }
                }
                else
                {
                    for (int i = 0; i < users.size(); i++)
                    {
                        if(currentUserCode.equals(users.get(i).id))
                        {
                            users.remove(i);
                            // Stepping the index back after remove(i) keeps the element that moved
                            // into slot i from being skipped.
                            i--;
                        }
                        else {
                            updatedNames = updatedNames + users.get(i).name + ",";
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                oldCodes=removeTrailingComma(oldCodes);
                updatedNames = removeTrailingComma(updatedNames);

                chatDb.updateGroup(groupCode,updatedNames,oldCodes);
                // Type 4 sends the reduced membership with the remaining codes. The label is then
                // switched so that the next press of the button offers deletion.
                new ChatGroupTask(0,this).execute(groupCode,groups.get(0).groupName,updatedNames,oldCodes,"",String.valueOf(4),oldCodes);

                groupLabel.setText(this.getString(R.string.Chat_LblText_Delete_Group));
            }
        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName());    // log it
        }
    }

}
