package app.print;

/**
 * Base of the chart builders; kind tells which chart a subclass builds.
 */
public abstract class TypefaceCompatBase {
    public final int kind;

    protected TypefaceCompatBase(int kind) {
        this.kind = kind;
    }
}
