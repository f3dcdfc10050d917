package app.ui2;

/**
 * One row of data, as ScoreCardAdapter uses it. Fields are read and written directly.
 */
public final class ScoreCardItem {
    public String label;
    public double max;
    public double progress;
}
