package app.data;

/**
 * Runs the pending animation callbacks for one frame; TaxCalculator2's frame-callback form calls it
 * on every Choreographer frame.
 */
public interface FrameCallbackDispatcher {

    void dispatchAnimationFrame();
}
