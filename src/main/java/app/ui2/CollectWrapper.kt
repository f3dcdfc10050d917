@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

@Suppress("UNCHECKED_CAST")
class CollectWrapper<out T : Any?> constructor(
    @JvmField var block: Any?
) : Flow<T> {

    constructor() : this(null)

    override suspend fun collect(collector: FlowCollector<T>) {
        val scope = SafeCollector(collector, coroutineContext)
        try {
            (block as suspend FlowCollector<T>.() -> Unit)(scope)
        } finally {
            // In finally, so this runs whether block returns, throws or is cancelled.
            scope.releaseIntercepted()
        }
    }
}
