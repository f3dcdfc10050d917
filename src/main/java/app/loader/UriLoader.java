/*
 * Abstract loader whose subclasses start asynchronous fetches, either a default one or one for a
 * given Uri, and return futures.
 */
package app.loader;

import android.net.Uri;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class UriLoader {
    public abstract ListenableFuture fetch();

    public abstract ListenableFuture fetchUri(Uri uri);
}
