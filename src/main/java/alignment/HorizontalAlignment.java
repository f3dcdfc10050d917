package alignment;

/**
 * Where a part sits across its row.
 */
public enum HorizontalAlignment {
    LEFT, RIGHT, CENTER
}
