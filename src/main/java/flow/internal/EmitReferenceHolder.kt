/*
 * Publishes the single EmitReference instance as a static field.
 */
package flow.internal

public abstract class EmitReferenceHolder {
    public companion object {
        @JvmField
        public val emit: EmitReference = EmitReference
    }
}
