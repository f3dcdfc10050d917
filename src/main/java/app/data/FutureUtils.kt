@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.data

import kotlinx.coroutines.unboxState

object FutureUtils {
    fun launchFuture(resolver: androidx.concurrent.futures.CallbackToFutureAdapter.Resolver<Any?>): com.google.common.util.concurrent.ListenableFuture<Any?> {
        // An exception from the resolver fails the future instead of propagating; the future
        // is returned either way.
        return androidx.concurrent.futures.CallbackToFutureAdapter.getFuture(resolver)
    }

    fun newLineBuffer(
        size: Int
    ): ByteArray {
        val buffer = ByteArray(size)
        // Fills every byte with 10, the newline byte; size 0 gives an empty array.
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
            // A throw from block is wrapped and delivered like a normal result.
            result = block.invoke(receiver, continuation)
        } catch (th: Throwable) {
            result = kotlinx.coroutines.CompletedExceptionally(th)
        }
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        // On suspension nothing is delivered here and the suspended marker is returned.
        if (result !== suspended) {
            val state = continuation.makeCompletingOnce(result)
            if (state !== kotlinx.coroutines.COMPLETING_WAITING_CHILDREN) {
                // A wrapped failure in the resulting state is rethrown to the caller.
                if (state is kotlinx.coroutines.CompletedExceptionally) {
                    throw state.cause
                }
                return state.unboxState()
            }
        }
        return suspended
    }

    var defaultTag: String? = null
    var defaultText: String? = null
}
