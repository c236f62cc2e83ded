/*
 * Holds one process-wide binding to ContentProviderService and forwards request and cancel calls
 * to it through IContentProvider. All state is static. initialize starts and binds the service.
 * The connection callbacks then set or clear the service proxy and the connected flag, and
 * broadcast READY or DISCONNECTED. disconnect or reset clear everything, so the next initialize
 * binds again. getInstance returns null until initialize has run, and sendRequest returns -1 until
 * onServiceConnected has set the proxy.
 */
package com.samsung.videohub.service.contentprovider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.videohub.common.CommonUtil;

public class ContentProviderHelper {
	private static IContentProvider service = null ;
	private static boolean connected = false ;
	private static Context instance;
	private static ServiceConnection connection;
	private static ContentProviderHelper instance2 = null;
	
	private ContentProviderHelper() {}
	
	public static ContentProviderHelper getInstance() { return instance2; }
	
	/**
	 * Double-checked on instance2, so only one caller binds while it is null; later calls return
	 * the same helper. A connection left from an earlier binding, as after onServiceDisconnected,
	 * is first unbound through the old context. startService before bindService keeps the service
	 * running apart from the binding.
	 */
	public static ContentProviderHelper initialize(Context c) {
		if( instance2==null ) { 
			synchronized( ContentProviderHelper.class ) {
			    if( instance2==null ) {
			    	if( connection != null ) instance.getApplicationContext().unbindService( connection );
			    	instance = c;
		            instance2 = new ContentProviderHelper();
		            connection = new ServiceConnection() {
		                @Override
		                public void onServiceConnected(ComponentName name, IBinder binder) {

		                	CommonUtil.logInfo("EGVideoAPP", "ContentProviderHelper.mSrvConn.onServiceConnected()") ;

		                    service= IContentProvider.Stub.asInterface(binder) ;
		                    connected = true;
		                    
		                    // READY carries this class name as the helper extra, which isOwnReady
		                    // checks.
		                    sendReadyBroadcast( instance );
		                }
		                
		                @Override
		                public void onServiceDisconnected(ComponentName name) {
		                	CommonUtil.logInfo("EGVideoAPP", "ContentProviderHelper.mSrvConn.onServiceDisconnected()") ;
		                    
		                    service = null ;
		                    connected = false;
		                    
		                    // Clearing instance2 lets the next initialize bind again; connection
		                    // is kept so that call can unbind it.
		                    instance2 = null;
		                    
		                    instance.sendBroadcast( new Intent( "com.samsung.videohub.contentProvider.DISCONNECTED" ) );
		                }
		            };
	                Intent intent = new Intent(c, ContentProviderService.class);
                    c.getApplicationContext().startService(intent);
                    
		            c.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE) ;
			    } 
			} 
		} 
		return instance2;
	}
	
	/**
	 * Returns the id the service assigns to the request, or -1 when not connected or when the
	 * remote call fails.
	 */
	public long sendRequest( int reqType, Bundle data ) {
		try {
			if( !connected || service==null ) return -1;
			return service.request( reqType, data ) ;
		} catch( RemoteException e ) { e.printStackTrace(); } 
		  catch( NullPointerException e ) { e.printStackTrace(); }
		return -1;
	}

	public void cancelRequest( long id ) {
		try {
			// Negative ids, such as the -1 from a failed sendRequest, are ignored.
			if( id < 0 || service == null ) return ;
			
			service.cancel( id ) ;
		} catch( RemoteException e ) { e.printStackTrace(); } 
		  catch( NullPointerException e ) { e.printStackTrace(); }	}
	
	public boolean matchesRequest( RequestMessage msg, long id ) {
		return id==msg.requestId;
	}

	/** The VH generation's requests answer on the same actions: their message is not this one's, and gives null. */
	public RequestMessage extractRequestMessage( Bundle data ) {
		Object message = data.getParcelable( "req_message" );
		return message instanceof RequestMessage ? (RequestMessage) message : null;
	}
	
	/**
	 * unbindService does not trigger onServiceDisconnected, so the DISCONNECTED broadcast is sent
	 * here before reset clears the static state.
	 */
	public void disconnect() {
		try {
			if( instance != null ) {
				if( connection != null ) {
					instance.getApplicationContext().unbindService( connection );
					
					instance.sendBroadcast( new Intent( "com.samsung.videohub.contentProvider.DISCONNECTED" ) );
					
					reset();
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isConnected() {
		return connected;
	}
	
	public static void sendReadyBroadcast(Context c) {
		c.sendBroadcast( new Intent( "com.samsung.videohub.contentProvider.READY" ).putExtra( "helper", ContentProviderHelper.class.getName() ) );
	}

	/** True for this generation's READY; the VH helper broadcasts the same action. */
	public static boolean isOwnReady( Intent intent ) {
		return ContentProviderHelper.class.getName().equals( intent.getStringExtra( "helper" ) );
	}
	
	/**
	 * Clears every static field, so getInstance returns null and isConnected returns false until
	 * initialize runs again.
	 */
	public static void reset() {
		instance2 = null;
		instance = null;
		service = null;
		connection = null;
		connected = false;
	};
	
}
