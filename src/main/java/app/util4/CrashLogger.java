/*
 * Used as an uncaught-exception handler. It writes a dated banner and the full stack trace to the
 * trace log, then passes the crash on to defaultHandler so normal crash handling still runs.
 * defaultHandler must be set beforehand; if it is null, the resulting exception is caught and only
 * logged.
 */
package app.util4;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashLogger implements Thread.UncaughtExceptionHandler {
	
	public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try{
            String error = "************ " + AppUtils.formatCurrentDate("ddMMyyyy") + " ************";
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            error= error+System.getProperty("line.separator")+stringWriter.toString();
            printWriter.close();
            AppHelper.logTrace(error);
            defaultHandler.uncaughtException(thread ,throwable);
        }catch(Exception ex){
            AppHelper.logException("uncaughtException",ex,CrashLogger.class.getSimpleName());
        }
    }
}
