/*
 * Contract for turning one DrawableResource into another under the given Options.
 */
package app.buffer;

import app.image.Options;
import app.resource.DrawableResource;

public interface Transformer {
  DrawableResource transform(DrawableResource input, Options config);
}
