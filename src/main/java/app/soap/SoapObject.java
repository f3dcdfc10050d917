package app.soap;

import java.util.Vector;

/**
 * A complex SOAP element: the method element of a request (namespace + method name + arguments),
 * or an element of a reply that holds child elements (one property per child, in order).
 */
public class SoapObject {
	public String namespace;
	public String name;
	public Vector properties = new Vector();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String name, Object value) {
		SoapParameter p = new SoapParameter();
		p.name = name;
		p.value = value;
		properties.addElement(p);
	}

	public SoapParameter getProperty(int index) {
		return (SoapParameter) properties.elementAt(index);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name == null ? "" : name).append('{');
		for (int i = 0; i < properties.size(); i++) {
			SoapParameter p = getProperty(i);
			sb.append(p.name).append('=').append(p.value).append("; ");
		}
		return sb.append('}').toString();
	}
}
