// Stand-in for a Glide model loader over one data fetcher source, under the name this tree gives it.
package app.loader;

public class DataLoader implements ModelLoader {
    public final DataFetcher fetcher;
    public final int kind;

    public DataLoader(DataFetcher fetcher, int kind) {
        this.fetcher = fetcher;
        this.kind = kind;
    }
}
