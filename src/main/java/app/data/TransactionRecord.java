package app.data;

/**
 * The transaction a returns screen is working on; the screen only holds the reference.
 */
public final class TransactionRecord {
}
