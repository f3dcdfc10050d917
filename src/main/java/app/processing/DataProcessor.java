package app.processing;

/**
 * Takes the first size bytes read into data and returns what it made of them.
 */
public interface DataProcessor {
    Object process(int size, byte[] data);
}
