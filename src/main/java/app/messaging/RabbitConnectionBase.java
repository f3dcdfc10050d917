package app.messaging;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import app.util4.AppHelper;

/**
 * Holds RabbitMQ connection settings and the channel that subclasses use after connect().
 */
public abstract class RabbitConnectionBase
{
    public final String host;
    public final int port;
    public final String queueName;
    public final String password;
    public final String username;
    public final String virtualHost;

    public Connection connection;
    public Channel channel = null;

    public RabbitConnectionBase(int p_port, String p_host, String p_username, String p_password, String virtualHost, String p_queue)
    {
        host = p_host;
        port = p_port;
        username = p_username;
        password = p_password;
        queueName = p_queue;
        this.virtualHost=virtualHost;
    }

    /**
     * Opens a new channel, and a new connection when the current one is not open, only when there
     * is no channel or it is closed. Returns true when a
     * channel is open, false after a logged failure.
     */
    public boolean connect()
    {
        if(channel==null || !channel.isOpen())
        {
            try
            {
                ConnectionFactory factory = new ConnectionFactory();
                // A 10-second heartbeat lets a dropped connection be noticed.
                factory.setRequestedHeartbeat(10);
                factory.setUsername(username);
                factory.setPassword(password);
                factory.setHost(host);
                factory.setPort(port);
                factory.setVirtualHost(virtualHost);

                if(connection==null || !connection.isOpen())
                {
                    connection = factory.newConnection();
                }

                channel = connection.createChannel();
            }
            catch (Exception e)
            {
                AppHelper.logException("connectToRabbitMQ",e,getClass().getSimpleName());
                return false;
            }
        }
        return true;
    }
}
