package app.util2;

/**
 * The load sheet report printing; the load sheet adjustment screen logs its print failures under
 * this class's name.
 */
public final class PrintReport {
    private PrintReport() {
    }
}
