/*
 * Four public string fields, all null until a caller assigns them; nothing is validated.
 */
package app.model2;

public final class Info {
    public String title;
    public String subtitle;
    public String author;
    public String url;

    public Info() {
    }
}
