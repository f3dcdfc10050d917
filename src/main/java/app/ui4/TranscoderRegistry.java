package app.ui4;

/**
 * Holds the fragment behind an EmptiesReportAdapter (InvoiceReportFragment2), so its image taps
 * (MultiClickListener kind 4) can reach the fragment's activity.
 */
public final class TranscoderRegistry {
    public final Object transcoders;

    public TranscoderRegistry(Object transcoders) {
        this.transcoders = transcoders;
    }
}
