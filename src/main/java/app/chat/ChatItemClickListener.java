/*
 * A debounced click listener whose role is fixed by the constructor used. Kind 0, built with an
 * activity, a message and a dialog, sends the message and dismisses the dialog. Kind 1, built with
 * an adapter, a message and a row holder, handles a tap on a chat row. In selection mode the tap
 * toggles the message in the activity's selection. Otherwise a file message is opened directly,
 * and text containing "http" in any case is treated as an attachment link: it is opened from the
 * local Chat folder if present, or else downloaded with an ImageDownloadTask.
 */
package app.chat;

import android.app.AlertDialog;
import android.media.MediaScannerConnection;
import android.view.View;

import app.ui5.DebouncedClickListener;
import app.util4.AppConstants;

import com.evdenor.xnapppresales.chat.ChatActivity;

import java.io.File;

public final class ChatItemClickListener extends DebouncedClickListener {

    public final Object owner;
    public final Object item;
    public final Object holder;
    public final int kind24;

    public ChatItemClickListener(ChatListAdapter chatListAdapter, ChatMessage chatMessage, MessageViewHolder messageViewHolder, int kind) {
        super(0);
        // This constructor always sets kind 1.
        this.kind24 = 1;
        this.owner = chatListAdapter;
        this.item = chatMessage;
        this.holder = messageViewHolder;
    }

    public ChatItemClickListener(ChatActivity activity, String message, AlertDialog alertDialog) {
        super(0);
        this.kind24 = 0;
        this.owner = activity;
        this.item = message;
        this.holder = alertDialog;
    }

    @Override
    public final void onItemClicked(View view) {
        switch (this.kind24) {
            case 0:
                ((ChatActivity) this.owner).sendMessages((String) this.item, true, 5, 0, FileStore.getInstance().outputName, false);
                ((AlertDialog) this.holder).dismiss();
                return;
        }
        ChatListAdapter chatAdapter = (ChatListAdapter)this.owner;
        if(chatAdapter.activity.selectionMode) {
            // The selection is keyed by timestamp, so messages sharing a timestamp are selected
            // and deselected together. The primitive timestamp is boxed to Long for contains,
            // which lets it match the stored Long values.
            if(chatAdapter.activity.selectedMessageIds.contains(((ChatMessage)this.item).timestamp)) {
                chatAdapter.activity.selectedMessageIds.remove(Long.valueOf(((ChatMessage)this.item).timestamp));
            } else {
                chatAdapter.activity.selectedMessageIds.add(Long.valueOf(((ChatMessage)this.item).timestamp));
            }
            chatAdapter.activity.chatAdapter.notifyDataSetChanged();
            return;
        }
        ChatMessage message = (ChatMessage)this.item;
        if(message.isFile) { ChatActivity.displayFiles(chatAdapter.activity, message.content); }
        else if(message.content.toUpperCase().contains("HTTP")) {

            final String CHAT_ATTACHMENTS_FOLDER = AppConstants.basePath;

            String attachmentUrl = message.content;
            // The local copy's path is AppConstants.basePath plus "Chat/" plus the file name
            // FileStore derives from the URL. The media scan with MIME type image/jpeg is
            // requested before the file's existence is checked.
            String finalPath = CHAT_ATTACHMENTS_FOLDER + "Chat/" + FileStore.getInstance().fileNameOf(attachmentUrl);
            File createdFile = new File(finalPath);

            MediaScannerConnection.scanFile(chatAdapter.getContext(), new String[]{createdFile.getPath()},
                    new String[]{"image/jpeg"}, null);

            if (createdFile.exists())
            {

                ChatActivity.displayFiles(chatAdapter.activity, finalPath);
                if (chatAdapter.activity.chatAdapter != null) {
                    chatAdapter.activity.chatAdapter.notifyDataSetChanged();
                }
            }
            else {
                // Not cached yet: download it while showing progress in the row.
                ChatActivity chatObj = chatAdapter.activity;
                MessageViewHolder viewHolder = (MessageViewHolder) holder;
                // The row's video image is hidden while the task shows its progress views. The
                // task is kept in the activity's progressListener before it starts.
                viewHolder.attachmentVideoImage.setVisibility(View.INVISIBLE);
                chatObj.progressListener = new ImageDownloadTask(chatObj, attachmentUrl, viewHolder);
                chatObj.progressListener.execute(new String[0]);
            }
        }
    }
}
