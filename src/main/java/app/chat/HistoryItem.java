/*
 * History row data: a key whose last underscore segment is looked up as a user, and an
 * epoch-millisecond timestamp.
 */
package app.chat;

public final class HistoryItem
{
    public int type;
    public String key;
    public long timestamp;
}
