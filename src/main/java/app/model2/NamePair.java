/*
 * Holds two strings, first and second, each null until assigned directly.
 */
package app.model2;

public final class NamePair {
    public String first;
    public String second;

    public NamePair() {
    }
}
