package app.odometer;

/**
 * Listener that an Odometer holds for its value; OdometerSpinner reads the owner activity from it
 * when a digit changes.
 */
public interface OnValueChangeListener {
}
