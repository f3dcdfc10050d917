package app.soap.message;

import app.soap.parse.SoapParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;

/**
 * A SOAP 1.1 Fault read from a reply Body (faultcode, faultstring, faultactor, detail). It is an
 * IOException so that the client can throw it to its caller.
 */
public class SoapFault11 extends IOException {
	public String faultcode;
	public String faultstring;
	public String faultactor;
	/** The text content of the detail element, if any. */
	public String detail;

	/**
	 * Reads the Fault element the parser stands on and leaves the parser on the tag after its end.
	 */
	public void parse(SoapParser parser) throws IOException {
		parser.require(XmlPullParser.START_TAG, null, "Fault");
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if (name.equals("faultcode")) {
				faultcode = readText(parser);
			} else if (name.equals("faultstring")) {
				faultstring = readText(parser);
			} else if (name.equals("faultactor")) {
				faultactor = readText(parser);
			} else {
				detail = readText(parser);
			}
			parser.require(XmlPullParser.END_TAG, null, name);
		}
		parser.require(XmlPullParser.END_TAG, null, "Fault");
		parser.nextTag();
	}

	/**
	 * Collects all text inside the current element (nested elements included) and stops on its
	 * END_TAG.
	 */
	protected static String readText(SoapParser parser) throws IOException {
		StringBuilder sb = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.TEXT) {
				sb.append(parser.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new IOException("unexpected end of document");
			}
		}
		return sb.toString().trim();
	}

	@Override
	public String getMessage() {
		return faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
				+ "' faultactor: '" + faultactor + "' detail: " + detail;
	}
}
