// Stand-in for the printer SDK's network send thread (a minified vendor internal, not served on Maven
// Central): sends c bytes of b over the connection e and leaves the result in d.
package pelvatia.kdc.sdk;

import app.printer.DataProcessor;

public final class k0_2 extends Thread {
    public byte[] b;
    public int c;
    public volatile Object d;
    public DataProcessor e;

    @Override
    public void run() {
        d = e.sendData(c, b);
    }
}
