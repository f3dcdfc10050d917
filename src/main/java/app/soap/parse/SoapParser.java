package app.soap.parse;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * The pull parser that reads SOAP replies. The XML itself is read by the platform's pull parser;
 * this class keeps the current event, element name and namespace in fields after every move, as
 * the SOAP transport reads them directly.
 */
public class SoapParser implements XmlPullParser {
	// Initial sizes chosen by the transport. Only sourceBuffer is used here: its length is the
	// size of the read buffer; the platform parser sizes its own stacks.
	public String[] elementStack;
	public String[] namespaceStack;
	public int[] namespaceCounts;
	public char[] textBuffer;
	public String[] attributes;
	public int[] peekBuffer;
	public char[] sourceBuffer;

	public int eventType = START_DOCUMENT;
	public String elementNamespace;
	public String elementName;

	private final XmlPullParser parser = Xml.newPullParser();

	/** Copies the parser's position into the public fields and returns the event. */
	private int track(int type) throws XmlPullParserException {
		eventType = type;
		elementNamespace = parser.getNamespace();
		elementName = parser.getName();
		return type;
	}

	@Override
	public void setInput(InputStream inputStream, String inputEncoding) throws XmlPullParserException {
		int size = sourceBuffer == null ? 8192 : Math.max(sourceBuffer.length, 1);
		parser.setInput(new BufferedInputStream(inputStream, size), inputEncoding);
		track(parser.getEventType());
	}

	@Override
	public void setInput(Reader in) throws XmlPullParserException {
		parser.setInput(in);
		track(parser.getEventType());
	}

	@Override
	public int next() throws XmlPullParserException, IOException {
		return track(parser.next());
	}

	@Override
	public int nextToken() throws XmlPullParserException, IOException {
		return track(parser.nextToken());
	}

	@Override
	public int nextTag() throws XmlPullParserException, IOException {
		return track(parser.nextTag());
	}

	@Override
	public String nextText() throws XmlPullParserException, IOException {
		String text = parser.nextText();
		track(parser.getEventType());
		return text;
	}

	@Override
	public void require(int type, String namespace, String name) throws XmlPullParserException, IOException {
		parser.require(type, namespace, name);
	}

	@Override
	public int getEventType() throws XmlPullParserException {
		return parser.getEventType();
	}

	@Override
	public void setFeature(String name, boolean state) throws XmlPullParserException {
		parser.setFeature(name, state);
	}

	@Override
	public boolean getFeature(String name) {
		return parser.getFeature(name);
	}

	@Override
	public void setProperty(String name, Object value) throws XmlPullParserException {
		parser.setProperty(name, value);
	}

	@Override
	public Object getProperty(String name) {
		return parser.getProperty(name);
	}

	@Override
	public String getInputEncoding() {
		return parser.getInputEncoding();
	}

	@Override
	public void defineEntityReplacementText(String entityName, String replacementText) throws XmlPullParserException {
		parser.defineEntityReplacementText(entityName, replacementText);
	}

	@Override
	public int getNamespaceCount(int depth) throws XmlPullParserException {
		return parser.getNamespaceCount(depth);
	}

	@Override
	public String getNamespacePrefix(int pos) throws XmlPullParserException {
		return parser.getNamespacePrefix(pos);
	}

	@Override
	public String getNamespaceUri(int pos) throws XmlPullParserException {
		return parser.getNamespaceUri(pos);
	}

	@Override
	public String getNamespace(String prefix) {
		return parser.getNamespace(prefix);
	}

	@Override
	public int getDepth() {
		return parser.getDepth();
	}

	@Override
	public String getPositionDescription() {
		return parser.getPositionDescription();
	}

	@Override
	public int getLineNumber() {
		return parser.getLineNumber();
	}

	@Override
	public int getColumnNumber() {
		return parser.getColumnNumber();
	}

	@Override
	public boolean isWhitespace() throws XmlPullParserException {
		return parser.isWhitespace();
	}

	@Override
	public String getText() {
		return parser.getText();
	}

	@Override
	public char[] getTextCharacters(int[] holderForStartAndLength) {
		return parser.getTextCharacters(holderForStartAndLength);
	}

	@Override
	public String getNamespace() {
		return parser.getNamespace();
	}

	@Override
	public String getName() {
		return parser.getName();
	}

	@Override
	public String getPrefix() {
		return parser.getPrefix();
	}

	@Override
	public boolean isEmptyElementTag() throws XmlPullParserException {
		return parser.isEmptyElementTag();
	}

	@Override
	public int getAttributeCount() {
		return parser.getAttributeCount();
	}

	@Override
	public String getAttributeNamespace(int index) {
		return parser.getAttributeNamespace(index);
	}

	@Override
	public String getAttributeName(int index) {
		return parser.getAttributeName(index);
	}

	@Override
	public String getAttributePrefix(int index) {
		return parser.getAttributePrefix(index);
	}

	@Override
	public String getAttributeType(int index) {
		return parser.getAttributeType(index);
	}

	@Override
	public boolean isAttributeDefault(int index) {
		return parser.isAttributeDefault(index);
	}

	@Override
	public String getAttributeValue(int index) {
		return parser.getAttributeValue(index);
	}

	@Override
	public String getAttributeValue(String namespace, String name) {
		return parser.getAttributeValue(namespace, name);
	}
}
