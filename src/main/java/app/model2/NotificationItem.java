/*
 * A field-only notification record. Status, type and id each appear in more than one field, such
 * as status and notificationStatus or id and notificationId, and nothing here keeps them in step.
 */
package app.model2;

/**
 * One notification shown to the salesman.
 */
public class NotificationItem {
    public String body = "";
    public String data = "";
    public String desc = "";
    public int id;
    public String imageUrl = "";
    public String message = "";
    public String modifiedDateTime = "";
    public int notificationId;
    public String notificationStatus = "";
    public int notificationType;
    public String priority = "";
    public int pushSyncType;
    public int status;
    public String title = "";
    public int type;
    public int unread;
}
