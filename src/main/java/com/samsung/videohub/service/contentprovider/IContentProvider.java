/*
 * Defines the binder interface between the helper and the service, with the AIDL-style marshalling
 * written out by hand. Stub is the service-side base: onTransact checks the DESCRIPTOR token,
 * reads the arguments, calls the implementation, and writes a no-exception marker followed by the
 * result. Proxy2 is the client side: each method writes the token and arguments in the same order,
 * transacts, rethrows any remote exception and reads the result. asInterface chooses between the
 * two.
 */
package com.samsung.videohub.service.contentprovider;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IContentProvider extends IInterface
{

    // binder implementation
    public static abstract class Stub extends android.os.Binder implements com.samsung.videohub.service.contentprovider.IContentProvider
    {

        public Stub() {
            attachInterface( this, DESCRIPTOR );
        }
        
        /**
         * Returns null for a null binder. It returns the local object when the binder lives in
         * this process and implements this interface, and otherwise a Proxy2 wrapping the remote
         * binder.
         */
        public static com.samsung.videohub.service.contentprovider.IContentProvider asInterface( android.os.IBinder obj )
        {
        	if( obj == null ) return null ;
        	android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	      	if(((iin!=null)&&(iin instanceof com.samsung.videohub.service.contentprovider.IContentProvider))) {
	        	return ((com.samsung.videohub.service.contentprovider.IContentProvider)iin);
	      	}
	      	return new Proxy2(obj);
	    } 

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
	      
	    private static class Proxy2
				implements IContentProvider {
	    	private IBinder mRemote;

			Proxy2(android.os.IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Parcels come from the pool and are recycled in finally, even when transact or
			 * readException throws.
			 */
			@Override
			public long getCurrentId() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getCurrentId, _data, _reply, 0);
					// readException rethrows an exception reported by the service before any
					// result is read.
					_reply.readException();
					long _result = _reply.readLong();

					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public long request(int reqType, Bundle param) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(reqType);
					// The Bundle is preceded by a 1 or 0 presence flag so that a null Bundle
					// arrives as null; onTransact reads the same flag before creating it.
					if (param != null) {
						_data.writeInt(1);
						param.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_request, _data, _reply, 0);
					_reply.readException();
					long _result = _reply.readLong();

					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void cancel(long taskId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(taskId);
					mRemote.transact(TRANSACTION_cancel, _data, _reply, 0);
					// cancel returns nothing, but readException still surfaces an exception thrown
					// on the remote side.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}

			}

			@Override
			public long requestById(long requestId, int param) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				long _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(requestId);
					_data.writeInt(param);
					mRemote.transact(Stub.TRANSACTION_requestById, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readLong();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean setActive(boolean active) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Booleans travel as ints, 1 for true and 0 for false; any nonzero reply reads
					// as true.
					_data.writeInt((active) ? 1 : 0);
					mRemote.transact(TRANSACTION_setActive, _data, _reply, 0);
					_reply.readException();
					boolean _result = _reply.readInt() != 0;

					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}

			}
			
			@Override
			public boolean isReady() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_isReady, _data, _reply, 0);
					_reply.readException();
					boolean _result = _reply.readInt() != 0;

					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}

	    @Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
				switch (code) {
				// Answers descriptor queries with the DESCRIPTOR string.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				
				case TRANSACTION_getCurrentId: {
					// enforceInterface throws SecurityException if the caller wrote a different
					// token.
					data.enforceInterface(DESCRIPTOR);
					long _result = this.getCurrentId();
					reply.writeNoException();
					// The no-exception marker must precede the result, because the proxy calls
					// readException before reading it.
					reply.writeLong(_result);
					return true;
				}

				case TRANSACTION_request: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0 = data.readInt();

					android.os.Bundle _arg1;
					if ((0 != data.readInt())) {
						_arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
					} else {
						_arg1 = null;
					}
										
					long _result = this.request(_arg0, _arg1);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				}
				
				case TRANSACTION_cancel: {
					data.enforceInterface(DESCRIPTOR);
					long _arg0 = data.readLong();
					this.cancel(_arg0);
					reply.writeNoException();
					return true;
				}
				
				case TRANSACTION_setActive: {
					data.enforceInterface(DESCRIPTOR);
					boolean _arg0;
					_arg0 = (0 != data.readInt());
					boolean _result = this.setActive(_arg0);
					reply.writeNoException();
					reply.writeInt(((_result) ? (1) : (0)));
					return true;
				}
				
				case TRANSACTION_requestById: {
					data.enforceInterface(DESCRIPTOR);
					long _arg0 = data.readLong();
					int _arg1 = data.readInt();
					
					long _result = this.requestById( _arg0, _arg1);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				}
				
				case TRANSACTION_isReady: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = this.isReady();
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0 );
					return true ;
				}

			}
		
			// Unknown codes fall through to the default Binder handling.
			return super.onTransact( code, data, reply, flags );
 	    } 
	
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides. requestById
         * is 3 and setActive is 4, which is not declaration order, so renumbering one side breaks
         * callers built against the other.
         */
        static final int TRANSACTION_getCurrentId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_request = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setActive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_requestById = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isReady = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    }
    
    public long getCurrentId() throws RemoteException ;

    public long request( int reqType, Bundle param ) throws RemoteException ;
    
    public void cancel( long taskId ) throws RemoteException ;
    
    public boolean setActive(boolean active) throws RemoteException ;
    
    public boolean isReady() throws RemoteException ;
    
    public long requestById( long requestId, int param ) throws RemoteException ;
    
    /**
     * Every Proxy2 call writes this as its interface token, and every Stub case checks it.
     */
    static final java.lang.String DESCRIPTOR = "com.samsung.videohub.service.contentprovider.IContentProvider";

}
