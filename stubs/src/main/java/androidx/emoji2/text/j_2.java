// Stand-in for the emoji2 EmojiCompat singleton merged into a shrunk class (emoji2 is not on the class
// path): only what InitRunnable calls. j is the configured instance (null while nothing configures it), a() returns
// it, c() starts loading the emoji metadata once.
package androidx.emoji2.text;

public final class j_2 {
    public static volatile j_2 j;
    public final Runnable loader;
    public boolean loaded;

    public j_2(Runnable loader) {
        this.loader = loader;
    }

    public static j_2 a() {
        if (j == null) {
            throw new IllegalStateException("EmojiCompat is not initialized");
        }
        return j;
    }

    public final synchronized void c() {
        if (!loaded) {
            loaded = true;
            if (loader != null) {
                loader.run();
            }
        }
    }
}
