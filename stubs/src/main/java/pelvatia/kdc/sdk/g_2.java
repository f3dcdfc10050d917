// Stand-in for the KDC reader SDK's command reply (the SDK is bundled with the app, but this class of it is
// missing): only what the reader core (f0_2) uses. a: the command succeeded; b: the reply bytes.
package pelvatia.kdc.sdk;

public final class g_2 {
    public boolean a;
    public Object b;
}
