// Stand-in for Glide's source generator (an engine internal, package-private in Glide 4.16, so no
// public counterpart): the state CallbackAdapter's data callbacks read. Only the members called.
package app.load;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader;

public class LoadTask {
    /** The load whose fetcher is running; a callback of any other load is ignored. */
    public ModelLoader.LoadData currentRequest;
    public CacheEntry callback;
    public Key loadKey;
    public Config config = new Config();
    /** Data kept to be written to the disk cache once the job runs again on the source executor. */
    public Object pendingData;

    public static class Config {
        public DiskCacheStrategy placeholderColor = DiskCacheStrategy.AUTOMATIC;
    }
}
