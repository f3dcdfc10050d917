/*
 * Forwards each KDCConnection call to a remote EzVSPServiceApi over Binder. While remoteService is
 * null, every remote call is skipped, and the guarded calls print a RemoteException and fall back
 * to null or false. Callbacks from the service arrive through CallbackStub, which posts device
 * events to stateHandler and data to notifyHandler, each on its own HandlerThread. lock and
 * condition tie a waiting data callback to shutdown: close and release clear the notify queue and
 * wake it, and release also stops both threads.
 */
package pelvatia.kdc.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class RemoteConnection
  implements KDCConnection
{
  public final KdcReader primaryChannel;
  public KdcReader secondaryChannel;
  public final CallbackStub callback;
  public EzVSPServiceApi remoteService;
  public final HandlerThread stateThread;
  public final Handler stateHandler;
  public final HandlerThread notifyThread;
  public final Handler notifyHandler;
  public final ReentrantLock lock = new ReentrantLock();
  public final boolean reconnectEnabled = true;
  public final boolean autoConnectEnabled = true;
  /**
   * CallbackStub.onData waits on this condition. close and release signal it under lock.
   */
  public final Condition condition = lock.newCondition();
  
  public RemoteConnection(KdcReader primary, KdcReader secondary)
  {
    primaryChannel = primary;
    secondaryChannel = secondary;
    stateThread = new HandlerThread("VspStateThread");
    notifyThread = new HandlerThread("VspNotifyThread");
    // The threads are started before getLooper is called, since getLooper returns null for a
    // HandlerThread that has not started; callback is built last so the handlers it posts to
    // already exist.
    stateThread.start();
    notifyThread.start();
    stateHandler = new Handler(stateThread.getLooper());
    notifyHandler = new Handler(notifyThread.getLooper());
    callback = new CallbackStub(this);
  }
  
  public final void setDeviceInfo(KDCDeviceInfo info)
  {
    if (remoteService != null) {
      try
      {
        remoteService.setDeviceInfo(info);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public final void close()
  {
    ReentrantLock lock = this.lock;
    // Unregisters only while the remote binder is alive; the local teardown below runs either way.
    if ((remoteService != null) && (remoteService.asBinder().isBinderAlive())) {
      try
      {
        remoteService.unregisterCallback(callback);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    LogFilter.logCategory(LogCategory.KDC_SERVICE);
    // From here on, every forwarded call is a no-op.
    remoteService = null;
    if (stateHandler != null) {
      stateHandler.removeCallbacksAndMessages(null);
    }
    // Removing queued data posts and signalling under the lock wakes any thread blocked in
    // CallbackStub.onData, and the data it had posted is dropped instead of delivered.
    try
    {
      lock.lock();
      if (notifyHandler != null) {
        notifyHandler.removeCallbacksAndMessages(null);
      }
      condition.signalAll();
    }
    finally
    {
      lock.unlock();
    }
  }
  
  public final KDCDevice getDevice()
  {
    if (remoteService != null) {
      try
      {
        return remoteService.getDevice();
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  public final KDCDeviceInfo getDeviceInfo()
  {
    if (remoteService != null) {
      try
      {
        return remoteService.getDeviceInfo();
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  public final boolean isConnected()
  {
    if (remoteService != null) {
      try
      {
        return remoteService.isConnected();
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    return false;
  }
  
  public final boolean isAvailable()
  {
    // Always true, whether or not a service is bound.
    return reconnectEnabled;
  }
  
  public final void start()
  {
    if (remoteService != null) {
      try
      {
        remoteService.start();
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public final void stop(boolean fromService)
  {
    if (remoteService != null) {
      try
      {
        remoteService.disconnect(fromService);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public final boolean connect(KDCDevice device)
  {
    if (remoteService != null) {
      try
      {
        return remoteService.connect(device);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
    return false;
  }
  
  public final boolean write(byte[] data)
  {
    boolean written = false;
    if (remoteService != null) {
      written = remoteService.write(data, true);
    }
    return written;
  }
  
  public final void flush() {}
  
  public final void release()
  {
    LogFilter.logCategory(LogCategory.KDC_SERVICE);
    // Runs first so the callback is unregistered and any waiter is woken before the threads stop.
    close();
    secondaryChannel = null;
    if (stateHandler != null) {
      stateHandler.removeCallbacksAndMessages(null);
    }
    // interrupt alone does not end a looper; quit makes it return and discards messages still
    // pending.
    if ((stateThread != null) && (stateThread.isAlive()))
    {
      stateThread.interrupt();
      stateThread.quit();
    }
    ReentrantLock lock = this.lock;
    // notifyThread is quit while holding the lock: once it has quit, notifyHandler.post returns
    // false, so a later onData skips await.
    lock.lock();
    try
    {
      if (notifyHandler != null) {
        notifyHandler.removeCallbacksAndMessages(null);
      }
      if ((notifyThread != null) && (notifyThread.isAlive()))
      {
        notifyThread.interrupt();
        notifyThread.quit();
      }
      condition.signalAll();
    }
    finally
    {
      lock.unlock();
    }
  }
}
