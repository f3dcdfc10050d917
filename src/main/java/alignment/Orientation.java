package alignment;

/**
 * The direction a layout stacks its parts in.
 */
public enum Orientation {
    VERTICAL, HORIZONTAL
}
