// Stand-in for emoji2's font-request emoji config (a minified internal of androidx.emoji2, which is not
// served here): the loader the emoji font comes from.
package androidx.emoji2.text;

public final class n_2 {
    public final m_2 loader;

    public n_2(m_2 loader) {
        this.loader = loader;
    }
}
