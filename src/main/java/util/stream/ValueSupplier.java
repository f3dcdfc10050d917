package util.stream;

/**
 * Gives a value on request.
 */
public interface ValueSupplier {
    Object get();
}
