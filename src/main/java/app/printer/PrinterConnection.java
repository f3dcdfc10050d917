package app.printer;

/**
 * The binder that the POS printer service hands to the print screens when they bind to it.
 */
public interface PrinterConnection {
}
