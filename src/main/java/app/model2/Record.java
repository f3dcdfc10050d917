/*
 * Mutable holder of five strings plus int version and size, with no accessors or checks.
 */
package app.model2;

public final class Record {
    public String key;
    public String value;
    public String source;
    public String unit;
    public String checksum;
    public int version;
    public int size;

    public Record() {
    }
}
