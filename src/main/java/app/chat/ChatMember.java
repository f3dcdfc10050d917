package app.chat;

//ChatMember
public final class ChatMember
{
    /**
     * userName of the first entry in groups is sent as the group name.
     */
    public String userName;
    public String userCode;
    public String details;
    public String status;
    public String extra;
}
