package functions;

import kotlin.jvm.functions.Function3;

/**
 * A function of three arguments (receiver, value, continuation), as EmitReference is.
 */
public interface LogCategory extends Function3<Object, Object, Object, Object> {
}
