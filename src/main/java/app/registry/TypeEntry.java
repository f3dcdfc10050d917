/*
 * Immutable pairing of a data class with a file encoder, both fixed at construction.
 */
package app.registry;

import app.image.FileEncoder;

public final class TypeEntry {
    public final FileEncoder encoder;
    public final Class dataClass;

    public TypeEntry(Class dataClass, FileEncoder encoder) {
        this.dataClass = dataClass;
        this.encoder = encoder;
    }
}
