/*
 * Defines a Binder contract for a download service: Stub runs on the service side and turns each
 * incoming transaction code into a call on the service's own implementation, while Proxy runs on
 * the client side and packs each call into a Parcel sent through a remote IBinder. The two sides
 * stay compatible only while they agree on the transaction codes, the descriptor token, the order
 * in which arguments are written and read, and the int presence flag that precedes every
 * DownloadInfo. asInterface decides whether a caller talks to the Stub directly or through a
 * Proxy. Every Proxy call is synchronous, rethrows any exception the service reported, and
 * recycles both parcels on every path.
 */
package com.samsung.videohub.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the download service.
 */
public interface IDownload extends IInterface {
    /**
     * Abstract server half: a service subclasses it and supplies the IDownload methods, and
     * onTransact calls them. Being a Binder, an instance can be handed out as the IBinder that
     * clients wrap.
     */
    public static abstract class Stub extends Binder implements IDownload {
        /**
         * Interface token that Proxy writes at the head of every request and that each onTransact
         * case checks with enforceInterface. It is also the reply to INTERFACE_TRANSACTION, so
         * changing it on only one side makes every call fail that check.
         */
        private static final String DESCRIPTOR = "com.samsung.videohub.download.IDownload";

        /**
         * Transaction codes are the wire identifiers shared by Proxy.transact and the onTransact
         * switch. The declaration order does not matter, but changing a value breaks any peer
         * still sending the old one.
         */
        static final int TRANSACTION_answerChargesPopup = 14;

        static final int TRANSACTION_enqueue = 1;

        static final int TRANSACTION_getCurrentProductId = 8;

        static final int TRANSACTION_getCurrent = 12;

        static final int TRANSACTION_getCurrentAttrTypeCode = 9;

        static final int TRANSACTION_getStringById = 11;

        static final int TRANSACTION_getDownloadedBytes = 13;

        static final int TRANSACTION_isRunning = 6;

        static final int TRANSACTION_isRequested = 7;

        static final int TRANSACTION_pauseAll = 3;

        static final int TRANSACTION_clearQueue = 5;

        static final int TRANSACTION_setMessage = 4;

        static final int TRANSACTION_setSource = 10;

        static final int TRANSACTION_update = 2;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder is a local Stub, it returns that object so
         * calls run as plain Java calls with no parceling. Otherwise it wraps the binder in a new
         * Proxy that marshals every call.
         */
        public static IDownload asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDownload) {
                return (IDownload) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, reads arguments in exactly the order the matching Proxy
         * method wrote them, calls the implementation, and then writes the no-exception marker
         * before any result. Proxy calls readException before reading a result, so that marker has
         * to come first.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Stays true for every code handled here; only the default branch can replace it.
            boolean resulttrue = true;
            switch (code) {
                // This is the only case that skips enforceInterface: it just answers with the
                // descriptor so the caller can learn which interface the binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    break;
                }
                case TRANSACTION_enqueue: {
                    // Parcel.enforceInterface throws a SecurityException when the token read does
                    // not match DESCRIPTOR, so a mismatched caller never reaches enqueue.
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo info = null;
                    // A leading 0 means the client passed null; otherwise a serialized
                    // DownloadInfo follows. For example, Proxy.enqueue(null, true) writes 0 then
                    // 1, so info stays null and wifiOnly arrives as true.
                    if (data.readInt() != 0) {
                        info = (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(data);
                    }
                    // The wifiOnly flag is read only after the optional DownloadInfo has been
                    // consumed; any nonzero int counts as true.
                    long _result = enqueue(info, (0 != data.readInt()));
                    reply.writeNoException();
                    // The long from the implementation is passed back unchanged and becomes the
                    // return value of Proxy.enqueue.
                    reply.writeLong(_result);
                    break;
                }
                case TRANSACTION_update: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo info = null;
                    if (0 != data.readInt()) {
                        info = (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(data);
                    }
                    // The state int sits after the optional item, mirroring Proxy.update, so the
                    // presence flag must be read first even when the item is null.
                    update(info, data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_pauseAll: {
                    data.enforceInterface(DESCRIPTOR);
                    pauseAll();
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_clearQueue: {
                    data.enforceInterface(DESCRIPTOR);
                    clearQueue();
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_isRunning: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isRunning();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 or 0, which the Proxy turns back into a boolean
                    // by testing for nonzero.
                    reply.writeInt(_result ? 1 : 0);
                    break;
                }
                case TRANSACTION_isRequested: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads productId and then attrTypeCode, the order Proxy.isRequested writes them; swapping the
                    // parameters in the call would swap the reads.
                    boolean _result = isRequested(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    break;
                }
                case TRANSACTION_getCurrentProductId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getCurrentProductId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getCurrentAttrTypeCode: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getCurrentAttrTypeCode();
                    reply.writeNoException();
                    reply.writeString(_result);
                    break;
                }
                case TRANSACTION_setSource: {
                    data.enforceInterface(DESCRIPTOR);
                    // Portal string first, then the source int, the same order Proxy.setSource
                    // writes them.
                    setSource(data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_getStringById: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getStringById(data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result);
                    break;
                }
                case TRANSACTION_getCurrent: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo _result = getCurrent();
                    reply.writeNoException();
                    // A null result is sent as a single 0. Otherwise 1 is written, followed by the
                    // object written with flag 1, the Parcelable flag that marks a return value.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_getDownloadedBytes: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getDownloadedBytes();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    break;
                }
                case TRANSACTION_answerChargesPopup: {
                    data.enforceInterface(DESCRIPTOR);
                    answerChargesPopup(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_setMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // State int first, then the message string, matching Proxy.setMessage.
                    setMessage(data.readInt(), data.readString());
                    reply.writeNoException();
                    break;
                }
                default:
                    // Codes not listed above go to Binder.onTransact, which handles the
                    // framework's own codes and returns false for unknown ones; that value is
                    // returned to the caller.
                    resulttrue = super.onTransact(code, data, reply, flags);
            }
            return resulttrue;
        }

        /**
         * Client half: each method builds a request parcel with the token and arguments, makes a
         * blocking transact call with flags 0, and decodes the reply in the order the Stub wrote
         * it.
         */
        private static class Proxy implements IDownload {
            /**
             * Remote binder obtained from asInterface; asBinder hands it back, so a Proxy can be
             * converted back into its binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void answerChargesPopup(int choice) throws RemoteException {
                // Both parcels come from the Parcel pool, and the finally block returns them even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(choice);
                    mRemote.transact(TRANSACTION_answerChargesPopup, _data, _reply, 0);
                    // Rethrows any exception the service recorded in the reply; when none was
                    // recorded it only consumes the marker written by writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long enqueue(DownloadInfo item, boolean wifiOnly) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long resulti = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag lets a null item cross the process boundary; Stub's
                    // TRANSACTION_enqueue reads it to decide whether to build a DownloadInfo.
                    if (item != null) {
                        _data.writeInt(1);
                        // Flag 0 is used here because the item is an argument, not a return value.
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The boolean is sent as 1 or 0 after the item, the position where the Stub
                    // reads it.
                    _data.writeInt((wifiOnly ? 1 : 0));
                    mRemote.transact(TRANSACTION_enqueue, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException has succeeded; if the service threw, this line
                    // is skipped and the exception propagates instead of 0 being returned.
                    resulti = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return resulti;
            }

            @Override
            public int getCurrentProductId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int resulti = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurrentProductId, _data, _reply, 0);
                    _reply.readException();
                    resulti = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return resulti;
            }

            @Override
            public DownloadInfo getCurrent() throws RemoteException {
                DownloadInfo resulti = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurrent, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the flag the Stub writes for getCurrent: 0 leaves the result null,
                    // and anything else means a DownloadInfo follows.
                    if (0 != _reply.readInt()) {
                        resulti = (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return resulti;
            }

            @Override
            public String getCurrentAttrTypeCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String resulti = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurrentAttrTypeCode, _data, _reply, 0);
                    _reply.readException();
                    resulti = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return resulti;
            }

            @Override
            public String getStringById(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String resulti = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the id is sent; the string comes back through readString, which may be
                    // null if the service returned null.
                    _data.writeInt(id);
                    mRemote.transact(TRANSACTION_getStringById, _data, _reply, 0);
                    _reply.readException();
                    resulti = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return resulti;
            }

            @Override
            public long getDownloadedBytes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long resulti = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDownloadedBytes, _data, _reply, 0);
                    _reply.readException();
                    resulti = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return resulti;
            }

            @Override
            public boolean isRunning() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean resulti = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isRunning, _data, _reply, 0);
                    _reply.readException();
                    int _iresult = _reply.readInt();
                    // Any nonzero int reads as true, matching the 1 or 0 the Stub writes.
                    resulti = (_iresult != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return resulti;
            }

            @Override
            public boolean isRequested(int productId, String attrTypeCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean resulti = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // productId must be written before attrTypeCode because the Stub reads the int
                    // first.
                    _data.writeInt(productId);
                    _data.writeString(attrTypeCode);
                    mRemote.transact(TRANSACTION_isRequested, _data, _reply, 0);
                    _reply.readException();
                    int _iresult = _reply.readInt();
                    resulti = (_iresult != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return resulti;
            }

            @Override
            public void pauseAll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_pauseAll, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearQueue() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_clearQueue, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMessage(int state, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // State is written before the message to match the read order in the Stub's
                    // TRANSACTION_setMessage case.
                    _data.writeInt(state);
                    _data.writeString(message);
                    mRemote.transact(TRANSACTION_setMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setSource(String portal, int source) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Portal string before the source int; swapping these would make the Stub read
                    // the wrong types.
                    _data.writeString(portal);
                    _data.writeInt(source);
                    mRemote.transact(TRANSACTION_setSource, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void update(DownloadInfo item, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same null-flag scheme as enqueue; the state int follows the optional item.
                    if (item != null) {
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(state);
                    mRemote.transact(TRANSACTION_update, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void answerChargesPopup(int choice) throws RemoteException;

    /**
     * The Proxy returns whatever long the service's implementation produced; wifiOnly crosses the
     * binder as an int.
     */
    long enqueue(DownloadInfo item, boolean wifiOnly) throws RemoteException;

    int getCurrentProductId() throws RemoteException;

    DownloadInfo getCurrent() throws RemoteException;

    String getCurrentAttrTypeCode() throws RemoteException;

    String getStringById(int id) throws RemoteException;

    long getDownloadedBytes() throws RemoteException;

    boolean isRunning() throws RemoteException;

    /**
     * Both arguments cross the binder in declared order; attrTypeCode may be null because Parcel
     * strings allow null.
     */
    boolean isRequested(int productId, String attrTypeCode) throws RemoteException;

    void pauseAll() throws RemoteException;

    void clearQueue() throws RemoteException;

    void setMessage(int state, String message) throws RemoteException;

    void setSource(String portal, int source) throws RemoteException;

    void update(DownloadInfo item, int state) throws RemoteException;
}
