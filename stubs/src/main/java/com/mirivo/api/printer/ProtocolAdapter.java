/*
 * Stand-in for the Mirivo printer SDK (com.mirivo.api.printer): not served on Maven Central; only
 * the members this project calls, written from its callers.
 */
package com.mirivo.api.printer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The stand-in does not speak the SDK's channel protocol: every channel is the connection's own
 * streams.
 */
public class ProtocolAdapter {

    private final InputStream input;
    private final OutputStream output;

    public ProtocolAdapter(InputStream input, OutputStream output) {
        this.input = input;
        this.output = output;
    }

    public Channel getChannel(int channelId) {
        return new Channel();
    }

    public class Channel {

        public InputStream getInputStream() {
            return input;
        }

        public OutputStream getOutputStream() {
            return output;
        }
    }
}
