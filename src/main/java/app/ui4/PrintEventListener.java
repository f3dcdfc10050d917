package app.ui4;

/**
 * Marker for the activity that hosts the print fragments (PrintTransactionV2). The fragments keep
 * the host under this type in onAttach and cast it back to the activity where they need it.
 */
public interface PrintEventListener {
}
