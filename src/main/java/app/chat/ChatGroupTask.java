/*
 * Runs one of two jobs on an AsyncTask, chosen by mode. In mode 0 it takes seven strings (group
 * code, name, member names, member codes, create date, status, updated members) and publishes a
 * group-change message to the message broker. Back on the UI thread it acts on the returned
 * status: it notifies removed users, chains a removal task after an addition, or starts
 * BackgroundTask kind 2 after a leave. In other modes it passes an Integer to
 * VelmetixSync.processSync; in mode 1 a progress dialog is created first, updated through publish
 * and onProgressUpdate, and dismissed in onPostExecute.
 */
package app.chat;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import app.checks.CheckHolder;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.listeners.BackgroundTask;
import app.messaging.MessagePublisher;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.chat.ChatGroupCreation;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * mode 0 publishes a group-change message for ChatGroupCreation. Any other mode drives
 * VelmetixSync.processSync.
 */
public final class ChatGroupTask extends AsyncTask
{
	public final int mode;
	public final VelmetixBaseActivity activity;
	
	public ChatGroupTask( int mode,VelmetixBaseActivity activity)
	{
		this.mode=mode;
		this.activity=activity;
	}
	
	/**
	 * Wraps x in a one-element Integer array because onProgressUpdate, in mode 1, casts its values
	 * to Integer[] and reads index 0.
	 */
	public void publish(int x)
	{
		this.publishProgress(new Integer[]{x});
	}
	
	@Override
	public Object doInBackground(final Object[] params)
	{
		VelmetixBaseActivity context=activity;
		switch(mode)
		{
			case 0:

		// params must be a String[] of at least seven entries; index 5 holds the status as a
		// decimal string and decides both the message text and what onPostExecute does.
		String[] t = (String[]) params;
		final ChatGroupCreation chatGroupCreation=(ChatGroupCreation) context;
		
		try {
			String rabbitMQHost = LocationSettings.rabbitHost;
			int rabbitMQPort =LocationSettings.rabbitPort;
			String rabbitMQUsername = LocationSettings.rabbitUsername;
			FileStore.getInstance();
			String rabbitMQPassword = LocationSettings.rabbitPassword;
			String rabbitMQVHost =LocationSettings.rabbitVirtualHost;
			String rabbitMQExchangeName =LocationSettings. rabbitChannel;
			//Create a MessagePublisher instance and initialise broker and exchange parameters
			MessagePublisher messagePublisher = new MessagePublisher(rabbitMQPort, rabbitMQHost, rabbitMQUsername, rabbitMQPassword, rabbitMQVHost, rabbitMQExchangeName);
			
			HashMap map = new HashMap();
			
				map.put("Sender", chatGroupCreation.currentUserCode);
				map.put("GroupCode", t[0]);
				map.put("GroupName", t[1]);
				map.put("Admin", chatGroupCreation.currentUserCode);
				map.put("Members", t[2]);//allMemberNames
				map.put("MembersCodes", t[3]);//allMemberCodes
				map.put("CreateDate", t[4]);//groupCreation date
				map.put("ChatStatus", t[5]);
				map.put("UpdateMembers", t[6]);//list of ids
				map.put("Message_Id", -1);
				
				
					if(t[5].equals(String.valueOf(3)))
					{
						// Status 3 names the removed users: each code in removedCodes is looked up
						// and appended with a comma, so two codes give "nameA,nameB," before
						// removeTrailingComma. An empty removedCodes still splits into one empty
						// code, so getUserName is called once with "".
						String removedNames="";
						String[] removedId=chatGroupCreation.removedCodes.split(",");
						if (removedId != null)
						{
						for (int i = 0; i < removedId.length; i++)
						{
							removedNames = removedNames + chatGroupCreation.chatDb.getUserName(removedId[i]) + ",";
						}

					}

					// publishMessage gives back the id, -1, only when the broker took the message.
					if (messagePublisher.publishMessage(RouteSettings.routeName + " " + (chatGroupCreation.getString(R.string.Chat_LblText_Removed)) + " " + ChatGroupCreation.removeTrailingComma(removedNames), t[0], -1, map) != -1) return null;
				}
					else if(t[5].equals(String.valueOf(2)))
					{
						String addedNames="";
						String[] addedId=chatGroupCreation.addedCodes.split(",");
						if (addedId != null)
						{
						for (int i = 0; i < addedId.length; i++)
						{
							addedNames = addedNames + chatGroupCreation.chatDb.getUserName(addedId[i])+ ",";
						}
					}

					// Same as status 3 but with the added codes; the null returned on this path
					// reaches onPostExecute, which then logs and stops.
					if (messagePublisher.publishMessage(RouteSettings.routeName + " " + (chatGroupCreation.getString(R.string.Chat_LblText_Added)) + " " + ChatGroupCreation.removeTrailingComma(addedNames), t[0], -1, map) != -1) return null;
				}
					else if(t[5].equals(String.valueOf(4)))
					{
						messagePublisher.publishMessage(RouteSettings.routeName + " " + "has left", t[0], -1, map);
					}
					else
					{
						messagePublisher.publishMessage("",t[0], -1, map);
					}
		} catch (Exception exception) {
			// Any exception, including a params array shorter than seven, is logged and yields
			// null, so onPostExecute starts no follow-up.
			AppHelper.logException("doInBackground - run", exception, ChatGroupTask.class.getSimpleName());
			return null;
		}
		return t[5];
		
			
			
			default:
				int i = ((Integer[]) params)[0];
				((VelmetixSync) activity).processSync(i);
				return null;
		}
	}
	
	@Override
	public void onPostExecute(final Object errorclassx)
	{
		switch(mode)
		{
			case 0:
		final String errorclass=(String)errorclassx;
		super.onPostExecute(errorclass);
		
		boolean sentResult;
		try {
			// A null result makes equals throw here; the catch logs it and returns before any
			// follow-up runs.
			sentResult = errorclass.equals(String.valueOf(3));
		}
		catch (Exception exception) {
			AppHelper.logException("onPostExecute", exception, ChatGroupTask.class.getSimpleName());
			return;
		}
		
		final ChatGroupCreation chatGroupCreation = (ChatGroupCreation) activity;
		
		try {
				//Send message who were removed from the group
				if (sentResult) {
						for (final String chatTo : (ArrayList<String>) chatGroupCreation.removedList) {
							Thread thread = new Thread(new CheckHolder(4, this,chatTo));
							thread.start();
						}
				} else if (errorclass.equals(String.valueOf(2))) {
					// Status 2: once the additions are published, a second mode-0 task with status
					// 3 publishes the removals, but only if removedList is non-empty. It passes an
					// empty create date and removedCodes as the updated members.
					if(chatGroupCreation.removedList.size() > 0) {
						new ChatGroupTask(0,chatGroupCreation).execute(new String[]{chatGroupCreation.groupCode, ((ChatMember) chatGroupCreation.groups.get(0)).groupName, chatGroupCreation.allMemberNames, chatGroupCreation.allMemberCodes, "", String.valueOf(3), chatGroupCreation.removedCodes});
					}
				} else if(errorclass.equals(String.valueOf(4))) {
					Thread thread = new Thread(new BackgroundTask(this,2));
					thread.start();

				}
		} catch (Exception e)  {
			AppHelper.logException("onPostExecute", e, ChatGroupTask.class.getSimpleName());
		}
		
			break;
			
			
			
			default:
				
				String errorclass1=(String)errorclassx;
				
				super.onPostExecute(errorclass1);
				((VelmetixSync) activity).progressDialog.dismiss();
		}
	}
	
	@Override
	public void onPreExecute()
	{
		switch(mode)
		{
			// Mode 1 only: builds a non-cancelable spinner dialog and stores it in the
			// VelmetixSync activity's progressDialog field before the run starts; the other
			// callbacks read that field.
			case 1:
		super.onPreExecute();
		
		((VelmetixSync) activity).progressDialog = new ProgressDialog(((VelmetixSync) activity));
		((VelmetixSync) activity).progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		((VelmetixSync) activity).progressDialog.setCancelable(false);
		((VelmetixSync) activity).progressDialog.setIndeterminate(false);
		((VelmetixSync) activity).progressDialog.show();
				break;
			default:
				super.onPreExecute();
		}
	}
	
	@Override
	public void onProgressUpdate(final Object... values)
	{
	switch(mode)
	{
		case 1:
			// Values arrive as the Integer[] built by publish; index 0 becomes the dialog's
			// progress.
			Integer[] i = (Integer[]) values;
			super.onProgressUpdate(i);
			((VelmetixSync) activity).progressDialog.setProgress(i[0]);
			break;
		default:
			super.onProgressUpdate(values);
				
			}
	}

	
	

}
