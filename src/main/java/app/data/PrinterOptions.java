package app.data;

/**
 * The options of a receipt printer (PrinterConfig.options); none is set beyond the defaults.
 */
public final class PrinterOptions {
}
