/*
 * Holds an id, name and title; the setters store values as given, and only name has a getter.
 */
package app.model2;

public final class NamedEntry {
    public int id;
    public String name;
    public String title;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }
}
