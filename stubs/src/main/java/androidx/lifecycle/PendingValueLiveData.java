// Stand-in for LiveData's posting internals (lifecycle keeps the pending value, its lock and the
// NOT_SET marker package-private, with no public counterpart): a LiveData whose posted value waits in
// mPendingData until app.ui2.DeferredRunnable kind 1 hands it to setValue on the main thread.
package androidx.lifecycle;

public class PendingValueLiveData<T> extends MutableLiveData<T> {
    public static final Object NOT_SET = new Object();
    public final Object mDataLock = new Object();
    public volatile Object mPendingData = NOT_SET;

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
