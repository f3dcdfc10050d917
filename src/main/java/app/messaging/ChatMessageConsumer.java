/*
 * Handles each chat delivery from the queue that ChatQueueClient consumes. It reads Sender,
 * ChatStatus and Message_Id from the AMQP headers, decodes the body as UTF-8, and dispatches on
 * ChatStatus. Statuses 1 to 6 create or update groups in ChatDatabase and store incoming chat
 * rows, while 7 to 10 update the stored status of messages already in the database. Results reach
 * the rest of the app as "GroupCreate" or "ReceiveMessage" intents sent through
 * CommonMethods.startPendingBroadcast. Every status case acknowledges its delivery on the owner's
 * channel only after its database writes and broadcast, so a delivery that throws before that
 * point stays unacknowledged.
 */
package app.messaging;

import android.content.Intent;
import android.database.Cursor;

import app.chat.ChatDatabase;
import app.chat.FileStore;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.evdenor.xnapppresales.forms.MainMenu;

import java.io.IOException;
import java.util.HashMap;

/**
 * Bound to one ChatQueueClient, whose context, channel and queueName2 it reads on every delivery.
 */
public final class ChatMessageConsumer extends DefaultConsumer {
    public final ChatQueueClient owner;
    /**
     * mChannel goes to DefaultConsumer, while acknowledgements are sent on owner.channel; in
     * ChatQueueClient.connect both are the same channel at construction.
     */
    public ChatMessageConsumer(ChatQueueClient owner, Channel mChannel) {
        super(mChannel);
        this.owner = owner;
    }

    /**
     * Called by the RabbitMQ client for each delivery on queueName2. A null headers map or a
     * missing header read here throws NullPointerException, and a non-integer ChatStatus or
     * Message_Id throws NumberFormatException, in each case before any acknowledgement.
     */
    @Override
    public final void handleDelivery(String consumerTag, Envelope envelope,
                               AMQP.BasicProperties properties,
                               byte[] body) throws IOException {

        ChatQueueClient chatQueueConnector = owner;
        // A new ChatDatabase wrapper is built from the owner's context on every delivery.
        ChatDatabase chatDatabase = new ChatDatabase(chatQueueConnector.context);
        // String header values arrive from the client as LongString objects, so each value is read
        // through toString to get its text.
        HashMap headers = new HashMap(properties.getHeaders());
        String sender = headers.get("Sender").toString();
        int messageStatus = Integer.valueOf(headers.get("ChatStatus").toString());
        int messageId = Integer.valueOf(headers.get("Message_Id").toString());
        String message = new String(body, "UTF-8");
        long receiveTime;
        Intent gcr;
        Intent rmr;
        Intent ggrintent;
        Intent urintent;
        // Deliveries whose Sender equals MainMenu.sessionTag skip the whole status switch and go
        // to the branch at the end.
        if (!sender.equals(MainMenu.sessionTag)) {
            // For statuses 1 to 6 the receive time is the local clock at handling; for 7 to 10 it
            // is parsed from the ReceiveTime header.
            switch (messageStatus) {
                case 1:
                    // Status 1 adds the group only when GroupCode is unknown; a repeated status 1
                    // for an existing group is acknowledged with no database write and no
                    // broadcast.
                    if (!chatDatabase.groupExists(headers.get("GroupCode").toString()))
                    {
                        chatDatabase.insertGroup(headers.get("GroupCode").toString(),
                                headers.get("GroupName").toString(), headers.get("Admin").toString(),
                                headers.get("Members").toString(), headers.get("MembersCodes").toString(),
                                headers.get("CreateDate").toString());
                        // GroupCreate with MessageStatus 0 carries only GroupName; statuses 5 and
                        // 6 send the same action with MessageStatus 2 and the message fields.
                        gcr = new Intent("GroupCreate");
                        gcr.putExtra("GroupName", headers.get("GroupName").toString());
                        gcr.putExtra("MessageStatus", 0);
                        CommonMethods.startPendingBroadcast(chatQueueConnector.context, gcr);
                    }
                    // Acknowledge message only after processing it successfully
                    chatQueueConnector.channel.basicAck(envelope.getDeliveryTag(), false);
                    break;
                // Status 2 acts like status 1 for an unknown group; for a known group it refreshes
                // the member lists and stores the body as a chat row.
                case 2:
                    if (!chatDatabase.groupExists(headers.get("GroupCode").toString()))
                    {
                        chatDatabase.insertGroup(headers.get("GroupCode").toString(),
                                headers.get("GroupName").toString(), headers.get("Admin").toString(),
                                headers.get("Members").toString(), headers.get("MembersCodes").toString(),
                                headers.get("CreateDate").toString());
                        gcr = new Intent("GroupCreate");
                        gcr.putExtra("GroupName", headers.get("GroupName").toString());
                        gcr.putExtra("MessageStatus", 0);
                        CommonMethods.startPendingBroadcast(chatQueueConnector.context, gcr);
                        // Acknowledge message only after processing it successfully
                        chatQueueConnector.channel.basicAck(envelope.getDeliveryTag(), false);
                    }
                    else
                    {
                        receiveTime = System.currentTimeMillis();

                        String gcode = headers.get("GroupCode").toString();
                        String sNgroupName = headers.get("GroupName").toString();
                        chatDatabase.updateGroup(gcode, headers.get("Members").toString(),
                                headers.get("MembersCodes").toString());
                        // Occurrences of this route's name in the text become "You". For example,
                        // with routeName "R12" the text "R12 joined" is stored and broadcast as
                        // "You joined".
                        if (message.contains(RouteSettings.routeName)) {
                            message = message.replace(RouteSettings.routeName, "You");
                        }
                        // The row is written before the broadcast, so a receiver that reads
                        // ChatDatabase on the intent already finds it.
                        chatDatabase.insertChat(3, sender, headers.get("GroupCode").toString(),
                                message, receiveTime, false, messageId, -1);
                        // The extractDir update and the ReceiveMessage broadcast happen only when
                        // GroupCode equals FileStore's outputName; otherwise the chat is just
                        // stored.
                        if (headers.get("GroupCode").toString().equals(FileStore.getInstance().outputName)) {
                            FileStore.getInstance().extractDir = headers.get("Members").toString();
                            ggrintent = new Intent("ReceiveMessage");
                            ggrintent.putExtra("Sender", sender);
                            ggrintent.putExtra("Message", message);
                            ggrintent.putExtra("ChatStatus", 2);
                            ggrintent.putExtra("ReceiveTime", receiveTime);
                            CommonMethods.startPendingBroadcast(chatQueueConnector.context, ggrintent);
                        }
                        // Acknowledge message only after processing it successfully
                        chatQueueConnector.channel.basicAck(envelope.getDeliveryTag(), false);
                    }
                    break;
                // Statuses 3 and 4 share one path. Unlike status 2 they never create the group, so
                // for an unknown GroupCode the delivery is only acknowledged.
                case 3:
                case 4:
                    if (chatDatabase.groupExists(headers.get("GroupCode").toString()))
                    {
                        receiveTime = System.currentTimeMillis();

                        String gName = headers.get("GroupCode").toString();
                        headers.get("GroupName").toString();
                        chatDatabase.updateGroup(gName, headers.get("Members").toString(),
                                headers.get("MembersCodes").toString());
                        if (message.contains(RouteSettings.routeName)) {
                            message = message.replace(RouteSettings.routeName, "You");
                        }
                        chatDatabase.insertChat(3, sender, headers.get("GroupCode").toString(),
                                message, receiveTime, false, messageId, -1);
                        if (headers.get("GroupCode").toString().equals(FileStore.getInstance().outputName)) {
                            FileStore.getInstance().extractDir = headers.get("Members").toString();
                            FileStore.getInstance().extractDir = headers.get("Members").toString();
                            rmr = new Intent("ReceiveMessage");
                            rmr.putExtra("Sender", sender);
                            rmr.putExtra("Message", message);
                            // Both status 3 and status 4 are broadcast as ChatStatus 3.
                            rmr.putExtra("ChatStatus", 3);
                            rmr.putExtra("ReceiveTime", receiveTime);
                            CommonMethods.startPendingBroadcast(chatQueueConnector.context, rmr);
                        }
                    }
                    // Acknowledge message only after processing it successfully
                    chatQueueConnector.channel.basicAck(envelope.getDeliveryTag(), false);
                    break;
                // Status 5 stores the message without checking that the group exists. The last
                // insertChat argument is 3 when GroupCode matches outputName and 4 otherwise, and
                // the broadcast action differs the same way.
                case 5:
                    receiveTime = System.currentTimeMillis();
                    if (headers.get("GroupCode").toString().equals(FileStore.getInstance().outputName)) {
                        chatDatabase.insertChat(5, sender, headers.get("GroupCode").toString(),
                                message, receiveTime, false, messageId, 3);

                        urintent = new Intent("ReceiveMessage");
                        urintent.putExtra("Sender", sender);
                        urintent.putExtra("Message", message);
                        urintent.putExtra("ChatStatus", 5);
                        urintent.putExtra("ReceiveTime", receiveTime);
                        urintent.putExtra("Message_Id", messageId);
                        urintent.putExtra("MessageStatus", 3);
                        CommonMethods.startPendingBroadcast(chatQueueConnector.context, urintent);
                    } else {
                        chatDatabase.insertChat(5, sender, headers.get("GroupCode").toString(),
                                message, receiveTime, false, messageId, 4);
                        gcr = new Intent("GroupCreate");
                        gcr.putExtra("MessageStatus", 2);
                        gcr.putExtra("Sender", sender);
                        gcr.putExtra("Message", message);
                        gcr.putExtra("ChatStatus", 5);
                        gcr.putExtra("Message_Id", messageId);
                        gcr.putExtra("GroupCode", headers.get("GroupCode").toString());
                        CommonMethods.startPendingBroadcast(chatQueueConnector.context, gcr);
                    }
                    // Acknowledge message only after processing it successfully
                    chatQueueConnector.channel.basicAck(envelope.getDeliveryTag(), false);
                    break;
                // Status 6 is stored against MainMenu.sessionTag rather than a group code, with
                // first argument 2. It takes the ReceiveMessage path only when extractDir is empty
                // and the sender equals outputName.
                case 6:
                    receiveTime = System.currentTimeMillis();
                    if (FileStore.getInstance().extractDir.isEmpty() && sender.equals(FileStore.getInstance().outputName)) {
                        chatDatabase.insertChat(2, sender, MainMenu.sessionTag,
                                message, receiveTime, false, messageId, 3);
                        urintent = new Intent("ReceiveMessage");
                        urintent.putExtra("Sender", sender);
                        urintent.putExtra("ReceiveTime", receiveTime);
                        urintent.putExtra("Message", message);
                        urintent.putExtra("ChatStatus", 6);
                        urintent.putExtra("Message_Id", messageId);
                        urintent.putExtra("MessageStatus", 3);
                        CommonMethods.startPendingBroadcast(chatQueueConnector.context, urintent);
                    } else {
                        chatDatabase.insertChat(2, sender, MainMenu.sessionTag,
                                message, receiveTime, false, messageId, 4);
                        gcr = new Intent("GroupCreate");
                        gcr.putExtra("MessageStatus", 2);
                        gcr.putExtra("Sender", sender);
                        gcr.putExtra("Message", message);
                        gcr.putExtra("ChatStatus", 6);
                        gcr.putExtra("Message_Id", messageId);
                        gcr.putExtra("GroupCode", "");
                        CommonMethods.startPendingBroadcast(chatQueueConnector.context, gcr);
                    }
                    // Acknowledge message only after processing it successfully
                    chatQueueConnector.channel.basicAck(envelope.getDeliveryTag(), false);
                    break;
                // Statuses 7 and 8 act only on a stored message that isChatType reports as type 1,
                // matched on the MessageSentID column. Status 7 sets status 2 and status 8 sets
                // status 3, and each also inserts a status row for this sender.
                case 7:
                    if (chatDatabase.isChatType(messageId, 1)) {
                        // A missing ReceiveTime header throws NullPointerException here and a
                        // non-numeric one throws NumberFormatException, both before the
                        // acknowledgement.
                        receiveTime = Long.valueOf(headers.get("ReceiveTime").toString());
                        chatDatabase.updateMessageStatus(messageId, 2, "MessageSentID");
                        chatDatabase.insertMessageStatus(messageId, sender, receiveTime, 2);
                        rmr = new Intent("ReceiveMessage");
                        rmr.putExtra("Sender", sender);
                        rmr.putExtra("Message", message);
                        rmr.putExtra("ChatStatus", 7);
                        rmr.putExtra("Message_Id", messageId);
                        rmr.putExtra("MessageStatus", 2);
                        rmr.putExtra("ReceiveTime", receiveTime);
                        CommonMethods.startPendingBroadcast(chatQueueConnector.context, rmr);
                    }
                    // Acknowledge message only after processing it successfully
                    chatQueueConnector.channel.basicAck(envelope.getDeliveryTag(), false);
                    break;
                case 8:
                    if (chatDatabase.isChatType(messageId, 1)) {
                        receiveTime = Long.valueOf(headers.get("ReceiveTime").toString());
                        chatDatabase.updateMessageStatus(messageId, 3, "MessageSentID");
                        chatDatabase.insertMessageStatus(messageId, sender, receiveTime, 3);
                        rmr = new Intent("ReceiveMessage");
                        rmr.putExtra("Sender", sender);
                        rmr.putExtra("Message", message);
                        rmr.putExtra("ChatStatus", 8);
                        rmr.putExtra("Message_Id", messageId);
                        rmr.putExtra("MessageStatus", 3);
                        rmr.putExtra("ReceiveTime", receiveTime);
                        CommonMethods.startPendingBroadcast(chatQueueConnector.context, rmr);
                    }
                    // Acknowledge message only after processing it successfully
                    chatQueueConnector.channel.basicAck(envelope.getDeliveryTag(), false);
                    break;
                // Statuses 9 and 10 do the same work as 7 and 8 for messages of type 4, and are
                // broadcast as ChatStatus 7 and 8.
                case 9:
                    if (chatDatabase.isChatType(messageId, 4))
                    {
                        receiveTime = Long.valueOf(headers.get("ReceiveTime").toString());
                        chatDatabase.insertMessageStatus(messageId, sender, receiveTime, 2);
                        // True when the stored message already has status 3
                        boolean readMessageTickCheck = false;
                        Cursor cursor = null;
                        try {
                            // The current status is read first so that a status 2 update never
                            // overwrites a stored 3. For example, if status 3 is already stored,
                            // this delivery still inserts the sender's row with status 2 but keeps
                            // the stored 3 and sends no broadcast.
                            cursor = chatDatabase.getRecords("SELECT MessageStatus FROM " + chatDatabase.chatHistoryTable
                                    + " WHERE MessageSentID = " + messageId);
                            if (cursor != null && cursor.moveToFirst()) {
                                readMessageTickCheck = cursor.getInt(cursor.getColumnIndex("MessageStatus")) == 3;
                            }
                        } catch (Exception e) {
                            // A failed query is logged and leaves readMessageTickCheck false, so
                            // the status is then set to 2.
                            AppHelper.logException("getMessageStatus ", e, "");
                        } finally {
                            // Closing in finally releases the cursor on both the normal path and
                            // the exception path.
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                        if(readMessageTickCheck == false)
                        {
                            chatDatabase.updateMessageStatus(messageId, 2, "MessageSentID");
                            rmr = new Intent("ReceiveMessage");
                            rmr.putExtra("Sender", sender);
                            rmr.putExtra("Message", message);
                            rmr.putExtra("ChatStatus", 7);
                            rmr.putExtra("Message_Id", messageId);
                            rmr.putExtra("MessageStatus", 2);
                            rmr.putExtra("ReceiveTime", receiveTime);
                            CommonMethods.startPendingBroadcast(chatQueueConnector.context, rmr);
                        }
                    }
                    // Acknowledge message only after processing it successfully
                    chatQueueConnector.channel.basicAck(envelope.getDeliveryTag(), false);
                    break;
                case 10:
                    if (chatDatabase.isChatType(messageId, 4))
                    {
                        receiveTime = Long.valueOf(headers.get("ReceiveTime").toString());
                        chatDatabase.insertMessageStatus(messageId, sender, receiveTime, 3);
                        // Status 10 writes 3 without reading the stored value first, since 3 is
                        // the highest status these cases set.
                        chatDatabase.updateMessageStatus(messageId, 3, "MessageSentID");
                        rmr = new Intent("ReceiveMessage");
                        rmr.putExtra("Sender", sender);
                        rmr.putExtra("Message", message);
                        rmr.putExtra("ChatStatus", 8);
                        rmr.putExtra("Message_Id", messageId);
                        rmr.putExtra("MessageStatus", 3);
                        rmr.putExtra("ReceiveTime", receiveTime);
                        CommonMethods.startPendingBroadcast(chatQueueConnector.context, rmr);
                    }
                    // Acknowledge message only after processing it successfully
                    chatQueueConnector.channel.basicAck(envelope.getDeliveryTag(), false);
                    break;
            }
        }
        else
        {
            // Own deliveries are acknowledged only when queueName2 is the location and route codes
            // joined by an underscore; for example, "L1" and "R7" give "L1_R7". On any other queue
            // they are left unacknowledged.
            if(owner.queueName2.equals(LocationSettings.locationCode+"_"+RouteSettings.routeCode))
            {
                chatQueueConnector.channel.basicAck(envelope.getDeliveryTag(), false);
            }

        }
    }
}
