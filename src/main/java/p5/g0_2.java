/*
 * Finds a Transformer that converts between two classes, searching a list of registered entries
 * whose fields are read as an input class, an output class and the Transformer. Both lookups are
 * synchronized, and both first accept the case where the target type is assignable from the source
 * type.
 */
package p5;

import app.buffer.BufferCopier;
import app.buffer.Transformer;
import app.buffer.b_2;

import java.util.ArrayList;

public final class g0_2
{
    /**
     * Holds the entry list when built with no arguments, or the given holder otherwise; both
     * lookups read it as the entry list.
     */
    public final Object a;

    public g0_2()
    {
        this.a = new ArrayList<b_2>();
    }

    /**
     * Returns IDENTITY when no conversion is needed, as for ArrayList to List. Otherwise returns
     * the first entry, in list order, whose input accepts the source and whose output fits the
     * target. With no match it throws IllegalArgumentException naming both classes.
     */
    public synchronized Transformer a(final Class sourceType, final Class targetType)
    {
        if (targetType.isAssignableFrom(sourceType))
        {
            return BufferCopier.IDENTITY;
        }

        for (final b_2 potential : (ArrayList<b_2>)this.a)
        {
            if (potential.a.isAssignableFrom(sourceType) &&
                    targetType.isAssignableFrom(potential.b))
            {
                return potential.c;
            }
        }

        final StringBuilder message = new StringBuilder();
        message.append("No transcoder registered to transcode from ");
        message.append(sourceType);
        message.append(" to ");
        message.append(targetType);

        throw new IllegalArgumentException(message.toString());
    }

    /**
     * Lists the distinct output classes that can reach the target, in list order. The identity
     * case gives just the target, and no match gives an empty list instead of an exception.
     */
    public synchronized ArrayList<Class<?>> b(final Class sourceType, final Class targetType)
    {
        final ArrayList<Class<?>> methods = new ArrayList<Class<?>>();
        if (targetType.isAssignableFrom(sourceType))
        {
            methods.add(targetType);
            return methods;
        }

        for (final b_2 potential : (ArrayList<b_2>)this.a)
        {
            if (potential.a.isAssignableFrom(sourceType) &&
                    targetType.isAssignableFrom(potential.b))
            {
                if (!methods.contains(potential.b))
                {
                    methods.add(potential.b);
                }
            }
        }

        return methods;
    }

    public g0_2(final h0_2 holder)
    {
        this.a = holder;
    }
}
