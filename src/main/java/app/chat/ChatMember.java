package app.chat;

//ChatMember
public final class ChatMember
{
    public String userName;
    public String userCode;
    public String details;
    public String status;
    public String extra;

    // As a chat group (ChatDatabase.getGroupDetails): name, creator's code, member names and
    // codes (comma separated), creation date
    public String groupName;
    public String admin;
    public String members;
    public String membersCode;
    public String createDate;
}
