/*
 * Declares receiver-based get, getter and delegate access on a type that is both a Kotlin
 * KProperty and a one-argument function.
 */
package app.reflect;

public interface PropertyAccessor extends kotlin.reflect.KProperty, kotlin.jvm.functions.Function1 {
    Object get(Object receiver);
    PropertyGetter getGetter();
    Object getDelegate(Object key);
}
