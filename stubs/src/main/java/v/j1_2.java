// Stand-in for androidx.camera (camera-core): not served on Maven Central; the reader that gathers
// the images of one capture bundle from an underlying reader. a is its lock, e set once closed, r
// the tag key naming the capture, t the capture ids it waits for, s the images gathered so far,
// i and j the listener told of new images and its executor.
package v;

import android.view.Surface;

import androidx.camera.core.impl.k0_2;
import androidx.camera.core.impl.l0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class j1_2 implements l0_2 {
    public final Object a = new Object();
    public boolean e;
    public String r;
    public final List<Integer> t = new ArrayList<>();
    public final Bundle s = new Bundle();
    public k0_2 i;
    public Executor j;
    private final l0_2 reader;

    public j1_2(l0_2 reader) {
        this.reader = reader;
    }

    /** Makes the gathered bundle ready for the next capture: the stand-in has no further setup. */
    public void i() {
    }

    @Override
    public x0_2 a() {
        return reader.a();
    }

    @Override
    public void b() {
        synchronized (a) {
            i = null;
            j = null;
        }
    }

    @Override
    public int c() {
        return reader.c();
    }

    @Override
    public void close() {
        synchronized (a) {
            if (e) {
                return;
            }
            e = true;
            s.g();
            reader.close();
        }
    }

    @Override
    public void d(k0_2 listener, Executor executor) {
        synchronized (a) {
            i = listener;
            j = executor;
        }
    }

    @Override
    public Surface e() {
        return reader.e();
    }

    @Override
    public x0_2 g() {
        return reader.g();
    }

    /** The images gathered for the current capture. */
    public static final class Bundle {
        private final List<x0_2> images = new ArrayList<>();

        public synchronized void e(x0_2 image) {
            images.add(image);
        }

        /** Closes and drops every image gathered so far. */
        public synchronized void g() {
            for (x0_2 image : images) {
                image.close();
            }
            images.clear();
        }
    }
}
