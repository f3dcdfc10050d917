package app.odometer;

/**
 * Listener that an OdometerSpinner holds for its digit; it carries the Odometer that owns the
 * spinner.
 */
public interface OnDigitChangeListener {
}
