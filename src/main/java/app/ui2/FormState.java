/*
 * A plain mutable holder that pairs a text label, initially empty, with a count starting at zero.
 */
package app.ui2;

public final class FormState
{
  public String label = "";
  public int count = 0;
}
