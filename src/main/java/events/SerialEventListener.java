package events;

import java.io.Serializable;

/**
 * Told of an event from the serial port, with its time.
 */
public interface SerialEventListener {
    void onSerialEvent(Serializable event, int timestamp);
}
