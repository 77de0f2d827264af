/*
 * Binder IPC contract by which a service reports back to a client. There are two calls carrying
 * one string each, outputDebug and outputDebugGreen, and updateStatus, which carries an int and a
 * string. The client subclasses Stub and passes it as a binder, as in ITcmService.setupConnection.
 * The receiving side turns that binder back into an object through asInterface: the local Stub in
 * the same process, or a Proxy that packs each call into a parcel behind an interface token.
 * Stub.onTransact reads the fields in the exact order Proxy writes them and dispatches to the
 * abstract method.
 */
package qrom.component.push.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITcmServiceCallback extends IInterface
{

    public abstract static class Stub extends Binder implements ITcmServiceCallback
    {

        public IBinder asBinder()
        {
            return this;
        }

        public static ITcmServiceCallback asInterface(IBinder ibinder)
        {
            if (ibinder == null)
                return null;
            // Returns the local object the Stub constructor attached when the binder lives in this
            // process, avoiding any marshalling.
            IInterface iinterface = ibinder.queryLocalInterface("qrom.component.push.core.ITcmServiceCallback");
            if (iinterface != null && (iinterface instanceof ITcmServiceCallback))
                return (ITcmServiceCallback) iinterface;
            else
                return new Proxy(ibinder);
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j) throws RemoteException
        {
            switch (i)
            {
                case 1598968902:
                    // Answers with the descriptor only, so a caller can check which interface the
                    // binder implements.
                    parcel1.writeString("qrom.component.push.core.ITcmServiceCallback");
                    return true;

                case 1:
                    // Rejects a parcel whose leading interface token does not match this
                    // descriptor; every Proxy method writes that token first.
                    parcel.enforceInterface("qrom.component.push.core.ITcmServiceCallback");
                    outputDebug(parcel.readString());
                    parcel1.writeNoException();
                    return true;

                case 2:
                    parcel.enforceInterface("qrom.component.push.core.ITcmServiceCallback");
                    outputDebugGreen(parcel.readString());
                    parcel1.writeNoException();
                    return true;

                case 3:
                    parcel.enforceInterface("qrom.component.push.core.ITcmServiceCallback");
                    // Java evaluates arguments left to right, so the int is read before the
                    // string, matching the Proxy's write order; swapping the writes would corrupt
                    // both values.
                    updateStatus(parcel.readInt(), parcel.readString());
                    parcel1.writeNoException();
                    return true;
            }
            return super.onTransact(i, parcel, parcel1, j);
        }

        private static final String DESCRIPTOR = "qrom.component.push.core.ITcmServiceCallback";
        /**
         * Must stay equal to the literal codes in onTransact and in the Proxy's transact calls.
         */
        static final int TRANSACTION_outputDebug = 1;
        static final int TRANSACTION_outputDebugGreen = 2;
        static final int TRANSACTION_updateStatus = 3;

        public Stub()
        {
            attachInterface(this, "qrom.component.push.core.ITcmServiceCallback");
        }

        private static class Proxy implements ITcmServiceCallback
        {

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "qrom.component.push.core.ITcmServiceCallback";
            }

            /**
             * Every Proxy method follows the same pattern: write the token and the arguments, make
             * a blocking transact, rethrow any remote exception, and recycle both parcels in
             * finally.
             */
            public void outputDebug(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("qrom.component.push.core.ITcmServiceCallback");
                    // writeString accepts null, and the stub's readString returns it as null.
                    parcel.writeString(s);
                    mRemote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void outputDebugGreen(String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("qrom.component.push.core.ITcmServiceCallback");
                    parcel.writeString(s);
                    mRemote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void updateStatus(int i, String s) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("qrom.component.push.core.ITcmServiceCallback");
                    parcel.writeInt(i);
                    parcel.writeString(s);
                    mRemote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            private IBinder mRemote;

            Proxy(IBinder ibinder)
            {
                mRemote = ibinder;
            }
        }
    }

    public abstract void outputDebug(String s) throws RemoteException;

    public abstract void outputDebugGreen(String s) throws RemoteException;

    public abstract void updateStatus(int i, String s) throws RemoteException;
}
