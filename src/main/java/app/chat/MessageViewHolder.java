package app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Cached views of one chat message row, filled by ChatActivity.createViewHolder and stored as the
 * row tag by ChatListAdapter.
 */
public final class MessageViewHolder {
    public TextView messageView;
    public TextView ackView;
    public TextView senderNameView;
    public TextView infoView;
    public TextView dateView;
    public ImageView attachmentImage;
    public ImageView attachmentVideoImage;
    public View contentLayout;
    public View contentWithBackground;
    public TextView sendTimeView;
    public TextView receiveTimeView;
    public TextView progressPercentageView;
    public ProgressBar progressBar;
    public ProgressBar markerProgress;
    public View listLayout;
}
