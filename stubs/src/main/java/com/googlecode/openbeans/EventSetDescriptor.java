// Stand-in for openbeans (com.googlecode.openbeans): not served on Maven Central; the bean
// descriptors the JavaPOS bean info classes build, found by reflection.
package com.googlecode.openbeans;

import java.lang.reflect.Method;

public class EventSetDescriptor {
    private final String name;
    private final Class<?> listenerType;
    private final Method listenerMethod;

    /** The listener type must have a method of the given name. */
    public EventSetDescriptor(Class<?> sourceClass, String eventSetName, Class<?> listenerType, String listenerMethodName) {
        Method found = null;
        for (Method method : listenerType.getMethods()) {
            if (method.getName().equals(listenerMethodName)) {
                found = method;
                break;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException(listenerType.getName() + " has no method " + listenerMethodName);
        }
        this.name = eventSetName;
        this.listenerType = listenerType;
        this.listenerMethod = found;
    }
}
