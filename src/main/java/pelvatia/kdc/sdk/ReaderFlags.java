/*
 * Mutable holder of reader options: three boolean switches and a retry count.
 */
package pelvatia.kdc.sdk;

public final class ReaderFlags
{

    public boolean verbose;

    public boolean autoReconnect;
    public boolean keepAlive;

    public int retryCount;


}
