package app.ui2;

/** Percentage arithmetic for displayed promotion values. */
final class PercentMath {
    private PercentMath() {
    }

    /** Returns value * rate / scale + base (for example an amount with its tax added). */
    static double apply(double value, double rate, double scale, double base) {
        return value * rate / scale + base;
    }
}
