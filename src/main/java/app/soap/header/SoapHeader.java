package app.soap.header;

import app.soap.parse.SoapParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;

/**
 * One entry of a reply's SOAP Header: the element's namespace, name and text content.
 */
public class SoapHeader {
	public String namespace;
	public String name;
	public String text;

	/**
	 * Reads the element the parser stands on; the parser is left on its END_TAG.
	 */
	public void parse(SoapParser parser) throws IOException {
		parser.require(XmlPullParser.START_TAG, null, null);
		namespace = parser.getNamespace();
		name = parser.getName();
		StringBuilder sb = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) depth++;
			else if (type == XmlPullParser.END_TAG) depth--;
			else if (type == XmlPullParser.TEXT) sb.append(parser.getText());
			else if (type == XmlPullParser.END_DOCUMENT)
				throw new IOException("unexpected end of document");
		}
		text = sb.toString();
	}
}
