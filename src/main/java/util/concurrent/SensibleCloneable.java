/*
 * Marks a type as Cloneable and requires a clone method typed to this interface instead of Object.
 */
package util.concurrent;

public interface SensibleCloneable extends Cloneable {
    SensibleCloneable sensibleClone();
}
