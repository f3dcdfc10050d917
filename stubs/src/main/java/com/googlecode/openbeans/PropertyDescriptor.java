// Stand-in for openbeans (com.googlecode.openbeans): not served on Maven Central; the bean
// descriptors the JavaPOS bean info classes build, found by reflection.
package com.googlecode.openbeans;

import java.lang.reflect.Method;

public class PropertyDescriptor {
    private final String name;
    private final Method readMethod;
    private final Method writeMethod;

    /** The bean class must have get/is or set accessor for the property. */
    public PropertyDescriptor(String propertyName, Class<?> beanClass) {
        String base = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        Method read = null;
        Method write = null;
        for (Method method : beanClass.getMethods()) {
            String methodName = method.getName();
            int params = method.getParameterTypes().length;
            if (params == 0 && (methodName.equals("get" + base) || methodName.equals("is" + base))) {
                read = method;
            } else if (params == 1 && methodName.equals("set" + base)) {
                write = method;
            }
        }
        if (read == null && write == null) {
            throw new IllegalArgumentException(beanClass.getName() + " has no accessor for " + propertyName);
        }
        this.name = propertyName;
        this.readMethod = read;
        this.writeMethod = write;
    }
}
