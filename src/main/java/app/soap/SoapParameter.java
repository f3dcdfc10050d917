package app.soap;

/**
 * One named argument of a SOAP call: written as a child element of the method element, its text
 * being value.toString(); a null value is written as an xsi:nil element.
 */
public class SoapParameter {
	/** The expected type when nothing is known about an element being read: any object. */
	public static final SoapParameter defaultType = new SoapParameter();

	public String name;
	/** Null writes the element unqualified (in the default namespace of the method element). */
	public String namespace;
	public Object value;
}
