/*
 * AIDL-style binder interface through which the service pushes events back to a registered client.
 * Stub is the receiving side: onTransact unpacks each code's arguments, calls the abstract method,
 * then writes the no-exception marker and the result. Proxy is the sending side: it writes the
 * interface token and the arguments in the same order, makes a blocking transact, and reads the
 * marker and the result back. Bundles go through IRemoteRequest.Stub's helpers, so both interfaces
 * share one Bundle format.
 */
package com.tencent.tms.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder a client registers with QubeRemoteService; the service calls back through it. Codes:
 * 1 handleEvent, 2 handleEventRemoteArray, 3 getJceStructBytes.
 */
public interface IRemoteCallback extends IInterface
{
    public boolean handleEvent(int index, Bundle bundle) throws RemoteException;

    public boolean handleEventRemoteArray(int index, QubeRemoteData[] data) throws RemoteException;

    public byte[] getJceStructBytes(int index) throws RemoteException;

    public abstract static class Stub extends Binder implements IRemoteCallback
    {
        /**
         * Proxy writes this token and enforceInterface checks it, so both sides must use this
         * exact string or the call is rejected with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.tencent.tms.remote.IRemoteCallback";

        public Stub()
        {
            // Registering the descriptor lets queryLocalInterface return this object to in-process
            // callers, so they skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a Proxy; null for null.
         */
        public static IRemoteCallback asInterface(IBinder ibinder)
        {
            if (ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && (iinterface instanceof IRemoteCallback))
                return (IRemoteCallback) iinterface;
            return new Proxy(ibinder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // INTERFACE_TRANSACTION answers a descriptor query from the framework without
                // reading any token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        int index = data.readInt();
                        // Arguments are read in the order Proxy writes them: the index first, then
                        // the flagged Bundle.
                        boolean result = handleEvent(index, IRemoteRequest.Stub.readBundle(data));
                        reply.writeNoException();
                        // Booleans travel as ints, 1 for true and 0 for false, and Proxy treats
                        // any non-zero value as true.
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    }
                case 2:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        int index = data.readInt();
                        // createTypedArray returns null when the sender wrote a null array, which
                        // writeTypedArray marks with a length of -1.
                        boolean result = handleEventRemoteArray(index, data.createTypedArray(QubeRemoteData.CREATOR));
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    }
                case 3:
                    {
                        data.enforceInterface(DESCRIPTOR);
                        byte[] result = getJceStructBytes(data.readInt());
                        reply.writeNoException();
                        // A null result is written as a length of -1 and read back as null by
                        // createByteArray.
                        reply.writeByteArray(result);
                        return true;
                    }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteCallback
        {
            private IBinder mRemote;

            Proxy(IBinder ibinder)
            {
                mRemote = ibinder;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public boolean handleEvent(int index, Bundle bundle) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    IRemoteRequest.Stub.writeBundle(data, bundle);
                    // Flags 0 make the call synchronous, so this thread blocks until the other
                    // process's handler returns.
                    mRemote.transact(1, data, reply, 0);
                    // readException rethrows any exception the Stub side reported in place of the
                    // marker; only after that is the result read.
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean handleEventRemoteArray(int index, QubeRemoteData[] array) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    data.writeTypedArray(array, 0);
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public byte[] getJceStructBytes(int index) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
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
