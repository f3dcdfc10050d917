/*
 * Outcomes of printer port open, close, write and read operations, each as success or failure,
 * plus UnknownError.
 */
package app.util5;

public enum PrinterError {
    OpenPortFailed,
    OpenPortSuccess,
    ClosePortFailed,
    ClosePortSuccess,
    WriteDataFailed,
    WriteDataSuccess,
    ReadDataSuccess,
    ReadDataFailed,
    UnknownError
}
