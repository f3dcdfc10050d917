package app.soap.message;

import app.soap.parse.SoapParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;

/**
 * A SOAP 1.2 Fault (Code/Value, Reason/Text, Node, Role, Detail), kept in the SOAP 1.1 fields so
 * that callers read both versions alike.
 */
public class SoapFault12 extends SoapFault11 {

	@Override
	public void parse(SoapParser parser) throws IOException {
		parser.require(XmlPullParser.START_TAG, null, "Fault");
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if (name.equals("Code") || name.equals("Reason")) {
				// the first child (Value / Text) carries the code or the message
				String value = null;
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					String text = readText(parser);
					if (value == null) value = text;
				}
				if (name.equals("Code")) faultcode = value;
				else faultstring = value;
			} else if (name.equals("Node") || name.equals("Role")) {
				faultactor = readText(parser);
			} else {
				detail = readText(parser);
			}
			parser.require(XmlPullParser.END_TAG, null, name);
		}
		parser.require(XmlPullParser.END_TAG, null, "Fault");
		parser.nextTag();
	}
}
