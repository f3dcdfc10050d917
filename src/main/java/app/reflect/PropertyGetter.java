/*
 * Combines Kotlin's KProperty.Getter with Function1 and adds no members of its own.
 */
package app.reflect;

public interface PropertyGetter extends kotlin.reflect.KProperty.Getter, kotlin.jvm.functions.Function1 {
}
