/*
 * Opens a RabbitMQ connection and channel from the public settings fields, so those fields must be
 * set before connect is called. connect does nothing while the channel is open. Otherwise it
 * aborts any open connection, opens a new one and puts the new channel in publisher-confirm mode.
 * Failures are logged rather than thrown.
 */
package app.messaging;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import app.util4.AppHelper;

public abstract class ConfirmingRabbitConnector
{
    public String queueName;
    public String host;
    public int port;
    public String username;
    public String password;
    public String virtualHost;

    public Channel channel;
    public Connection connection;

    public final void connect()
    {
        if (channel == null || !channel.isOpen())
        {
            try
            {
                ConnectionFactory factory = new ConnectionFactory();
                factory.setRequestedHeartbeat(10);
                factory.setUsername(username);
                factory.setPassword(password);
                factory.setHost(host);
                factory.setPort(port);
                factory.setVirtualHost(virtualHost);

                if (connection != null && connection.isOpen())
                {
                    // An open connection is aborted rather than reused, which also closes any
                    // other channels on it.
                    connection.abort();
                }
                connection = factory.newConnection();

                channel = connection.createChannel();
                // Publisher confirms make the broker acknowledge each message published on this
                // channel.
                channel.confirmSelect();
            }
            catch (Exception e)
            {
                AppHelper.logException("connectToRabbitMQ", e, getClass().getSimpleName());
            }
        }
    }
}
