package app.data

object FutureUtils {
    fun launchFuture(resolver: androidx.concurrent.futures.l_2<Any?>): androidx.concurrent.futures.n_2<Any?> {
        val completer = androidx.concurrent.futures.k_2<Any?>()
        completer.c = androidx.concurrent.futures.p_2<Any?>()
        val future = androidx.concurrent.futures.n_2<Any?>(completer)
        completer.b = future
        completer.a = resolver::class.java
        try {
            // An exception from the resolver fails the future instead of propagating; the future
            // is returned either way.
            val result = resolver.d(completer)
            if (result != null) {
                completer.a = result
            }
        } catch (exc: java.lang.Exception) {
            future.b.setException(exc)
        }
        return future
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
        continuation: i7.s_2<Any>,
        receiver: i7.s_2<*>,
        block: (i7.s_2<*>, i7.s_2<Any>) -> Any?
    ): Any? {
        var result: Any?
        try {
            // A throw from block is wrapped and delivered like a normal result.
            result = block.invoke(receiver, continuation)
        } catch (th: Throwable) {
            result = d7.n_2(false, th)
        }
        val suspended = m6.a_2.COROUTINE_SUSPENDED
        // On suspension nothing is delivered here and the suspended marker is returned.
        if (result !== suspended) {
            val state = continuation.D(result)
            if (state !== d7.y_2.d) {
                // A wrapped failure in the resulting state is rethrown to the caller.
                if (state is d7.n_2) {
                    throw state.a
                }
                return d7.y_2.n(state)
            }
        }
        return suspended
    }

    var defaultTag: String? = null
    var defaultText: String? = null
}
