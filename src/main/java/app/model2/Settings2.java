/*
 * Mutable holder of float offsets and scales, an int index, two boolean flags and five strings;
 * everything starts at zero, false or null.
 */
package app.model2;

public final class Settings2 {
    public float offsetX;
    public float offsetY;
    public float scaleX;
    public float scaleY;
    public int index;
    public boolean visible;
    public String path;
    public String name;
    public String description;
    public String mimeType;
    public boolean enabled;
    public String label;

    public Settings2() {
    }
}
