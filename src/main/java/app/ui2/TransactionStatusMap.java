package app.ui2;

import app.util4.IssueStatus;

public abstract class TransactionStatusMap {
    /**
     * Maps each IssueStatus ordinal to a case number: Returned is 1, Issued is 2, and all others
     * are 0. A constant that is absent leaves its slot at 0.
     */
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
