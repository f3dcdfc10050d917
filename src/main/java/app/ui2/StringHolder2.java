/*
 * Mutable holder for one string, starting out empty rather than null.
 */
package app.ui2;

public final class StringHolder2 {
    public String value = "";
}
