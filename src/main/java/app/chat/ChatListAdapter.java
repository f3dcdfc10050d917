/*
 * Binds chat messages to recycled list rows for a chat screen. getView picks a message by position
 * from the shared FileStore buffer and reuses or inflates a row with its MessageViewHolder. It
 * then sets alignment, times, the date header, the body or attachment preview and the delivery
 * status. While drawing each row it also pushes selection state onto the owning ChatActivity,
 * toggling the compose bar and posting runnables to the activity's list view. Click and long-click
 * listeners are rebound on every call so they refer to the message the recycled row now shows.
 */
package app.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;

import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnappsales.R;

import app.listeners.BackgroundInitTask;
import app.listeners.DeferredTaskRunnable;
import app.listeners.SummaryLoader;
import app.ui2.DispatchClickListener;
import app.util4.AppConfig;
import app.util4.AppHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The adapter is raw, so items are treated as ChatMessage only through the casts in getView, which
 * fail at runtime for any other element type.
 */
public final class ChatListAdapter extends ArrayAdapter {

    /**
     * Owning screen: getView reads its selection list, date format and chat database, and writes
     * to its compose controls and reply fields.
     */
    public final ChatActivity activity;

    /**
     * The superclass gets context, the row layout and the list, while activity is kept separately
     * and is what getView uses for inflation, strings and resources.
     */
    public ChatListAdapter(ChatActivity activity, ChatActivity context, ArrayList messages){
        super(context, R.layout.chat_list_item, messages);
        this.activity = activity;
    }

    @Override
    public final View getView(final int index, View convertView, ViewGroup parent){
        try {
            // Row data comes from the FileStore singleton's buffer, not from the list given to the
            // constructor, so index must be in range for that buffer; an out-of-range index
            // throws, is caught below, and convertView is returned unchanged.
            ChatMessage message = (ChatMessage) ((ArrayList) FileStore.getInstance().buffer).get(index);
            // A fresh 24-hour formatter is built per call; a timestamp at 14:05 local time shows
            // as 14:05 in both the send and receive time views.
            DateFormat timeFormat = new SimpleDateFormat("HH:mm");
            ChatActivity context = activity;
            MessageViewHolder vh;

            // A recycled row already carries its holder as its tag, so only new rows are inflated.
            // Because a reused row still shows the previous message, each visibility and text set
            // below has to be assigned on every path.
            if(convertView != null) {
                vh = (MessageViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item, null);
                vh = ChatActivity.createViewHolder(context, convertView);
                convertView.setTag(vh);
            }

            if (vh != null) {

                //region Update contents and styles
                if (message.type == 2 || message.type == 5) {

                    // Types 2 and 5 take the incoming-side layout, with no acknowledgment text or
                    // progress marker. They show the sender's name, looked up in the chat
                    // database, only when FileStore's extractDir is non-empty.
                    vh.ackView.setVisibility(View.GONE);
                    vh.markerProgress.setVisibility(View.GONE);

                    ChatActivity.setAlignment(context, vh, message.type);
                    vh.receiveTimeView.setText(timeFormat.format(new Date(message.timestamp)));
                    if (FileStore.getInstance().extractDir.isEmpty() == false) {
                        vh.senderNameView.setVisibility(View.VISIBLE);
                        vh.senderNameView.setText(activity.chatDatabase.getUserName(message.sender));
                    } else {
                        vh.senderNameView.setVisibility(View.GONE);
                    }
                } else {
                    vh.ackView.setVisibility(View.VISIBLE);
                    // All other types are laid out as sent: alignment code 1 is used when
                    // extractDir is empty and 4 otherwise, matching the sender-name rule above.
                    // The Sending label set here is overwritten by the status block further down.
                    ChatActivity.setAlignment(context, vh, FileStore.getInstance().extractDir.isEmpty() ? 1 : 4);
                    vh.sendTimeView.setText(timeFormat.format(new Date(message.timestamp)));
                    vh.senderNameView.setVisibility(View.GONE);
                    vh.markerProgress.setVisibility(View.VISIBLE);
                    vh.ackView.setText(activity.getString(R.string.Chat_LblText_Sending));
                }

                // The date header appears only on messages flagged showDate and uses the
                // activity's date format rather than the local time format.
                if (message.showDate) {
                    vh.dateView.setVisibility(View.VISIBLE);
                    vh.dateView.setText(activity.dateFormat.format(new Date(message.timestamp)));
                } else {
                    vh.dateView.setVisibility(View.GONE);
                }

                String text = message.content;

                // Type 3 shows the text view and hides the image, while every other type starts
                // with the attachment image visible. The branches below may hide the image again.
                if (message.type == 3) {
                    vh.messageView.setVisibility(View.VISIBLE);
                    vh.messageView.setText(text);
                    vh.attachmentImage.setVisibility(View.GONE);
                } else {
                    vh.messageView.setVisibility(View.GONE);
                    vh.attachmentImage.setVisibility(View.VISIBLE);
                }

                // Content containing http in any letter case is treated as a remote attachment.
                // Its local copy, once downloaded, lives in the Chat/ folder under
                // AppConfig.basePath, named by FileStore.fileNameOf applied to the content.
                boolean receivedWholeMessage = text.toUpperCase().contains("HTTP");
                if (receivedWholeMessage) {
                    vh.infoView.setVisibility(View.GONE);
                    vh.attachmentImage.setVisibility(View.VISIBLE);
                    String path = AppConfig.basePath + "Chat/" + FileStore.fileNameOf(text);
                    File file = new File(path);

                    if (file.exists()) {
                        // The result of fileCategory picks the preview. Video gets a frame
                        // thumbnail plus a media badge, Files gets a generic icon with the file
                        // name, and anything else is decoded as an image.
                        if (FileStore.fileCategory(path).equals("Video")) {
                            vh.attachmentVideoImage.setVisibility(View.VISIBLE);
                            vh.attachmentVideoImage.setImageResource(R.drawable.lv_icon_media);
                            Bitmap tempBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);

                            // When no video frame can be read, the thumbnail is cleared rather than
                            // keeping the recycled view's image.
                            if (tempBitmap != null) {
                                vh.attachmentImage.setImageDrawable(new BitmapHelper(context).createResizedDrawable(tempBitmap));
                            } else {
                                vh.attachmentImage.setImageDrawable(null);
                            }
                        } else if (FileStore.fileCategory(path).equals("Files")) {
                            vh.attachmentVideoImage.setVisibility(View.GONE);
                            vh.infoView.setVisibility(View.VISIBLE);
                            vh.attachmentImage.setImageResource(R.drawable.icon_file_lolipop);
                            vh.infoView.setText(FileStore.fileNameOf(path));
                        } else {
                            vh.attachmentVideoImage.setVisibility(View.GONE);
                            // The image is decoded from disk at full size and then passed to
                            // BitmapHelper to produce the drawable shown in the row.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            BitmapHelper helper = new BitmapHelper(context);
                            vh.attachmentImage.setImageDrawable(helper.createResizedDrawable(bitmap));
                        }
                    } else {
                        // Not downloaded yet: show the media kind and a download image
                        vh.attachmentVideoImage.setVisibility(View.VISIBLE);
                        // Before download the category is read from the content itself, so the
                        // badge shows the expected kind: a photo icon for Image, a file icon for
                        // Files and the media icon otherwise.
                        if (FileStore.fileCategory(text).equals("Image")) {
                            vh.attachmentVideoImage.setImageResource(R.drawable.ic_photo);
                        } else if (FileStore.fileCategory(text).equals("Files")) {
                            vh.attachmentVideoImage.setImageResource(R.drawable.icon_file);
                        } else {
                            vh.attachmentVideoImage.setImageResource(R.drawable.lv_icon_media);
                        }
                        // While the row's progress bar is hidden the download prompt image is
                        // shown. While it is visible the image is made invisible, keeping its
                        // space, so the progress bar stands in its place.
                        if (vh.progressBar.getVisibility() == View.GONE) {
                            vh.attachmentImage.setImageDrawable(new BitmapHelper(context).createResizedDrawable(BitmapFactory.decodeResource(activity.getResources(), R.drawable.chat_download)));
                        } else {
                            vh.attachmentImage.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (message.isFile) {
                    // Local attachments use the content directly as a file path and follow the
                    // same category rules as downloaded ones. A missing file hides both images
                    // instead of offering a download.
                    vh.infoView.setVisibility(View.GONE);
                    vh.attachmentImage.setVisibility(View.VISIBLE);
                    String path = text;
                    File file = new File(path);

                    if (file.exists()) {
                        if (FileStore.fileCategory(path).equals("Video")) {
                            vh.attachmentVideoImage.setVisibility(View.VISIBLE);
                            vh.attachmentVideoImage.setImageResource(R.drawable.lv_icon_media);
                            Bitmap tempBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);

                            if (tempBitmap != null) {
                                vh.attachmentImage.setImageDrawable(new BitmapHelper(context).createResizedDrawable(tempBitmap));
                            } else {
                                vh.attachmentImage.setImageDrawable(null);
                            }
                        } else if (FileStore.fileCategory(path).equals("Files")) {
                            vh.attachmentVideoImage.setVisibility(View.GONE);
                            vh.infoView.setVisibility(View.VISIBLE);
                            vh.attachmentImage.setImageResource(R.drawable.icon_file_lolipop);
                            vh.infoView.setText(FileStore.fileNameOf(path));
                        } else {
                            vh.attachmentVideoImage.setVisibility(View.GONE);
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            BitmapHelper helper = new BitmapHelper(context);
                            vh.attachmentImage.setImageDrawable(helper.createResizedDrawable(bitmap));
                        }
                    } else {
                        vh.attachmentImage.setVisibility(View.GONE);
                        vh.attachmentVideoImage.setVisibility(View.GONE);
                    }
                } else {
                    // Content that is neither remote nor a file goes into infoView as text, and
                    // both attachment images are hidden.
                    vh.attachmentImage.setVisibility(View.GONE);
                    vh.attachmentVideoImage.setVisibility(View.GONE);
                    vh.infoView.setVisibility(View.VISIBLE);
                    vh.infoView.setText(text);
                }

                // Status 5 means still sending and shows the progress marker. Statuses 0 to 3 map
                // to Not Sent, Sent, Delivered and Read, and any other value leaves the label
                // empty.
                if (message.status == 5) {
                    vh.markerProgress.setVisibility(View.VISIBLE);
                    vh.ackView.setText(activity.getString(R.string.Chat_LblText_Sending));
                } else {
                    vh.markerProgress.setVisibility(View.GONE);
                    String statusText = "";
                    // A failed string lookup is logged under the activity's class name and leaves
                    // the label empty instead of aborting the rest of the row.
                    try {
                        if (message.status == 0) {
                            statusText = activity.getString(R.string.Chat_LblText_Not_Sent);
                        } else if (message.status == 1) {
                            statusText = activity.getString(R.string.Chat_LblText_Sent);
                        } else if (message.status == 2) {
                            statusText = activity.getString(R.string.Chat_LblText_Delivered);
                        } else if (message.status == 3) {
                            statusText = activity.getString(R.string.Chat_LblText_Read);
                        }
                    } catch (Exception exception) {
                        statusText = "";
                        AppHelper.logError("getMessageStatus", exception, activity.getClass().getSimpleName());
                    }
                    vh.ackView.setText(statusText);
                }

                // Selection is keyed by message timestamp, so messages sharing a timestamp are
                // selected together. A selected row is greyed and the compose controls are locked;
                // if the attach panel is open it slides away and the attach icon resets to plus.
                if (activity.selectedMessageIds.contains(message.timestamp)) {
                    vh.listLayout.setBackgroundColor(Color.LTGRAY);
                    // Posting to the list view runs the task on the UI thread after the current
                    // binding pass finishes, not in the middle of getView.
                    activity.chatListView.post(new DeferredTaskRunnable(this, 2));
                    activity.bottomBar.setBackgroundColor(activity.getResources().getColor(R.color.light_white));
                    activity.sendButton.setEnabled(false);
                    activity.messageInput.setFocusable(false);
                    if (activity.revealItems.getVisibility() == View.VISIBLE) {
                        activity.revealItems.setVisibility(View.GONE);
                        activity.revealItems.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slid_down));
                        activity.attachButton.setImageResource(R.drawable.plus_icon);
                    }
                    activity.attachButton.setEnabled(false);
                } else {
                    vh.listLayout.setBackgroundColor(Color.TRANSPARENT);
                }

                // With nothing selected, each bound row restores the compose bar, posts
                // SummaryLoader and clears selectionMode. This runs for every row drawn, not once
                // per selection change.
                if (activity.selectedMessageIds.size() == 0) {
                    activity.chatListView.post(new SummaryLoader(this, 2));
                    activity.bottomBar.setBackgroundColor(Color.WHITE);
                    activity.sendButton.setEnabled(true);
                    activity.messageInput.requestFocus();
                    activity.messageInput.setFocusableInTouchMode(true);
                    activity.messageInput.setFocusable(true);
                    activity.attachButton.setEnabled(true);
                    activity.selectionMode = false;
                }
                //endregion

                if (activity.selectedMessageIds.size() == 1) {
                    // With exactly one selection, the whole buffer is scanned for a sent message
                    // (type 1 or 4) with that timestamp. A match posts BackgroundInitTask and
                    // copies its id, text and file flag to the activity for later use; incoming
                    // messages never match.
                    for (int i = 0; i < ((ArrayList) FileStore.getInstance().buffer).size(); i++) {
                        ChatMessage msg = (ChatMessage) ((ArrayList) FileStore.getInstance().buffer).get(i);
                        if (((Long) activity.selectedMessageIds.get(0)).longValue() == msg.timestamp && (msg.type == 1 || msg.type == 4)) {
                            activity.chatListView.post(new BackgroundInitTask(this, 2));
                            activity.messageId = msg.messageId;
                            activity.messageText = msg.content;
                            activity.hasAttachment = msg.isFile;
                        }
                    }
                }
            }

            // Listeners are rebuilt on each call so they capture this row's message and position.
            // The two long-click listeners differ only in the trailing flag: 0 for the whole row
            // and 1 for the content bubble.
            vh.contentLayout.setOnClickListener(new ChatItemClickListener(this, message, vh, index));
            vh.listLayout.setOnClickListener(new DispatchClickListener(4, this, message));
            vh.listLayout.setOnLongClickListener(new ChatItemLongClickListener(this, message, 0));
            vh.contentLayout.setOnLongClickListener(new ChatItemLongClickListener(this, message, 1));

        }catch (Exception exception){
            // Any failure while binding is logged under this class name, and the row is returned
            // as it stands, possibly only partly updated.
            AppHelper.logError("getView", exception, ChatListAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
