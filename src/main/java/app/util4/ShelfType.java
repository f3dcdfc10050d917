package app.util4;

/**
 * Where on the store's shelves an item stands.
 */
public enum ShelfType {
    Shelf,
    Back,
    Store,
    EndCap
}
