package app.ui2;

/**
 * Callback a summary screen holds for its lists; mode tells which screen's action it serves and
 * target is that screen.
 */
public final class SummaryCallback {
    public final int mode;
    public final Object target;

    public SummaryCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
