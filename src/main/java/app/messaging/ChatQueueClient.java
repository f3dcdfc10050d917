/*
 * Extends RabbitConnectionBase to declare a durable queue named queueName2, bind it to the
 * exchange named by queueName, and feed it to a ChatMessageConsumer with manual acknowledgement.
 * connect must succeed in the base class first. It then binds the location code and the session
 * tag as routing keys before consuming, so messages sent to either key reach the queue. bindGroup
 * and unbindQueue add or remove further routing keys, each redeclaring the queue with the same
 * arguments first.
 */
package app.messaging;

import android.content.Context;

import app.data.LocationSettings;
import app.util4.AppHelper;

import com.rabbitmq.client.AMQP;
import com.evdenor.xnapppresales.forms.MainMenu;

/**
 *<h1>ChatQueueClient</h1>
 * Consumes chat messages from a RabbitMQ queue and manages its bindings.
 */
public final class ChatQueueClient extends RabbitConnectionBase {

    /**
     * Name of the queue this client declares and consumes; the inherited queueName is passed as
     * the exchange in every bind.
     */
    public final String queueName2;
    /**
     * Handed to each consumer so it can open ChatDatabase and send broadcasts.
     */
    public final Context context;


    public ChatQueueClient(String host, int port, String username, String password,
                           String virtualHost, String queueName, String queueName2, Context context)
    {
        super(port, host, username, password, virtualHost, queueName);
        this.queueName2 = queueName2;
        this.context = context;
    }

    @Override
    public boolean connect()
    {
        if (super.connect())
        {
            AMQP.Queue.DeclareOk result;
            try {
                // Durable, non-exclusive and not auto-deleted, so the queue and its bindings
                // outlive this connection.
                result = channel.queueDeclare(queueName2, true, false, false, null);
                result.getQueue(); // Returns the name of the queue just created
                bindQueue(LocationSettings.locationCode);
                bindQueue(MainMenu.sessionTag);
                // Every connect that reaches this point registers a new consumer under the tag
                // "mobileConsumer" with autoAck false, so ChatMessageConsumer must acknowledge
                // each delivery itself.
                ChatMessageConsumer mobileConsumerLocal = new ChatMessageConsumer(ChatQueueClient.this, channel);
                try{
                    channel.basicConsume(queueName2, false, "mobileConsumer", mobileConsumerLocal);
                }
                catch (Exception ex)
                {
                    // A failed consumer registration is only logged; connect still returns true.
                    AppHelper.logException("addConsumer", ex, ChatQueueClient.class.getSimpleName());
                }
            } catch (Exception ex) {
                AppHelper.logException("connectToRabbitMQ", ex, ChatQueueClient.class.getSimpleName());
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Falls back to the full connect, which also binds and consumes, when the channel is missing
     * or closed. A bind failure is logged rather than thrown.
     */
    public void bindQueue(String bindingKey) {
        if(channel==null || (!channel.isOpen())) //Check channel validity
        {
            this.connect();
        }
        try {
            channel.queueBind(queueName2, queueName, bindingKey);
        } catch (Exception e) {
            AppHelper.logException("addBinding", e, ChatQueueClient.class.getSimpleName());
        }
    }

    /**
     * Uses super.connect, so unlike the reconnect in bindQueue it never registers another
     * consumer.
     */
    public void bindGroup(String bindingKey)
    {
        AMQP.Queue.DeclareOk result;
        try{
            if(super.connect())
            {
                result = channel.queueDeclare(queueName2, true, false, false, null);
                result.getQueue(); // Returns the name of the queue just created
                channel.queueBind(queueName2, queueName, bindingKey);
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("bindingGroup", ex, ChatQueueClient.class.getSimpleName());
        }
    }

    /**
     * Same steps as bindGroup but removes the routing key; any failure is only logged.
     */
    public void unbindQueue(String bindingKey)
    {
            AMQP.Queue.DeclareOk result;
        try{
            if(super.connect())
            {
                result = channel.queueDeclare(queueName2, true, false, false, null);
                result.getQueue(); // Returns the name of the queue just created
                channel.queueUnbind(queueName2, queueName, bindingKey);
            }
       }
       catch (Exception ex) {
            AppHelper.logException("removeBinding", ex, ChatQueueClient.class.getSimpleName());
        }
    }
}
