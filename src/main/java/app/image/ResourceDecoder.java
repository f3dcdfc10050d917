/*
 * Decodes an object into a DrawableResource with two int arguments; handles reports support.
 */
package app.image;

import java.io.IOException;

import app.resource.DrawableResource;

public interface ResourceDecoder {
    DrawableResource decode(Object obj, int i, int i2, Options options) throws IOException;

    boolean handles(Object obj, Options options) throws IOException;
}
