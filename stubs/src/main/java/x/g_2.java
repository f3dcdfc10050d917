// Stand-in for androidx.camera (camera-core, not served on Maven Central): the states of a sequential executor.
package x;

public enum g_2 {
    IDLE, QUEUING, QUEUED, RUNNING
}
