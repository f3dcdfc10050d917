package app.http;

import java.io.IOException;

/**
 * An HTTP reply whose status is neither 200 nor 202.
 */
public class HttpStatusException extends IOException {
	public HttpStatusException(String message) {
		super(message);
	}
}
