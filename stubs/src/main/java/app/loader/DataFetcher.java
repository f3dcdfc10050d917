// Stand-in for a Glide data fetcher source, under the name this tree gives it: kind says which source it
// fetches from, as the factory that built it passes.
package app.loader;

public class DataFetcher {
    public final int kind;

    public DataFetcher(int kind) {
        this.kind = kind;
    }
}
