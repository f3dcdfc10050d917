// Stand-in for Glide's decode path under the name this tree's image registry gives it (the tree's image code
// uses its own resource and options types, so Glide's own class does not fit): one way from a data class to a
// resource class, through its decoders, then to the transcode class through the transcoder.
package app.engine;

import java.util.List;

public final class DecodePath {
    public final Class dataClass;
    public final Class resourceClass;
    public final Class transcodeClass;
    public final List decoders;
    public final Object transcoder;
    public final Object listPool;

    public DecodePath(Class dataClass, Class resourceClass, Class transcodeClass, List decoders, Object transcoder, Object listPool) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
        this.decoders = decoders;
        this.transcoder = transcoder;
        this.listPool = listPool;
    }
}
