package app.chat;

/**
 * A plain mutable holder for one message's text, link, label, status and type codes, sender and
 * timestamp.
 */
public final class MessageRecord {
    public String text;
    public String url;
    public String label;
    public int statusCode;
    public int typeCode;
    public String sender;
    public long timestamp;
}
