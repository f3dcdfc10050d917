/*
 * Stand-in for an HTTP client's request body writer (shrunk into the app's packages; the client library is not
 * among the project's dependencies): only what PrintJob calls. Writes a body of the given content type to a
 * stream.
 */
package app.stream;

import java.io.IOException;
import java.io.OutputStream;

public interface BodyWriter {
    void writeTo(Object content, String contentType, OutputStream out) throws IOException;
}
