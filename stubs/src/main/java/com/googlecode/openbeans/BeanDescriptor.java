// Stand-in for openbeans (com.googlecode.openbeans): not served on Maven Central; the bean
// descriptors the JavaPOS bean info classes build, found by reflection.
package com.googlecode.openbeans;

public class BeanDescriptor {
    private final Class<?> beanClass;

    public BeanDescriptor(Class<?> beanClass) {
        this.beanClass = beanClass;
    }
}
