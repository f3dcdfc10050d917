/*
 * Immutable record of a data class, a resource class and the resource decoder stored with them;
 * all three are fixed at construction.
 */
package app.registry;

import app.image.ResourceDecoder;

public final class RegistryKey {
    public final Class dataClass;
    public final Class resourceClass;
    public final ResourceDecoder decoder;

    public RegistryKey(Class dataClass, Class resourceClass, ResourceDecoder decoder) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.decoder = decoder;
    }
}
