/*
 * Describes the ImageScanner class to the openbeans introspection API through a bean descriptor
 * for the class and empty event and property lists. Helpers build a single event or property
 * descriptor by name. Both helpers pass any failure on unchanged, unchecked, through rethrow.
 */
package jpos;

import app.print.StringHelper;

import com.googlecode.openbeans.BeanDescriptor;
import com.googlecode.openbeans.EventSetDescriptor;
import com.googlecode.openbeans.PropertyDescriptor;
import com.googlecode.openbeans.SimpleBeanInfo;

public class ImageScannerBeanInfo extends SimpleBeanInfo
{
    @Override
    public BeanDescriptor getBeanDescriptor()
    {
        return new BeanDescriptor(ImageScanner.class);
    }

    @Override
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // The empty array is returned as is; the catch falls back to the superclass only if
            // building the array throws.
            EventSetDescriptor[] events = new EventSetDescriptor[] {
            };
            return(events);
        }
        catch(Exception e) {
            return(super.getEventSetDescriptors());
        }
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor[] props = new PropertyDescriptor[] {
            };
            return(props);
        }
        catch(Exception e) {
            return(super.getPropertyDescriptors());
        }
    }

    public EventSetDescriptor makeEvent(String eventName)
    {
        try {
            Class imageScannerClass = ImageScanner.class;
            // Event names map by convention: "Data" gives the listener class
            // jpos.events.DataListener and the listener method DataOccurred.
            String listenerName = StringHelper.concatStrings("jpos.events.", eventName, "Listener");
            String listenerMethodName = String.valueOf(eventName).concat("Occurred");
            // Loading the listener class can throw ClassNotFoundException; the catch passes it on
            // unchanged instead of wrapping it.
            Class listenerClass = Class.forName(listenerName);
            return new EventSetDescriptor(imageScannerClass, eventName, listenerClass, listenerMethodName);
        }
        catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public PropertyDescriptor makeProperty(String propertyName)
    {
        try {
            return new PropertyDescriptor(propertyName, ImageScanner.class);
        }
        catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked, so the original throwable, checked or not, propagates. The
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
