package app.ui2;

/** Price arithmetic of the promotion screens. */
public final class PriceMath {
    private PriceMath() {
    }

    /** value * rate / base, plus addend: with value as addend, value raised by rate percent of base 100. */
    public static double applyRate(double value, double rate, double base, double addend) {
        return value * rate / base + addend;
    }
}
