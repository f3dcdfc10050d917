package app.boxing;

/**
 * The single holder of the primitive-array boxing done when values are copied into a string-keyed
 * map; the copying code takes INSTANCE before boxing each array element by element.
 */
public final class ArrayBoxer {
    public static final ArrayBoxer INSTANCE = new ArrayBoxer();

    private ArrayBoxer() {
    }
}
