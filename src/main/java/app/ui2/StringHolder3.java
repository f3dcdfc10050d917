/*
 * Holds three public, mutable strings and has no behavior.
 */
package app.ui2;

public final class StringHolder3 {
    public String labelText;
    public String actionText;
    public String messageText;
}
