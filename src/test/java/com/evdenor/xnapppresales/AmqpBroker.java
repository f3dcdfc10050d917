package com.evdenor.xnapppresales;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An AMQP 0-9-1 broker (Apache Qpid Broker-J, held in memory) on a free port of 127.0.0.1, with one virtual
 * host per name given, for the jobs that publish to the app's RabbitMQ brokers. Start it once per test class.
 * The broker's classes come from the JVM's own class loader, so that they run outside Robolectric's sandbox
 * (which rewrites their clock calls to its own paused clock).
 */
public final class AmqpBroker implements AutoCloseable {
    public static final String USER = "device";
    public static final String PASSWORD = "secret";
    public final int port;
    private final Object launcher;
    private final List<Connection> connections = new ArrayList<>();

    public AmqpBroker(String... virtualHosts) throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File work = Files.createTempDirectory("amqp-broker").toFile();
        StringBuilder nodes = new StringBuilder();
        for (String host : virtualHosts) {
            nodes.append(nodes.length() == 0 ? "" : ",").append("{\"name\":\"").append(host)
                    .append("\",\"type\":\"Memory\",\"virtualHostInitialConfiguration\":\"{\\\"type\\\":\\\"Memory\\\"}\"}");
        }
        File config = new File(work, "config.json");
        Files.write(config.toPath(), ("{\"name\":\"broker\",\"modelVersion\":\"9.0\","
                + "\"authenticationproviders\":[{\"name\":\"plain\",\"type\":\"Plain\",\"secureOnlyMechanisms\":[],"
                + "\"users\":[{\"name\":\"" + USER + "\",\"type\":\"managed\",\"password\":\"" + PASSWORD + "\"}]}],"
                + "\"ports\":[{\"name\":\"AMQP\",\"port\":" + port + ",\"bindingAddress\":\"127.0.0.1\","
                + "\"authenticationProvider\":\"plain\",\"virtualhostaliases\":[{\"name\":\"nameAlias\",\"type\":\"nameAlias\"}]}],"
                + "\"virtualhostnodes\":[" + nodes + "]}").getBytes(StandardCharsets.UTF_8));
        Map<String, Object> context = new HashMap<>();
        context.put("qpid.work_dir", work.getPath());
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("type", "Memory");
        attributes.put("initialConfigurationLocation", config.toURI().toURL().toExternalForm());
        attributes.put("startupLoggedToSystemOut", false);
        attributes.put("context", context);
        Thread thread = Thread.currentThread();
        ClassLoader sandbox = thread.getContextClassLoader();
        thread.setContextClassLoader(ClassLoader.getSystemClassLoader());
        try {
            Class<?> system = ClassLoader.getSystemClassLoader().loadClass("org.apache.qpid.server.SystemLauncher");
            launcher = system.getConstructor().newInstance();
            system.getMethod("startup", Map.class).invoke(launcher, attributes);
        } finally {
            thread.setContextClassLoader(sandbox);
        }
    }

    /** A channel on the server's side of a virtual host: to declare what the server holds and read what arrived. */
    public Channel channel(String virtualHost) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        factory.setPort(port);
        factory.setUsername(USER);
        factory.setPassword(PASSWORD);
        factory.setVirtualHost(virtualHost);
        Connection connection = factory.newConnection();
        connections.add(connection);
        return connection.createChannel();
    }

    @Override
    public void close() throws Exception {
        for (Connection connection : connections) {
            if (connection.isOpen()) {
                connection.close();
            }
        }
        launcher.getClass().getMethod("shutdown").invoke(launcher);
    }
}
