package flow;

import coroutines.Continuation;

/**
 * Receives the values of a flow; emit takes the caller's continuation and returns the result or
 * the suspension marker.
 */
public interface FlowCollector<T> {

    Object emit(T value, Continuation<Object> continuation);
}
