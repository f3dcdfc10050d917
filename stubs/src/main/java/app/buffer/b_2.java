// Stand-in for a minified Glide internal (an entry of its transcoder registry; the tree's image code uses its
// own resource types, so Glide's class does not fit): transcoder c turns resources of class a into class b.
package app.buffer;

public final class b_2 {
    public final Class a;
    public final Class b;
    public final Transformer c;

    public b_2(Class from, Class to, Transformer transcoder) {
        this.a = from;
        this.b = to;
        this.c = transcoder;
    }
}
