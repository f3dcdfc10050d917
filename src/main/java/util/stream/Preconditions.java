/*
 * Static argument checks that throw IllegalArgumentException or NullPointerException with the
 * given or a fixed message. The class also holds two shared TaskExecutor instances, built with 1
 * and 2 when the class loads.
 */
package util.stream;

import app.executor.TaskExecutor;

public abstract class Preconditions {
    public static final TaskExecutor KIND_ONE = new TaskExecutor(1);
    public static final TaskExecutor KIND_TWO = new TaskExecutor(2);

    public static void checkNotNull(Object obj) {
        checkNotNullWithMessage(obj, "Argument must not be null");
    }

    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void checkNotNullWithMessage(Object reference,
                                               String errorMessageTemplate) {
        // The message is used as given, and no placeholders are filled.
        if (reference == null) {
            throw new NullPointerException(errorMessageTemplate);
        }
    }
}
