package pelvatia.kdc.sdk;

/**
 * What a reader connection reports to: the reader's state changes and the data it reads.
 */
public interface KdcReader extends DeviceStateListener, DataListener {
}
