/*
 * Holds a flag and one target object whose type depends on use: a DirectionCallback for isRtlText,
 * a Handler for dispatch and an AttendanceStore for setEnabled. Each method casts target to the
 * type it needs, so an instance works only with the methods that match what it holds.
 */
package pelvatia.kdc.sdk;

import android.os.Handler;

import app.data.AttendanceStore;
import app.resource.DrawableResource;
import app.text.DirectionCallback;
import app.text.DirectionCheckers;

public final class TextDirectionChecker
{
  public boolean enabled;
  public Object target;
  
  public TextDirectionChecker(DirectionCallback callback, boolean enabled)
  {
    target = callback;
    this.enabled = enabled;
  }
  
  public final boolean isEnabled()
  {
    boolean result = false;
    if (enabled) {
      result = true;
    }
    return result;
  }
  
  /**
   * Requires 0 <= count <= text.length(). Scans up to count characters and stops at the first
   * strong one: a right-to-left character gives true and a left-to-right one gives false. For "12
   * ab", digits and space stay undecided and 'a' gives false; with count 3 no strong character is
   * seen, so the flag decides.
   */
  public final boolean isRtlText(CharSequence text, int count)
  {
    if ((text == null) || (count < 0) || (text.length() - count < 0)) {
      throw new IllegalArgumentException();
    }
    // With no callback the flag alone decides, and no character is examined.
    if ((DirectionCallback)target == null) {
      return isEnabled();
    }
    // 0 = right-to-left, 1 = left-to-right, 2 = not yet known
    int direction = 2;
    for (int j = 0; (j < count) && (direction == 2); j++)
    {
      byte directionality = Character.getDirectionality(text.charAt(j));
      TextDirectionChecker checker = DirectionCheckers.checker;
      // Strong left-to-right codes give 1 and strong right-to-left codes give 0.
      // The first strong character ends the loop.
      switch (directionality)
      {
      default: 
        direction = 2;
        break;
      case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING: 
      case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE: 
        direction = 1;
        break;
      case Character.DIRECTIONALITY_LEFT_TO_RIGHT: 
        direction = 1;
        break;
      case Character.DIRECTIONALITY_RIGHT_TO_LEFT: 
      case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC: 
      case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING: 
      case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE: 
        direction = 0;
      }
    }
    switch (direction)
    {
    default: 
      return isEnabled();
    case 0: 
      return true;
    case 1: 
      return false;
    }
  }
  
  /**
   * When neither flag is set, enabled is raised while apply runs, so a nested dispatch from inside
   * apply on this thread is queued to the handler as message 1 and not applied recursively.
   */
  public final synchronized void dispatch(DrawableResource resource, boolean deferred)
  {
    if ((enabled) || (deferred)) {
      ((Handler)target).obtainMessage(1, resource).sendToTarget();
    } else {
      enabled = true;
      resource.apply();
      enabled = false;
    }
  }
  
  public final void setEnabled(boolean enabled)
  {
    // Setting the same value returns at once; only a change to false waits on the store.
    if (enabled == this.enabled) {
      return;
    }
    this.enabled = enabled;
    if (!enabled)
    {
      // waits until the store's lock is released
      synchronized (((AttendanceStore)target).context) {}
    }
  }
  
  public TextDirectionChecker(boolean enabled, String target)
  {
    this.enabled = enabled;
    this.target = target;
  }
  
  public TextDirectionChecker() {}
}
