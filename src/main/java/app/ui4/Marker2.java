/*
 * Empty interface declaring no methods; implementing it adds no behavior.
 */
package app.ui4;

public interface Marker2 {
}
