/*
 * Turns each FCM data message into a NotificationItem, stores it with
 * SalesDatabase.insertNotification and then passes it to AppState.postNotification. A token
 * refresh is written to the application object held in AppState. Failures are logged and not
 * rethrown.
 */
package com.evdenor.xnapppresales.pushsync;

import app.data.SalesDatabase;
import app.util4.AppHelper;
import app.model2.NotificationItem;
import app.state.AppState;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

/**
* FCM class to handle messages
* and handles onNewToken callback 
* to keep the Firebase token of the application
*/
public class VelmetixFirebaseMessagingService extends FirebaseMessagingService
{
	@Override
	public final void onMessageReceived(RemoteMessage remoteMessage)
	{
		try
		{
			String PushSyncTypeMsg = "";
			// A message with an empty data map is neither stored nor posted, and only the
			// superclass call runs.
			if (!remoteMessage.getData().isEmpty())
			{
				NotificationItem notificationItem = new NotificationItem();
				// The raw data keeps the whole map's toString form, including keys that are not
				// parsed below.
				notificationItem.data = remoteMessage.getData().toString();
				if (remoteMessage.getData().containsKey("notification_id"))
					notificationItem.notificationId = Integer.parseInt(remoteMessage.getData().get("notification_id"));
				if (remoteMessage.getData().containsKey("pushsynctype")) {
					notificationItem.pushSyncType = Integer.parseInt(remoteMessage.getData().get("pushsynctype"));
					// stored as the notification's type, which a tap in Notifications acts on (27, 28)
					notificationItem.type = notificationItem.pushSyncType;
				}
				if (remoteMessage.getData().containsKey("title"))
					notificationItem.title = remoteMessage.getData().get("title");
				if (remoteMessage.getData().containsKey("body"))
					notificationItem.body = remoteMessage.getData().get("body");
				AppHelper.writeLog(4, "onMessageReceived:Message body: " + remoteMessage.getData(), "FirebaseMessagingService");
				// The switch only chooses a label for the log line. Types other than 27, 28 and 25
				// leave the label empty, and the item is still stored and posted.
				switch(notificationItem.pushSyncType)
				{
					case 27 :
						PushSyncTypeMsg = "PUSHSYNCTYPE_PI_DOWNLOAD";
						break;
					case 28 :
						PushSyncTypeMsg = "PUSHSYNCTYPE_OPEN_ORDER_DOWNLOAD";
						break;
					case 25 :
						PushSyncTypeMsg = "PUSHSYNCTYPE_SALESMAN_COMMAND";
						break;
				}
				
				// A new SalesDatabase is opened for each message, and the item is inserted before
				// it is posted.
				SalesDatabase store = new SalesDatabase(this);
				store.insertNotification(notificationItem);
				
				AppState.postNotification(notificationItem);
				AppHelper.writeLog(4, "onMessageReceived:pushSyncType: " + notificationItem.pushSyncType + " PushSyncTypeMsg : " + PushSyncTypeMsg, "FirebaseMessagingService");
			}
		}
		catch(Exception ex)
		{
			AppHelper.logException("onMessageReceived", ex, this.getClass().getSimpleName());
		}
		
		// The superclass call sits outside the try, so it runs even when parsing or storage
		// failed.
		super.onMessageReceived(remoteMessage);
	}
	
	@Override
	public final void onNewToken(String token)
	{
		super.onNewToken(token);
		
		try
		{
			AppHelper.logTrace("New Firebase Token Generated and Updated:");
			
			// When no application object exists yet, the new token is not kept anywhere by this
			// method.
			VelmetixPreSalesMain application = AppState.application;
			// The token is assigned whenever the application exists, so a later refreshed token
			// replaces the stored one.
			if (application != null)
				AppState.application.firebaseToken = token;
		}
		catch(Exception ex)
		{
			AppHelper.logException("onNewToken", ex, this.getClass().getSimpleName());
		}
	}
}
