package task;

import android.os.AsyncTask;

import app.connection.ConnectionListener;
import app.tasks.BackgroundWork;

/**
 * Connects to the printer off the UI thread: runs the connection work, then tells the listener
 * whether the connection was made (the listener prints on success).
 */
public final class PrintTask extends AsyncTask<Void, Void, Boolean> {
    public final ConnectionListener listener;
    public final BackgroundWork connection;

    public PrintTask(ConnectionListener listener, BackgroundWork connection) {
        this.listener = listener;
        this.connection = connection;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return connection.doWork();
    }

    @Override
    protected void onPostExecute(Boolean connected) {
        if (connected) {
            listener.onConnected();
        } else {
            listener.onConnectFailed();
        }
    }
}
