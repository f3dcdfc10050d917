/*
 * Publishes a message body with no headers to the exchange named by exchangeName, using a routing
 * key built from AppHelper.topicPrefix and the caller's topic. Whether the broker confirmed it
 * within 5000 ms is reported as a boolean. The channel is connected on demand before each publish.
 */
package app.messaging;

import com.rabbitmq.client.AMQP;

import java.io.IOException;

import app.util4.AppHelper;

/**
 *<h1>TopicPublisher</h1>
 * A class for pushing messages to a RabbitMQ exchange and waiting for publisher confirms.
 */
public final class TopicPublisher extends ConfirmingRabbitConnector {

    /**
     * Sets the inherited connection fields directly and stores the exchange name in queueName,
     * which publish passes as the exchange argument. Nothing connects until the first publish.
     */
    public TopicPublisher(int port, String host, String username, String password, String exchangeName, String virtualHost) {
        channel=null;
        this.host = host;
        this.port = port;
        queueName = exchangeName;
        this.username = username;
        this.password = password;
        this.virtualHost = virtualHost;
    }

    public boolean publish(String message, String topic) {
        byte[] bytes = message.getBytes();
        boolean status = false;
        try {

            boolean channelValid = false;
            if (channel != null && channel.isOpen()) {
                channelValid = true;
            }

            // Only one reconnect is tried; the second check below decides whether to publish at
            // all.
            if (!channelValid) //Check channel validity
            {
                connect();
            }
            //Check channel validity again
            channelValid = false;
            if (channel != null && channel.isOpen()) {
                channelValid = true;
            }

            if (channelValid) {
                try {
                    AMQP.BasicProperties basicProperties =
                            new AMQP.BasicProperties().builder().headers(null).build();
                    // The routing key is the prefix and the topic joined by a dot; for example,
                    // prefix "app" and topic "orders" give "app.orders".
                    channel.basicPublish(queueName, AppHelper.topicPrefix + "." + topic, false,
                            false, basicProperties, bytes);
                    // Throws on a nack or when the 5000 ms wait runs out; the timeout case returns
                    // false without writing a log entry.
                    channel.waitForConfirmsOrDie(5000);
                    status = true;
                } catch (IOException e) {
                    AppHelper.logException("PublishMessage2", e, TopicPublisher.class.getSimpleName());
                    status = false;
                }

                catch (InterruptedException e) {
                    AppHelper.logException("PublishMessage1", e, TopicPublisher.class.getSimpleName());
                    status = false;
                }
                catch (java.util.concurrent.TimeoutException e)
                {
                    status = false;
                }
                catch (Exception ex)
                {
                    AppHelper.logException("PublishMessage3", ex, TopicPublisher.class.getSimpleName());
                    status = false;
                }
            } else {
                AppHelper.writeLog(4, "Inside publishMessage mChannel was null",
                        getClass().getSimpleName());
                status = false;
            }
        } catch (Exception ex) {
            // This outer catch leaves status false, so any failure in connect or in the validity
            // checks also returns false.
            AppHelper.logException("publishMessage", ex, TopicPublisher.class.getSimpleName());
        }
        return status;
    }
}
