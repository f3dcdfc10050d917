package app.exception;

import java.io.IOException;

/**
 * A device answered a command with an error status; the message names the status.
 */
public class ErrorLogger2 extends IOException {

    public ErrorLogger2(String message) {
        super(message);
    }
}
