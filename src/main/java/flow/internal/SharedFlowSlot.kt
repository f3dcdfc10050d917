/*
 * Tracks slots and collector counts for a shared flow under this object's lock. Releasing a slot
 * decrements the count, resets nextIndex when none remain, and clears the slot.
 */
package flow.internal

import flow.LabelPosition
import flow.ReceiveListener

abstract class SharedFlowSlot {
    @JvmField
    var slots: Array<out PagerStateKeys?>? = null
    @JvmField
    var nCollectors = 0
    @JvmField
    var nextIndex = 0

    fun free(slot: LabelPosition) {
        synchronized(this) {
            this.nCollectors--
            if (this.nCollectors == 0) this.nextIndex = 0
            // Subclasses must implement ReceiveListener, or this cast throws after the count has
            // been decremented.
            this as ReceiveListener
            // clear the reference held by the freed slot
            LabelPosition.fieldUpdater.set(slot, null)
        }
    }
}
