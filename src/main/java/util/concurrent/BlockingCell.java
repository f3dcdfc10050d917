/*
 * Holds one value that is set once and lets threads block until it arrives. set stores the value,
 * marks the cell and wakes every waiter. await waits indefinitely, and awaitWithTimeout waits up
 * to a number of milliseconds, with -1 meaning forever. awaitUninterruptibly keeps waiting across
 * interrupts within the same deadline. All methods lock the cell, and wait releases that lock
 * while blocked.
 */
package util.concurrent;

import java.util.concurrent.TimeoutException;

public class BlockingCell<T> {
    public T value;
    /**
     * A separate flag lets null be a legitimate stored value.
     */
    public boolean set = false;

    public BlockingCell() {
    }

    public final synchronized T awaitUninterruptibly(int timeoutMs) throws TimeoutException {
        boolean interrupted;
        T result;
        long now = System.nanoTime() / 1000000L;
        // With timeoutMs -1, the first pass asks for endTimeMs - now = -1, which awaitWithTimeout
        // treats as no limit. now is never advanced in that case, so every retry again waits
        // forever.
        long endTimeMs = now + timeoutMs;
        interrupted = false;
        while (true) {
            try {
                result = awaitWithTimeout(endTimeMs - now);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                if (timeoutMs != -1L) {
                    // For example, with a 500 ms timeout and an interrupt after 200 ms, the next
                    // pass waits the remaining 300 ms. At or past the deadline, the interrupt is
                    // restored and a TimeoutException is thrown.
                    now = System.nanoTime() / 1000000L;
                    if (now >= endTimeMs) {
                        Thread.currentThread().interrupt();
                        throw new TimeoutException();
                    }
                }
            } catch (Throwable e) {
                // TimeoutException, AssertionError and anything else are rethrown after any
                // swallowed interrupt is restored.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw e;
            }
        }
        // Restore the interrupt flag swallowed while waiting
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    public final synchronized T awaitWithTimeout(long timeoutMs)
            throws InterruptedException, TimeoutException {
        if (timeoutMs == -1L) {
            return await();
        } else if (timeoutMs < 0L) {
            throw new AssertionError("Timeout cannot be less than zero");
        } else {
            long endTimeMs = System.nanoTime() / 1000000L + timeoutMs;
            // The loop absorbs spurious wakeups and recomputes the remaining wait each time. A
            // timeout of 0 breaks at once and succeeds only if the cell is already set.
            while (!set) {
                long nowMs = System.nanoTime() / 1000000L;
                if (nowMs >= endTimeMs) {
                    break;
                }
                wait(endTimeMs - nowMs);
            }
            if (!set) {
                throw new TimeoutException();
            }
            return value;
        }
    }

    public final synchronized T await() throws InterruptedException {
        while (!set) {
            wait();
        }
        return value;
    }

    public final synchronized void set(T value) {
        if (set) {
            throw new AssertionError("BlockingCell can only be set once");
        }
        this.value = value;
        set = true;
        notifyAll();
    }
}
