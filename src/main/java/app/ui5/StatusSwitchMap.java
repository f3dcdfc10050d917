package app.ui5;

import app.util4.IssueStatus;

// Switch table for IssueStatus: maps each constant's ordinal to its case label.
public abstract class StatusSwitchMap {
    public static final int[] $SwitchMap$app$util4$IssueStatus = new int[IssueStatus.values().length];

    static {
        // A missing constant throws NoSuchFieldError; catching it leaves that slot 0, which
        // matches no case label.
        try {
            $SwitchMap$app$util4$IssueStatus[IssueStatus.Returned.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$app$util4$IssueStatus[IssueStatus.Issued.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
    }
}
