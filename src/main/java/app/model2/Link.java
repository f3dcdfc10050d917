/*
 * Four public strings, each null until assigned directly; there are no accessors or checks.
 */
package app.model2;

public final class Link {
    public String href;
    public String title;
    public String rel;
    public String type;

    public Link() {
    }
}
