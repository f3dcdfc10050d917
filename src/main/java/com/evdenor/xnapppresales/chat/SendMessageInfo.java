/*
 * Shows the delivery details of one sent chat message. onCreate reads every status row for the
 * MessageID extra from the chat database's message status table into HistoryItem objects. It
 * splits them into seen and delivered lists and binds each list to its own ListView through a
 * MessageListAdapter. The message body from the Message extra is shown as plain text, or, for a
 * URL or a local attachment, as a preview image, a video thumbnail or a file-name label. onResume
 * records a screen view under the class's simple name.
 */
package com.evdenor.xnapppresales.chat;

import app.analytics.AnalyticsHelper;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.chat.BitmapHelper;
import app.chat.ChatDatabase;
import app.chat.HistoryItem;
import app.chat.MessageListAdapter;

import app.util4.AppConfig;
import app.util4.AppHelper;

public class SendMessageInfo extends VelmetixBaseActivity {
    public ChatDatabase chatDatabase;
    /**
     * Raw lists of HistoryItem: allMessages holds every status row for the message, and
     * seenMessages and deliveredMessages split it by status.
     */
    public ArrayList seenMessages,deliveredMessages,allMessages;
    /**
     * Built at the end of onCreate over the two lists; the last constructor argument is 1 for the
     * seen adapter and 0 for the delivered one.
     */
    public MessageListAdapter deliveredAdapter,seenAdapter;
    public SimpleDateFormat dateFormat;
    public TextView messageText;
    public ImageView attachImageView,attachVideoView;

    public ListView seenListView, deliveredListView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_message_info);

        setupToolbars(false, false, true, true, false, null, null, getString(R.string.Chat_LblText_msgInfo));
        headerToolbar.getMenu().findItem(134).setVisible(false);

        chatDatabase=new ChatDatabase(this);
        seenMessages= new ArrayList();
        deliveredMessages= new ArrayList();

        // Falls back to -1 when the extra is missing, and the query then only matches rows whose
        // MessageID is -1.
        int messageId = getIntent().getIntExtra("MessageID",-1);
        ArrayList list = new ArrayList();
        Cursor cursor = null;
        try {
            // Each row becomes a HistoryItem whose key holds ReceiverCode, type holds
            // MessageStatus and timestamp holds StatusTime.
            cursor = chatDatabase.getRecords("SELECT * FROM " + chatDatabase.messageStatusTable + " WHERE MessageID = " + messageId);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    new SendMessageInfo();
                    HistoryItem item = new HistoryItem();
                    cursor.getInt(cursor.getColumnIndex("MessageID"));
                    item.key = cursor.getString(cursor.getColumnIndex("ReceiverCode"));
                    item.type = cursor.getInt(cursor.getColumnIndex("MessageStatus"));
                    item.timestamp = cursor.getLong(cursor.getColumnIndex("StatusTime"));
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A query or cursor failure is only logged, and the screen still opens with the rows
            // read before the failure.
            AppHelper.logException("getSendMessageInfo ", e, "");
        } finally {
            // Closing in finally releases the cursor whether the loop finished or threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        allMessages=list;
        dateFormat= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        // status 3 means the message was seen
        for (int i=0;i<allMessages.size(); i++){
            HistoryItem item=(HistoryItem)allMessages.get(i);
            // Any status other than 3, including unknown values, goes to the delivered list.
            if(item.type == 3){
                seenMessages.add(item);
            }else {
                deliveredMessages.add(item);
            }
        }

        // Each section's container is hidden when its list is empty. For example, three seen rows
        // and no others hide only the delivered container.
        if (deliveredMessages.size() == 0) {
            findViewById(R.id.container).setVisibility(View.GONE);
        }
        if (seenMessages.size() == 0) {
            findViewById(R.id.container_seen).setVisibility(View.GONE);

        }
        // With no rows at all, both containers are made visible again, so the screen shows both
        // empty sections instead of neither.
        if (seenMessages.size() == 0 && deliveredMessages.size() == 0)  {
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            findViewById(R.id.container_seen).setVisibility(View.VISIBLE);

        }

        messageText = (TextView)findViewById(R.id.tv_msg);
        attachImageView = (ImageView)findViewById(R.id.ivAttach);
        attachVideoView= (ImageView)findViewById(R.id.ivAttachVideo);
        // The Message extra has to be present, because toUpperCase is called on it directly. A
        // text containing "HTTP" in any letter case is handled as a remote attachment URL.
        String msg = getIntent().getStringExtra("Message");
        if(msg.toUpperCase().contains("HTTP"))
        {
            messageText.setVisibility(View.GONE);
            attachImageView.setVisibility(View.VISIBLE);

            // The local copy is looked for under AppConfig.basePath plus "Chat/", using the file
            // name that FileStore derives from the URL.
            String OutFileName=String.format("%sChat/", AppConfig.basePath) +
                    app.chat.FileStore.getInstance().fileNameOf(msg);
            File fil=new File(OutFileName);
            if(fil.exists()) {
                // The category string is compared with "Video" and "Files", and any other category
                // is decoded as an image.
                if (app.chat.FileStore.getInstance().fileCategory(OutFileName).equals("Video")) {

                    attachVideoView.setVisibility(View.VISIBLE);
                    // If no thumbnail can be made, the video overlay is still shown but the image
                    // view keeps its layout default.
                    Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(OutFileName, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (bmThumbnail != null) {

                        BitmapHelper mBitmapHelper = new BitmapHelper(this);
                        Drawable thumbnail = mBitmapHelper.createResizedDrawable(bmThumbnail);
                        attachImageView.setImageDrawable(thumbnail);
                    }

                }
                else if (app.chat.FileStore.getInstance().fileCategory(OutFileName).equals("Files")) {
                    // For generic files the overlay is hidden and the file name is shown in the
                    // text view beside a fixed icon resource.
                    attachVideoView.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                    attachImageView.setImageResource(2131230901);
                    messageText.setText(app.chat.FileStore.getInstance().fileNameOf(OutFileName));
                }
                else {
                    attachVideoView.setVisibility(View.GONE);

                    BitmapHelper m_bitmapHelper = new BitmapHelper(this);
                    // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
                    // that result goes straight to createResizedDrawable.
                    Bitmap srcBitmap = BitmapFactory.decodeFile(fil.getAbsolutePath());
                    Drawable thumbnail = m_bitmapHelper.createResizedDrawable(srcBitmap);
                    attachImageView.setImageDrawable(thumbnail);
                }
            }else {
                // When the attachment is not on disk, only a placeholder icon on the overlay view
                // marks its category: "Image", "Files", or media for anything else.
                attachVideoView.setVisibility(View.VISIBLE);
                if (app.chat.FileStore.getInstance().fileCategory(msg).equals("Image")) {
                    attachVideoView.setImageResource(2131230874);
                }
                else if (app.chat.FileStore.getInstance().fileCategory(msg).equals("Files")) {
                    attachVideoView.setImageResource(R.drawable.icon_file);
                }
                else {
                    attachVideoView.setImageResource(R.drawable.lv_icon_media);
                }
            }
        }
        else {
            // A message without "HTTP" is treated as a local file path only when the Attach extra
            // is true; otherwise it is shown as plain text.
            if(getIntent().getBooleanExtra("Attach",false)) {
                messageText.setVisibility(View.GONE);
                attachImageView.setVisibility(View.VISIBLE);
                File fil = new File(msg);
                // When the local file is missing nothing more is set, so the text view stays
                // hidden and the image view keeps its layout default.
                if (fil.exists()) {
                    if (app.chat.FileStore.getInstance().fileCategory(msg).equals("Video")) {

                        attachVideoView.setVisibility(View.VISIBLE);
                        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(msg, MediaStore.Images.Thumbnails.MINI_KIND);
                        if (bmThumbnail != null) {

                            BitmapHelper mBitmapHelper = new BitmapHelper(this);
                            Drawable thumbnail = mBitmapHelper.createResizedDrawable(bmThumbnail);
                            attachImageView.setImageDrawable(thumbnail);
                        }
                    }
                    else if (app.chat.FileStore.getInstance().fileCategory(msg).equals("Files")) {
                        attachVideoView.setVisibility(View.GONE);
                        messageText.setVisibility(View.VISIBLE);
                        attachImageView.setImageResource(2131230901);
                        messageText.setText(app.chat.FileStore.getInstance().fileNameOf(msg));
                    }
                    else {
                        attachVideoView.setVisibility(View.GONE);
                        BitmapHelper m_bitmapHelper = new BitmapHelper(this);
                        Bitmap srcBitmap = BitmapFactory.decodeFile(fil.getAbsolutePath());
                        Drawable thumbnail = m_bitmapHelper.createResizedDrawable(srcBitmap);
                        attachImageView.setImageDrawable(thumbnail);
                    }
                }
            }
            else {
                // Reads the Message extra again rather than reusing msg; both hold the same value.
                messageText.setText(getIntent().getStringExtra("Message"));
            }
        }


        seenListView =(ListView)findViewById(R.id.lv_messageSeen);
        deliveredListView= (ListView)findViewById(R.id.lv_messageDelivered);

        seenAdapter = new MessageListAdapter(this, this, seenMessages, 1);
        // Both adapters wrap the same list objects that were filled above, so no copy is made at
        // this point.
        deliveredAdapter= new MessageListAdapter(this, this, deliveredMessages, 0);


        seenListView.setAdapter(seenAdapter);
        deliveredListView.setAdapter(deliveredAdapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen logs another view, with the simple
        // class name used as both screen name and class.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
