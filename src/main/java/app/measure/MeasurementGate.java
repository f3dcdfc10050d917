/*
 * Holds one shared instance whose single method returns an int from a static measurement-library
 * call.
 */
package app.measure;

public final class MeasurementGate {

  public static final MeasurementGate instance = new MeasurementGate();

  public final int getMeasurementValue() {
    return com.google.android.gms.measurement.internal.a_2.n();
  }
}
