package errors;

import java.io.Serializable;

/**
 * Receives an error by code, with what the code carries (a Throwable for codes 6 to 8).
 */
public interface ErrorHandler {
    void handleError(Serializable serializable, int errorCode);
}
