/*
 * Glue between Guava futures, AndroidX callback futures and kotlinx coroutine internals. It
 * creates and reads futures and forwards one future's outcome to a completer. startUndispatched
 * runs a coroutine block on the caller's thread and turns its result into the coroutine's
 * completion state. The suppressions let the file reach internal kotlinx members such as
 * ScopeCoroutine and CompletedExceptionally.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.data

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import kotlinx.coroutines.unboxState
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

object FutureUtils {
    @JvmStatic
    fun launchFuture(resolver: androidx.concurrent.futures.CallbackToFutureAdapter.Resolver<Any?>): com.google.common.util.concurrent.ListenableFuture<Any?> {
        return androidx.concurrent.futures.CallbackToFutureAdapter.getFuture(resolver)
    }

    @JvmStatic
    fun newLineBuffer(
        size: Int
    ): ByteArray {
        // Every byte is set to 10; size 0 gives an empty array and a negative size throws
        // NegativeArraySizeException.
        val buffer = ByteArray(size)
        for (i in 0 until size) {
            buffer[i] = 10
        }
        return buffer
    }

    @Throws(Throwable::class)
    fun startUndispatched(
        continuation: kotlinx.coroutines.internal.ScopeCoroutine<Any>,
        receiver: kotlinx.coroutines.internal.ScopeCoroutine<*>,
        block: (kotlinx.coroutines.internal.ScopeCoroutine<*>, kotlinx.coroutines.internal.ScopeCoroutine<Any>) -> Any?
    ): Any? {
        var result: Any?
        try {
            // The block runs at once on the calling thread; anything it throws is kept as an
            // exceptional result rather than escaping here.
            result = block.invoke(receiver, continuation)
        } catch (th: Throwable) {
            result = kotlinx.coroutines.CompletedExceptionally(th)
        }
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        // A block that suspended resumes later, so COROUTINE_SUSPENDED is returned untouched.
        if (result !== suspended) {
            // makeCompletingOnce finishes the coroutine with result. While children still run it
            // returns COMPLETING_WAITING_CHILDREN, which is also reported as suspension. An
            // exceptional final state rethrows its cause; any other state is unboxed to the plain
            // value.
            val state = continuation.makeCompletingOnce(result)
            if (state !== kotlinx.coroutines.COMPLETING_WAITING_CHILDREN) {
                if (state is kotlinx.coroutines.CompletedExceptionally) {
                    throw state.cause
                }
                return state.unboxState()
            }
        }
        return suspended
    }

    /** A future that is already done with [value]. */
    @JvmStatic
    fun completedFuture(value: Any?): ListenableFuture<Any?> {
        return Futures.immediateFuture(value)
    }

    /**
     * The value of a future that is already done; its failure comes as ExecutionException and its
     * cancellation as CancellationException.
     */
    @JvmStatic
    @Throws(ExecutionException::class)
    fun getResult(future: ListenableFuture<*>): Any? {
        return Futures.getDone(future)
    }

    /**
     * Hands the outcome of [input] to [completer] on [executor]: its value, its failure, or a
     * cancellation. With [propagateCancellation], cancelling the completer's future cancels input.
     */
    @JvmStatic
    fun propagate(
        propagateCancellation: Boolean,
        input: ListenableFuture<Any?>,
        completer: CallbackToFutureAdapter.Completer<Any?>,
        executor: Executor
    ) {
        Futures.addCallback(input, object : FutureCallback<Any?> {
            override fun onSuccess(result: Any?) {
                completer.set(result)
            }

            override fun onFailure(t: Throwable) {
                if (t is CancellationException) {
                    completer.setCancelled()
                } else {
                    completer.setException(t)
                }
            }
        }, executor)
        if (propagateCancellation) {
            // The listener runs on the thread that cancels the completer, and cancel(true) lets
            // input interrupt a running task.
            completer.addCancellationListener({ input.cancel(true) }, MoreExecutors.directExecutor())
        }
    }

    var defaultTag: String? = null
    var defaultText: String? = null
}
