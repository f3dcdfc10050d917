package app.ui;
import app.util4.MessageBuilder;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.concurrent.futures.n_2;

import app.connection.ConnectionListener;

import app.report.Preconditions;

import app.ui2.PrintReportTask;


import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import v.r1_2;

import y.c_2;

/**
 * The two constructors give the fields different roles. With a future, they hold the n_2 and the
 * Completer. With a connection, future holds the activity, which is cast to PrintTransaction on failure.
 */
public final class PrintFutureCallback implements ConnectionListener, c_2 {

    public final Object future, completer;

    public PrintFutureCallback(Completer completer, n_2 future) {
        this.completer = completer;
        this.future = future;
    }

    public PrintFutureCallback(VelmetixBaseActivity activity, Object extra) {
        future = activity;
        completer = extra;
    }

    @Override
    public void onConnected() {
        // Printing runs on a new thread so the connection callback returns at once.
        new Thread(new PrintReportTask(this, 0)).start();
    }

    @Override
    public void onConnectFailed() {
        ((PrintTransaction) future).connected = false;
        MessageBuilder.create((PrintTransaction) future, 0, 2, "Connect failed").show();
    }

    @Override
    public void onFailure(Throwable t) {
        // An r1_2 failure cancels the future without interrupting. Any other failure, like
        // success, completes the completer with null. Each boolean result goes to requireState.
        if ((t instanceof r1_2)) {
            Preconditions.requireState(((n_2) future).cancel(false), null);
        } else {
            Preconditions.requireState(((Completer) completer).set(null), null);
        }
    }

    @Override
    public void onSuccess(Object result) {
        Preconditions.requireState(((Completer) completer).set(null), null);
    }
}
