// Stand-in for openbeans (com.googlecode.openbeans): not served on Maven Central; the bean
// descriptors the JavaPOS bean info classes build, found by reflection.
package com.googlecode.openbeans;

/** Bean info that describes nothing; subclasses give what they know. */
public class SimpleBeanInfo {
    public BeanDescriptor getBeanDescriptor() {
        return null;
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return null;
    }
}
