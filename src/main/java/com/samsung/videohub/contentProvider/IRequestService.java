/*
 * Declares a seven-call Binder interface together with the Stub and Proxy pair that carries those
 * calls between processes. Clients obtain an implementation through Stub.asInterface. Inside the
 * same process that is the service's own Stub; otherwise it is a Proxy, which writes the interface
 * token and the arguments into a Parcel, transacts, and reads the result back. On the service
 * side, Stub.onTransact checks the token, reads the arguments in the order the Proxy wrote them,
 * calls the implementation, and writes writeNoException followed by the result. Transaction codes
 * and argument order must match exactly on both sides.
 */
package com.samsung.videohub.contentProvider;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of ContentProviderService, which ContentProviderHelper binds to.
 */
public interface IRequestService extends IInterface {

    /**
     * The service subclasses this. The constructor registers the object under DESCRIPTOR, so
     * queryLocalInterface finds it for callers in the same process.
     */
    public static abstract class Stub extends Binder implements IRequestService {
        /**
         * Every Proxy call writes this string as its interface token, and onTransact checks it
         * with enforceInterface. Both ends must use the same value.
         */
        private static final String DESCRIPTOR = "com.samsung.videohub.contentProvider.IRequestService";

        /**
         * The codes run consecutively from 1 to 7, and onTransact rejects anything outside that
         * range. A new call therefore needs the next number, and the range check must be widened
         * to include it.
         */
        static final int TRANSACTION_nextRequestId = 1;
        static final int TRANSACTION_enqueueRequest = 2;
        static final int TRANSACTION_cancelRequest = 3;
        static final int TRANSACTION_startImageRequest = 4;
        static final int TRANSACTION_cancelImageRequest = 5;
        static final int TRANSACTION_passthrough = 6;
        static final int TRANSACTION_isConnected = 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, so callers must check the result before using it.
         */
        public static IRequestService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the Stub itself is returned, so calls need no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRequestService) {
                return (IRequestService) iin;
            }
            // The binder belongs to another process, so each call goes through a Proxy that
            // parcels its arguments.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface-descriptor query is answered before the token check, because it
            // arrives without a token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 7 fall through to Binder's default handling, which may return
            // false.
            if (code < TRANSACTION_nextRequestId || code > TRANSACTION_isConnected) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws SecurityException when the token does not match DESCRIPTOR,
            // so a caller of a different interface reaches no method.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_nextRequestId:
                    long id = nextRequestId();
                    reply.writeNoException();
                    reply.writeLong(id);
                    break;
                case TRANSACTION_enqueueRequest:
                    // requestType is read before the Bundle because Proxy.enqueueRequest writes
                    // the int first. The Bundle is read with this class's loader so its parcelable
                    // values can be unmarshalled.
                    int requestType = data.readInt();
                    long requestId = enqueueRequest(requestType, data.readBundle(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeLong(requestId);
                    break;
                case TRANSACTION_cancelRequest:
                    cancelRequest(data.readLong());
                    reply.writeNoException();
                    break;
                case TRANSACTION_startImageRequest:
                    long imageRequestId = data.readLong();
                    long result = startImageRequest(imageRequestId, data.readInt());
                    reply.writeNoException();
                    reply.writeLong(result);
                    break;
                case TRANSACTION_cancelImageRequest:
                    cancelImageRequest(data.readLong());
                    reply.writeNoException();
                    break;
                case TRANSACTION_passthrough:
                    // The boolean travels as an int, and any nonzero value counts as true.
                    boolean passed = passthrough(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(passed ? 1 : 0);
                    break;
                // Thanks to the range check above, only TRANSACTION_isConnected can reach this
                // branch.
                default:
                    boolean connected = isConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    break;
            }
            return true;
        }

        private static class Proxy implements IRequestService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            // Writes the token and arguments, makes the call and returns the reply parcel, which
            // the caller reads and recycles.
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    // readException rethrows, in this process, an exception that the service
                    // reported in place of writeNoException. Otherwise it consumes the
                    // no-exception marker, so the result comes next in the reply.
                    reply.readException();
                } catch (RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // The data parcel is recycled on every path, so callers must not touch it
                    // after call. A RemoteException also recycles the reply before it is rethrown.
                    data.recycle();
                }
                return reply;
            }

            /**
             * Every call starts with the token, so that enforceInterface in onTransact accepts it.
             */
            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            public long nextRequestId() throws RemoteException {
                Parcel reply = call(TRANSACTION_nextRequestId, obtain());
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            public long enqueueRequest(int requestType, Bundle requestData) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(requestType);
                data.writeBundle(requestData);
                Parcel reply = call(TRANSACTION_enqueueRequest, data);
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            public void cancelRequest(long requestId) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(requestId);
                // The reply carries no result, so it is recycled as soon as call returns.
                call(TRANSACTION_cancelRequest, data).recycle();
            }

            public long startImageRequest(long requestId, int type) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(requestId);
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_startImageRequest, data);
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            public void cancelImageRequest(long requestId) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(requestId);
                call(TRANSACTION_cancelImageRequest, data).recycle();
            }

            public boolean passthrough(boolean signatureValid) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(signatureValid ? 1 : 0);
                Parcel reply = call(TRANSACTION_passthrough, data);
                // Any nonzero int in the reply reads as true, matching the 1 or 0 written by
                // onTransact.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            public boolean isConnected() throws RemoteException {
                Parcel reply = call(TRANSACTION_isConnected, obtain());
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }
        }
    }

    /**
     * The service's Stub subclass implements these methods, and Proxy implements them for remote
     * callers. Any of them can throw RemoteException when the cross-process call fails.
     */
    long nextRequestId() throws RemoteException;

    long enqueueRequest(int requestType, Bundle requestData) throws RemoteException;

    void cancelRequest(long requestId) throws RemoteException;

    long startImageRequest(long requestId, int type) throws RemoteException;

    void cancelImageRequest(long requestId) throws RemoteException;

    boolean passthrough(boolean signatureValid) throws RemoteException;

    boolean isConnected() throws RemoteException;
}
