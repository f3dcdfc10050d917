package coroutines;

/**
 * The continuation a flow collector resumes when an emitted value has been handled.
 */
public interface Continuation<T> {
}
