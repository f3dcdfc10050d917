/*
 * Holds an Integer code and its message text, both initially null.
 */
package app.ui2;

public final class CodeMessage {
  public Integer code;
  public String message;
}
