/*
 * Maps IssueStatus ordinals to case numbers: Returned gives 1, Issued gives 2 and every other
 * status gives 0. A NoSuchFieldError for either constant is ignored, which leaves its slot at 0.
 */
package app.ui2;

import app.util4.IssueStatus;

public abstract class StatusSwitchMap {
    public static final int[] $SwitchMap$app$util4$IssueStatus = new int[IssueStatus.values().length];

    static {
        try {
            $SwitchMap$app$util4$IssueStatus[IssueStatus.Returned.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$util4$IssueStatus[IssueStatus.Issued.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
