package app.data;

import app.tasks.ConnectionListener;
import app.util4.AppHelper;

/**
 * Told whether the document reached the printer; the outcome goes to the log.
 */
public final class PrinterOutputHandler implements ConnectionListener {

    @Override
    public void onSuccess() {
        AppHelper.writeLog(4, "Print data sent", PrinterOutputHandler.class.getSimpleName());
    }

    @Override
    public void onFailure() {
        AppHelper.writeLog(4, "Print data not sent", PrinterOutputHandler.class.getSimpleName());
    }
}
