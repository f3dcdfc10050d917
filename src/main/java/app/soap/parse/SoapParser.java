package app.soap.parse;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The pull parser that reads SOAP replies. The XML itself is read by the platform's pull parser;
 * this class keeps the current event, element name and namespace in fields after every move, as
 * the SOAP transport reads them directly. A reply that is not well-formed XML is reported as an
 * IOException of the call.
 */
public class SoapParser {
	// Initial sizes chosen by the transport. Only sourceBuffer is used here: its length is the
	// size of the read buffer; the platform parser sizes its own stacks.
	public String[] elementStack;
	public String[] namespaceStack;
	public int[] namespaceCounts;
	public char[] textBuffer;
	public String[] attributes;
	public int[] peekBuffer;
	public char[] sourceBuffer;

	public int eventType = XmlPullParser.START_DOCUMENT;
	public String elementNamespace;
	public String elementName;

	private final XmlPullParser parser = Xml.newPullParser();

	private static IOException wrap(XmlPullParserException e) {
		return new IOException(e.getMessage(), e);
	}

	/** Copies the parser's position into the public fields and returns the event. */
	private int track(int type) {
		eventType = type;
		elementNamespace = parser.getNamespace();
		elementName = parser.getName();
		return type;
	}

	public void setFeature(String name, boolean state) throws IOException {
		try {
			parser.setFeature(name, state);
		} catch (XmlPullParserException e) {
			throw wrap(e);
		}
	}

	public void setInput(InputStream inputStream, String inputEncoding) throws IOException {
		int size = sourceBuffer == null ? 8192 : Math.max(sourceBuffer.length, 1);
		try {
			parser.setInput(new BufferedInputStream(inputStream, size), inputEncoding);
			track(parser.getEventType());
		} catch (XmlPullParserException e) {
			throw wrap(e);
		}
	}

	public int next() throws IOException {
		try {
			return track(parser.next());
		} catch (XmlPullParserException e) {
			throw wrap(e);
		}
	}

	/** Skips whitespace to the next start or end tag. */
	public int nextTag() throws IOException {
		try {
			return track(parser.nextTag());
		} catch (XmlPullParserException e) {
			throw wrap(e);
		}
	}

	/** The text of a text-only element; the parser is left on its end tag. */
	public String nextText() throws IOException {
		try {
			String text = parser.nextText();
			track(parser.getEventType());
			return text;
		} catch (XmlPullParserException e) {
			throw wrap(e);
		}
	}

	/** Fails unless the current event has this type and (when not null) namespace and name. */
	public void require(int type, String namespace, String name) throws IOException {
		try {
			parser.require(type, namespace, name);
		} catch (XmlPullParserException e) {
			throw wrap(e);
		}
	}

	public String getAttributeValue(String namespace, String name) {
		return parser.getAttributeValue(namespace, name);
	}

	public String getNamespace() {
		return parser.getNamespace();
	}

	public String getName() {
		return parser.getName();
	}

	public String getText() {
		return parser.getText();
	}
}
