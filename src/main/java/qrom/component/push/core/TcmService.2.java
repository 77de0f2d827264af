/*
 * Binder IPC contract for the task service: startTask sends an optional Bundle and a callback
 * binder and returns an int, and stopTask takes no arguments. Stub unpacks incoming transactions
 * and calls the implementation, while Proxy packs calls made through a remote IBinder. Both sides
 * must use the same descriptor string, the same transaction codes (1 for startTask, 2 for
 * stopTask) and the same order of parcel fields.
 */
package qrom.component.push.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TcmService
  extends IInterface
{
  public abstract int startTask(Bundle paramBundle, TcmServiceCallback paramServiceCallback)
    throws RemoteException;

  public abstract void stopTask()
    throws RemoteException;
  
  public static abstract class Stub extends Binder
    implements TcmService
  {
    public Stub()
    {
      attachInterface(this, "qrom.component.push.core.ITcmService");
    }

    /**
     * A null binder gives null. A binder from the same process returns the local implementation
     * directly, and any other binder is wrapped in a Proxy.
     */
    public static TcmService asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("qrom.component.push.core.ITcmService");
      if ((localIInterface != null) && ((localIInterface instanceof TcmService)))
        return (TcmService)localIInterface;
      return new Proxy(paramIBinder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * 1598968902 equals IBinder.INTERFACE_TRANSACTION, which answers a query for the descriptor.
     * Unknown codes go to Binder's default handling.
     */
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case 1598968902:
        paramParcel2.writeString("qrom.component.push.core.ITcmService");
        return true;
      case 1:
        paramParcel1.enforceInterface("qrom.component.push.core.ITcmService");
        TcmServiceCallback localCallback = null;
        // A presence flag of 0 means a null Bundle, matching the 1/0 that Proxy.startTask writes.
        int i = paramParcel1.readInt();
        Bundle localBundle = null;
        if (i != 0)
          localBundle = (Bundle)Bundle.CREATOR.createFromParcel(paramParcel1);
        // A callback from the same process is used as is; any other binder is wrapped in the
        // callback proxy.
        IBinder localIBinder = paramParcel1.readStrongBinder();
        if (localIBinder != null)
        {
          IInterface localIInterface = localIBinder.queryLocalInterface("qrom.component.push.core.ITcmServiceCallback");
          if ((localIInterface != null) && ((localIInterface instanceof TcmServiceCallback)))
            localCallback = (TcmServiceCallback)localIInterface;
          else
            localCallback = new TcmServiceCallback.TcmServiceCallbackStub.TcmServiceCallbackProxy(localIBinder);
        }
        int j = startTask(localBundle, localCallback);
        // The no-exception marker must come before the result, because Proxy calls readException
        // before readInt.
        paramParcel2.writeNoException();
        paramParcel2.writeInt(j);
        return true;
      case 2:
        paramParcel1.enforceInterface("qrom.component.push.core.ITcmService");
        stopTask();
        paramParcel2.writeNoException();
        return true;
      }
    }

    static final class Proxy
      implements TcmService
    {
      private IBinder remote;

      Proxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }

      public final IBinder asBinder()
      {
        return this.remote;
      }

      public final int startTask(Bundle paramBundle, TcmServiceCallback paramServiceCallback)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          // The write order (token, bundle flag, bundle, callback binder) must match the read
          // order in onTransact case 1.
          localParcel1.writeInterfaceToken("qrom.component.push.core.ITcmService");
          if (paramBundle != null)
          {
            localParcel1.writeInt(1);
            paramBundle.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          localParcel1.writeStrongBinder(paramServiceCallback != null ? paramServiceCallback.asBinder() : null);
          // Flag 0 makes a synchronous call that blocks until the reply parcel is filled.
          this.remote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          return i;
        }
        finally
        {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public final void stopTask()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("qrom.component.push.core.ITcmService");
          this.remote.transact(2, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
