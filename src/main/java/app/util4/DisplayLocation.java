package app.util4;

/**
 * Four display location values: Shelf, Back, Store and EndCap.
 */
public enum DisplayLocation {
    Shelf,
    Back,
    Store,
    EndCap
}
