package app.biometric;

/**
 * Told of progress while a long reply is read from the biometric device.
 */
public interface ItemClickListener {

    void onProgress();
}
