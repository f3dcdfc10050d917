/*
 * A plain record pairing a text value and a label with a checked flag.
 */
package app.listeners;

public final class TextEntry {

    public boolean checked;
    public String value;
    public String label;
}
