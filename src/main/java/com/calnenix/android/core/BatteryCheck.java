package com.calnenix.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.data.collector.config.DataCollector;
import com.data.collector.config.ReadinessCheck;

/**
 * ReadinessCheck implementation that checks for the Battery charge state.
 */
public final class BatteryCheck extends BroadcastReceiver implements ReadinessCheck{
	/**
	 * Guards batteryOk, which onReceive writes on the broadcast thread while isAvailable may read
	 * it from any thread.
	 */
	private final Object lock = new Object();
	private final int lowBatteryThreshold;
	/**
	 * Starts true, so the check passes until the first battery broadcast arrives.
	 */
	private boolean batteryOk = true;
	
	/**
	 * Create an instance of BatteryCheck using the provided context and a lowBatteryThreshold.
	 * 
	 * @param context The context.
	 * @param lowBatteryThreshold Threshold percentage used to determine if the battery is considered to low to perform background functions. (e.g. background data transmission).
	 */
	public BatteryCheck(Context context, int lowBatteryThreshold){
		this.lowBatteryThreshold = lowBatteryThreshold;		
	}
	
	/**
	 * @return true if the battery health is good and the battery is either full or its level is above the threshold.
	 */
	@Override
	public boolean isAvailable() {
		boolean result = false;
		
		synchronized(lock){
			result = batteryOk;
		}
		return result;
	}

	/**
	 * Does not support clone, will throw a CloneNotSupportedException.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Clone the BatteryCheck, You can not, hmm");		
	}

	/**
	 * Listener implementation for the battery checking functionality.
	 */
	@Override
	public void onReceive(Context ctxt, Intent intent) {
		synchronized(lock){
			DataCollector.getLogger().debug("Received battery event");
			int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);		
			
			// Stays -1 when the level or scale extra is missing, and -1 then fails any threshold
			// of -1 or more.
			int level = -1;
			if (rawLevel >= 0 && scale > 0) {
				// Percent of scale, e.g. rawLevel 45 on scale 200 gives 22.
				level = (rawLevel * 100) / scale;
			}
			
			// check to see if the battery is in a bad state.
			switch(health){
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			case BatteryManager.BATTERY_HEALTH_DEAD:
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				batteryOk = false;
				// Returning here skips the status check, so bad health overrides any charge level.
				return;
			}
	
			switch(status){
			case BatteryManager.BATTERY_STATUS_CHARGING:
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				if(level <= lowBatteryThreshold){
					batteryOk = false;
					break;
				}
				// Level is above the threshold: falls through.
			case BatteryManager.BATTERY_STATUS_FULL:
				batteryOk = true;
				break;
			// Any other status, including a missing extra (-1), counts as not ok.
			default:
				batteryOk = false;		
				break;
			}
		}
	}					
}
