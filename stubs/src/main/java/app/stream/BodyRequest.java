/*
 * Stand-in for an HTTP client's request (shrunk into the app's packages; the client library is not among the
 * project's dependencies): only what PrintJob reads. The body content of a request and its content type.
 */
package app.stream;

public class BodyRequest {

    public Object content;
    public String contentType;
}
