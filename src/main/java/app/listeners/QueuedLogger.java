/*
 * Serves two unrelated roles through three untyped fields whose meaning depends on what the
 * constructor received. As a logger it turns each call into a SubstituteLoggingEvent and adds it
 * to queue; queue must then be a LinkedBlockingQueue, loggerConfig a SubstituteLogger and
 * loggerName a String. As an ItemSelectListener it expects a ChequeCollectionInvoice, an
 * OptionMenuPopup and a list of branch names in the same three fields. Using one role with the
 * other role's objects throws ClassCastException.
 */
package app.listeners;

import android.widget.TextView;

import com.rabbitmq.client.Command;
import com.evdenor.xnapppresales.forms.invoice.ChequeCollectionInvoice;

import app.ui2.IdNameHolder;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import org.slf4j.event.SubstituteLoggingEvent;
import org.slf4j.helpers.SubstituteLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public final class QueuedLogger
        implements ItemSelectListener, g8.a_2 {

    /**
     * the queue where the log events are dropped
     */
    public Object queue;
    /**
     * the logger config
     */
    public Object loggerConfig;
    /**
     * the name of this logger
     */
    public Object loggerName;

    /**
     * Arguments are kept as given with no type checks, and the casts happen only when a method
     * runs.
     */
    public QueuedLogger(Object l, Object a_2, Object n) {
        this.queue = l;
        this.loggerConfig = a_2;
        this.loggerName = n;
    }


    @Override
    public String getName() {
        return (String) loggerName;
    }

    /**
     * The trace and debug checks both return true, so callers never skip building a message.
     */
    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public void a(String msg) {
        enqueue(new Object[]{msg});
    }

    @Override
    public void f(String msg, Command marker) {
        enqueue(new Object[]{marker});
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public void h(Object marker, String msg) {
        enqueue(new Object[]{marker});
    }

    @Override
    public void d(Object... args) {
        enqueueWithThrowable(args);
    }

    /**
     * When arg2 is a Throwable it is dropped and only arg1 is queued; otherwise both are queued.
     */
    @Override
    public void j(String format, Serializable arg1, Serializable arg2) {
        if (arg2 instanceof Throwable) {
            enqueue(new Object[]{arg1});
        } else {
            enqueue(new Object[]{arg1, arg2});
        }
    }

    @Override
    public void g(String msg, Throwable t) {
        enqueue(null);
    }

    @Override
    public void debug(String msg) {
        enqueue(null);
    }

    @Override
    public void k(Object marker, String msg) {
        enqueue(new Object[]{marker});
    }

    @Override
    public void error(String msg) {
        enqueue(null);
    }

    @Override
    public void e(String format, String arg) {
        enqueue(new Object[]{arg});
    }

    @Override
    public void c(String msg, Integer payload) {
        enqueue(new Object[]{payload, msg});
    }

    @Override
    public void l(String msg, Exception e) {
        enqueue(null);
    }

    @Override
    public void info(String msg) {
        enqueue(null);
    }

    @Override
    public void b(String format, Object... arg) {
        enqueueWithThrowable(arg);
    }

    @Override
    public void warn(String msg) {
        enqueue(null);
    }

    /**
     * position indexes both branchNames and activity.branchList, so the two lists must stay in the
     * same order and have the same length.
     */
    @Override
    public void onItemSelected(int position) {
        ChequeCollectionInvoice activity = (ChequeCollectionInvoice) queue;
        TextView branch = activity.btnBranch;
        ArrayList branchNames = (ArrayList) loggerName;
        branch.setText((CharSequence) branchNames.get(position));
        //set index to tag
        activity.btnBranch.setTag(position);
        ((IdNameHolder) activity.branchList.get(position)).key.intValue();
        AppHelper.writeLogWithLevel(2, "Branch name change " + (String) branchNames.get(position), QueuedLogger.class.getSimpleName(), "TRACE");

        //dismiss all pop-up fragment here
        OptionMenuPopup optment_popupfrag = (OptionMenuPopup) loggerConfig;
        // The popup is hidden after the text, tag and log are written, which ends the selection.
        optment_popupfrag.hideMenu();
    }


    /**
     * Each event holds only the time, the logger, the current thread name and the argument array,
     * which may be null. If the queue is bounded and full, add throws IllegalStateException.
     */
    public void enqueue(Object[] argArray) {

        SubstituteLoggingEvent event = new SubstituteLoggingEvent();
        event.setTimeStamp(System.currentTimeMillis());
        event.setLogger((SubstituteLogger) loggerConfig);
        event.setThreadName(Thread.currentThread().getName());
        event.setArgumentArray(argArray);
        LinkedBlockingQueue task = ((LinkedBlockingQueue) queue);
        task.add(event);
    }

    /**
     * Drops a trailing Throwable before queueing: [a, b, ex] becomes [a, b], and [ex] becomes an
     * empty array. An empty array passes through unchanged, and a null array throws
     * NullPointerException when its length is read.
     */
    public void enqueueWithThrowable(Object[] argArray) {
        int lastArgumentIndex = argArray.length - 1;

        Throwable throwable = null;
        if (lastArgumentIndex != -1) {
            Object lastEntry = argArray[argArray.length - 1];
            if (lastEntry instanceof Throwable) {
                throwable = (Throwable) lastEntry;
            }
        }

        if (throwable != null) {
            // copy all arguments except last one
            if (argArray.length == 0) {
                throw new IllegalStateException("non-sensical empty or null argument array");
            }
            final int trimmedCopyLen = argArray.length - 1;
            Object[] trimmedCopy = new Object[trimmedCopyLen];
            if (trimmedCopyLen > 0) {
                System.arraycopy(argArray, 0, trimmedCopy, 0, trimmedCopyLen);
            }
            enqueue(trimmedCopy);
        } else {
            enqueue(argArray);
        }
    }

    public QueuedLogger() {}
}
