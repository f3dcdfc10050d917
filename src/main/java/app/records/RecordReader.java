package app.records;

/**
 * Reader of the saved return records that a returns screen holds; no member is used yet.
 */
public final class RecordReader {
}
