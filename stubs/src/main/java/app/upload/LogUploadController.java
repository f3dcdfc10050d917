// Stand-in for a WorkManager internal (work-runtime 2.7.1 keeps its counterpart package-private or
// obfuscated, with no public API to call): only the members that app.ui2.TaskRunner uses.
package app.upload;

import androidx.work.impl.utils.futures.AbstractFuture;

/** A future completed from outside: with an exception, or by another future. */
public final class LogUploadController extends AbstractFuture<Object> {
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }

    public boolean setFuture(LogUploadController future) {
        return super.setFuture(future);
    }
}
