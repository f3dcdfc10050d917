/*
 * Plain holder for a named location's coordinates, size and count.
 */
package app.data;

public final class LocationRecord {
   public String name;
   public String description;
   public double geoX;
   public double geoY;
   public double width;
   public double height;
   public int count;
}
