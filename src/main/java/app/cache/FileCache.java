package app.cache;

import app.ui2.LoadCallback;

import com.bumptech.glide.load.Key;

import java.io.File;

/**
 * A cache of files by key: put stores under the key, get returns the file or null.
 */
public interface FileCache {
    void put(Key request, LoadCallback callback);

    File get(Key request);
}
