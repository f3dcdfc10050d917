// Stand-in for Glide's load path under the name this tree's image registry gives it (the tree's image code
// uses its own resource and options types, so Glide's own class does not fit): the decode paths tried, in
// order, to load one data class as one transcode class.
package app.engine;

import java.util.List;

public final class LoadPath {
    public final Class dataClass;
    public final Class resourceClass;
    public final Class transcodeClass;
    public final List decodePaths;
    public final Object listPool;

    public LoadPath(Class dataClass, Class resourceClass, Class transcodeClass, List decodePaths, Object listPool) {
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
        this.decodePaths = decodePaths;
        this.listPool = listPool;
    }
}
