/*
 * Holds a status code and its message text as two public mutable fields.
 */
package app.ui2;

public final class StatusMessage {
    public Integer code;

    public String message;
}
