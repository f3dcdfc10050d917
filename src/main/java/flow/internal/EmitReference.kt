/*
 * Singleton function reference of arity three that forwards a collector, a value and a
 * continuation to that collector's emit. It lets emit be passed around as a plain function object.
 */
package flow.internal

import coroutines.Continuation
import flow.FlowCollector
import functions.LogCategory
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Wrapper that delegates the call of
 * [FlowCollector.emit] to the receiver FlowCollector
 */
@Suppress("UNCHECKED_CAST")
object EmitReference
    : FunctionReferenceImpl(3, FlowCollector::class.java, "emit",
    "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
    LogCategory {
    // p1 is the collector, p2 the value and p3 the continuation; the result is whatever emit
    // returns.
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?
    ): Any? {
        return (p1 as FlowCollector<Any?>).emit(p2, p3 as Continuation<Any?>)
    }
}
