// Stand-in for Glide's decode job (an engine internal with no public counterpart in Glide 4.16): the
// pool factory app.ui2.CacheKey builds one per pooled slot from the disk cache provider and the pool.
package cache;

import app.report.EodReportBuilder;
import encoding.EncodeKey;

public final class CacheEntry {
    public final EncodeKey diskCacheProvider;
    public final EodReportBuilder pool;

    public CacheEntry(EncodeKey diskCacheProvider, EodReportBuilder pool) {
        this.diskCacheProvider = diskCacheProvider;
        this.pool = pool;
    }
}
