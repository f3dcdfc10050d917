package flow;

/**
 * An object a pool hands out; its verifier records whether it is back in the pool.
 */
public interface Poolable {

    final class Verifier {
        public boolean recycled;
    }

    Verifier getVerifier();
}
