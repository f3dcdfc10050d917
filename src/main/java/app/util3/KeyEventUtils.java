/*
 * Static helpers for hex formatting, stream copying, key event dispatch and a lazily created
 * main-thread Handler. Before API 28, dispatchKeyEvent routes a key event through an Activity's
 * action bar and window, a Dialog's key listener and window, or a plain view. Each of these paths
 * falls back to handleUnhandledKeyEvent, which keeps per-view state in a view tag. On API 28 and
 * later, both key methods leave the event to the platform. Reflected members and the Handler are
 * looked up once and cached in static fields shared by every caller.
 */
package app.util3;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.evdenor.xnappsales.R;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.exif.ByteOrderedInputStream;
import app.exif.ByteOrderedOutputStream;
import androidx.core.view.KeyEventDispatcher;
import androidx.core.view.ViewCompat;
import app.view.UnhandledKeyHelper;

public abstract class KeyEventUtils {
    /**
     * Created once by getMainHandler; volatile so that the unlocked first check sees a fully built
     * Handler.
     */
    public static volatile Handler mainHandler;
    /**
     * Set after the first menu-key lookup whether or not onMenuKeyEventMethod was found, so a
     * missing method is not searched for again.
     */
    public static boolean actionBarMethodResolved;
    public static Method onMenuKeyEventMethod;
    /**
     * The same once-only flag for the Dialog listener field; onKeyListenerField stays null if the
     * field does not exist.
     */
    public static boolean dialogListenerResolved;
    public static Field onKeyListenerField;

    /**
     * Each byte becomes two lowercase hex digits, and Formatter treats a negative byte as
     * unsigned, so {0x0A, -1} gives "0aff"; an empty array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02x", Byte.valueOf(bytes[i])));
        }
        return sb.toString();
    }

    /**
     * Null is ignored; runtime exceptions from close propagate, while checked ones such as
     * IOException are swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception unused) {
        }
    }

    /**
     * An int[] is widened into a new long[], so {1, -2} becomes {1L, -2L}; a long[] is returned as
     * the same instance, and anything else, null included, yields null.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] ints = (int[]) serializable;
            long[] longs = new long[ints.length];
            for (int i = 0; i < ints.length; i++) {
                longs[i] = ints[i];
            }
            return longs;
        } else if (serializable instanceof long[]) {
            return (long[]) serializable;
        } else {
            return null;
        }
    }

    /**
     * Copies exactly byteCount bytes in chunks of up to 8192. A short read throws before that chunk
     * is written, even if a later read could supply the rest. A byteCount of zero or less copies
     * nothing.
     */
    public static void copyNBytes(ByteOrderedInputStream inputStream, ByteOrderedOutputStream outputStream, int byteCount) throws IOException {
        byte[] buffer = new byte[8192];
        while (byteCount > 0) {
            int min = Math.min(byteCount, 8192);
            int read = inputStream.read(buffer, 0, min);
            if (read != min) {
                throw new IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.");
            }
            byteCount -= read;
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * Copies until read returns -1, writing only the bytes each read produced; neither stream is
     * flushed or closed here.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return;
            }
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * Before API 28, replays an unhandled key event to the listeners of the view that captured
     * that key code, using a helper stored under a view tag; on API 28 and later it returns false
     * at once.
     */
    public static boolean handleUnhandledKeyEvent(View view, KeyEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return false;
        }
        // The helper is created on first use and kept as a tag, so its state persists across
        // events for this view.
        UnhandledKeyHelper unhandledKeyHelper = (UnhandledKeyHelper) view.getTag(R.id.tag_unhandled_key_event_manager);
        if (unhandledKeyHelper == null) {
            unhandledKeyHelper = new UnhandledKeyHelper();
            unhandledKeyHelper.viewsWithListeners = null;
            unhandledKeyHelper.capturedKeys = null;
            unhandledKeyHelper.lastDispatchedEvent = null;
            view.setTag(R.id.tag_unhandled_key_event_manager, unhandledKeyHelper);
        }
        Reference<?> lastEvent = unhandledKeyHelper.lastDispatchedEvent;
        // The same event object arriving again returns false, so one event is not delivered twice;
        // it is held through a WeakReference, which does not keep the event alive.
        if (lastEvent != null && lastEvent.get() == event) {
            return false;
        }
        unhandledKeyHelper.lastDispatchedEvent = new WeakReference<>(event);
        if (unhandledKeyHelper.capturedKeys == null) {
            unhandledKeyHelper.capturedKeys = new SparseArray<>();
        }
        SparseArray<?> capturedKeys = unhandledKeyHelper.capturedKeys;
        WeakReference<?> capturedView = null;
        // On release the key's capture entry is removed, so a later press starts fresh.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int indexOfKey = capturedKeys.indexOfKey(event.getKeyCode());
            if (indexOfKey >= 0) {
                capturedView = (WeakReference<?>) capturedKeys.valueAt(indexOfKey);
                capturedKeys.removeAt(indexOfKey);
            }
        }
        if (capturedView == null) {
            // Key down and repeat events only read the capture and leave it in place.
            capturedView = (WeakReference<?>) capturedKeys.get(event.getKeyCode());
        }
        if (capturedView != null) {
            View capturingView = (View) capturedView.get();
            if (capturingView != null && capturingView.isAttachedToWindow()) {
                ArrayList<?> listeners = (ArrayList<?>) capturingView.getTag(R.id.tag_unhandled_key_listeners);
                if (listeners != null) {
                    for (int last = listeners.size() - 1; last >= 0; last--) {
                        // Listeners run newest first; the first to return true stops the rest.
                        if (((ViewCompat.OnUnhandledKeyEventListenerCompat) listeners.get(last)).onUnhandledKeyEvent(capturingView, event)) {
                            break;
                        }
                    }
                }
            }
            // Any capture entry makes this return true, even if its view was collected or detached
            // or no listener handled the event, so the event counts as consumed.
            return true;
        }
        // With no capture for this key code, the caller continues with its own fallback.
        return false;
    }

    /**
     * Before API 28, rebuilds key routing for a window callback; a null dispatcher returns false,
     * and on API 28 and later the dispatcher handles the event itself.
     */
    public static boolean dispatchKeyEvent(KeyEventDispatcher.Component keyDispatcher, View view, Window.Callback callback, KeyEvent event) {
        DialogInterface.OnKeyListener onKeyListener;
        boolean menuKeyHandled = false;
        if (keyDispatcher == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return keyDispatcher.superDispatchKeyEvent(event);
        }
        if (callback instanceof Activity) {
            Activity activity = (Activity) callback;
            // Reports user interaction before any handler sees the event.
            activity.onUserInteraction();
            Window window = activity.getWindow();
            // The action bar gets the menu key before the window does.
            if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                ActionBar actionBar = activity.getActionBar();
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && actionBar != null) {
                    // onMenuKeyEvent is looked up by reflection on the action bar's runtime class;
                    // a failed lookup or invocation leaves menuKeyHandled false, and dispatch
                    // continues to the window.
                    if (!actionBarMethodResolved) {
                        try {
                            onMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException unused) {
                        }
                        actionBarMethodResolved = true;
                    }
                    Method method = onMenuKeyEventMethod;
                    if (method != null) {
                        try {
                            Object invoke = method.invoke(actionBar, event);
                            if (invoke != null) {
                                menuKeyHandled = ((Boolean) invoke).booleanValue();
                            }
                        } catch (IllegalAccessException | InvocationTargetException unused2) {
                        }
                    }
                    if (menuKeyHandled) {
                        return true;
                    }
                }
            }
            // After the window come the unhandled-key listeners, then KeyEvent.dispatch with the
            // activity as receiver and the decor view's dispatcher state, or none when there is no
            // decor view.
            if (window.superDispatchKeyEvent(event)) {
                return true;
            }
            View decorView = window.getDecorView();
            return handleUnhandledKeyEvent(decorView, event) || event.dispatch(activity, decorView != null ? decorView.getKeyDispatcherState() : null, activity);
        } else if (callback instanceof Dialog) {
            Dialog dialog = (Dialog) callback;
            if (!dialogListenerResolved) {
                try {
                    // The dialog's private key listener field is read by reflection; if it is
                    // missing or unreadable, dispatch goes straight to the window.
                    Field declaredField = Dialog.class.getDeclaredField("mOnKeyListener");
                    onKeyListenerField = declaredField;
                    declaredField.setAccessible(true);
                } catch (NoSuchFieldException unused4) {
                }
                dialogListenerResolved = true;
            }
            Field field = onKeyListenerField;
            if (field != null) {
                try {
                    onKeyListener = (DialogInterface.OnKeyListener) field.get(dialog);
                } catch (IllegalAccessException unused3) {
                    onKeyListener = null;
                }
            } else {
                onKeyListener = null;
            }
            // A listener returning true consumes the event before the window sees it.
            if (onKeyListener != null && onKeyListener.onKey(dialog, event.getKeyCode(), event)) {
                return true;
            }
            Window window = dialog.getWindow();
            if (window.superDispatchKeyEvent(event)) {
                return true;
            }
            View decorView = window.getDecorView();
            return handleUnhandledKeyEvent(decorView, event) || event.dispatch(dialog, decorView != null ? decorView.getKeyDispatcherState() : null, dialog);
        } else {
            // For any other callback, the view's unhandled-key handling runs first when a view is
            // given, then the dispatcher's own handling.
            return (view != null && handleUnhandledKeyEvent(view, event)) || keyDispatcher.superDispatchKeyEvent(event);
        }
    }

    /**
     * Double-checked locking: the unlocked read serves the common case, and the check inside the
     * lock keeps two threads from creating two handlers.
     */
    public static Handler getMainHandler() {
        if (mainHandler != null) {
            return mainHandler;
        }
        synchronized (KeyEventUtils.class) {
            if (mainHandler == null) {
                // Created from the main looper through MainHandlers; every later call reuses this
                // instance.
                mainHandler = app.concurrent.MainHandlers.INSTANCE.createMainHandler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }
}
