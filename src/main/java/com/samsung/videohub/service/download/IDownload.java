/*
 * Defines the Binder interface of a download service, with hand-written Stub and Proxy classes
 * that carry its fifteen calls between processes. A caller gets an IDownload from asInterface: in
 * the same process it is the Stub itself, otherwise a Proxy. The Proxy writes the interface token
 * and arguments into a Parcel, transacts with a code from 1 to 15 and reads the reply.
 * Stub.onTransact reads the arguments in the same order, calls the implementation and writes the
 * result, so both sides must keep one write and read order per code. A DownloadInfo travels as a 1
 * or 0 presence flag followed by its fields.
 */
package com.samsung.videohub.service.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the EG download service (DownloadService implements the Stub,
 * DownloadServiceClient calls it).
 */
public interface IDownload extends IInterface {
    public static abstract class Stub extends Binder implements IDownload {
        /**
         * Every Proxy call writes this as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.samsung.videohub.service.download.IDownload";

        /**
         * The codes run without gaps from 1 to 15, and the range check in onTransact uses the
         * first and last of them. A new code must fall inside that range to reach the switch.
         */
        static final int TRANSACTION_addDownload = 1;
        static final int TRANSACTION_updateDownload = 2;
        static final int TRANSACTION_removeAll = 3;
        static final int TRANSACTION_isRunning = 4;
        static final int TRANSACTION_containsDownload = 5;
        static final int TRANSACTION_isDownloading = 6;
        static final int TRANSACTION_getQualityCode = 7;
        static final int TRANSACTION_getCurrentInfo = 8;
        static final int TRANSACTION_getCurrentProductId = 9;
        static final int TRANSACTION_getCurrentQualityCode = 10;
        static final int TRANSACTION_getDownloadedSize = 11;
        static final int TRANSACTION_answerChargesPopup = 12;
        static final int TRANSACTION_pause = 13;
        static final int TRANSACTION_isChargesDialogShowing = 14;
        static final int TRANSACTION_cancel = 15;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownload asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, so it is used
            // directly with no parcelling.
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

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query is answered with the descriptor before any token
            // check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 15 get Binder's default handling.
            if (code < TRANSACTION_addDownload || code > TRANSACTION_cancel) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            DownloadInfo info = null;
            switch (code) {
                case TRANSACTION_addDownload:
                    // The first int is the presence flag written by Proxy.call. A DownloadInfo
                    // follows only when the flag is non-zero; otherwise info stays null.
                    if (data.readInt() != 0) {
                        info = (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(data);
                    }
                    // The boolean is read after the info as an int, where non-zero means true,
                    // because Proxy.call writes a Boolean as 1 or 0 after the info.
                    long id = addDownload(info, data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeLong(id);
                    return true;
                case TRANSACTION_updateDownload:
                    if (data.readInt() != 0) {
                        info = (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(data);
                    }
                    updateDownload(info, data.readInt());
                    // Void calls break out of the switch and share the writeNoException at the
                    // end, so their reply holds only that marker.
                    break;
                case TRANSACTION_removeAll:
                    removeAll();
                    break;
                case TRANSACTION_isRunning:
                    reply.writeNoException();
                    reply.writeInt(isRunning() ? 1 : 0);
                    return true;
                case TRANSACTION_containsDownload: {
                    // The product id is read before the quality code string, which is the order
                    // the Proxy writes them.
                    int productId = data.readInt();
                    boolean result = containsDownload(productId, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDownloading: {
                    boolean result = isDownloading(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getQualityCode: {
                    String result = getQualityCode(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCurrentInfo:
                    info = getCurrentInfo();
                    reply.writeNoException();
                    // Mirrors the request side: 1 followed by the parcelled info, or 0 alone when
                    // there is no current download. Proxy.getCurrentInfo turns the 0 back into
                    // null.
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getCurrentProductId:
                    reply.writeNoException();
                    reply.writeInt(getCurrentProductId());
                    return true;
                case TRANSACTION_getCurrentQualityCode:
                    reply.writeNoException();
                    reply.writeString(getCurrentQualityCode());
                    return true;
                case TRANSACTION_getDownloadedSize:
                    reply.writeNoException();
                    reply.writeLong(getDownloadedSize());
                    return true;
                case TRANSACTION_answerChargesPopup:
                    answerChargesPopup(data.readInt());
                    break;
                case TRANSACTION_pause:
                    pause();
                    break;
                case TRANSACTION_isChargesDialogShowing:
                    reply.writeNoException();
                    reply.writeInt(isChargesDialogShowing() ? 1 : 0);
                    return true;
                case TRANSACTION_cancel:
                    cancel();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDownload {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends one call; the reply parcel is returned for reading and must be recycled. */
            private Parcel call(int code, DownloadInfo info, boolean withInfo, Object... args) throws RemoteException {
                // data is always recycled in finally. reply is returned to the caller on success
                // and recycled here only when a RemoteException is thrown.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // withInfo writes the presence flag, and the info only when non-null, before
                    // the other arguments. onTransact reads them in that order for codes 1 and 2.
                    if (withInfo) {
                        if (info != null) {
                            data.writeInt(1);
                            info.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                    }
                    // Integer and Boolean arguments become ints, with a Boolean as 1 or 0;
                    // anything else is cast to String, so a null argument is written as a null
                    // string. Example: containsDownload(42, q) writes the token, 42, then q.
                    for (Object arg : args) {
                        if (arg instanceof Integer) {
                            data.writeInt((Integer) arg);
                        } else if (arg instanceof Boolean) {
                            data.writeInt(((Boolean) arg) ? 1 : 0);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    // Flags 0 make this a blocking two-way call, so every method waits for the
                    // reply, the void ones included.
                    mRemote.transact(code, data, reply, 0);
                    // Throws the exception the remote side wrote into the reply in place of the
                    // no-exception marker.
                    reply.readException();
                    return reply;
                } catch (RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Reads a non-zero int as true and recycles the reply; readString does the same for a
             * string, so each reply is recycled once.
             */
            private boolean readBoolean(Parcel reply) {
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            private String readString(Parcel reply) {
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public long addDownload(DownloadInfo info, boolean bForLicense) throws RemoteException {
                // bForLicense is passed in the varargs after the info, matching the boolean
                // onTransact reads after the DownloadInfo.
                Parcel reply = call(TRANSACTION_addDownload, info, true, bForLicense);
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public void updateDownload(DownloadInfo info, int nPlayMode) throws RemoteException {
                // The reply of a void call holds only the exception marker, so it is recycled at
                // once.
                call(TRANSACTION_updateDownload, info, true, nPlayMode).recycle();
            }

            @Override
            public void removeAll() throws RemoteException {
                call(TRANSACTION_removeAll, null, false).recycle();
            }

            @Override
            public boolean isRunning() throws RemoteException {
                return readBoolean(call(TRANSACTION_isRunning, null, false));
            }

            @Override
            public boolean containsDownload(int productId, String qualityCode) throws RemoteException {
                return readBoolean(call(TRANSACTION_containsDownload, null, false, productId, qualityCode));
            }

            @Override
            public boolean isDownloading(int productId) throws RemoteException {
                return readBoolean(call(TRANSACTION_isDownloading, null, false, productId));
            }

            @Override
            public String getQualityCode(int productId) throws RemoteException {
                return readString(call(TRANSACTION_getQualityCode, null, false, productId));
            }

            @Override
            public DownloadInfo getCurrentInfo() throws RemoteException {
                Parcel reply = call(TRANSACTION_getCurrentInfo, null, false);
                // A 0 flag means the service had no current download, which gives null.
                DownloadInfo result = (reply.readInt() != 0) ? (DownloadInfo) DownloadInfo.CREATOR.createFromParcel(reply) : null;
                reply.recycle();
                return result;
            }

            @Override
            public int getCurrentProductId() throws RemoteException {
                Parcel reply = call(TRANSACTION_getCurrentProductId, null, false);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public String getCurrentQualityCode() throws RemoteException {
                return readString(call(TRANSACTION_getCurrentQualityCode, null, false));
            }

            @Override
            public long getDownloadedSize() throws RemoteException {
                Parcel reply = call(TRANSACTION_getDownloadedSize, null, false);
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public void answerChargesPopup(int choice) throws RemoteException {
                call(TRANSACTION_answerChargesPopup, null, false, choice).recycle();
            }

            @Override
            public void pause() throws RemoteException {
                call(TRANSACTION_pause, null, false).recycle();
            }

            @Override
            public boolean isChargesDialogShowing() throws RemoteException {
                return readBoolean(call(TRANSACTION_isChargesDialogShowing, null, false));
            }

            @Override
            public void cancel() throws RemoteException {
                call(TRANSACTION_cancel, null, false).recycle();
            }
        }
    }

    public long addDownload(DownloadInfo info, boolean bForLicense) throws RemoteException;

    public void updateDownload(DownloadInfo info, int nPlayMode) throws RemoteException;

    public void removeAll() throws RemoteException;

    public boolean isRunning() throws RemoteException;

    public boolean containsDownload(int productId, String qualityCode) throws RemoteException;

    public boolean isDownloading(int productId) throws RemoteException;

    public String getQualityCode(int productId) throws RemoteException;

    public DownloadInfo getCurrentInfo() throws RemoteException;

    public int getCurrentProductId() throws RemoteException;

    public String getCurrentQualityCode() throws RemoteException;

    public long getDownloadedSize() throws RemoteException;

    public void answerChargesPopup(int choice) throws RemoteException;

    public void pause() throws RemoteException;

    public boolean isChargesDialogShowing() throws RemoteException;

    public void cancel() throws RemoteException;
}
