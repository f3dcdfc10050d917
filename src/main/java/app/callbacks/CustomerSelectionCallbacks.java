package app.callbacks;

/**
 * Marks the customer selection screen that hosts the customer list fragments; each fragment keeps
 * its host under this type when it is attached.
 */
public interface CustomerSelectionCallbacks {
}
