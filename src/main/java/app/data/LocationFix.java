/*
 * Holds one location reading as public fields. Getters exist for altitude, accuracy, latitude and
 * satellite count, while longitude, type and status are read directly.
 */
package app.data;

public final class LocationFix {

  public double accuracy;
  public double altitude;
  public double latitude;

  public double longitude;
  public int satelliteCount;
  public int type;
  public int status;

  public final double getAltitude()
  {
    return this.altitude;
  }
  public final double getAccuracy()
  {
    return this.accuracy;
  }
  public final double getLatitude()
  {
    return this.latitude;
  }
  public final int getSatelliteCount() {
    return this.satelliteCount;
  }

  }
