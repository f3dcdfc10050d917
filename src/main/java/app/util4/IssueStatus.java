package app.util4;

/**
 * Whether an item was issued to the customer or returned.
 */
public enum IssueStatus {
    Returned,
    Issued
}
