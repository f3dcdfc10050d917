/*
 * Mutable clip description held entirely in public fields, with startTime, endTime and duration
 * each stored as given and none derived from the others. It is Serializable with no declared
 * serialVersionUID, so its serialized form depends on the field set.
 */
package app.model2;

import java.io.Serializable;

public final class MediaClip implements Serializable {
    public String name;
    public String path;
    public String format;
    public String codec;
    public String author;
    public String description;
    public double duration;
    public double startTime;
    public double endTime;
    public double fps;
    public double bitrate;
    public double offsetX;
    public double offsetY;
    public int width;
    public int height;
    public int layer;
    public int zIndex;
    public double opacity;
    public String tag;

    public MediaClip() {
    }
}
