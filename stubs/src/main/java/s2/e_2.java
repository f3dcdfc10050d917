/*
 * Stand-in for applandeo material-calendar-view: not served on Maven Central;
 * the listener of day clicks on the calendar view. The stand-in view reports no clicks, so it declares
 * no method.
 */
package s2;

public interface e_2 {
}
