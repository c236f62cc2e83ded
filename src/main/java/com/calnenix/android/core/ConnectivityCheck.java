package com.calnenix.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.data.collector.config.DataCollector;
import com.data.collector.config.ReadinessCheck;

/**
 * Concrete implementation of the ReadinessCheck interface that provides a mechanism for checking
 * network availability before attempting to make requests to the collector.
 */
public final class ConnectivityCheck implements ReadinessCheck {
	
	/**
	 * Recomputed on every isAvailable call and not synchronized.
	 */
	private boolean connected = false;
	private ConnectivityManager connectivityManager = null;
	private final Context context;
	
	/**
	 * Public constructor.
	 * 
	 * @param context The context used for identifying the particular connectivity manager
	 * for the current service/appication.
	 */
	public ConnectivityCheck(Context context) {
		this.context = context;
		try{
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		catch(Exception e){
			// With no manager, updateConnectivity reports connected, so this check never blocks
			// work.
			connectivityManager = null;
		}
	}
	
	/**
	 * Updates the current state of the network connectivity.
	 */
	private void updateConnectivity() {
			if(connectivityManager != null){
				NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
				if(networkInfo != null && networkInfo.length > 0){
					boolean result = false;
					
					for(int i=0; i<networkInfo.length; i++){
						DataCollector.getLogger().debug("Network Type: " + networkInfo[i].getTypeName() + ": Connected: " + networkInfo[i].isConnected());
						// Once true, result stays true, so it ends true when any one network is
						// connected and not roaming.
						if((networkInfo[i].isConnected() && !networkInfo[i].isRoaming()) || result){
							result = true;
						}
						else{
							result = false;
						}						
					}
					connected = result;
				}
				else{
					// An empty or null network list counts as disconnected.
					connected = false;
				}
			}
			else{
				connected = true;
			}
	}
	
	/**
	 * Checks to see if the device has a network connection.
	 * 
	 * @return true if a network connection is available. 
	 */
	@Override
	public boolean isAvailable() {
		boolean result = false;
		updateConnectivity();
			result = connected;
		return result;
	}

	/**
	 * Does not support clone, will throw a CloneNotSupportedException
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Clone the Connectivitycheck, You can not, hmm");
	}
}
