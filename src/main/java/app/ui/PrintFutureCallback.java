package app.ui;
import app.util4.MessageBuilder;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import com.google.common.util.concurrent.ListenableFuture;

import app.connection.ConnectionListener;

import app.report.LoadSheetReport;

import app.ui2.PrintReportTask;


import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.concurrent.CancellationException;

import com.google.common.util.concurrent.FutureCallback;

/**
 * The two constructors give the fields different roles. With a future, they hold the ListenableFuture and the
 * Completer. With a connection, future holds the activity, which is cast to PrintTransaction on failure.
 */
public final class PrintFutureCallback implements ConnectionListener, FutureCallback {

    public final Object future, completer;

    public PrintFutureCallback(Completer completer, ListenableFuture future) {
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
        // A cancellation cancels the future without interrupting. Any other failure, like
        // success, completes the completer with null. Each boolean result goes to requireState.
        if ((t instanceof CancellationException)) {
            LoadSheetReport.requireState(((ListenableFuture) future).cancel(false), null);
        } else {
            LoadSheetReport.requireState(((Completer) completer).set(null), null);
        }
    }

    @Override
    public void onSuccess(Object result) {
        LoadSheetReport.requireState(((Completer) completer).set(null), null);
    }
}
