/*
 * Carries either a result or a RabbitMQ shutdown signal, with success choosing which one is kept.
 */
package util.concurrent;

import com.rabbitmq.client.ShutdownSignalException;

public final class ValueOrShutdown {
    public final boolean success;
    public final Object value;
    public final ShutdownSignalException shutdownSignal;

    public ValueOrShutdown(Object value,
                           ShutdownSignalException shutdownSignal,
                           boolean success) {
        this.success = success;
        // The unused field is forced to null whatever was passed in. So a failed result never
        // exposes a value, and a successful one never carries a signal.
        if (success) {
            this.value = value;
            this.shutdownSignal = null;
        } else {
            this.value = null;
            this.shutdownSignal = shutdownSignal;
        }
    }
}
