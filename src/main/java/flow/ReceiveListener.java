package flow;

/**
 * A shared flow that hands out collector slots (SharedFlowSlot frees them).
 */
public interface ReceiveListener {
}
