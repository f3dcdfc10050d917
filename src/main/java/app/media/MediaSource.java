package app.media;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Points a MediaExtractor or a MediaMetadataRetriever at one kind of video source.
 */
public interface MediaSource<T> {
    void setExtractorSource(MediaExtractor mediaExtractor, T source) throws IOException;

    void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, T source);
}
