/*
 * Publishes a message with caller-supplied headers to the exchange held in the inherited queueName
 * field and waits for the broker's publisher confirm. The caller's id comes back on success and
 * negated on failure, so one int reports both the message and the outcome.
 */
package app.messaging;

import com.rabbitmq.client.AMQP;

import java.util.HashMap;

import app.util4.AppHelper;

public final class MessagePublisher extends RabbitConnectionBase {
    public MessagePublisher(int port, String host, String username, String password, String virtualHost, String queueName)
    {
        super(port, host, username, password, virtualHost, queueName);
    }

    /**
     * Reconnects once if needed, switches the channel to confirm mode, and blocks up to 5000 ms in
     * waitForConfirmsOrDie, which throws on a nack or a timeout into the catch. For example, id 42
     * returns 42 when confirmed and -42 on failure; id 0 returns 0 on both paths.
     */
    public int publishMessage(String message, String routingKey, int id, HashMap headers)
    {
        byte[] bytes = message.getBytes();
        if(channel==null || (!channel.isOpen())) //Check channel validity
            {
                this.connect();
            }
            if(channel!=null && channel.isOpen())
            {
                try {
                    channel.confirmSelect();
                    AMQP.BasicProperties basicProperties =
                            new AMQP.BasicProperties().builder()
                                .headers(headers).build();
                    channel.basicPublish(queueName, routingKey, false,
                            false, basicProperties, bytes);
                    channel.waitForConfirmsOrDie(5000);
                    return id;
                }
        catch (Exception ex)
        {
            AppHelper.logException("PublishMessage", ex, MessagePublisher.class.getSimpleName());
        }

            }
            // A negative id signals that publishing failed
            id = -id;

            return id;
    }
}
