/*
 * Immutable pairing of a resource class with an encoder provider; both fields are set once in the
 * constructor.
 */
package app.registry;

import app.image.EncoderProvider;

public final class EncoderEntry {
    public final EncoderProvider encoder;
    public final Class resourceClass;

    public EncoderEntry(Class resourceClass, EncoderProvider encoderProvider) {
        this.resourceClass = resourceClass;
        this.encoder = encoderProvider;
    }
}
