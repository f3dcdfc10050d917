package app.ui2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

@Suppress("UNCHECKED_CAST")
class CollectWrapper<out T : Any?> constructor(
    @JvmField var block: Any?
) : Flow<T> {

    constructor() : this(null)

    override suspend fun collect(collector: FlowCollector<T>) {
        // flow {} runs block on a collector that is released whether block returns, throws or is
        // cancelled.
        flow(block as suspend FlowCollector<T>.() -> Unit).collect(collector)
    }
}
