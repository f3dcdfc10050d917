package app.connection;

/**
 * Told whether the connection to the printer was made.
 */
public interface ConnectionListener {
    void onConnected();

    void onConnectFailed();
}
