package coroutines;

/**
 * An element a flow counts (IncrementFunction adds one per element whatever it holds).
 */
public interface ExceptionHandlerHook {
}
