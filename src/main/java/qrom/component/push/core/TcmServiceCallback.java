/*
 * Binder interface through which a service calls back into a client with push, notify and reply
 * messages. The stub turns incoming transactions 1, 2 and 3 into onPush, onNotify and onReply. The
 * proxy packs calls with the same codes and the same interface descriptor, so both sides must
 * agree on that numbering and argument order.
 */
package qrom.component.push.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TcmServiceCallback
  extends IInterface
{
  public abstract void onNotify(String message)
    throws RemoteException;

  public abstract void onPush(String message)
    throws RemoteException;

  public abstract void onReply(int code, String message)
    throws RemoteException;

  public static abstract class TcmServiceCallbackStub extends Binder
    implements TcmServiceCallback
  {
    public TcmServiceCallbackStub()
    {
      attachInterface(this, "qrom.component.push.core.ITcmServiceCallback");
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Each handled code first checks the interface token the proxy wrote, then reads arguments in
     * the order the proxy wrote them; codes not listed go to Binder's own handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // An interface query is answered by writing the descriptor string.
      case 1598968902:
        reply.writeString("qrom.component.push.core.ITcmServiceCallback");
        return true;
      case 1:
        data.enforceInterface("qrom.component.push.core.ITcmServiceCallback");
        onPush(data.readString());
        reply.writeNoException();
        return true;
      case 2:
        data.enforceInterface("qrom.component.push.core.ITcmServiceCallback");
        onNotify(data.readString());
        reply.writeNoException();
        return true;
      // Code 3 leaves the switch and is handled after it, reading an int code and then a string.
      case 3:
      }
      data.enforceInterface("qrom.component.push.core.ITcmServiceCallback");
      onReply(data.readInt(), data.readString());
      reply.writeNoException();
      return true;
    }

    /**
     * Client side: each call writes the descriptor and arguments and sends them with flags 0, so
     * the caller waits for the reply. Any exception the other side wrote into that reply is
     * rethrown here.
     */
    static final class TcmServiceCallbackProxy
      implements TcmServiceCallback
    {
      private IBinder remote;

      TcmServiceCallbackProxy(IBinder binder)
      {
        this.remote = binder;
      }

      public final IBinder asBinder()
      {
        return this.remote;
      }

      public final void onNotify(String message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("qrom.component.push.core.ITcmServiceCallback");
          data.writeString(message);
          this.remote.transact(2, data, reply, 0);
          reply.readException();
        }
        finally
        {
          // Both parcels come from Parcel.obtain and are returned in finally, even when transact
          // throws.
          reply.recycle();
          data.recycle();
        }
      }

      public final void onPush(String message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("qrom.component.push.core.ITcmServiceCallback");
          data.writeString(message);
          this.remote.transact(1, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public final void onReply(int code, String message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("qrom.component.push.core.ITcmServiceCallback");
          data.writeInt(code);
          data.writeString(message);
          this.remote.transact(3, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
