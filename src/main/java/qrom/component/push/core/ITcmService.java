/*
 * Binder IPC contract for a service with two calls: setupConnection, which takes an optional
 * Bundle and a callback binder and returns an int, and refreshStatus. Stub is the receiving side:
 * onTransact unpacks each request parcel in the field order the Proxy packed it, calls the
 * abstract method and writes the reply. asInterface gives callers either the local Stub or a Proxy
 * that marshals each call across processes. Both sides must agree on the descriptor string and the
 * transaction codes.
 */
package qrom.component.push.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITcmService extends IInterface
{

    public abstract static class Stub extends Binder implements ITcmService
    {

        public IBinder asBinder()
        {
            return this;
        }

        public static ITcmService asInterface(IBinder ibinder)
        {
            if (ibinder == null)
                return null;
            // In the service's own process, queryLocalInterface finds the object registered by the
            // Stub constructor, so calls go direct with no parcels; any other binder is wrapped in
            // a Proxy.
            IInterface iinterface = ibinder.queryLocalInterface("qrom.component.push.core.ITcmService");
            if (iinterface != null && (iinterface instanceof ITcmService))
                return (ITcmService) iinterface;
            else
                return new Proxy(ibinder);
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j) throws RemoteException
        {
            switch (i)
            {
                case 1598968902:
                    // For this code the stub answers only with its descriptor string, without an
                    // interface-token check, so a client can confirm which interface the binder
                    // implements.
                    parcel1.writeString("qrom.component.push.core.ITcmService");
                    return true;

                case 1:
                    parcel.enforceInterface("qrom.component.push.core.ITcmService");
                    Bundle bundle;
                    int k;
                    // A leading int of 0 stands for a null Bundle, and any other value means a
                    // Bundle follows; the Proxy writes 1 or 0 to match.
                    if (0 != parcel.readInt())
                        bundle = Bundle.CREATOR.createFromParcel(parcel);
                    else
                        bundle = null;
                    k = setupConnection(bundle, ITcmServiceCallback.Stub.asInterface(parcel.readStrongBinder()));
                    // writeNoException must come before the result, because the Proxy calls
                    // readException before readInt.
                    parcel1.writeNoException();
                    parcel1.writeInt(k);
                    return true;

                case 2:
                    parcel.enforceInterface("qrom.component.push.core.ITcmService");
                    refreshStatus();
                    parcel1.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(i, parcel, parcel1, j);
        }

        private static final String DESCRIPTOR = "qrom.component.push.core.ITcmService";
        /**
         * These must equal the case labels in onTransact and the codes the Proxy passes to
         * transact, which both use the literal numbers.
         */
        static final int TRANSACTION_refreshStatus = 2;
        static final int TRANSACTION_setupConnection = 1;

        public Stub()
        {
            attachInterface(this, "qrom.component.push.core.ITcmService");
        }

        private static class Proxy implements ITcmService
        {

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "qrom.component.push.core.ITcmService";
            }

            public int setupConnection(Bundle bundle, ITcmServiceCallback itcmservicecallback) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("qrom.component.push.core.ITcmService");
                    if (bundle != null)
                    {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    }
                    else
                    {
                        parcel.writeInt(0);
                    }
                    parcel.writeStrongBinder(itcmservicecallback != null ? itcmservicecallback.asBinder() : null);
                    // Flag 0 makes this a two-way call: transact blocks until the service writes
                    // its reply.
                    mRemote.transact(1, parcel, parcel1, 0);
                    // Rethrows an exception written by the remote side before the int result is
                    // read.
                    parcel1.readException();
                    return parcel1.readInt();
                }
                finally
                {
                    // Both parcels go back to the pool even when transact or readException throws.
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            private IBinder mRemote;

            Proxy(IBinder ibinder)
            {
                mRemote = ibinder;
            }

            public void refreshStatus() throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("qrom.component.push.core.ITcmService");
                    mRemote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }
        }
    }

    public abstract int setupConnection(Bundle bundle, ITcmServiceCallback itcmservicecallback) throws RemoteException;

    public abstract void refreshStatus() throws RemoteException;
}
