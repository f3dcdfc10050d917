/*
 * Mutable row data for the chat lists; GroupListAdapter treats type 1 as a single contact.
 */
package app.chat;

public final class ChatListItem
{
    public int type;
    public String name;
    public String detail;
    public String id;
}
