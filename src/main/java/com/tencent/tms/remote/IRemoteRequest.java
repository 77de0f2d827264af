/*
 * Binder interface through which clients reach the service: register a callback, send requests
 * carrying a Bundle, fetch bytes by type, query state, toggle trace logging, cancel a task and
 * detach. Stub.onTransact first answers descriptor queries and hands codes outside 1 to 9 to
 * Binder. It then checks the token once and dispatches each code to its abstract method, writing
 * the no-exception marker before any result. Proxy builds each request with obtain, adds the
 * arguments and sends it through call, which owns the data parcel and returns the reply for the
 * caller to read and recycle.
 */
package com.tencent.tms.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder QubeRemoteService hands its clients. Stub and Proxy must agree on the codes (1 to 9, in
 * the order of the methods below) and on the order arguments are written and read.
 */
public interface IRemoteRequest extends IInterface
{
    public void registerCallback(int fromModel, IRemoteCallback callBack) throws RemoteException;

    public String sendRemoteRequestForThird(int fromModel, Bundle info) throws RemoteException;

    public int sendRemoteRequest(int fromModel, Bundle info) throws RemoteException;

    public byte[] getDataByType(int type) throws RemoteException;

    public int getRemoteState(int fromModel) throws RemoteException;

    public void notifyWupTraceLogOpen(long expire) throws RemoteException;

    public void notifyWupTraceLogClose() throws RemoteException;

    public void cancelRequestTask(int operType) throws RemoteException;

    public void destory(int fromModel) throws RemoteException;

    public abstract static class Stub extends Binder implements IRemoteRequest
    {
        /**
         * Proxy.obtain writes this token first, and it is checked by enforceInterface before any
         * argument is read; a mismatch throws SecurityException.
         */
        private static final String DESCRIPTOR = "com.tencent.tms.remote.IRemoteRequest";

        public Stub()
        {
            // Lets queryLocalInterface find this object, so callers in the same process call it
            // directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a Proxy; null for null.
         */
        public static IRemoteRequest asInterface(IBinder ibinder)
        {
            if (ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && (iinterface instanceof IRemoteRequest))
                return (IRemoteRequest) iinterface;
            return new Proxy(ibinder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            if (code == INTERFACE_TRANSACTION)
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // The range check runs before enforceInterface, so an unknown code never consumes the
            // token and falls through to Binder's own handling.
            if (code < 1 || code > 9)
                return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            switch (code)
            {
                case 1:
                    // A null binder from readStrongBinder becomes a null callback through
                    // asInterface, which matches Proxy writing null for a null callBack.
                    registerCallback(data.readInt(), IRemoteCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 2:
                    {
                        int fromModel = data.readInt();
                        // fromModel is read before the Bundle because Proxy writes it first;
                        // swapping the order on either side misaligns every later read.
                        String result = sendRemoteRequestForThird(fromModel, readBundle(data));
                        reply.writeNoException();
                        reply.writeString(result);
                    }
                    break;
                case 3:
                    {
                        int fromModel = data.readInt();
                        int result = sendRemoteRequest(fromModel, readBundle(data));
                        reply.writeNoException();
                        reply.writeInt(result);
                    }
                    break;
                case 4:
                    {
                        byte[] result = getDataByType(data.readInt());
                        reply.writeNoException();
                        reply.writeByteArray(result);
                    }
                    break;
                case 5:
                    {
                        int result = getRemoteState(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result);
                    }
                    break;
                case 6:
                    notifyWupTraceLogOpen(data.readLong());
                    reply.writeNoException();
                    break;
                case 7:
                    notifyWupTraceLogClose();
                    reply.writeNoException();
                    break;
                case 8:
                    cancelRequestTask(data.readInt());
                    reply.writeNoException();
                    break;
                // The range check above leaves only code 9 for default, and that code maps to
                // destory.
                default:
                    destory(data.readInt());
                    reply.writeNoException();
                    break;
            }
            // Returning true tells Binder that the code was handled.
            return true;
        }

        /**
         * A leading int says whether a Bundle follows: 0 means null.
         */
        static Bundle readBundle(Parcel data)
        {
            // For example, a parcel holding 1 followed by a Bundle yields that Bundle, and one
            // holding 0 yields null with nothing more consumed.
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        /**
         * Mirror of readBundle: writes 1 followed by the Bundle, or just 0 for null, so the reader
         * knows whether to parse.
         */
        static void writeBundle(Parcel data, Bundle bundle)
        {
            if (bundle != null)
            {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            }
            else
            {
                data.writeInt(0);
            }
        }

        private static class Proxy implements IRemoteRequest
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

            /**
             * Writes the token and the arguments, makes the blocking call and hands back the reply
             * after its exception marker; the caller reads the result and recycles both.
             */
            private Parcel call(int code, Parcel data) throws RemoteException
            {
                Parcel reply = Parcel.obtain();
                try
                {
                    // Flags 0 make this call blocking: the calling thread waits until the
                    // service's handler has returned.
                    mRemote.transact(code, data, reply, 0);
                    // readException rethrows whatever the Stub side reported, then leaves the
                    // reply positioned at the result.
                    reply.readException();
                    return reply;
                }
                catch (RemoteException | RuntimeException e)
                {
                    // The caller never receives the reply on failure, so it is recycled here
                    // before the exception is rethrown unchanged.
                    reply.recycle();
                    throw e;
                }
                finally
                {
                    // This runs on every path, so callers must not touch data after passing it in.
                    data.recycle();
                }
            }

            /**
             * Every request starts with the token so that the Stub's enforceInterface accepts it.
             */
            private Parcel obtain()
            {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            public void registerCallback(int fromModel, IRemoteCallback callBack) throws RemoteException
            {
                Parcel data = obtain();
                data.writeInt(fromModel);
                // A null callback is sent as a null binder.
                data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                // The reply carries nothing after the marker, so it is recycled at once.
                call(1, data).recycle();
            }

            public String sendRemoteRequestForThird(int fromModel, Bundle info) throws RemoteException
            {
                Parcel data = obtain();
                data.writeInt(fromModel);
                writeBundle(data, info);
                // call has already recycled data, so only the reply is left to free.
                Parcel reply = call(2, data);
                // The string is read before recycling; the Stub wrote it right after the marker.
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            public int sendRemoteRequest(int fromModel, Bundle info) throws RemoteException
            {
                Parcel data = obtain();
                data.writeInt(fromModel);
                writeBundle(data, info);
                Parcel reply = call(3, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            public byte[] getDataByType(int type) throws RemoteException
            {
                Parcel data = obtain();
                data.writeInt(type);
                Parcel reply = call(4, data);
                // createByteArray yields null when the service returned a null array.
                byte[] result = reply.createByteArray();
                reply.recycle();
                return result;
            }

            public int getRemoteState(int fromModel) throws RemoteException
            {
                Parcel data = obtain();
                data.writeInt(fromModel);
                Parcel reply = call(5, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            public void notifyWupTraceLogOpen(long expire) throws RemoteException
            {
                Parcel data = obtain();
                // Written as a long to match the Stub's readLong.
                data.writeLong(expire);
                call(6, data).recycle();
            }

            public void notifyWupTraceLogClose() throws RemoteException
            {
                // No arguments: the token that obtain writes is the whole request.
                call(7, obtain()).recycle();
            }

            public void cancelRequestTask(int operType) throws RemoteException
            {
                Parcel data = obtain();
                data.writeInt(operType);
                call(8, data).recycle();
            }

            public void destory(int fromModel) throws RemoteException
            {
                Parcel data = obtain();
                data.writeInt(fromModel);
                // Code 9 lands in the Stub's default branch.
                call(9, data).recycle();
            }
        }
    }
}
