/*
 * Stand-in for SLF4J's logger interface in the reduced, renamed form this tree's event-recording
 * logger (app.listeners.QueuedLogger) implements; slf4j-api's own Logger has other method names.
 * Only the methods QueuedLogger implements.
 */
package g8;

import com.rabbitmq.client.Command;

import java.io.Serializable;

public interface a_2 {
    String getName();

    boolean isTraceEnabled();

    void a(String msg);

    void f(String msg, Command marker);

    boolean isDebugEnabled();

    void h(Object marker, String msg);

    void d(Object... args);

    void j(String format, Serializable arg1, Serializable arg2);

    void g(String msg, Throwable t);

    void debug(String msg);

    void k(Object marker, String msg);

    void error(String msg);

    void e(String format, String arg);

    void c(String msg, Integer payload);

    void l(String msg, Exception e);

    void info(String msg);

    void b(String format, Object... arg);

    void warn(String msg);
}
