package app.async;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Work that completes a future: it is handed the completer when the future is made.
 */
public interface ResolverCallback extends CallbackToFutureAdapter.Resolver {
}
