package app.view;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.evdenor.xnappsales.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Tracks views that carry unhandled key event listeners.
 */
public final class UnhandledKeyHelper {
    public static final ArrayList<WeakReference<UnhandledKeyHelper>> listeners = 
        new ArrayList<WeakReference<UnhandledKeyHelper>>();
    // The last key event dispatched before the view hierarchy (KeyEventUtils.handleUnhandledKeyEvent).
    public WeakReference<?> lastDispatchedEvent;
    public SparseArray capturedKeys;
    public WeakHashMap<View, Boolean> viewsWithListeners;

    /**
     * Returns null for any view not in viewsWithListeners, so an unregistered view hides its whole
     * subtree, even registered children. Children are searched from the last index down, so later
     * children are tried first.
     */
    public final View findUnhandledView(View view) {
        // A null viewsWithListeners map means no view is registered and every lookup returns null.
        if (viewsWithListeners == null || !viewsWithListeners.containsKey(view)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                View found = findUnhandledView(viewGroup.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }

        ArrayList<?> viewListeners = (ArrayList<?>) view.getTag(R.id.tag_unhandled_key_listeners);
        if (viewListeners != null) {
            int idx = viewListeners.size() - 1;
            if (idx >= 0) {
                // Null-checks the last listener; the cast to the listener type always fails.
                viewListeners.get(idx).getClass();
                throw new ClassCastException();
            }
        }
        return null;
    }
}
