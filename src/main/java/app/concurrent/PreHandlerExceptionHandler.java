/*
 * Passes uncaught coroutine exceptions on to the platform's uncaught-exception pre-handler on
 * Android API levels 26 and 27, and does nothing on other levels. The static
 * Thread.getUncaughtExceptionPreHandler method is found by reflection on first use. The result
 * goes into a volatile field that starts out holding the object itself, meaning not yet looked up.
 * Later calls reuse the cached method or null.
 */
package app.concurrent;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class PreHandlerExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    // Holds this object until the reflective lookup has run, then the found method or null
    private volatile Object _preHandler = this;

    public PreHandlerExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    public void dispatchUncaught(Throwable uncaught)
            throws IllegalAccessException, InvocationTargetException {
        int sdk = Build.VERSION.SDK_INT;

        // Only 26 and 27 pass; for example, 28 fails the upper bound, so on other levels the
        // exception is dropped here.
        if (26 <= sdk && sdk < 28) {
            Object preHandler = _preHandler;

            if (preHandler != this) {
                Method getPreHandler = (Method) preHandler;

                // A null method, cached when the lookup failed, yields no handler, and the
                // exception goes nowhere.
                Object handler = (getPreHandler != null) ? getPreHandler.invoke(null) : null;

                if (handler instanceof Thread.UncaughtExceptionHandler) {
                    ((Thread.UncaughtExceptionHandler) handler)
                            .uncaughtException(
                                    Thread.currentThread(),
                                    uncaught);
                }
            } else {
                Method getPreHandler;

                try {
                    //noinspection JavaReflectionMemberAccess
                    getPreHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");

                    // A method that exists but is not public and static is treated as absent,
                    // since it is invoked with no receiver.
                    if (!Modifier.isPublic(getPreHandler.getModifiers()) || !Modifier.isStatic(getPreHandler.getModifiers()))
                        getPreHandler = null;
                } catch (Throwable ignored) {
                    getPreHandler = null;
                }

                // Cached even when null, so a failed lookup is not repeated.
                _preHandler = getPreHandler;

                Object handler = (getPreHandler != null) ? getPreHandler.invoke(null) : null;

                if (handler instanceof Thread.UncaughtExceptionHandler) {
                    ((Thread.UncaughtExceptionHandler) handler)
                            .uncaughtException(
                                    Thread.currentThread(),
                                    uncaught);
                }
            }
        }
    }

    /**
     * The coroutine exception handler entry point: hands the exception to the platform's pre-handler
     * (dispatchUncaught); a failing reflective call is rethrown unchecked.
     */
    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        try {
            dispatchUncaught(exception);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
