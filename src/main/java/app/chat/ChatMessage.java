package app.chat;

/**
 * One message of the open conversation, as the chat list shows it. The timestamp (send time in
 * milliseconds) also identifies the message in a selection; showDate marks the first message of a
 * calendar day, above which the date is shown.
 */
public final class ChatMessage {
    public int messageId;
    public long timestamp;
    public String sender;
    public String content;
    /** The content is a file the user sent (a local path) rather than text or a received link. */
    public boolean isFile;
    public int status;
    public int type;
    public boolean showDate;

    public ChatMessage(int messageId, long timestamp, String sender, String content, boolean isFile,
                       int status, int type, boolean showDate) {
        this.messageId = messageId;
        this.timestamp = timestamp;
        this.sender = sender;
        this.content = content;
        this.isFile = isFile;
        this.status = status;
        this.type = type;
        this.showDate = showDate;
    }
}
