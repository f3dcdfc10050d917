// Stand-in for a shrunk class under the camera-core package (not served on Maven Central; the KDC reader core
// keeps its packet buffer in it): only what the callers use. c holds the bytes, b how many are in use.
package androidx.camera.core.impl;

public class d1_2 {

    public final int kind;
    /** Bytes in use. */
    public int b;
    /** The byte array. */
    public Object c;

    public d1_2() {
        this(0);
    }

    public d1_2(int kind) {
        this.kind = kind;
    }

    /** Empties the buffer. */
    public void f() {
        b = 0;
    }

    /** A copy of length bytes from start, or null when they are not all in use. */
    public byte[] g(int start, int length) {
        if (start < 0 || length < 0 || start + length > b) {
            return null;
        }
        byte[] copy = new byte[length];
        System.arraycopy((byte[]) c, start, copy, 0, length);
        return copy;
    }

    /** Appends one byte. */
    public void h(byte value) {
        ((byte[]) c)[b++] = value;
    }
}
