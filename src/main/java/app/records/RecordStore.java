package app.records;

/**
 * Store of the return records that a returns screen holds; no member is used yet.
 */
public final class RecordStore {
}
