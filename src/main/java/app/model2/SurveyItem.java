/*
 * Plain data holder for one survey question and its answer; every field is public and set directly
 * by callers.
 */
package app.model2;

/**
 * One question of a survey with its answer.
 */
public class SurveyItem {
    /**
     * Text fields start as "" and numeric fields at 0, so an unset field reads as empty or zero,
     * never null.
     */
    public String code = "";
    public String description = "";
    public String expiryDate = "";
    public int iconResId;
    public int id;
    public int itemId;
    public int itemKind;
    public int itemType;
    public int kind;
    public String label = "";
    public int menuId;
    public int position;
    public int reportId;
    public int reportType;
    public int surveyDefId;
    public int surveyId;
    public int surveyType;
    public String text = "";
    public String title = "";
    public String type = "";
}
