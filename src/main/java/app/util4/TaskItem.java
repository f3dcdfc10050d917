package app.util4;

/**
 * One task of the salesman's task list.
 */
public class TaskItem {
    public String answerNumber = "";
    public String description = "";
    public String descriptionAlt = "";
    public String imagePath = "";
    public String remarks = "";
    public int taskId;
    public String taskUrl = "";
    public String thumbnailPath = "";
    public String thumbnailUrl = "";
    public String value = "";
}
