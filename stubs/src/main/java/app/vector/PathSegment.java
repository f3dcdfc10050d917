/*
 * Stand-in for androidx.core's path data node, under the name this tree gives it (its constructors are not
 * public): only what the callers use. One command of SVG path data with its numbers; drawing a path hands the
 * commands back to androidx.core's PathParser.
 */
package app.vector;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

public class PathSegment {

    public char type;
    public float[] params;

    public PathSegment(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    public PathSegment(PathSegment other) {
        this.type = other.type;
        this.params = other.params.clone();
    }

    /** Adds the commands of segments to path. */
    public static void appendSegments(PathSegment[] segments, Path path) {
        StringBuilder data = new StringBuilder();
        for (PathSegment segment : segments) {
            data.append(segment.type);
            for (float value : segment.params) {
                data.append(' ').append(value);
            }
            data.append(' ');
        }
        path.addPath(PathParser.createPathFromPathData(data.toString()));
    }
}
