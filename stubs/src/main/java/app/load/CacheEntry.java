// Stand-in for Glide's fetcher-ready callback of the decode job (an engine internal,
// package-private in Glide 4.16): what CallbackAdapter reports a fetch's outcome to.
package app.load;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

public interface CacheEntry {
    void onLoadFailed(Key key, Exception e, DataFetcher fetcher, DataSource dataSource);

    void onLoadSucceeded(Key sourceKey, Object data, DataFetcher fetcher, DataSource dataSource, Key attemptedKey);

    /** Asks for the job to run again on the source executor, for the reason given. */
    void startSourceService(LoadAction reason);
}
