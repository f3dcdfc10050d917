/*
 * Plain holder of one task's values, all public and set directly; its string fields start as empty
 * strings rather than null, and its int fields start at 0.
 */
package app.util4;

/**
 * One task of the salesman's task list.
 */
public class TaskItem {
    public int completed;
    public String description = "";
    public String descriptionAlt = "";
    public String imagePath = "";
    public int important;
    public int minCompletionThreshold;
    public String name = "";
    public int prevTaskId;
    public String remarks = "";
    public int targetCount;
    public String taskDesc = "";
    public int taskId;
    public int systemTaskType;
    public String taskUrl = "";
    public String thumbnailPath = "";
    public String thumbnailUrl = "";
    public String value = "";
}
