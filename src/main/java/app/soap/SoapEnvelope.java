package app.soap;

import app.soap.header.SoapHeader;
import app.soap.parse.SoapParser;
import app.soap.parse.SoapSerializer;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.Vector;

/**
 * A SOAP message: the request body (a SoapObject) the transport writes, and the reply it reads
 * back (response: a SoapObject, a String for a text-only element, or a Fault; headers).
 * Version 110 is SOAP 1.1, 120 is SOAP 1.2.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final int VER12 = 120;

	public final int version;
	public final String envelopeNs;
	public final String encodingNs;
	public final String xsiNs = "http://www.w3.org/2001/XMLSchema-instance";
	public final String xsdNs = "http://www.w3.org/2001/XMLSchema";

	/** .NET services: the method element declares its namespace as the default one. */
	public boolean dotNet;
	public boolean multiRef;
	public Vector multiRefs;

	public Object body;
	public Object response;
	public SoapHeader[] headers;

	public SoapEnvelope(int version) {
		this.version = version;
		if (version == VER12) {
			envelopeNs = "http://www.w3.org/2003/05/soap-envelope";
			encodingNs = "http://www.w3.org/2003/05/soap-encoding";
		} else {
			envelopeNs = "http://schemas.xmlsoap.org/soap/envelope/";
			encodingNs = "http://schemas.xmlsoap.org/soap/encoding/";
		}
	}

	/**
	 * Namespace, element name, id and marshal of an object written as an element: for a
	 * SoapObject its own namespace and name.
	 */
	public Object[] getElementInfo(Object type, Object instance) {
		if (instance instanceof SoapObject) {
			SoapObject so = (SoapObject) instance;
			return new Object[]{so.namespace, so.name, null, null};
		}
		String name = instance == null ? "anyType" : "string";
		return new Object[]{xsdNs, name, null, null};
	}

	/**
	 * Writes the content of element (its start tag already written): one child element per
	 * property of a SoapObject, otherwise the value's text.
	 */
	public void writeObject(SoapSerializer xw, Object element, SoapParameter type, Object marshal) throws IOException {
		if (element instanceof SoapObject) {
			SoapObject so = (SoapObject) element;
			for (int i = 0; i < so.getPropertyCount(); i++) {
				SoapParameter p = so.getProperty(i);
				xw.startTag(p.namespace, p.name);
				if (p.value == null) {
					xw.attribute(xsiNs, version >= VER12 ? "nil" : "null", "true");
				} else {
					writeObject(xw, p.value, p, null);
				}
				xw.endTag(p.namespace, p.name);
			}
		} else if (element != null) {
			xw.text(element.toString());
		}
	}

	/**
	 * Reads the element the parser stands on and leaves the parser on its END_TAG: a nil element
	 * gives null, an element with only text gives the text, an element with child elements a
	 * SoapObject holding one property per child.
	 */
	public Object readObject(SoapParser parser, Object owner, int index, String namespace, String name,
							 SoapParameter expected) throws IOException {
		String nil = parser.getAttributeValue(xsiNs, "nil");
		if (nil == null) nil = parser.getAttributeValue(xsiNs, "null");
		StringBuilder text = new StringBuilder();
		SoapObject complex = null;
		int event = parser.next();
		while (event != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (complex == null) complex = new SoapObject(namespace, name);
				String childNs = parser.getNamespace();
				String childName = parser.getName();
				Object value = readObject(parser, complex, complex.getPropertyCount(), childNs, childName, SoapParameter.defaultType);
				SoapParameter p = new SoapParameter();
				p.namespace = childNs;
				p.name = childName;
				p.value = value;
				complex.properties.addElement(p);
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new IOException("unexpected end of document");
			}
			event = parser.next();
		}
		if (complex != null) return complex;
		if ("true".equals(nil) || "1".equals(nil)) return null;
		return text.toString();
	}

	/**
	 * The result of the call: the first child of the reply element (a .NET XResult element), or
	 * the reply itself when it has no children. A Fault is thrown.
	 */
	public Object getResponse() throws IOException {
		if (response instanceof IOException) {
			throw (IOException) response;
		}
		if (response instanceof SoapObject) {
			SoapObject so = (SoapObject) response;
			if (so.getPropertyCount() == 0) return null;
			return so.getProperty(0).value;
		}
		return response;
	}
}
