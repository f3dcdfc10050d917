package app.data;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Arrays;

/**
 * Small helpers shared by the print and camera code.
 */
public final class FutureUtils {

    private FutureUtils() {
    }

    /**
     * Starts the work of the resolver and returns the future it completes.
     */
    public static ListenableFuture launchFuture(CallbackToFutureAdapter.Resolver resolver) {
        return CallbackToFutureAdapter.getFuture(resolver);
    }

    /**
     * The bytes that feed the printer the given number of lines.
     */
    public static byte[] newLineBuffer(int lines) {
        byte[] buffer = new byte[lines];
        Arrays.fill(buffer, (byte) '\n');
        return buffer;
    }
}
