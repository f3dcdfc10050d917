/*
 * Lifecycle owner that also supplies a SavedStateRegistry for saving and restoring state.
 */
package state;

import androidx.lifecycle.LifecycleOwner;

public interface SavedStateOwner extends LifecycleOwner {
    androidx.savedstate.SavedStateRegistry getSavedStateRegistry();
}
