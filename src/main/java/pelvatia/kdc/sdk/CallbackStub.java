/*
 * Binder object that the remote service calls back into; RemoteConnection.close unregisters it.
 * onTransact unpacks each call, device events go to the connection's stateHandler, and data goes
 * to its notifyHandler, after which onData blocks the binder thread on the connection's condition.
 */
package pelvatia.kdc.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Locale;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class CallbackStub
  extends Binder
  implements EzVSPCallback
{
  public final RemoteConnection service;
  
  /**
   * Holds the lock from the post until await releases it, so a signalAll from close or release
   * cannot come in between. If post fails because the notify looper has quit, no wait happens. An
   * interrupt ends the wait and is only printed.
   */
  public final void onData(int dataSize, byte[] data)
  {
    if (LogFilter.isCategoryEnabled(LogCategory.KDC_SERVICE)) {
      for (int i = 0; i < dataSize; i++) {
        String.format(Locale.US, "onHandleReceivedData : [%d][%d:0x%x]", new Object[] { Integer.valueOf(i), Byte.valueOf(data[i]), Byte.valueOf(data[i]) });
      }
    }
    ReentrantLock lock = service.lock;
    lock.lock();
    try
    {
      if (service.notifyHandler.post(new androidx.emoji2.text.h_2(this, data, dataSize, 5)))
      {
        Condition condition = service.condition;
        condition.await();
      }
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    finally
    {
      lock.unlock();
    }
  }
  
  public CallbackStub(RemoteConnection connection)
  {
    service = connection;
    attachInterface(this, "pelvatia.kdc.sdk.IEzVSPCallback");
  }
  
  public final IBinder asBinder()
  {
    return this;
  }
  
  public final void onDeviceEvent(KDCDevice device, int state)
  {
    service.stateHandler.post(new androidx.emoji2.text.h_2(this, device, state, 4));
  }
  
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    // Binder's interface-descriptor query.
    case 1598968902: 
      reply.writeString("pelvatia.kdc.sdk.IEzVSPCallback");
      return true;
    case 1: 
      data.enforceInterface("pelvatia.kdc.sdk.IEzVSPCallback");
      // Reads follow the sender's write order: a presence flag, then a parcelled KDCDevice only
      // when the flag is non-zero, then the state int.
      onDeviceEvent(data.readInt() != 0 ? KDCDevice.CREATOR.createFromParcel(data) : null, data.readInt());
      reply.writeNoException();
      return true;
    case 2: 
      data.enforceInterface("pelvatia.kdc.sdk.IEzVSPCallback");
      // The array is read before the size int.
      byte[] received = data.createByteArray();
      onData(data.readInt(), received);
      reply.writeNoException();
      return true;
    }
    return super.onTransact(code, data, reply, flags);
  }
}
