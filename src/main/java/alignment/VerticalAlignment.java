package alignment;

/**
 * Where a part sits along its column.
 */
public enum VerticalAlignment {
    TOP, BOTTOM
}
