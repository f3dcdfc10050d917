/*
 * Writes namespace-aware XML onto a buffered writer and keeps namespace scope in parallel arrays.
 * startTag finds or makes up a prefix for the element's namespace, writes the declarations added
 * for this depth and leaves the start tag open. attribute adds to that open tag, and text, the
 * next setPrefix or startTag, or flush closes it. endTag either self-closes a tag that is still
 * open or writes the closing name saved in nameStack, and then drops that element's bindings.
 * setOutput must run first, and setPrefix must come before the startTag that should declare its
 * binding.
 */
package app.soap.parse;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the XML of a SOAP request, namespace aware. The transport sets the initial stacks:
 * prefixStack holds (prefix, namespace) pairs, depthStack[d] the number of pairs in scope at depth
 * d, nameStack the (namespace, name) pair of each open element and flagStack whether the start tag
 * at that depth is still open. They grow as needed.
 */
public class SoapSerializer {
	public String[] prefixStack;
	public int[] depthStack;
	public String[] nameStack;
	public boolean[] flagStack;

	private Writer writer;
	private int depth;
	/**
	 * Counter for made-up prefixes n0, n1 and so on; setOutput does not reset it, so later
	 * documents carry on the numbering.
	 */
	private int generated;

	public void setOutput(OutputStream os, String encoding) throws IOException {
		// A null encoding means UTF-8, and a stack is allocated only when the transport has not
		// supplied one.
		writer = new BufferedWriter(new OutputStreamWriter(os, encoding == null ? "UTF-8" : encoding));
		depth = 0;
		if (depthStack == null) depthStack = new int[4];
		if (prefixStack == null) prefixStack = new String[8];
		if (nameStack == null) nameStack = new String[8];
		if (flagStack == null) flagStack = new boolean[4];
		depthStack[0] = 0;
		depthStack[1] = 0;
	}

	/** Binds prefix to namespace for the next element written (declared on its start tag). */
	public void setPrefix(String prefix, String namespace) throws IOException {
		closeStartTag();
		ensureDepth(depth + 1);
		// The pair is counted at depth + 1, so the next startTag treats it as new and declares it;
		// a null prefix or namespace becomes empty.
		addPair(depth + 1, prefix == null ? "" : prefix, namespace == null ? "" : namespace);
	}

	public SoapSerializer startTag(String namespace, String name) throws IOException {
		closeStartTag();
		depth++;
		ensureDepth(depth + 1);
		// Pairs from firstNew up to depthStack[depth] were added for this element, by setPrefix or
		// just below, and its tag declares exactly these.
		int firstNew = depthStack[depth - 1];
		String prefix = "";
		if (namespace != null && namespace.length() > 0) {
			prefix = findPrefix(namespace, depth);
			if (prefix == null) {
				// For example, with an unbound namespace and generated at 2, the element gets
				// prefix n2 and the declaration xmlns:n2.
				prefix = "n" + (generated++);
				addPair(depth, prefix, namespace);
			}
		}
		writer.write('<');
		writeQualified(prefix, name);
		for (int i = firstNew; i < depthStack[depth]; i++) {
			writeDeclaration(prefixStack[2 * i], prefixStack[2 * i + 1]);
		}
		depthStack[depth + 1] = depthStack[depth];
		if (nameStack.length < 2 * depth + 2) {
			String[] grown = new String[Math.max(nameStack.length * 2, 2 * depth + 2)];
			System.arraycopy(nameStack, 0, grown, 0, nameStack.length);
			nameStack = grown;
		}
		// The prefix is saved, not the namespace, so endTag writes the same qualified name.
		nameStack[2 * depth] = prefix;
		nameStack[2 * depth + 1] = name;
		flagStack[depth] = true;
		return this;
	}

	public SoapSerializer attribute(String namespace, String name, String value) throws IOException {
		if (!flagStack[depth]) {
			throw new IllegalStateException("attribute " + name + " outside a start tag");
		}
		String prefix = "";
		if (namespace != null && namespace.length() > 0) {
			prefix = findPrefix(namespace, depth);
			// An empty prefix is refused too, because a default namespace does not apply to
			// attributes; the new binding is declared at once on the open tag and copied into the
			// children's scope.
			if (prefix == null || prefix.length() == 0) {
				prefix = "n" + (generated++);
				addPair(depth, prefix, namespace);
				depthStack[depth + 1] = depthStack[depth];
				writeDeclaration(prefix, namespace);
			}
		}
		writer.write(' ');
		writeQualified(prefix, name);
		writer.write("=\"");
		writeEscaped(value == null ? "" : value, true);
		writer.write('"');
		return this;
	}

	public SoapSerializer text(String text) throws IOException {
		closeStartTag();
		writeEscaped(text == null ? "" : text, false);
		return this;
	}

	public SoapSerializer endTag(String namespace, String name) throws IOException {
		if (depth == 0) {
			throw new IllegalStateException("endTag " + name + " without startTag");
		}
		// A start tag that is still open means the element is empty. The closing name comes from
		// nameStack, and the arguments appear only in the error message.
		if (flagStack[depth]) {
			writer.write(" />");
			flagStack[depth] = false;
		} else {
			writer.write("</");
			writeQualified(nameStack[2 * depth], nameStack[2 * depth + 1]);
			writer.write('>');
		}
		depth--;
		// Setting the next level back to the parent's count drops the bindings of the closed
		// element, so a following sibling does not see them.
		depthStack[depth + 1] = depthStack[depth];
		return this;
	}

	public void flush() throws IOException {
		closeStartTag();
		writer.flush();
	}

	private void closeStartTag() throws IOException {
		if (depth > 0 && flagStack[depth]) {
			writer.write('>');
			flagStack[depth] = false;
		}
	}

	/** The prefix bound to namespace in scope at depth d, or null. */
	private String findPrefix(String namespace, int d) {
		for (int i = depthStack[d] - 1; i >= 0; i--) {
			if (namespace.equals(prefixStack[2 * i + 1])) {
				String prefix = prefixStack[2 * i];
				// a prefix rebound later in scope no longer stands for this namespace
				boolean shadowed = false;
				for (int j = i + 1; j < depthStack[d]; j++) {
					if (prefix.equals(prefixStack[2 * j])) shadowed = true;
				}
				if (!shadowed) return prefix;
			}
		}
		return null;
	}

	private void addPair(int d, String prefix, String namespace) {
		// pos is the new pair's slot, two strings per slot; for example, a length of 8 with pos 4
		// grows to 16.
		int pos = depthStack[d]++;
		if (prefixStack.length < 2 * pos + 2) {
			String[] grown = new String[Math.max(prefixStack.length * 2, 2 * pos + 2)];
			System.arraycopy(prefixStack, 0, grown, 0, prefixStack.length);
			prefixStack = grown;
		}
		prefixStack[2 * pos] = prefix;
		prefixStack[2 * pos + 1] = namespace;
	}

	private void ensureDepth(int d) {
		if (depthStack.length <= d) {
			int[] grown = new int[Math.max(depthStack.length * 2, d + 1)];
			System.arraycopy(depthStack, 0, grown, 0, depthStack.length);
			depthStack = grown;
		}
		if (flagStack.length <= d) {
			boolean[] grown = new boolean[Math.max(flagStack.length * 2, d + 1)];
			System.arraycopy(flagStack, 0, grown, 0, flagStack.length);
			flagStack = grown;
		}
	}

	private void writeQualified(String prefix, String name) throws IOException {
		if (prefix != null && prefix.length() > 0) {
			writer.write(prefix);
			writer.write(':');
		}
		writer.write(name);
	}

	private void writeDeclaration(String prefix, String namespace) throws IOException {
		writer.write(prefix.length() == 0 ? " xmlns" : " xmlns:" + prefix);
		writer.write("=\"");
		writeEscaped(namespace, true);
		writer.write('"');
	}

	private void writeEscaped(String s, boolean attribute) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': writer.write("&amp;"); break;
				case '<': writer.write("&lt;"); break;
				case '>': writer.write("&gt;"); break;
				// Quotes, tabs and newlines are escaped only in attribute values, where a parser
				// would turn tabs and newlines into spaces (tab becomes &#9;). A carriage return
				// is always written as &#13;.
				case '"': writer.write(attribute ? "&quot;" : "\""); break;
				case '\r': writer.write("&#13;"); break;
				case '\n': case '\t': writer.write(attribute ? "&#" + (int) c + ";" : String.valueOf(c)); break;
				default: writer.write(c);
			}
		}
	}
}
