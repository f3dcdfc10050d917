/*
 * A mutable wrapper around a single Integer value, which may be null.
 */
package app.ui2;

public final class IndexHolder2
{
    public Integer value;
}
